package com.pelvalia.ufcapp.base;

import android.Manifest;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs this in place of UFCApplication: the same app on a phone that has an
 * accelerometer, which HomeActivity needs to start, and whose user granted the app's permissions.
 * Each test gets a new application; the library singletons start anew with it, so no receiver or
 * subscriber of an earlier test's activities hears this test's events.
 */
public class TestUFCApplication extends UFCApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Dropping the cached instances makes the next LocalBroadcastManager.getInstance and
        // EventBus.getDefault build new ones for this application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // HomeActivity needs an accelerometer to start.
        shadowOf((SensorManager) getSystemService(SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Granted up front, so any permission check an activity makes passes without a prompt.
        shadowOf(this).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
