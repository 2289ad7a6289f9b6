/*
 * Builds one list row per Event. Each row shows the title, start time, location and description, a
 * colored side bar, and whether the event is on the user's schedule. Tapping the schedule icon
 * flips the event's IsRegistered flag and adds or removes its Id in the "registeredEvents" string
 * set in default shared preferences; EventListFragment reads that same set to mark registrations
 * and filter "my events". Rows flagged ShowDateBand get a date header inserted above them, and the
 * map icon asks HomeActivity to show the event's location, or is hidden when maps are off.
 */
package com.pelvalia.ufcapp.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalia.mobileapilib.models.Event;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class EventAdapter extends ArrayAdapter<Event> {

    private final Context context;
    private final List<Event> values;
    /**
     * When false, the map icon of every row is hidden; being a Boolean, it must not be null,
     * because it is unboxed in getView.
     */
    private final Boolean _showMaps;

    public EventAdapter(Context context, List<Event> values, Boolean showMaps) {
        // The resource id of -1 is never used, because getView inflates its own layout.
        super(context, -1, values);
        this.context = context;
        this.values = values;
        _showMaps = showMaps;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Event event = values.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.event_item_layout, parent, false);

        // setup the title
        TextView titleTextView = (TextView) rowView.findViewById(R.id.eventTitle);
        titleTextView.setText(values.get(position).Title.toUpperCase());

        // setup the time
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
        df.setTimeZone(tz);
        String time = df.format(values.get(position).Start);
        TextView timeTextView = (TextView) rowView.findViewById(R.id.eventTime);
        timeTextView.setText(time);

        // setup the location
        TextView locationTextView = (TextView) rowView.findViewById(R.id.eventLocation);
        locationTextView.setText(values.get(position).Location.toUpperCase());

        // setup the description
        TextView descriptionTextView = (TextView) rowView.findViewById(R.id.eventDescription);
        descriptionTextView.setText(values.get(position).Description);

        // setup the side color bar
        LinearLayout colorBarView = (LinearLayout) rowView.findViewById(R.id.eventSideColorBar);
        // Color is a packed ARGB int, as built by EventListFragment with Color.argb.
        colorBarView.setBackgroundColor(event.Color);

        //setup the image for if this event has been added to the user's schedule
        final ImageView register = (ImageView) rowView.findViewById(R.id.eventRegister);
        assert register != null;
        // Only the registered case changes the image here; an unregistered row keeps the layout's
        // default icon.
        if (event.IsRegistered) {
            register.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.schedule_check, null));
        }

        //setup click listener for registered button
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!event.IsRegistered) {
                    // set the local event to registered and update UI
                    event.IsRegistered = true;
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                    // The set is copied before being changed, because a set returned by
                    // getStringSet must not be modified in place.
                    Set<String> registeredEvents = new HashSet<>(settings.getStringSet("registeredEvents", new HashSet<String>()));
                    registeredEvents.add(event.Id);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putStringSet("registeredEvents", registeredEvents);
                    // commit writes to disk before returning, so the next populate in
                    // EventListFragment sees the new set.
                    editor.commit();

                    // update the image button for the item
                    register.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(),
                            R.drawable.schedule_check, null));
                } else {
                    // set the local event to not registered and update UI
                    event.IsRegistered = false;
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                    Set<String> registeredEvents = new HashSet<>(settings.getStringSet("registeredEvents", new HashSet<String>()));
                    // Removing an Id that is not in the set leaves the set as it was.
                    registeredEvents.remove(event.Id);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putStringSet("registeredEvents", registeredEvents);
                    editor.commit();

                    // update the image button for the item
                    register.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(),
                            R.drawable.add_to_schedule_gray, null));
                }
            }
        });

        // set the onclicklistener for the map icon
        ImageView mapImage = (ImageView) rowView.findViewById(R.id.mapImage);
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) context).showMapFragment("", event.Location);
            }
        });

        //if we are showing the date band, add it to the top of the row
        if (event.ShowDateBand) {
            // The date header is added at index 0 of the row's root view, so that root must be a
            // ViewGroup and the header sits above the event.
            ViewGroup dateband = (ViewGroup) inflater.inflate(R.layout.date_divider_layout, null);
            TextView dateTextView = (TextView) dateband.findViewById(R.id.dateDividerText);
            // "EEE MMMM d" gives a short weekday, the full month name and the day without padding,
            // such as "Sat July 9".
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMMM d");
            sdf.setTimeZone(tz);
            String date = sdf.format(event.Start);
            dateTextView.setText(date);

            ((ViewGroup) rowView).addView(dateband, 0);
        }

        //hide the maps button when maps are not to be shown
        if (!_showMaps) {
            ImageView maps = (ImageView) rowView.findViewById(R.id.mapImage);
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // maps are shown.
            maps.setVisibility(ImageView.INVISIBLE);
        }

        return rowView;
    }
}
