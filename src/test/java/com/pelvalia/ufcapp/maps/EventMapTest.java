/*
 * Checks the events map that HomeActivity shows. A map icon on a schedule row opens the map at
 * that event's location, and the location spinner moves the map to another location. map reads the
 * GoogleMap from the child fragment tagged MapFrag inside the shown fragment. waitForLocation
 * repeats a check until the spinner, the event-list fragment's LOCATION argument and the single
 * marker's title all name the same place, then returns the list for assertMapAt.
 */
package com.pelvalia.ufcapp.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelvalia.mobileapilib.models.Event;
import com.pelvalia.testutil.HomeScreen;
import com.pelvalia.testutil.TestSupport;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The events map (J14, J15), through HomeActivity against the mobile API and Maps stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class EventMapTest {

    private static GoogleMap map(HomeActivity a) {
        return ((SupportMapFragment) HomeScreen.shown(a).getChildFragmentManager().findFragmentByTag("MapFrag")).getMap();
    }

    /** Waits until the map shows the given location: spinner, one marker, camera and event list. */
    private static ListView waitForLocation(final HomeActivity a, final String name) {
        // A one-element array carries the list out of the lambda, which may only use effectively
        // final locals.
        final ListView[] list = new ListView[1];
        TestSupport.waitFor(() -> {
            Fragment f = HomeScreen.shown(a).getChildFragmentManager().findFragmentById(R.id.locationevent_container);
            Spinner spinner = (Spinner) a.findViewById(R.id.locationspinner);
            // While the screen changes, any piece may be missing or still show the previous place.
            // A mismatch therefore returns false so the check is repeated instead of failing.
            if (f == null || f.getView() == null || spinner == null || !name.equals(spinner.getSelectedItem())
                    || !name.equals(f.getArguments().getString("LOCATION"))) {
                return false;
            }
            list[0] = (ListView) f.getView().findViewById(R.id.eventListView);
            List<Marker> markers = map(a).getMarkers();
            // There must be exactly one marker and it must carry the name, so a leftover marker
            // from the previous place fails the check.
            return list[0].getAdapter() != null && markers.size() == 1 && name.equals(markers.get(0).getTitle());
        });
        return list[0];
    }

    private static void assertMapAt(HomeActivity a, ListView list, String name) {
        Marker pin = map(a).getMarkers().get(0);
        assertTrue(pin.isInfoWindowShown());
        // Equality of the camera target and the pin position shows the camera was moved onto the
        // marker.
        assertEquals(pin.getPosition(), map(a).getCameraTarget());
        assertTrue("events at the location are listed", list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every listed event must have the same Location as the marker; an empty list already
            // failed the assertion above.
            assertEquals(name, ((Event) list.getAdapter().getItem(i)).Location);
        }
    }

    @Test
    public void eventMapIconOpensTheMapAtThatEventsLocation() {
        HomeActivity a = HomeScreen.startSignedIn();
        a.findViewById(R.id.myeventsButton).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.ifwScheduleButton).performClick();
        ShadowLooper.idleMainLooper();
        // Opens the Saturday schedule and takes its first event.
        ListView sat = HomeScreen.scheduleDay(a, false, "", R.id.satevent_container);
        // Saturday opens at the Fan Expo hall, which is not the first location the spinner lists
        Event event = (Event) sat.getAdapter().getItem(0);
        // The row is built straight from the adapter and its map icon clicked, without laying out
        // the list.
        sat.getAdapter().getView(0, null, sat).findViewById(R.id.mapImage).performClick();

        ListView list = waitForLocation(a, event.Location);
        // A position above zero shows the spinner moved to the event's place instead of staying on
        // its first entry.
        assertTrue(((Spinner) a.findViewById(R.id.locationspinner)).getSelectedItemPosition() > 0);
        assertMapAt(a, list, event.Location);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With |= the flag stays true once any row has the event's Id.
            listed |= event.Id.equals(((Event) list.getAdapter().getItem(i)).Id);
        }
        assertTrue("the event is among those listed there", listed);
    }

    @Test
    public void locationSpinnerMovesTheMapToAnotherLocation() {
        HomeActivity a = HomeScreen.startSignedIn();
        a.showMapFragment("", "");
        // At least two entries are needed so there is a second location to select.
        TestSupport.waitFor(() -> {
            Spinner s = (Spinner) a.findViewById(R.id.locationspinner);
            return s != null && s.getAdapter() != null && s.getAdapter().getCount() > 1;
        });
        Spinner spinner = (Spinner) a.findViewById(R.id.locationspinner);
        String first = (String) spinner.getAdapter().getItem(0);
        // After this call, waitForLocation(first) confirms the map settled on the spinner's first
        // entry.
        waitForLocation(a, first);
        LatLng firstPin = map(a).getMarkers().get(0).getPosition();

        String second = (String) spinner.getAdapter().getItem(1);
        spinner.setSelection(1);
        ListView list = waitForLocation(a, second);
        assertMapAt(a, list, second);
        LatLng pin = map(a).getMarkers().get(0).getPosition();
        // The pin must differ from the first location's pin in latitude or in longitude.
        assertTrue("the pin moved", pin.latitude != firstPin.latitude || pin.longitude != firstPin.longitude);
    }
}
