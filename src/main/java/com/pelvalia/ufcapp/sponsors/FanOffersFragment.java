/*
 * Builds the fan-offers screen from the sponsors layout, swaps a fresh ScheduleButtonsFragment
 * into the host activity's button container and shows the activity's schedule buttons, then sends
 * a tap on the offer text to the host's sponsors screen.
 */
package com.pelvalia.ufcapp.sponsors;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

public class FanOffersFragment extends Fragment {

    public FanOffersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sponsors, container,
                false);

        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();

        // The host must be a HomeActivity, because both the container and scheduleButtons belong
        // to it and the cast throws under any other activity.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
        ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        TextView offer = (TextView) rootView.findViewById(R.id.sponsorText);

        offer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showSponsorsFragment();
            }
        });

        return rootView;
    }
}
