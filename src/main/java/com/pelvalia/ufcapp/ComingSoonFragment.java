package com.pelvalia.ufcapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;

/**
 * Placeholder screen for side-menu items that have no screen yet. HomeActivity shows the
 * schedule buttons for it, so the buttons fragment is placed in their container here.
 */
public class ComingSoonFragment extends Fragment {

    public ComingSoonFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coming_soon, container, false);

        ScheduleButtonsFragment frag = new ScheduleButtonsFragment();
        // The activity's fragment manager is used because the container is looked up in the
        // activity's views; rootView is not attached yet. Each call replaces the "ButtonsFrag"
        // fragment there.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, frag, "ButtonsFrag").commit();

        return rootView;
    }
}
