/*
 * Builds the menu screen: it installs a fresh ScheduleButtonsFragment in the button container,
 * shows the HomeActivity button bar, loads the header image and wires four buttons. Two buttons
 * open web pages from string resources through HomeActivity.launchWebView, and the other two ask
 * HomeActivity to show the fight card and fan zone screens. All handlers cast getActivity(), so
 * the host must be a HomeActivity.
 */
package com.pelvalia.ufcapp.TUF;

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

public class TUFMenuFragment extends Fragment {

    public TUFMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tuf_menu, container, false);

        // Uses the activity's fragment manager with the tag ButtonsFrag; replace drops any earlier
        // button bar in that container before the new one is added.
        ScheduleButtonsFragment frag = new ScheduleButtonsFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, frag, "ButtonsFrag")
                .commit();
        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        // header image is loaded from the bundled assets through Picasso
        ImageView iv = (ImageView) rootView.findViewById(R.id.tuf_header);

        Picasso.with(getActivity()).load("file:///android_asset/images/tuf_header.png").into(iv);

        //button for buy tickets
        Button buybutton = (Button)rootView.findViewById(R.id.buyTicketsButton);
        assert buybutton != null;
        buybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ((HomeActivity)getActivity()).launchWebView(getString(R.string.tuf_tickets_url));

                // After the web view is launched, the button bar is replaced with a new instance
                // and made visible again, the same steps onCreateView ran.
                ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag")
                        .commit();
                ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
            }
        });

        //button for view fight card
        Button fightbutton = (Button)rootView.findViewById(R.id.fightCardButton);
        assert fightbutton != null;
        // Navigation to the fight card is left to HomeActivity.showTUFFightCardFragment.
        fightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ((HomeActivity)getActivity()).showTUFFightCardFragment();
            }
        });

        //button for how to watch
        Button watchbutton = (Button)rootView.findViewById(R.id.howToWatchButton);
        assert watchbutton != null;
        // Uses the same launch path as buying tickets, with the watch URL resource, but does not
        // re-install the button bar.
        watchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ((HomeActivity)getActivity()).launchWebView(getString(R.string.tuf_watch_url));
            }
        });

        Button fanbutton = (Button)rootView.findViewById(R.id.fanZoneButton);
        assert fanbutton != null;
        // Fan zone navigation is likewise handed to HomeActivity.
        fanbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ((HomeActivity)getActivity()).showFanZoneFragment();
            }
        });

        return rootView;
    }
}
