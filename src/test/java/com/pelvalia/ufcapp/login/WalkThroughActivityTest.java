/*
 * Checks the intro pager of WalkThroughActivity. Next moves through its three pages and, on the
 * last one, starts HomeActivity and finishes. Skip starts HomeActivity at once. Both paths must
 * leave the skipIntro preference set to true. setUp starts the test server before each test.
 */
package com.pelvalia.ufcapp.login;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.pelvalia.testutil.TestSupport;
import com.pelvalia.ufcapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalkThroughActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void nextWalksThroughThreePagesThenOpensHome() {
        WalkThroughActivity activity = Robolectric.buildActivity(WalkThroughActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Two taps move from page 0 to pages 1 and 2, and neither may start an activity.
        // getNextStartedActivity also takes the intent off the queue, so the intent checked after
        // the loop comes from the third tap.
        for (int page = 1; page <= 2; page++) {
            activity.findViewById(R.id.nextbutton).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        activity.findViewById(R.id.nextbutton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // Only the next path asserts isFinishing.
        assertTrue(activity.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("skipIntro", false));
    }

    @Test
    public void skipOpensHomeAtOnce() {
        WalkThroughActivity activity = Robolectric.buildActivity(WalkThroughActivity.class).setup().get();
        activity.findViewById(R.id.skipbutton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("skipIntro", false));
    }
}
