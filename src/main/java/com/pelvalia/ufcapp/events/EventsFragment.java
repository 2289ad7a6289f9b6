/*
 * Builds the events screen: a row of six filter images, a tab host with one tab per day, and a
 * header title. newInstance stores the my-events flag, tag filter and title in the arguments
 * bundle, and onCreateView reads them back. Each filter click asks HomeActivity to show a fresh
 * events screen with the same flag and title but a different tag, so filtering replaces the whole
 * fragment rather than updating the lists in place. Each day tab hosts its own EventListFragment.
 * setTabColor styles the tabs once after they are added and again on every tab change.
 */
package com.pelvalia.ufcapp.events;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.util.Date;

public class EventsFragment extends Fragment {
    /**
     * Holds the layout inflated by the latest onCreateView call.
     */
    View rootView;
    HomeActivity _activity;

    /**
     * The values go into the arguments bundle so they survive fragment recreation. onCreateView
     * calls equals and contains on the tag and title, so they must not be null; the shown callers
     * pass "" for no filter or no title.
     */
    public static EventsFragment newInstance(Boolean isMyEvents, String tagFilter, String title) {
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putBoolean("MYEVENTS", isMyEvents);
        args.putString("TAG", tagFilter);
        args.putString("TITLE",title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets every tab to the unselected background with 12sp bold white text, then gives only the
     * current tab the selected background and black text. The reset is what clears the styling of
     * the previously selected tab. Each tab indicator must be a LinearLayout whose child at index
     * 1 is the title TextView, or the casts fail.
     */
    public void setTabColor(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.drawable.unselected_tab); // unselected

            LinearLayout rl = (LinearLayout) tabhost.getTabWidget().getChildAt(i);
            TextView textView = (TextView) rl.getChildAt(1); // text view for title
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setTypeface(null, Typeface.BOLD);
        }

        // This runs after the loop so the selected styling overrides the reset.
        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab())
                .setBackgroundResource(R.drawable.selected_tab); // selected

