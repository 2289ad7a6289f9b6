package com.pelvalia.ufcapp.fancam;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.pelvalia.testutil.HomeScreen;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shaking the phone opens the fan cam (J26). HomeActivity's shake detector reads the real clock,
 * so the readings are sent 250 ms apart, as a shaking hand would give them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeToFanCamTest {

    /**
     * One reading that only sets the starting point, then three that each move every axis by
     * strength. Returns false when the machine stalled so that a gap left 200..400 ms.
     */
    static boolean shake(HomeActivity a, float strength) throws InterruptedException {
        SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        boolean paced = true;
        long last = 0;
        // Values go 0, strength, 0, strength; with strength 10 that is 0, 10, 0, 10, so each
        // reading after the first moves every axis by 10.
        for (int i = 0; i < 4; i++) {
            float v = i % 2 == 0 ? 0f : strength;
            long now = System.currentTimeMillis();
            // Checks 210..390 ms, a 10 ms margin inside the 200..400 range the detector is said to
            // accept.
            paced &= i == 0 || (now - last > 210 && now - last < 390);
            last = now;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{v, v, v}).setTimestamp(now * 1000000L).build());
            Thread.sleep(250);
        }
        // Runs any fragment transaction the detector posted.
        ShadowLooper.idleMainLooper();
        return paced;
    }

    static Fragment overlayList(HomeActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentByTag("OverlayFrag");
    }

    @Test
    public void threeStrongReadingsOpenTheOverlayList() throws Exception {
        HomeActivity a = HomeScreen.startSignedIn();
        // Retries up to 5 times until a shake is evenly paced; if none is, the assertions still
        // run on the last attempt.
        for (int tries = 0; tries < 5 && !shake(a, 10f); tries++) {
        }

        Fragment overlays = overlayList(a);
        assertTrue(overlays instanceof OverlayFragment);
        assertTrue(overlays.isVisible());
        RecyclerView list = (RecyclerView) overlays.getView().findViewById(R.id.list);
        // One list item for each overlay asset.
        assertEquals(a.getAssets().list("images/overlays").length, list.getAdapter().getItemCount());
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    /**
     * The detector listens only while the home screen is in front, and a phone without an
     * accelerometer starts without it.
     */
    @Test
    public void theAccelerometerIsHeardOnlyInFrontAndNotNeededToStart() {
        ActivityController<HomeActivity> c = HomeScreen.signedInHome();
        SensorManager sensors = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        c.pause();
        assertEquals(0, shadowOf(sensors).getListeners().size());
        c.resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // The first activity is destroyed before the sensor is removed, so only the second one
        // starts without an accelerometer.
        c.pause().stop().destroy();

        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        assertEquals("HomeFrag", HomeScreen.shown(HomeScreen.startSignedIn()).getTag());
    }

    @Test
    public void weakReadingsOrASignedOutUserDoNotOpenIt() throws Exception {
        HomeActivity a = HomeScreen.startSignedIn();
        // Tried only once: whatever the pacing, a weak shake must open nothing.
        shake(a, 1f);
        assertNull(overlayList(a));

        a.findViewById(R.id.signoutButton).performClick();
        ShadowLooper.idleMainLooper();
        // Retried until paced, so the null below comes from being signed out and not from bad
        // timing.
        for (int tries = 0; tries < 5 && !shake(a, 10f); tries++) {
        }
        assertNull(overlayList(a));
    }
}
