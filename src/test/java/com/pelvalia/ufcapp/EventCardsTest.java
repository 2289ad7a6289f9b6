/*
 * Drives HomeActivity as a signed-in user on Robolectric. Each test opens a screen by tapping a
 * drawer tile with a given LinkURL, taps controls inside the fragment shown, and checks the next
 * fragment's type, the URL a web page loaded, or a list's rows. Expected fighter names and bios
 * come from the app's fighters.json asset, so the checks follow that data. All helpers work on the
 * field a, which the recreation test reassigns.
 */
package com.pelvalia.ufcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalia.testutil.HomeScreen;
import com.pelvalia.ufcapp.UFC200.UFC200FightCardFragment;
import com.pelvalia.ufcapp.UFC200.UFC200MenuFragment;
import com.pelvalia.ufcapp.fanzone.FanZoneFragment;
import com.pelvalia.ufcapp.fighters.AthleteListFragment;
import com.pelvalia.ufcapp.fighters.FighterListItem;
import com.pelvalia.ufcapp.fighters.FighterProfileFragment;
import com.pelvalia.ufcapp.halloffame.HallOfFameFragment;
import com.pelvalia.ufcapp.halloffame.InducteesFragment;
import com.pelvalia.ufcapp.login.HomeActivity;
import com.pelvalia.ufcapp.sponsors.SponsorsFragment;
import com.pelvalia.ufcapp.whowillwin.WhoWillWinFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** Event menus, fight cards, athlete list, fighter profile, Hall of Fame and sponsors (J16-J23, J32). */
@RunWith(RobolectricTestRunner.class)
public class EventCardsTest {
    /**
     * Set before each test; the recreation test replaces it because recreate yields a new activity
     * instance.
     */
    private HomeActivity a;

    @Before
    public void startSignedIn() {
        a = HomeScreen.startSignedIn();
    }

    /** Taps the drawer tile with this LinkURL once the tiles have loaded. */
    private void openFromDrawer(String link) {
        HomeScreen.tapTile((RecyclerView) a.findViewById(R.id.sidebarMenu), link);
    }

    /**
     * HomeScreen.shown runs pending fragment transactions first, so a fragment added by the last
     * tap is already found.
     */
    private Fragment shown() {
        return HomeScreen.shown(a);
    }

