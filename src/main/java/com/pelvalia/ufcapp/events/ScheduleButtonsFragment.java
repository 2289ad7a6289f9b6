package com.pelvalia.ufcapp.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

/**
 * Bottom bar that switches the schedule between the user's own events and all events.
 */
public class ScheduleButtonsFragment extends Fragment {

    public ScheduleButtonsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule_buttons, container, false);

        //create handler for "MY EVENTS" button - should create EventFragments using passed in param isMyEvents = true
        Button myEvents = (Button) rootView.findViewById(R.id.myEventsScheduleButton);
        // assert is off at run time on Android, so a missing button shows up as a
        // NullPointerException on the next line.
        assert myEvents != null;
        myEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showEventsFragment(true, "" ,"");
            }
        });

        //create handler for "All EVENTS" button - should create EventFragments using passed in param isMyEvents = false
        Button ifw = (Button) rootView.findViewById(R.id.ifwScheduleButton);
        assert ifw != null;
        ifw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showEventsFragment(false, "" ,"");
            }
        });

        return rootView;
    }

}
