/*
 * Shows the menu for one event. It inflates the menu layout, resets the activity's
 * schedule-buttons bar, loads a header image from assets and wires five buttons to HomeActivity.
 * Two buttons open web pages whose addresses come from string resources, and three switch screens
 * through HomeActivity's show methods. Every click handler reads getActivity() at click time and
 * casts it to HomeActivity, so the fragment must still be attached to that activity when a button
 * is pressed.
 */
package com.pelvalia.ufcapp.UFC200;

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

public class UFC200MenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ufc200_menu, container, false);

        // Swaps a fresh ScheduleButtonsFragment into the activity-level container, replacing the
        // one left by the previous screen, then makes HomeActivity's bar visible.
        ScheduleButtonsFragment frag = new ScheduleButtonsFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, frag, "ButtonsFrag").commit();
        ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        // Picasso loads the bundled asset asynchronously, so the image can appear after the view
        // is already shown.
        ImageView headerImage = (ImageView) rootView.findViewById(R.id.ufc200header);
        Picasso.with(getActivity()).load("file:///android_asset/images/ufc200header.png")
                .into(headerImage);

        Button buybutton = (Button) rootView.findViewById(R.id.buyTicketsButton);
        assert buybutton != null;
        buybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity())
                        .launchWebView(getString(R.string.ufc_200_tickets_url));

                // After launchWebView, the same bar reset as in onCreateView runs again, so the
                // bar is reset whenever the ticket page is opened, not only when this view is
                // created.
                ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
                ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
            }
        });

        // Unlike the ticket button, this button and the ones after it leave the bar untouched and
        // hand navigation to HomeActivity.
        Button fightbutton = (Button) rootView.findViewById(R.id.fightCardButton);
        assert fightbutton != null;
        fightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showUFC200FightCardFragment();
            }
        });

        Button watchbutton = (Button) rootView.findViewById(R.id.howToWatchButton);
        assert watchbutton != null;
        watchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity())
                        .launchWebView(getString(R.string.ufc_200_watch_url));
            }
        });

        Button winbutton = (Button) rootView.findViewById(R.id.whoWillWinButton);
        assert winbutton != null;
        winbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showWhoWillWinFragment();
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
