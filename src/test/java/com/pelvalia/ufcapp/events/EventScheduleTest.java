/*
 * Drives HomeActivity's event schedule in Robolectric. Each test signs in, taps through to a day
 * list, and reads its Event items back out of the ListView adapter. It then checks time order,
 * series filtering, registration stored in shared preferences, and the way back from a menu tile.
 * The helpers tap and events are shared by every test, and tap idles the main looper so work
 * posted by a click runs before the next assertion. The last two tests change the process-wide
 * default time zone and restore the saved one in finally, so later tests are not affected.
 */
package com.pelvalia.ufcapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pelvalia.testutil.HomeScreen.scheduleDay;
import static com.pelvalia.testutil.HomeScreen.shown;
import static com.pelvalia.testutil.HomeScreen.startSignedIn;
import static com.pelvalia.testutil.HomeScreen.tapTile;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvalia.mobileapilib.models.Event;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;
import com.pelvalia.ufcapp.maps.MapsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The schedule (J12) and My Events (J13), through HomeActivity against the mobile API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventScheduleTest {

    /**
     * Idling the main looper after the click runs what the click posted, such as fragment
     * transactions, so the caller sees the resulting screen rather than the old one.
     */
    static void tap(HomeActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Copies the adapter's items in adapter order, casting each to Event; an empty adapter gives
     * an empty list.
     */
    static List<Event> events(ListView list) {
        List<Event> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add((Event) adapter.getItem(i));
        }
        return out;
    }

    @Test
    public void allEventsShowsADayInTimeOrderAndASeriesFilterNarrowsIt() {
        // Opens My Events first and then the all-events button; the My Events lists in this class
        // are read with true as scheduleDay's second argument, the full schedule with false.
        HomeActivity a = startSignedIn();
        tap(a, R.id.myeventsButton);
        tap(a, R.id.ifwScheduleButton);

        ListView sat = scheduleDay(a, false, "", R.id.satevent_container);
        List<Event> all = events(sat);
        // Three or more events means the order check below compares at least two neighbouring
        // pairs.
        assertTrue("Saturday's events are listed", all.size() >= 3);
        // The expected day is formatted with the same SHORT style in the default zone, so the
        // comparison holds for any locale's date layout.
        String day = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date("7/9/2016"));
        for (int i = 0; i < all.size(); i++) {
            assertEquals(day, ISODateParser.toString(all.get(i).Start));
            if (i > 0) {
                // Only a strictly earlier successor fails, so two events starting at the same time
                // still count as ordered.
                assertFalse("in time order", all.get(i).Start.before(all.get(i - 1).Start));
            }
        }

        tap(a, R.id.filter2Image); // UFC 200
        List<Event> ufc200 = events(scheduleDay(a, false, "UFC200", R.id.satevent_container));
        // The filtered list must be nonempty and strictly smaller than the full day, so the filter
        // has to remove something.
        assertTrue(ufc200.size() > 0 && ufc200.size() < all.size());
        for (Event e : ufc200) {
            assertEquals("UFC 200 events have the gold bar", Color.argb(255, 211, 174, 77), e.Color);
        }
    }

    @Test
    public void addToScheduleIconPutsAnEventUnderMyEventsAndASecondTapTakesItOut() {
        HomeActivity a = startSignedIn();
        tap(a, R.id.myeventsButton);
        // A fresh sign-in has nothing registered, so the Saturday list under My Events starts
        // empty.
        assertEquals(0, scheduleDay(a, true, "", R.id.satevent_container).getAdapter().getCount());

        tap(a, R.id.ifwScheduleButton);
        ListView sat = scheduleDay(a, false, "", R.id.satevent_container);
        // The same index 1 is passed to getView below, so the row whose icon is tapped is the one
        // held in chosen.
        Event chosen = events(sat).get(1);
        // getView with a null convertView builds a fresh row bound to position 1, and clicking its
        // register icon runs the same handler a visible row would.
        sat.getAdapter().getView(1, null, sat).findViewById(R.id.eventRegister).performClick();
        // Registration is kept as the event's Id inside the "registeredEvents" string set of the
        // default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a)
                .getStringSet("registeredEvents", null).contains(chosen.Id));

        tap(a, R.id.myEventsScheduleButton);
        ListView mine = scheduleDay(a, true, "", R.id.satevent_container);
        List<Event> listed = events(mine);
        assertEquals(1, listed.size());
        assertEquals(chosen.Id, listed.get(0).Id);
        assertTrue(listed.get(0).IsRegistered);
        // The Friday container under My Events stays empty, so the registration shows only on the
        // chosen event's own day.
        assertEquals(0, scheduleDay(a, true, "", R.id.frievent_container).getAdapter().getCount());

        // The icon on the My Events row toggles the same registration back off.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.eventRegister).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a)
                .getStringSet("registeredEvents", null).contains(chosen.Id));
        // The tab is tapped again before the count is checked, so the list shown is built after
        // the removal.
        tap(a, R.id.myEventsScheduleButton);
        assertEquals(0, scheduleDay(a, true, "", R.id.satevent_container).getAdapter().getCount());
    }

    @Test
    public void aMenuTileTappedOverAFilteredScheduleOpensItsScreenAndBackReturnsUnderIt() {
        HomeActivity a = startSignedIn();
        tap(a, R.id.myeventsButton);
        tap(a, R.id.filter4Image); // TUF
        // The returned list is not used; the call only needs to succeed on the TUF-filtered
        // Saturday tab before the menu is opened.
        scheduleDay(a, true, "TUF", R.id.satevent_container);

        // The maps tile is tapped in the sidebar RecyclerView while the filtered schedule is still
        // showing.
        tapTile((RecyclerView) a.findViewById(R.id.sidebarMenu), "maps");
        assertTrue(shown(a) instanceof MapsFragment);
        // After Back and a looper idle, the Saturday list must be reachable again with an empty
        // filter.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        scheduleDay(a, true, "", R.id.satevent_container);
    }

    /**
     * A dated list keeps an event when ISODateParser.toString of its start, moved back 7 hours,
     * equals the SHORT date of the tab's day, built in the default zone. The day must not depend
     * on the device's zone.
     */
    @Test
    public void parserDayMatchesTheDayOfTheTabItBelongsTo() throws Exception {
        // Saved so that finally can put back the JVM-wide default, which would otherwise leak into
        // tests that run later.
        TimeZone saved = TimeZone.getDefault();
        try {
            // A device zone other than UTC; the expected Saturday string is also built in it.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
            String sat = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date("7/9/2016"));
            // Seven hours in milliseconds: 7 * 3600 * 1000 = 25,200,000.
            long shift = 7 * 3600 * 1000L;
            // 01:00 and 23:30 Las Vegas time on Saturday; 06:30 UTC Sunday is still Saturday night
            assertEquals(sat, ISODateParser.toString(new Date(ISODateParser.parse("2016-07-09T08:00:00Z").getTime() - shift)));
            // 06:30Z on Sunday minus 25,200,000 ms is 23:30Z on Saturday, the last half hour that
            // still belongs to Saturday's tab.
            assertEquals(sat, ISODateParser.toString(new Date(ISODateParser.parse("2016-07-10T06:30:00Z").getTime() - shift)));
            // 07:00Z on Sunday minus seven hours is exactly midnight, so this start falls on
            // Sunday and must not match Saturday's string.
            assertFalse(sat.equals(ISODateParser.toString(new Date(ISODateParser.parse("2016-07-10T07:00:00Z").getTime() - shift))));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** In a zone whose short name ("CEST") a date string cannot carry, the day tabs still open. */
    @Test
    public void theScheduleOpensInAnyTimeZone() {
        // Saved and restored in finally, as in the test above.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            HomeActivity a = startSignedIn();
            tap(a, R.id.myeventsButton);
            tap(a, R.id.ifwScheduleButton);
            // A nonempty Saturday list shows that the day tabs opened and were filled while Berlin
            // was the default zone.
            assertTrue(events(scheduleDay(a, false, "", R.id.satevent_container)).size() > 0);
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
