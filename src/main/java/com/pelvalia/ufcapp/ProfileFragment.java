/*
 * Builds the profile screen: it inflates its layout, reads the stored first and last name from the
 * default shared preferences and wires four buttons. Their clicks hand logout, events, photos and
 * settings to the hosting HomeActivity, and the fragment keeps no navigation of its own. Every
 * click casts getActivity() at click time, so the fragment must be attached to a HomeActivity.
 */
package com.pelvalia.ufcapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvalia.commonlib.CommonSettings;
import com.pelvalia.ufcapp.login.HomeActivity;

public class ProfileFragment extends Fragment {

    HomeActivity _activity;

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_fragment, container, false);

        // retrieve text from shared preferences
        Context context = getActivity();
        // A missing key yields an empty string instead of null.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String userFirstName = prefs.getString(CommonSettings.userFirstNamePref, "");
        String userLastName = prefs.getString(CommonSettings.userLastNamePref, "");

        Button signoutbutton = (Button)rootView.findViewById(R.id.signoutButton);
        assert signoutbutton != null;
        // Logout is handed to HomeActivity; a host of any other type would throw
        // ClassCastException on click.
        signoutbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity)getActivity()).Logout();
            }
        });

        Button myeventsButton = (Button)rootView.findViewById(R.id.myeventsButton);
        assert myeventsButton != null;
        // Opens the events view through HomeActivity with the fixed arguments true and two empty
        // strings.
        myeventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showEventsFragment(true, "", "");
            }
        });

        Button myphotosButton = (Button)rootView.findViewById(R.id.myphotosButton);
        assert myphotosButton != null;
        myphotosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showPhotoGallery();
            }
        });

        Button settingsButton = (Button)rootView.findViewById(R.id.settingsButton);
        assert settingsButton != null;
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showSettingsFragment();
            }
        });

        return rootView;
    }
}
