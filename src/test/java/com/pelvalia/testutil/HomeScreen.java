package com.pelvalia.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.pelvalia.menulib.MenuItemRecyclerViewAdapter;
import com.pelvalia.menulib.NavMenuItemBundle;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Steps the HomeActivity tests share: a signed-in start, the screen shown, menu tiles, lists. */
public final class HomeScreen {

    private HomeScreen() {
    }

    public static HomeActivity startSignedIn() {
        return signedInHome().get();
    }

    /** A signed-in start whose controller can pause, resume or recreate the activity. */
    public static ActivityController<HomeActivity> signedInHome() {
        // Signing in first puts the access token and the user's names in preferences before
        // HomeActivity's onCreate runs.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "Ann", "Lee");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // setup() returns once the activity is resumed, but work it posted is still queued on the
        // main looper; idling runs it before the caller looks.
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** The fragment in HomeActivity's main container. */
    public static Fragment shown(HomeActivity a) {
        // findFragmentById sees only committed transactions, and commits queued by a click stay
        // pending until executed.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    /** The URL that the web page now shown has loaded. */
    public static String webPageUrl(HomeActivity a) {
        Fragment f = shown(a);
        if (!"WebViewFrag".equals(f.getTag())) {
            throw new AssertionError("no web page shown but " + f);
        }
        return shadowOf((WebView) f.getView().findViewById(R.id.webViewFragment)).getLastLoadedUrl();
    }

    /** Lays a list out at its own size (480x800 before it has one), so that its rows exist. */
    public static void layOut(View list) {
        // Before its first layout a view is 0x0. Falling back to 480x800 gives EXACTLY specs that
        // still produce rows, so an unlaid list is laid out at 480x800 from its current left and
        // top.
        int w = list.getWidth() > 0 ? list.getWidth() : 480;
        int h = list.getHeight() > 0 ? list.getHeight() : 800;
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
    }

    /** A menu list once every tile's image has arrived. */
    public static MenuItemRecyclerViewAdapter loadedTiles(final RecyclerView list) {
        TestSupport.waitFor(() -> {
            MenuItemRecyclerViewAdapter adapter = (MenuItemRecyclerViewAdapter) list.getAdapter();
            // A missing adapter or an empty one counts as not loaded, so a menu with no tiles
            // fails the wait after 10 s rather than passing.
            if (adapter == null || adapter.getItemCount() == 0) {
                return false;
            }
            for (NavMenuItemBundle b : adapter.getNavMenuItemBundles()) {
                // Each tile's image arrives on its own. Both the content and its inner content
                // must be present before the tile counts as loaded.
                if (b.getContent() == null || b.getContent().getContent() == null) {
                    return false;
                }
            }
            return true;
        });
        return (MenuItemRecyclerViewAdapter) list.getAdapter();
    }

    /** Scrolls a menu's tile with this LinkURL into view and taps it. */
    public static View tapTile(RecyclerView list, String linkUrl) {
        List<NavMenuItemBundle> bundles = loadedTiles(list).getNavMenuItemBundles();
        int pos = 0;
        // linkUrl must match a tile: no match runs past the end and throws
        // IndexOutOfBoundsException.
        while (!bundles.get(pos).getNavMenuItem().LinkURL.equals(linkUrl)) {
            pos++;
        }
        list.scrollToPosition(pos);
        // scrollToPosition only requests the scroll. Without a layout no view holder is bound at
        // pos, and the lookup below returns null.
        layOut(list);
        View tile = list.findViewHolderForAdapterPosition(pos).itemView;
        tile.performClick();
        // Runs what the click posted, such as the fragment transaction that shows the next screen.
        ShadowLooper.idleMainLooper();
        return tile;
    }

    /** The list of one day tab of the schedule screen now shown, once its events have arrived. */
    public static ListView scheduleDay(final HomeActivity a, final boolean myEvents, final String tag, final int container) {
        // An array, because the lambda can capture only effectively final locals.
        final ListView[] found = new ListView[1];
        TestSupport.waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("EventsFrag");
            // The EventsFrag found may be a different tab or event type. MYEVENTS and TAG must
            // both match before its list is taken.
            if (f == null || f.getView() == null || f.getArguments().getBoolean("MYEVENTS") != myEvents
                    || !tag.equals(f.getArguments().getString("TAG"))) {
                return false;
            }
            found[0] = (ListView) f.getView().findViewById(container).findViewById(R.id.eventListView);
            // The adapter is set only once the events have arrived.
            return found[0] != null && found[0].getAdapter() != null;
        });
        return found[0];
    }
}