        //text color of the current tab
        LinearLayout rl = (LinearLayout) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab());
        TextView textView = (TextView) rl.getChildAt(1);
        textView.setTextColor(Color.parseColor("#000000"));
        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing flag defaults to false, but the arguments bundle itself must have been set by
        // newInstance.
        final Boolean isMyEvents = this.getArguments().getBoolean("MYEVENTS", false);
        final String tag = this.getArguments().getString("TAG");
        final String titleText = this.getArguments().getString("TITLE");

        rootView = inflater.inflate(R.layout.events_fragment, container, false);

        //add scheduleButtonsFragment to tab at the bottom of page
        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        // The buttons fragment goes into the activity's container through the activity's fragment
        // manager, not the child manager, so its lifetime follows the activity. Using replace
        // means each new events screen swaps the buttons fragment instead of stacking another
        // copy.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag")
                .commit();
        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        //create buttons to filter events by tag
        ImageView image = (ImageView) rootView.findViewById(R.id.filter1Image);
        // The "all" image is shown as selected only when the tag is empty. For example, tag ""
        // selects this image and leaves the other five unselected.
        if (tag.equals("")) {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-all.png").into(image);
        } else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-all.png").into(image);
        }
        // Every filter click re-shows the screen with the same isMyEvents and titleText and only
        // the tag changed; this one passes "" to clear the filter.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showEventsFragment(isMyEvents, "", titleText);
            }
        });
        image = (ImageView) rootView.findViewById(R.id.filter2Image);
        // The other filters test with contains rather than equals, so a tag string that includes
        // several filter names would highlight each of those images.
        if (tag.contains("UFC200")) {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-ufc200.png").into(image);
        } else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-ufc200.png").into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showEventsFragment(isMyEvents, "UFC200", titleText);
            }
        });
        image = (ImageView) rootView.findViewById(R.id.filter3Image);
        if (tag.contains("UFCFanExpo")) {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-fanexpo.png").into(image);
        } else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-fanexpo.png").into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showEventsFragment(isMyEvents, "UFCFanExpo", titleText);
            }
        });
        image = (ImageView) rootView.findViewById(R.id.filter4Image);
        if (tag.contains("TUF")) {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-tuf23.png").into(image);
        } else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-tuf23.png").into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showEventsFragment(isMyEvents, "TUF", titleText);
            }
        });
        image = (ImageView) rootView.findViewById(R.id.filter5Image);
        if (tag.contains("UFN")) {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-ufn.png").into(image);
        } else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-ufn.png").into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showEventsFragment(isMyEvents, "UFN", titleText);
            }
        });
        image = (ImageView) rootView.findViewById(R.id.filter6Image);
        if (tag.contains("UFW")) {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-ifw.png").into(image);
        } else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-ifw.png").into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showEventsFragment(isMyEvents, "UFW", titleText);
            }
        });

        //create tab widget with one tab per event day, each holding an event list for that date
        final TabHost host = (TabHost) rootView.findViewById(R.id.eventsTabHost);
        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        host.setup();
        TabHost.TabSpec spec;
        //Tab 1
        spec = host.newTabSpec("TUES\n  7/5");
        spec.setContent(R.id.tuescontent);
        spec.setIndicator("TUES\n  7/5");
        host.addTab(spec);
        // Each day gets its own list, built from that day's date plus the same flag and tag, with
        // an empty title. It goes into the tab's container through the child fragment manager, so
        // its lifetime follows this fragment. All six lists share the tag "EventListFrag", so a
        // lookup by that tag cannot tell them apart.
        EventListFragment frag = EventListFragment.newInstance(new Date("7/5/2016"), isMyEvents, tag, "");
        getChildFragmentManager().beginTransaction()
                .replace(R.id.tuesevent_container, frag, "EventListFrag")
                .commit();
        //Tab 2
        spec = host.newTabSpec("WED\n  7/6");
        spec.setContent(R.id.wedcontent);
        spec.setIndicator("WED\n  7/6");
        host.addTab(spec);
        frag = EventListFragment.newInstance(new Date("7/6/2016"), isMyEvents, tag, "");
        getChildFragmentManager().beginTransaction()
                .replace(R.id.wedevent_container, frag, "EventListFrag")
                .commit();
        //Tab 3
        spec = host.newTabSpec("THURS\n   7/7");
        spec.setContent(R.id.thurscontent);
        spec.setIndicator("THURS\n   7/7");
        host.addTab(spec);
        frag = EventListFragment.newInstance(new Date("7/7/2016"), isMyEvents, tag, "");
        getChildFragmentManager().beginTransaction()
                .replace(R.id.thursevent_container, frag, "EventListFrag")
                .commit();
        //Tab 4
        spec = host.newTabSpec("FRI\n7/8");
        spec.setContent(R.id.fricontent);
        spec.setIndicator("FRI\n7/8");
        host.addTab(spec);
        frag = EventListFragment.newInstance(new Date("7/8/2016"), isMyEvents, tag, "");
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frievent_container, frag, "EventListFrag")
                .commit();
        //Tab 5
        spec = host.newTabSpec("SAT\n 7/9");
        spec.setContent(R.id.satcontent);
        spec.setIndicator("SAT\n 7/9");
        host.addTab(spec);
        frag = EventListFragment.newInstance(new Date("7/9/2016"), isMyEvents, tag, "");
        getChildFragmentManager().beginTransaction()
                .replace(R.id.satevent_container, frag, "EventListFrag")
                .commit();
        //Tab 6
        spec = host.newTabSpec("SUN\n7/10");
        spec.setContent(R.id.suncontent);
        spec.setIndicator("SUN\n7/10");
        host.addTab(spec);
        frag = EventListFragment.newInstance(new Date("7/10/2016"), isMyEvents, tag, "");
        getChildFragmentManager().beginTransaction()
                .replace(R.id.sunevent_container, frag, "EventListFrag")
                .commit();

        // modify the default height of LinearLayout.LayoutParams. Height=120
        for(int i=0;i<host.getTabWidget().getChildCount();i++)
        {
            // Padding is removed so that the fixed height below decides the tab size.
            host.getTabWidget().getChildAt(i).setPadding(0,0,0,0);// set padding zero for all tabs

            //Modify height
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)host.getTabWidget().getChildAt(i).getLayoutParams();
            // LayoutParams height is in pixels, so 120 does not scale with screen density.
            params.height=120;
            host.getTabWidget().getChildAt(i).setLayoutParams(params);
        }

        // Restyles the tabs whenever the user switches tabs.
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTabColor(host);
            }
        });
        // This direct call styles the initial selection, which no tab-change event reports.
        setTabColor(host);

        //set correct header label
        TextView title = (TextView) rootView.findViewById(R.id.events_title);
        //if no title passed in, use the default title for the list type, otherwise use title passed in
        if(titleText.equals("")) {
            // A passed title always wins; otherwise the flag picks the label. For example,
            // isMyEvents true with title "" shows "MY EVENTS".
            title.setText(isMyEvents ? "MY EVENTS" : "SCHEDULE");
        }else {
            title.setText(titleText);
        }

        // Starts a platform request for PlatformEvent data items; this class does not read the
        // result.
        MobileAPI.getDataItemList(getActivity(), "PlatformEvent");

        return rootView;
    }

}
