/*
 * Shows event locations on a map, with a spinner to pick a location, an event list for the picked
 * location and a row of tag filter icons. onAttach registers a local broadcast receiver, and
 * onCreateView adds the map child fragment under tag MapFrag and requests the PlatformEvent list.
 * The receiver handles the first successful reply: it filters events by the comma-separated tags,
 * collects unique location names with their coordinates, fills the spinner, pins the chosen
 * location and shows an EventListFragment for it. Picking another spinner entry repeats the pin
 * and list step, and each filter icon asks HomeActivity to show the map for a single tag.
 */
package com.pelvalia.ufcapp.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.EventListFragment;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows event locations on a map with a location spinner and tag filters.
 * Use the {@link MapsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MapsFragment extends Fragment {
    private static final String ARG_TAG = "TAG";
    private static final String ARG_LOCATION = "LOCATION";
    /**
     * Coordinates parallel to items: index i in both lists describes the same location.
     */
    ArrayList<LatLng> _locations;
    JSONArray _events;
    /**
     * Unique location names shown in the spinner, in the order their first matching event appears.
     */
    ArrayList<String> items;
    private String _location;

    private String _tag;
    /**
     * Filter tags split from _tag; empty when no tag is given, which lets every event through.
     */
    String[] _tags;
    /**
     * Set in onCreateView and read by the receiver, which only fires after the request sent from
     * onCreateView returns.
     */
    View rootView;

    public MapsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param tag comma-separated filter tags.
     * @param location name of the location to select initially.
     * @return A new instance of fragment MapsFragment.
     */
    public static MapsFragment newInstance(String tag, String location) {
        MapsFragment fragment = new MapsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        args.putString(ARG_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            _tag = getArguments().getString(ARG_TAG);
            _tags = new String[0];
            // Splitting does not trim, so "UFC200,TUF" gives ["UFC200", "TUF"] but "UFC200, TUF"
            // gives " TUF", which matches no event tag exactly.
            if (!_tag.equals(null) && !_tag.equals("")) {
                _tags = _tag.split(",");
            }
            _location = getArguments().getString(ARG_LOCATION);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("com.pelvalia.commlib.command");
            String result = intent.getStringExtra("com.pelvalia.commlib.result");
            String data = intent.getStringExtra("com.pelvalia.commlib.data");
            String dataItemType = intent.getStringExtra("com.pelvalia.commlib.extra.DATAITEMTYPE");
            if ("com.pelvalia.commlib.action.GETDATAITEMLIST".equals(command) && "com.pelvalia.commlib.SUCCESS".equals(result)) {
                try {
                    // Other item types sent on the same broadcast action are ignored.
                    if(dataItemType.equals("PlatformEvent"))
                    {
                        // The receiver removes itself on the first PlatformEvent reply, so the
                        // later getDataItemList calls in this fragment are not handled here.
                        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(MapsFragment.this.receiver);
                        _events = new JSONArray(data);
                        items = new ArrayList<String>();
                        _locations = new ArrayList<LatLng>();
                        int selectedIndex = -1;
                        for (int i = 0; i < _events.length(); i++)
                        {
                            try
                            {
                                JSONObject event = _events.getJSONObject(i);
                                // A missing Location makes getJSONObject throw, and the inner
                                // catch skips that event, so the null check after it does not come
                                // into play.
                                JSONObject location = event.getJSONObject("Location");
                                String locationName = "";
                                if (location != null) {
                                    locationName = location.getString("Name");
                                }
                                // Deduplication is by name only and happens before the tag test,
                                // so if a location's first event fails the filter, a later event
                                // at the same place can still add it.
                                if (!items.contains(locationName)) {
                                    JSONArray tagArray = event.optJSONArray("Tags");
                                    // An event with no Tags array passes only when no filter is
                                    // set; with a Tags array, hasTags decides.
                                    Boolean hastags = (_tags.length == 0);
                                    if (tagArray != null) {
                                        hastags = hasTags(tagArray);
                                    }
                                    if (hastags) {
                                        if(locationName.equals(_location)) {
                                            // index into items/_locations, not into _events
                                            selectedIndex = items.size();
                                        }
                                        // A missing Latitude or Longitude throws before either
                                        // list is added to, so items and _locations stay the same
                                        // length.
                                        _locations.add(new LatLng(location.getDouble("Latitude"), location.getDouble("Longitude")));
                                        items.add(locationName);
                                    }
                                }
                            }
                            catch(Exception ex)
                            {

                            }
                        }
                        ArrayAdapter adapter = new ArrayAdapter(getActivity(),R.layout.event_spinner_item, items);
                        final Spinner locationSpinner = (Spinner)rootView.findViewById(R.id.locationspinner);

                        ImageView image = (ImageView)rootView.findViewById(R.id.spinnerArrow);
                        Picasso.with(getActivity()).load("file:///android_asset/images/spinner_arrow.png").into(image);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                locationSpinner.performClick();
                            }
                        });
                        locationSpinner.setAdapter(adapter);
                        // The first location's event list is shown until a selection changes it.
                        // With no matching location, items.get(0) throws here, the outer catch
                        // absorbs it, and the spinner keeps an empty adapter with no list or pin.
                        Fragment frag = EventListFragment.newInstance(null, false, _tag, items.get(0));
                        getChildFragmentManager().beginTransaction().replace(R.id.locationevent_container, frag,"EventListFrag").commit();
                        MobileAPI.getDataItemList(getActivity(), "PlatformEvent");
                        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The map fragment is found by the MapFrag tag given in
                                // onCreateView.
                                SupportMapFragment mapfrag = (SupportMapFragment)getChildFragmentManager().findFragmentByTag("MapFrag");
                                GoogleMap map = mapfrag.getMap();
                                if(map!=null) {
                                    // Clearing first keeps only one pin, for the current
                                    // selection.
                                    map.clear();
                                    Marker pin = map.addMarker(new MarkerOptions().position(_locations.get(position)).title(items.get(position)));
                                    pin.showInfoWindow();
                                    // Zoom level 18 centres closely on the single pinned location.
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(_locations.get(position), 18));
                                    Fragment frag = EventListFragment.newInstance(null, false, _tag, items.get(position));
                                    getChildFragmentManager().beginTransaction().replace(R.id.locationevent_container, frag,"EventListFrag").commit();
                                    MobileAPI.getDataItemList(getActivity(), "PlatformEvent");
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        // A requested location that matched a filtered entry is selected and
                        // pinned; otherwise the first entry is pinned, including when the
                        // requested name was filtered out.
                        if(!_location.equals("") && selectedIndex>=0) {
                            locationSpinner.setSelection(selectedIndex);
                            SupportMapFragment mapfrag = (SupportMapFragment)getChildFragmentManager().findFragmentByTag("MapFrag");
                            GoogleMap initialmap = mapfrag.getMap();
                            Marker pin = initialmap.addMarker(new MarkerOptions().position(_locations.get(selectedIndex)).title(items.get(selectedIndex)));
                            pin.showInfoWindow();
                            initialmap.moveCamera(CameraUpdateFactory.newLatLngZoom(_locations.get(selectedIndex), 18));
                        }
                        else {
                            SupportMapFragment mapfrag = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("MapFrag");
                            GoogleMap initialmap = mapfrag.getMap();
                            Marker pin = initialmap.addMarker(new MarkerOptions().position(_locations.get(0)).title(items.get(0)));
                            pin.showInfoWindow();
                            initialmap.moveCamera(CameraUpdateFactory.newLatLngZoom(_locations.get(0), 18));
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach so the receiver is listening before onCreateView sends the first
        // request.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.pelvalia.commlib.NOTIFICATION"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Also runs if the receiver already removed itself after its first reply.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Returns true only when every filter tag appears in taglist (an AND match): filters
     * ["UFC200", "TUF"] against tags ["UFC200"] return false. With no filter tags the loop does
     * not run and the result is true. A JSON error while reading tags also ends in true.
     */
    private Boolean hasTags(JSONArray taglist)
    {
        try
        {
            for(int n=0;n<_tags.length;n++) {
                Boolean found = false;
                for (int i = 0; i < taglist.length(); i++) {
                    String tag = taglist.getString(i);
                    if (tag.equals(_tags[n])) {
                        found = true;
                        break;
                    }
                }
                if (!found) return false;
            }
        }
        catch(Exception ex)
        {
        }
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_maps, container, false);
        // The map is placed under this fragment's child manager with tag MapFrag, which the
        // receiver looks up by that tag.
        final SupportMapFragment mapfrag = SupportMapFragment.newInstance();
        // Adding the map here, before the data request, means the map fragment exists by the time
        // the receiver looks it up.
        getChildFragmentManager().beginTransaction().replace(R.id.locationmap_container, mapfrag,"MapFrag").commit();
        MobileAPI.getDataItemList(getActivity(), "PlatformEvent");

        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        // The buttons go into the host activity's container, not this fragment's layout, and the
        // cast requires the host to be HomeActivity.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.buttonsFragmentContainer, buttonfrag,"ButtonsFrag").commit();
        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        ImageView image = (ImageView)rootView.findViewById(R.id.filter1Image);
        // The All icon is highlighted only when no tag filter is set; the tag icons below use
        // contains, so a filter such as "UFC200,TUF" highlights both.
        if(_tag.equals("")){
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-all.png").into(image);}
        else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-all.png").into(image);}
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showMapFragment("","");
            }
        });

        image = (ImageView)rootView.findViewById(R.id.filter2Image);
        if(_tag.contains("UFC200")){
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-ufc200.png").into(image);}
        else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-ufc200.png").into(image);}
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showMapFragment("UFC200","");
            }
        });

        image = (ImageView)rootView.findViewById(R.id.filter3Image);
        if(_tag.contains("UFCFanExpo")){
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-fanexpo.png").into(image);}
        else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-fanexpo.png").into(image);}
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showMapFragment("UFCFanExpo","");
            }
        });

        image = (ImageView)rootView.findViewById(R.id.filter4Image);
        if(_tag.contains("TUF")){
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-tuf23.png").into(image);}
        else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-tuf23.png").into(image);}
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showMapFragment("TUF","");
            }
        });

        image = (ImageView)rootView.findViewById(R.id.filter5Image);
        if(_tag.contains("UFN")){
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-ufn.png").into(image);}
        else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-ufn.png").into(image);}
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showMapFragment("UFN","");
            }
        });

        image = (ImageView)rootView.findViewById(R.id.filter6Image);
        if(_tag.contains("UFW")){
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-ifw.png").into(image);}
        else {
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-ifw.png").into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showMapFragment("UFW","");
            }
        });

        return rootView;
    }


}
