/*
 * Shows the It's Time intro image from the assets and a start button; the button asks HomeActivity
 * to open the recording screen through showItsTime.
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
 * Entry screen of "It's Time"; its button leads to the video recording screen.
 */
public class ItsTimeMainFragment extends Fragment {
    public ItsTimeMainFragment() { }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be HomeActivity: its schedule buttons are hidden here and its showItsTime
        // is called on tap, so any other host throws a ClassCastException.
        View rootView = inflater.inflate(R.layout.fragment_its_time_main, container, false);

        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.GONE);

        ImageView image = (ImageView)rootView.findViewById(R.id.itsTimeImage);
        // Picasso loads the thumbnail from the assets folder through the android_asset URI, off
        // the main thread.
        Picasso.with(getActivity()).load("file:///android_asset/images/ItsTime_thumbnail.jpg").into(image);

        Button startButton = (Button)rootView.findViewById(R.id.itsTimeStartButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showItsTime();
            }
        });

        return rootView;
    }
}
