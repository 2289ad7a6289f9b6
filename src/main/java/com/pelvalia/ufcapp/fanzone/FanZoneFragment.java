/*
 * Builds the fan zone screen. It inflates a layout, loads four thumbnails from the app's assets
 * into image buttons with Picasso, and makes each button open its own screen on the hosting
 * HomeActivity. It also puts a ScheduleButtonsFragment into the activity's
 * buttonsFragmentContainer and makes the activity's scheduleButtons view visible. The host must be
 * a HomeActivity, because the click handlers and the schedule setup cast getActivity() to it.
 */
package com.pelvalia.ufcapp.fanzone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

public class FanZoneFragment extends Fragment {
    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public FanZoneFragment() { }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fan_zone, container, false);

        // Each link helper finds its own view in rootView. configureScheduleButtons works on the
        // activity instead, so the order of these calls doesn't matter.
        configureFanCamLink(rootView);
        configureUltimateMatchUpLink(rootView);
        configureItsTimeLink(rootView);
        configureWhoWillWinLink(rootView);
        configureScheduleButtons();

        return rootView;
    }

    private void configureFanCamLink(View rootView){
        ImageView fanCam = (ImageView) rootView.findViewById(R.id.fanCamButton);
        Picasso.with(getActivity()).load("file:///android_asset/images/FanCam-thumbnail-UPDATED.jpg").into(fanCam);
        // The click listener is only set when the layout has a view with this id.
        if (fanCam != null) {
            // The click is handed to HomeActivity, and the cast happens at tap time. The fragment
            // must still be attached then, or getActivity() returns null.
            fanCam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)getActivity()).showFanCam();
                }
            });
        }
    }

    /**
     * Follows the same pattern as configureFanCamLink, with its own asset and HomeActivity target.
     */
    private void configureUltimateMatchUpLink(View rootView){
        ImageView ultimateMatchUp = (ImageView) rootView.findViewById(R.id.ultimateMatchUpButton);
        Picasso.with(getActivity()).load("file:///android_asset/images/UltimateMatchup_thumbnail.jpg").into(ultimateMatchUp);
        if (ultimateMatchUp != null) {
            ultimateMatchUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)getActivity()).showUltimateMatchUpFragment();
                }
            });
        }
    }

    private void configureItsTimeLink(View rootView){
        ImageView itsTime = (ImageView) rootView.findViewById(R.id.itsTimeButton);
        Picasso.with(getActivity()).load("file:///android_asset/images/ItsTime_thumbnail.jpg").into(itsTime);
        if (itsTime != null) {
            itsTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)getActivity()).showItsTimeMain();
                }
            });
        }
    }

    private void configureWhoWillWinLink(View rootView){
        ImageView whoWillWin = (ImageView) rootView.findViewById(R.id.whoWillWinButton);
        Picasso.with(getActivity()).load("file:///android_asset/images/WhoWillWin_thumbnail.jpg").into(whoWillWin);
        if (whoWillWin != null) {
            whoWillWin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)getActivity()).showWhoWillWinFragment();
                }
            });
        }
    }

    private void configureScheduleButtons() {
        //add the buttons fragment
        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        // replace removes whatever fragment already sits in the container, so recreating this view
        // doesn't stack copies. commit() only schedules the transaction; it doesn't run right
        // away.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
    }
}
