/*
 * Shows the match-up intro image from the assets and a create button that asks HomeActivity to
 * open the second step, where both sides are filled in.
 */
package com.pelvalia.ufcapp.fanzone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

/**
 * First step of the match-up; its button leads to the step where both sides are filled in.
 */
public class UltimateMatchUpFirstFragment extends Fragment {
    public UltimateMatchUpFirstFragment() { }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be HomeActivity, because this screen hides its schedule buttons and calls
        // its step method; any other host throws a ClassCastException.
        View rootView = inflater.inflate(R.layout.fragment_ultimate_match_up_1, container, false);

        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.GONE);

        ImageView image = (ImageView)rootView.findViewById(R.id.ultimateMatchUpImage);
        // Picasso loads the thumbnail from the assets folder through the android_asset URI, off
        // the main thread.
        Picasso.with(getActivity()).load("file:///android_asset/images/UltimateMatchup_thumbnail.jpg").into(image);

        // Tapping this button moves on to the second step through
        // showUltimateMatchUpSecondFragment.
        Button createButton = (Button)rootView.findViewById(R.id.createMatchUpStep1);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showUltimateMatchUpSecondFragment();
            }
        });

        return rootView;
    }
}
