/*
 * Fragment that lists events received as JSON over a local broadcast, filtered by an optional day,
 * the user's registrations, required tags and a location name. newInstance packs these filters
 * into the arguments; onCreateView unpacks them, and the receiver registered in onAttach stores
 * each successful PlatformEvent list and calls populate. populate turns each JSON event into an
 * Event, drops those that fail the filters or can't be read, sorts the rest, marks the first event
 * of each day for a date band when all days are listed, and hands the list to EventAdapter.
 * Registrations come from the "registeredEvents" set in default shared preferences, which
 * EventAdapter writes.
 */
package com.pelvalia.ufcapp.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvalia.mobileapilib.models.Event;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EventListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EventListFragment extends Fragment {
    // the fragment initialization parameter
    private static final String ARG_DATE = "DATE";
    private static final String ARG_MYEVENTS = "MYEVENTS";
    private static final String ARG_TAG = "TAG";
    private static final String ARG_LOCATION = "LOCATION";

    /**
     * Null means events from all days are listed, which also turns on the date bands.
     */
    Date _date; // date that the fragment should represent
    Boolean _isMyEvents; // whether only events the user has registered are shown
    String[] _tags; // the tags an event must have to be shown
    String _locationName; // name of location to filter by

    /**
     * Replaced by each successful broadcast; populate does nothing while it is null.
     */
    JSONArray _events; // list of all received events
    JSONArray _eventRegistrations;

    /**
     * Rebuilt on every populate from the set stored in shared preferences.
     */
    ArrayList<String> _eventRegistrationIds;

    HomeActivity _activity; // reference to the acitivity this is associated with

    View _rootView; //the original view of the fragment

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters
     *
     * @return A new instance of fragment EventListFragment.
     */
    public static EventListFragment newInstance(Date date, Boolean myEvents, String tag, String location) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        // The date goes as its milliseconds, which read back the same in any time zone.
        args.putString(ARG_DATE, date != null ? String.valueOf(date.getTime()) : null);
        args.putBoolean(ARG_MYEVENTS, myEvents);
        args.putString(ARG_TAG, tag);
        args.putString(ARG_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    public EventListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _rootView = inflater.inflate(R.layout.event_list_fragment, container, false);

        // grab the date argument and save for later
        String dateString = getArguments().getString(ARG_DATE, null);
        if (dateString != null) {
            // Reverses newInstance: the milliseconds string becomes the same instant again.
            _date = new Date(Long.parseLong(dateString));
        }

        _isMyEvents = getArguments().getBoolean(ARG_MYEVENTS, false);

        String tags = getArguments().getString(ARG_TAG);
        // Tags arrive as one comma-separated string; for example "UFC200,UFN" becomes two tags,
        // and an event must carry both to be listed.
        if (tags == null || tags.equals("")) {
            _tags = new String[0];
        } else {
            _tags = tags.split(",");
        }

        // An empty string means no location filter; populate calls equals on this value, so it is
        // expected to be non-null.
        _locationName = getArguments().getString(ARG_LOCATION);

        return _rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // register the broadcast receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.pelvalia.commlib.NOTIFICATION"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("com.pelvalia.commlib.command");
            String result = intent.getStringExtra("com.pelvalia.commlib.result");
            String data = intent.getStringExtra("com.pelvalia.commlib.data");
            String dataItemType = intent.getStringExtra("com.pelvalia.commlib.extra.DATAITEMTYPE");
            // Only a successful GETDATAITEMLIST of PlatformEvent items is used; any other
            // broadcast on this action is ignored.
            if ("com.pelvalia.commlib.action.GETDATAITEMLIST".equals(command) &&
                    "com.pelvalia.commlib.SUCCESS".equals(result) &&
                    dataItemType.equals("PlatformEvent")) {
                // data is a list of platform events
                try {
                    // _events changes only if the JSON parses; a failed parse or populate leaves
                    // the list on screen as it was.
                    _events = new JSONArray(data);
                    populate();
                } catch (Exception e) {
                    // couldn't get the data
                }
            }
        }
    };

    /**
     * Returns true only when every tag in _tags appears in taglist, so an empty _tags matches
     * anything. For example, with _tags ["UFC200","UFN"] and taglist ["UFN"], UFC200 is not found
     * and the result is false. An exception while reading taglist gives true.
     */
    private Boolean hasTags(JSONArray taglist){
        try {
            for (int n = 0; n < _tags.length; n++){
                Boolean found = false;
                for (int i = 0; i < taglist.length(); i++) {
                    if (taglist.getString(i).equals(_tags[n])) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }catch (Exception e)
        {
            return true;
        }

        return true;
    }

    /**
     * Returns true when tag appears in taglist; as in hasTags, an exception while reading the list
     * also gives true.
     */
    private Boolean hasTag(JSONArray taglist, String tag){
        try {

                Boolean found = false;
                for (int i = 0; i < taglist.length(); i++) {
                    if (taglist.getString(i).equals(tag)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    return false;
                }

        }catch (Exception e)
        {
            return true;
        }

        return true;
    }

    /**
     * Runs after each broadcast and rebuilds the whole adapter from _events, with each filter
     * applied in turn.
     */
    private void populate() {
        if (_events != null) {
            try {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                Set<String> registeredEvents = settings.getStringSet("registeredEvents", new HashSet<String>());
                _eventRegistrationIds = new ArrayList<String>(registeredEvents);
                ArrayList<Event> values = new ArrayList<Event>();
                // "all" marks that no day filter is set; otherwise each event's day string must
                // equal this SHORT date text, so both formats must give the same text for a given
                // day.
                String listDate = "all";
                if (_date != null){
                    listDate = DateFormat.getDateInstance(DateFormat.SHORT).format(_date);
                }

                for (int n = 0; n < _events.length(); n++) {
                    try {
                        JSONObject object = _events.getJSONObject(n);
                        //setup location name
                        JSONObject location = object.getJSONObject("Location");
                        String locationName = "";
                        if (location != null) {
                            locationName = location.getString("Name");
                        }

                        //setup the dates
                        Date eventDate = null;
                        String eventDateString = null;
                        JSONArray times = object.getJSONArray("EventDateTimes");
                        if (times != null && times.length() > 0){
                            JSONObject date = times.getJSONObject(0);
                            if(date != null){
                                String startDate = date.getString("StartDateTime");
                                if (startDate != null){
                                    // The start is moved 7 hours earlier than the parsed instant,
                                    // and both Start and the day string use the moved value; an
                                    // event at 03:00 counts as 20:00 on the day before.
                                    eventDate = new Date(ISODateParser.parse(startDate).getTime() - TimeUnit.HOURS.toMillis(7));
                                    eventDateString = ISODateParser.toString(eventDate);
                                }
                            }
                        }

                        // if we're just listing the events for which we're registered, and this is not in the list, skip it.
                        if (_isMyEvents && !_eventRegistrationIds.contains(object.getString("Id"))) {
                            continue;
                        }

                        Boolean showDateDivider = false;
                        Event event;
                        //setup the color of the side bar
                        int color = Color.argb(255, 0, 113, 188);
                        JSONArray tags = object.optJSONArray("Tags");
                        if (tags != null){
                            if (hasTag(tags,"UFC200")){
                                color = Color.argb(255, 211, 174, 77);
                            } else if (hasTag(tags,"UFN")){
                                color = Color.argb(255, 202, 4, 2);
                            }
                        }

                        // The date band flag starts false; it is set only after sorting, once the
                        // order of the days is known.
                        event = new Event(object.getString("Id"), object.getString("Title"), object.getString("Description"), eventDate, locationName, _eventRegistrationIds.contains(object.getString("Id")), showDateDivider, color);

                        // With a day filter, an event that has no start time has a null day
                        // string, and this call throws, so that event is dropped.
                        if (listDate.equals("all") || eventDateString.equals(listDate))
                        {
                            // An event with no Tags array passes only when no tag filter is set;
                            // otherwise hasTags decides.
                            Boolean tagsFound = _tags.length == 0;
                            if (tags != null) {
                                tagsFound = hasTags(tags);
                            }
                            // The location must match the stored location name exactly, unless the
                            // filter is empty.
                            if (tagsFound && (_locationName.equals("") || _locationName.equals(locationName))) {
                                values.add(event);
                            }

                        }

                    } catch (Exception e) {

                        // skip this object
                    }
                }
                ListView listview = (ListView) _rootView.findViewById(R.id.eventListView);

                // Sorting uses Event's natural order and must happen before the band loop, which
                // compares each event with the one before it.
                Collections.sort(values);
                String lastDate = "";
                View eventtitle = _rootView.findViewById(R.id.events_title);
                // The title is shown only when the list is limited to one day.
                if (!listDate.equals("all"))
                {
                    eventtitle.setVisibility(View.VISIBLE);
                }

                // A band goes on each event whose day differs from the previous one; for days A,
                // A, B, bands go on the first and third.
                for (int i = 0; i < values.size(); i++)
                {
                    String eventDateString = ISODateParser.toString(values.get(i).Start);
                    if (listDate.equals("all") && !lastDate.equals(eventDateString)) {
                        values.get(i).ShowDateBand = true;
                    }
                    lastDate = eventDateString;
                }

                // Map icons are shown only when no location filter is set.
                EventAdapter adapter = new EventAdapter(getActivity(), values, _locationName.equals(""));
                listview.setAdapter(adapter);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                // couldn't get events list
            }
        }
    }
}
