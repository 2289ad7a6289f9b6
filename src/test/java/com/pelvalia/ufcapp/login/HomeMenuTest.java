/*
 * Exercises a signed-in HomeActivity: its first screen and its side drawer, checked against the
 * MainMenu asset. It also covers drawer tiles that open web pages with or without the schedule
 * buttons, and a link with no screen of its own falling back to a coming-soon screen. The
 * remaining tests cover the settings list, MenuItemFragment on its own, rebinding of a recycled
 * tile in MenuItemRecyclerViewAdapter, and a push message and a registration error each shown as a
 * toast. HomeScreen helpers start the activity, wait for tiles to load, tap a tile by its link and
 * read the shown web page's URL.
 */
package com.pelvalia.ufcapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pelvalia.testutil.HomeScreen.loadedTiles;
import static com.pelvalia.testutil.HomeScreen.shown;
import static com.pelvalia.testutil.HomeScreen.startSignedIn;
import static com.pelvalia.testutil.HomeScreen.tapTile;
import static com.pelvalia.testutil.HomeScreen.webPageUrl;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvalia.menulib.MenuItemFragment;
import com.pelvalia.menulib.MenuItemRecyclerViewAdapter;
import com.pelvalia.menulib.NavMenuItemBundle;
import com.pelvalia.mobileapilib.models.NavMenu;
import com.pelvalia.mobileapilib.models.NavMenuItem;
import com.pelvalia.testutil.HomeScreen;
import com.pelvalia.testutil.TestSupport;
import com.pelvalia.ufcapp.ComingSoonFragment;
import com.pelvalia.ufcapp.ProfileFragment;
import com.pelvalia.ufcapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Home, side menu, web pages, settings, "coming soon" and push messages (J8, J9, J11, J31, J33, J34, J37). */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * Turns bundles into their LinkURL strings in adapter order, so a menu can be compared with a
     * plain list. An empty input gives an empty list.
     */
    static List<String> links(List<NavMenuItemBundle> bundles) {
        List<String> out = new ArrayList<>();
        for (NavMenuItemBundle b : bundles) {
            out.add(b.getNavMenuItem().LinkURL);
        }
        return out;
    }

    @Test
    public void signedInStartShowsHomeAndADrawerOfMenuTilesWithImages() throws Exception {
        HomeActivity a = startSignedIn();
        assertTrue(shown(a) instanceof ProfileFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());

        // The expected order is read from the app's own navmenus/MainMenu.json asset. The drawer
        // must therefore list exactly those links, in that order.
        NavMenu menu = new Gson().fromJson(new InputStreamReader(a.getAssets().open("navmenus/MainMenu.json")), NavMenu.class);
        List<String> expected = new ArrayList<>();
        for (NavMenuItem item : menu.Items) {
            expected.add(item.LinkURL);
        }
        RecyclerView drawerMenu = (RecyclerView) a.findViewById(R.id.sidebarMenu);
        // Comparing lists checks membership and order together.
        assertEquals(expected, links(loadedTiles(drawerMenu).getNavMenuItemBundles()));
        // tapTile returns the tapped tile's view, and its image must already be set. Home keeps
        // ProfileFragment shown.
        View tile = tapTile(drawerMenu, "home");
        assertNotNull(((ImageView) tile.findViewById(R.id.imageView)).getDrawable());
        assertTrue(shown(a) instanceof ProfileFragment);
    }

    @Test
    public void faqOpensItsPageWithoutScheduleButtonsAndTicketsKeepsThem() {
        HomeActivity a = startSignedIn();
        RecyclerView drawerMenu = (RecyclerView) a.findViewById(R.id.sidebarMenu);

        tapTile(drawerMenu, "faq");
        assertEquals(a.getString(R.string.faq_url), webPageUrl(a));
        // FAQ hides the schedule buttons container, and tickets, opened next, shows it again.
        // Visibility is therefore set for each link, not carried over from the previous page.
        assertEquals(View.GONE, a.findViewById(R.id.buttonsFragmentContainer).getVisibility());

        tapTile(drawerMenu, "tickets");
        assertEquals(a.getString(R.string.tickets_url), webPageUrl(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonsFragmentContainer).getVisibility());
        assertNotNull(a.findViewById(R.id.myEventsScheduleButton));
    }

    @Test
    public void aLinkWithoutItsOwnScreenOpensComingSoon() {
        HomeActivity a = startSignedIn();
        NavMenuItem item = new NavMenuItem();
        item.LinkURL = "userProfileWithQRCode";
        // Calls the host's selection callback directly with a link for which no screen exists.
        a.onNavMenuItemSelected(MenuItemFragment.MENU_TYPE_NAV_MENU, "MainMenu", item);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof ComingSoonFragment);
    }

    /**
     * Opens settings, lays out the list and clicks the first row whose settingsContent text equals
     * content exactly; case matters. Only rows that exist as child views after layout are
     * searched. If none matches, it throws an AssertionError naming the setting.
     */
    static void tapSetting(HomeActivity a, String content) {
        a.findViewById(R.id.settingsButton).performClick();
        // The shown fragment's root view is itself the RecyclerView, hence the direct cast.
        RecyclerView list = (RecyclerView) shown(a).getView();
        HomeScreen.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.settingsContent);
            if (content.equals(row.getText().toString())) {
                list.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no setting " + content);
    }

    @Test
    public void settingsOpenThePrivacyPageAndTheAppDetailsScreen() {
        HomeActivity a = startSignedIn();
        tapSetting(a, "PRIVACY POLICY");
        assertEquals(a.getString(R.string.privacy_url), webPageUrl(a));

        // Two back presses, each followed by idling, return the activity to ProfileFragment, where
        // the settings button is tapped again.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof ProfileFragment);
        tapSetting(a, "ALLOW LOCATION");
        // ALLOW LOCATION starts the system app-details settings for this package, given as a
        // "package:" URI, rather than a screen inside the app.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + a.getPackageName(), started.getDataString());
    }

    @Test
    public void menuItemFragmentShowsAMenusTilesAndATapReachesTheHost() {
        HomeActivity a = startSignedIn();
        // commitNow runs the replace at once, so the fragment can be read without idling the
        // looper.
        a.getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, MenuItemFragment.newInstance(MenuItemFragment.MENU_TYPE_NAV_MENU, "MainMenu"), "MenuFrag")
                .commitNow();
        RecyclerView tiles = (RecyclerView) shown(a).getView();
        // The loaded tile count for MainMenu shown on its own is asserted here.
        assertEquals(13, loadedTiles(tiles).getItemCount());

        // A tap in this standalone fragment reaches HomeActivity, which opens the signings web
        // page.
        tapTile(tiles, "signings");
        assertEquals(a.getString(R.string.signings_url), webPageUrl(a));
    }

    /** A tile recycled for an item whose image has not come yet keeps no names and takes no tap. */
    @Test
    public void aRecycledTileBoundToAnUnloadedItemShowsNoNamesAndTakesNoTap() {
        HomeActivity a = startSignedIn();
        RecyclerView drawerMenu = (RecyclerView) a.findViewById(R.id.sidebarMenu);
        MenuItemRecyclerViewAdapter adapter = loadedTiles(drawerMenu);
        // The two bundles added below are bound by position through this same adapter, so the test
        // relies on this being the list the adapter reads.
        List<NavMenuItemBundle> bundles = adapter.getNavMenuItemBundles();
        NavMenuItem profile = new NavMenuItem();
        profile.LinkURL = "userProfileWithQRCode";
        NavMenuItemBundle profileTile = new NavMenuItemBundle(profile);
        // This bundle borrows the first loaded tile's content, so it binds as a loaded tile even
        // though its link has no image of its own.
        profileTile.setContent(bundles.get(0).getContent());
        bundles.add(profileTile);
        // This bundle wraps the second item again with no content set, and stands for a tile whose
        // image has not come yet.
        bundles.add(new NavMenuItemBundle(bundles.get(1).getNavMenuItem()));

        // One holder is bound twice. First to the loaded bundle, which sets its text, then to the
        // unloaded one, which must hide both texts and leave no click handler from the first bind.
        MenuItemRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(drawerMenu, 0);
        adapter.onBindViewHolder(holder, bundles.size() - 2);
        assertEquals("Ann", holder.mTextView.getText().toString());
        adapter.onBindViewHolder(holder, bundles.size() - 1);
        assertEquals(View.GONE, holder.mTextView.getVisibility());
        assertEquals(View.GONE, holder.mTextView2.getVisibility());
        assertFalse(holder.mView.performClick());
    }

    @Test
    public void aPushMessageTitleIsShownAsAToast() {
        HomeActivity a = startSignedIn();
        // The action and the permission are both prefixed with the package name. The title field
        // of the JSON under pw_data_json_string becomes the toast text.
        Intent push = new Intent(a.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        push.putExtra("pw_msg", "1");
        push.putExtra("pw_data_json_string", "{\"title\":\"Doors open at six\"}");
        a.sendBroadcast(push, a.getPackageName() + ".permission.C2D_MESSAGE");
        ShadowLooper.idleMainLooper();
        assertEquals("Doors open at six", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStartIntentWithARegistrationErrorShowsItOnce() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "Ann", "Lee");
        // The error arrives as an extra on the starting intent. After setup the toast must have
        // appeared and the extra must be gone from getIntent, which keeps it from showing twice.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("REGISTER_ERROR_EVENT", "SERVICE_NOT_AVAILABLE");
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        assertEquals("register error", ShadowToast.getTextOfLatestToast());
        assertFalse(a.getIntent().hasExtra("REGISTER_ERROR_EVENT"));
    }
}
