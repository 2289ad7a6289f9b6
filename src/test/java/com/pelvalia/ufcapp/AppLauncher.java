/*
 * Starts the local mobile API server, finds the app's launcher activity through the package
 * manager and builds it, then taps its next button until it asks to start another activity. That
 * activity is built from the recorded intent, and the tags of its visible fragments are printed.
 * Every tap is followed by an idle of the main looper, so the work the click posts runs before the
 * shadow is asked for a started activity.
 */
package com.pelvalia.ufcapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.pelvalia.testutil.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app as a new user would, on Robolectric, against the
 * mobile API stand-in on 127.0.0.1, and prints the screen it reaches. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.out.println("mobile API stand-in: " + TestSupport.startServer());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers a launcher intent for this package; get(0) throws
        // if none does.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        System.out.println("launcher activity: " + cls.getName());
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric records a started activity rather than running it, and
        // getNextStartedActivity hands each recorded intent out once, so the loop ends on the
        // first intent the launcher sends.
        while (next == null) {
            ((Button) activity.findViewById(R.id.nextbutton)).performClick();
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        Class<? extends Activity> home = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The launcher's own intent is passed so that the second activity sees its extras, as it
        // would on a device.
        FragmentActivity shown = (FragmentActivity) Robolectric.buildActivity(home, next).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder tags = new StringBuilder();
        // Only visible fragments are printed, each tag after a space, so a home screen prints as
        // "HomeActivity showing HomeFrag".
        for (Fragment f : shown.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                tags.append(' ').append(f.getTag());
            }
        }
        System.out.println("screen reached: " + home.getSimpleName() + " showing" + tags);
    }
}
