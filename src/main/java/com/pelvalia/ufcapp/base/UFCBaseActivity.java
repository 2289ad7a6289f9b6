/*
 * Base activity that wraps every subclass's context for the font library, asks for the app's
 * runtime permissions when created, and logs each lifecycle callback with the class name and
 * identity hash of the instance. A static counter shared by all subclasses goes up in onCreate and
 * down in onDestroy, so it counts activity instances that exist between those two calls.
 * Per-instance flags record whether the activity is created, started and resumed. Subclasses that
 * override the callbacks must call through to super for this counting and logging to happen.
 */
package com.pelvalia.ufcapp.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/*
 * Base class for an Activity whose purpose is to provide common handling of the Lifecycle
 * callbacks. Individual activities can override the callbacks and call the super class
 * as appropriate.
 */
public class UFCBaseActivity extends AppCompatActivity {

    private static final String TAG = "UFCBaseActivity";

    /**
     * Request code passed with the permission request, so the permission result can be matched to
     * this request.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Static, so one count is shared across every instance of every subclass, not kept per
     * activity.
     */
    private static int activityCount = 0;

    private boolean isCreated;
    private boolean isStarted;
    private boolean isResumed;

    public UFCBaseActivity() {
        super();
        isCreated = false;
        isStarted = false;
        isResumed = false;
    }

    private static void incrementActivityCount() {
        activityCount++;
    }

    private static void decrementActivityCount() {
        activityCount--;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any view is inflated, lets the default font set
        // up in UFCApplication apply to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Request the runtime permissions the app needs if any of them is missing.

        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int permissionCheck3 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionCheck4 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck5 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheck6 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // If even one of the six is missing, all six are requested in one dialog, including those
        // already granted.
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED ||
                permissionCheck2 != PackageManager.PERMISSION_GRANTED ||
                permissionCheck3 != PackageManager.PERMISSION_GRANTED ||
                permissionCheck4 != PackageManager.PERMISSION_GRANTED ||
                permissionCheck5 != PackageManager.PERMISSION_GRANTED ||
                permissionCheck6 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.INTERNET,
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }

        isCreated = true;
        // Paired with the decrement in onDestroy; an activity that is created and then destroyed
        // leaves the count where it was.
        activityCount++;
        Log.w(TAG, "onCreate() activity:" + getActivityNameId() + ", activityCount=" + activityCount);
        super.onCreate(savedInstanceState);
    }

    protected void launchActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    /**
     * Yields text like "HomeActivity@" plus a number; the identity hash tells apart two live
     * instances of the same class in the log.
     */
    private String getActivityNameId() {
        return getClass().getSimpleName() + "@" + System.identityHashCode(this);
    }

    @Override
    protected void onStart() {
        Log.w(TAG, "onStart() activity=" + getActivityNameId());
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onRestart() {
        Log.w(TAG, "onRestart() activity=" + getActivityNameId());
        super.onRestart();
    }

    @Override
    protected void onStop() {
        Log.w(TAG, "onStop() activity=" + getActivityNameId());
        super.onStop();
        isStarted = false;
    }

    @Override
    protected void onDestroy() {
        // This is called when the Activity passes into the Destroyed state.
        isCreated = false;
        // Lowered before the log line, so the logged value already excludes this activity.
        activityCount--;
        Log.w(TAG, "onDestroy() activity=" + getActivityNameId() + ", activityCount=" + activityCount);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.w(TAG, "onResume() activity=" + getActivityNameId());
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        Log.w(TAG, "onPause() activity=" + getActivityNameId());
        super.onPause();
        isResumed = false;
    }

}