    /**
     * The idle runs the handler messages the click posted before the caller looks at the screen
     * again.
     */
    private void tap(View parent, int id) {
        parent.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The "\A" delimiter makes next() return the whole asset as one token. A null event keeps
     * every fighter; any other value keeps only entries whose "event" equals it exactly, in file
     * order.
     */
    private List<JSONObject> fighters(String event) throws Exception {
        Scanner s = new Scanner(a.getAssets().open("fighters.json"), "UTF-8").useDelimiter("\\A");
        JSONArray all = new JSONObject(s.next()).getJSONArray("fighters");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (event == null || all.getJSONObject(i).getString("event").equals(event)) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    /**
     * Uses the bio of the last asset entry that matches both names; requiring it to be non-empty
     * keeps an empty TextView from passing by matching an empty bio.
     */
    private void assertProfileBio(String first, String last) throws Exception {
        Fragment f = shown();
        assertTrue(f instanceof FighterProfileFragment);
        String bio = null;
        for (JSONObject o : fighters(null)) {
            if (o.getString("firstName").equals(first) && o.getString("lastName").equals(last)) {
                bio = o.getString("bio");
            }
        }
        assertTrue(bio != null && !bio.isEmpty());
        assertEquals(bio, ((TextView) f.getView().findViewById(R.id.bioTextView)).getText().toString());
    }

    @Test
    public void ufc200MenuButtonsOpenTicketsWhoWillWinAndFanZone() {
        // Each button replaces the menu, so the drawer tile is tapped again before the next
        // button.
        openFromDrawer("ufc200");
        assertTrue(shown() instanceof UFC200MenuFragment);
        tap(shown().getView(), R.id.buyTicketsButton);
        assertEquals(a.getString(R.string.ufc_200_tickets_url), HomeScreen.webPageUrl(a));
        assertEquals(View.VISIBLE, a.scheduleButtons.getVisibility());

        openFromDrawer("ufc200");
        tap(shown().getView(), R.id.whoWillWinButton);
        assertTrue(shown() instanceof WhoWillWinFragment);

        openFromDrawer("ufc200");
        tap(shown().getView(), R.id.fanZoneButton);
        assertTrue(shown() instanceof FanZoneFragment);
    }

    @Test
    public void fightCardListsItsBoutsAndAFighterTapOpensHisProfileWithHisBio() throws Exception {
        openFromDrawer("ufc200");
        tap(shown().getView(), R.id.fightCardButton);
        assertTrue(shown() instanceof UFC200FightCardFragment);
        View card = shown().getView();
        ViewGroup main = (ViewGroup) card.findViewById(R.id.ufc200MainCard).findViewById(R.id.fightCardContainer);
        ViewGroup prelims = (ViewGroup) card.findViewById(R.id.ufc200PrelimCard).findViewById(R.id.fightCardContainer);
        // The main card is expected to hold 4 bouts and the prelims 7, one child view per bout.
        assertEquals(4, main.getChildCount());
        assertEquals(7, prelims.getChildCount());

        // The fourth prelim's second fighter is the name that once carried a trailing space.
        View row = prelims.getChildAt(3);
        assertEquals("Enrique Marin", ((TextView) row.findViewById(R.id.matchAthleteName2)).getText().toString());
        tap(row, R.id.matchAthlete2);
        assertProfileBio("Enrique", "Marin");
    }

    /**
     * Cards, day lists and the map sit in containers of their screen's own layout, so they go with
     * it: with screens on top of them, the activity is recreated (a rotation), starts again at home
     * and keeps no fragment whose container is gone.
     */
    @Test
    public void screensUnderAnotherLeaveNoFragmentBehindWhenTheActivityIsRecreated() {
        // Builds its own controller, since only a controller can recreate the activity.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        a = c.get();
        a.showUFC200FightCardFragment();
        ShadowLooper.idleMainLooper();
        a.showTUFFightCardFragment();
        ShadowLooper.idleMainLooper();
        a.showUFNFightCardFragment();
        ShadowLooper.idleMainLooper();
        a.showMakeYourPicksFragment();
        ShadowLooper.idleMainLooper();
        a.showEventsFragment(false, "", "ALL EVENTS");
        ShadowLooper.idleMainLooper();
        a.showMapFragment("", "");
        ShadowLooper.idleMainLooper();
        a.showFanZoneFragment();
        ShadowLooper.idleMainLooper();

        // recreate destroys the activity and builds a new one, so a must be fetched again; shown()
        // would otherwise query the destroyed instance.
        c.recreate();
        a = c.get();
        ShadowLooper.idleMainLooper();
        assertEquals("HomeFrag", shown().getTag());
        // A fragment's id is the id of the container it was added to, so a null view means the
        // fragment outlived its container.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            assertNotNull(f + " has no container", a.findViewById(f.getId()));
        }
    }

    @Test
    public void athleteListFilteredByAnEventListsOnlyItsFightersAndTheSideIndexMovesTheList() throws Exception {
        openFromDrawer("athletesTalent");
        // Before filtering, the list holds one row per fighter in the asset.
        assertEquals(fighters(null).size(), ((ListView) shown().getView().findViewById(R.id.list_athletes)).getCount());
        tap(shown().getView(), R.id.filter4Image);
        assertTrue(shown() instanceof AthleteListFragment);
        View root = shown().getView();
        ListView list = (ListView) root.findViewById(R.id.list_athletes);

        List<String> expected = new ArrayList<>();
        for (JSONObject o : fighters("TUF")) {
            expected.add(o.getString("firstName") + " " + o.getString("lastName"));
        }
        Collections.sort(expected);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Names store spaces as underscores, so they are converted before comparing with the
            // asset's "first last" form.
            listed.add(((FighterListItem) list.getItemAtPosition(i)).Name.replace('_', ' '));
        }
        assertEquals(expected, listed);

        ViewGroup index = (ViewGroup) root.findViewById(R.id.side_index);
        // Picks the middle letter: with 26 letters, child 13. target is the first listed name
        // starting with it, and target > 0 proves the tap has to move the list.
        TextView letter = (TextView) index.getChildAt(index.getChildCount() / 2);
        int target = 0;
        while (!listed.get(target).startsWith(letter.getText().toString())) {
            target++;
        }
        assertTrue(target > 0);
        letter.performClick();
        // Laying the list out applies the pending selection, so getFirstVisiblePosition reflects
        // the tap.
        HomeScreen.layOut(list);
        assertEquals(target, list.getFirstVisiblePosition());

        // A row whose first name holds a space ("Doo Ho") still finds its profile.
        int choi = listed.indexOf("Doo Ho Choi");
        // getView with no view to reuse builds the row itself; its click handler is fired directly
        // rather than through the list.
        list.getAdapter().getView(choi, null, list).performClick();
        ShadowLooper.idleMainLooper();
        assertProfileBio("Doo Ho", "Choi");
    }

    @Test
    public void hallOfFameOpensTheInducteesAndAnInducteesProfile() throws Exception {
        openFromDrawer("ufcFanExpo");
        tap(shown().getView(), R.id.hallOfFameButton);
        assertTrue(shown() instanceof HallOfFameFragment);
        tap(shown().getView(), R.id.inducteesText);
        assertTrue(shown() instanceof InducteesFragment);
        tap(shown().getView(), R.id.inductee4);
        // The inductee's names are checked against firstName and lastName exactly as the asset
        // stores them.
        assertProfileBio("Williams", "vs Coleman");
    }

    @Test
    public void aSponsorLogoOpensItsPageInTheWebView() {
        openFromDrawer("fanOffers");
        assertTrue(shown() instanceof SponsorsFragment);
        tap(shown().getView(), R.id.sponsorImage3);
        // The sponsor tap is expected to load the sponsor's URL in the web view fragment.
        assertEquals("http://sponsor-site.example/partner-easports.html", HomeScreen.webPageUrl(a));
    }
}
