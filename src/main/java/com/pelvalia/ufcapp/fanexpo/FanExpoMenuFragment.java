/*
 * Builds the fan expo menu. It inflates the layout, puts a ScheduleButtonsFragment in the buttons
 * container and shows the host's schedule buttons. It then loads each button image from the app's
 * assets with Picasso and routes each tap to a HomeActivity screen. Every handler casts
 * getActivity() to HomeActivity, so this fragment works only when hosted by that activity.
 */
package com.pelvalia.ufcapp.fanexpo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

/**
 * Fragment that shows the fan expo menu.
 */
public class FanExpoMenuFragment extends Fragment {
	/*
	 * Constructor
	 */
	public FanExpoMenuFragment() { }

	/**
	 * Overriding onCreateView to do all of the setup for the fragment. 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate the view
		View rootView = inflater.inflate(R.layout.fragment_fan_expo_menu, container, false);

		// set schedule buttons
		ScheduleButtonsFragment frag = new ScheduleButtonsFragment();
		// replace removes whatever fragment already sat in the container, so opening the menu
		// again still leaves a single buttons fragment there.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.buttonsFragmentContainer, frag, "ButtonsFrag").commit();
		((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

		// set buy tickets button
		ImageButton buybutton = (ImageButton) rootView.findViewById(R.id.buyTicketsButton);
		
		Picasso
		  .with(getActivity())
		  .load("file:///android_asset/images/fan_expo_images/fan_expo_buy_tickets.png")
		  .into(buybutton);
		assert buybutton != null;
		// After opening the tickets page in a web view, the handler puts a fresh buttons fragment
		// in the container and makes the schedule buttons visible again.
		buybutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((HomeActivity) getActivity()).launchWebView(getString(R.string.fan_expo_tickets_url));
				
				ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
				((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
			}	
		});
	

		// set apperences button
		ImageButton apperencesButton = (ImageButton) rootView.findViewById(R.id.apperencesButton);
		
		Picasso
		  .with(getActivity())
		  .load("file:///android_asset/images/fan_expo_images/fan_expo_apperences.png")
		  .into(apperencesButton);
		assert apperencesButton != null;
		// Opens the events screen with the code "APP" and the label APPEARANCES; the tournament
		// button below does the same with "AM".
		apperencesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((HomeActivity) getActivity()).showEventsFragment(false, "APP", "APPEARANCES");
			}
		});
	
		// set maps button
		ImageButton mapsbutton = (ImageButton) rootView.findViewById(R.id.mapsButoon);
		
		Picasso
		  .with(getActivity())
		  .load("file:///android_asset/images/fan_expo_images/fan_expo_maps.png")
		  .into(mapsbutton);
		assert mapsbutton != null;
		// Opens the map screen with "UFCFanExpo" and an empty second argument.
		mapsbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((HomeActivity) getActivity()).showMapFragment("UFCFanExpo", "");
			}
		});
	
		// set tournament button
		ImageButton tournamentButton = (ImageButton) rootView.findViewById(R.id.tournamentButton);
		
		Picasso
		  .with(getActivity())
		  .load("file:///android_asset/images/fan_expo_images/fan_expo_tournaments.png")
		  .into(tournamentButton);
		assert tournamentButton != null;
		tournamentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((HomeActivity) getActivity()).showEventsFragment(false, "AM", "AMATEUR TOURNAMENTS");
			}
		});
	

		// set hall of fame button
		ImageButton hallOfFameButton = (ImageButton) rootView.findViewById(R.id.hallOfFameButton);
		
		Picasso
		  .with(getActivity())
		  .load("file:///android_asset/images/fan_expo_images/fan_expo_hall_of_fame.png")
		  .into(hallOfFameButton);
		assert hallOfFameButton != null;
		hallOfFameButton.setOnClickListener(new View.OnClickListener() {
			// Unlike the event buttons, this and the fan zone button open dedicated HomeActivity
			// screens that take no arguments.
			public void onClick(View v) {
				((HomeActivity) getActivity()).showHallOfFameFragment();
			}
		});
	

		// set fan zone button
		ImageButton fanZonebutton = (ImageButton) rootView.findViewById(R.id.fanZoneButton);
		
		Picasso
		  .with(getActivity())
		  .load("file:///android_asset/images/fan_expo_images/fan_expo_fan_zone.png")
		  .into(fanZonebutton);
		assert fanZonebutton != null;
		fanZonebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((HomeActivity) getActivity()).showFanZoneFragment();
			}
		});

		// The header image is loaded the same way but gets no click handler.
		ImageView headerImage = (ImageView) rootView.findViewById(R.id.fan_expo_header);
		Picasso
		  .with(getActivity())
		  .load("file:///android_asset/images/fan_expo_images/fan_expo_header.png")
		  .into(headerImage);
		
		// return layout view
		return rootView;
	}
}
