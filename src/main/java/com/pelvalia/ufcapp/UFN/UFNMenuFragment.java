/*
 * Shows the menu for the second event. It inflates its layout, resets the activity's
 * schedule-buttons bar, loads a header from assets and wires four buttons to HomeActivity. The
 * ticket and watch buttons open web pages whose addresses are string resources, while the
 * fight-card and fan-zone buttons switch screens through HomeActivity. Unlike the other menu it
 * has no who-will-win button, and each handler fetches and casts getActivity() at click time, so
 * the fragment must still be attached to a HomeActivity.
 */
package com.pelvalia.ufcapp.UFN;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

public class UFNMenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ufn_menu, container, false);

        // A fresh ScheduleButtonsFragment under the tag ButtonsFrag replaces whatever the previous
        // screen put in the activity's container.
        ScheduleButtonsFragment frag = new ScheduleButtonsFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, frag, "ButtonsFrag").commit();
        ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        // Picasso loads this image asynchronously from the app's assets.
        ImageView headerImage = (ImageView) rootView.findViewById(R.id.ufn_header);
        Picasso.with(getActivity()).load("file:///android_asset/images/ufn_header.png")
                .into(headerImage);

        Button buybutton = (Button) rootView.findViewById(R.id.buyTicketsButton);
        assert buybutton != null;
        buybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity())
                        .launchWebView(getString(R.string.ufn_tickets_url));

                // The ticket handler repeats the bar reset after launching the web view, so this
                // is the only button that touches the bar on click.
                ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
                ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
            }
        });

        Button fightbutton = (Button) rootView.findViewById(R.id.fightCardButton);
        assert fightbutton != null;
        fightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showUFNFightCardFragment();
            }
        });

        // The address comes from ufn_watch_url, and no bar reset follows here.
        Button watchbutton = (Button) rootView.findViewById(R.id.howToWatchButton);
        assert watchbutton != null;
        watchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity())
                        .launchWebView(getString(R.string.ufn_watch_url));
            }
        });

        Button fanbutton = (Button) rootView.findViewById(R.id.fanZoneButton);
        assert fanbutton != null;
        fanbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showFanZoneFragment();
            }
        });

        return rootView;
    }
}
