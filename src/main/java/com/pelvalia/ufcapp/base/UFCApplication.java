/*
 * Application subclass that, when the process starts, sets a default font for text views and
 * stores itself in a static field so other code can reach it through getInstance. It also holds
 * one shared Camera reference behind static get and set methods.
 */
package com.pelvalia.ufcapp.base;

import android.app.Application;
import android.hardware.Camera;
import android.util.Log;

import com.pelvalia.ufcapp.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class UFCApplication extends Application {

    private static final String TAG = "UFCApplication";

    private static UFCApplication singleton;

    public static UFCApplication getInstance() {
        return singleton;
    }

    private static Camera mCamera;

    public static Camera getCam() {
        return mCamera;
    }

    public static void setCam(Camera cam) {
        mCamera = cam;
    }

    @Override
    public void onCreate() {
        // This is called when the app is created.
        Log.i(TAG, "onCreate()");

        super.onCreate();

        // Initialize default font for text view on each activity
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/akzidenzgroteskpro-lightcnu-webfont.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Assigned after the font setup, so getInstance returns null until onCreate has run.
        singleton = this;
    }
}
