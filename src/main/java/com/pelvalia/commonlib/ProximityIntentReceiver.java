/*
 * Listens for proximity alert broadcasts and logs whether the device entered or left the area. The
 * static addProximityAlert gets the location service and wraps a broadcast of the custom action in
 * a PendingIntent. It asks LocationManager to fire that broadcast within the set radius of the
 * given point. It then registers a new receiver for the same action on the given context, so the
 * alert comes back to onReceive.
 */
package com.pelvalia.commonlib;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.util.Log;

/**
 * Broadcast receiver that receives the proximity alert.
 */
public class ProximityIntentReceiver extends BroadcastReceiver
{
    private final static String PROX_ALERT_INTENT =
            "com.pelvalia.ProximityAlert";
    /**
     * Radius in meters that is passed to LocationManager.addProximityAlert.
     */
    private static final long POINT_RADIUS = 1000; // in Meters
    private Context ctx = null;
    private static LocationManager locationManager;

    ProximityIntentReceiver(Context ctx)
    {
        this.ctx = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // If the extra is missing, this defaults to false, so the broadcast is logged as exiting.
        Boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);

        if (entering)
        {
            Log.d(getClass().getSimpleName(), "entering geo fence");
        }
        else
        {
            Log.d(getClass().getSimpleName(), "exiting geo fence");
        }
    }

    private static void addProximityAlert(Context ctx, double latitude, double longitude)
    {
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        Intent intent = new Intent(PROX_ALERT_INTENT);

        PendingIntent proximityIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);

        try
        {
            // An expiration of -1 means the alert never expires; without location permission the
            // SecurityException is caught, so the receiver is still registered below.
            locationManager.addProximityAlert(latitude, longitude, POINT_RADIUS, -1, proximityIntent);
        }
        catch (SecurityException e)
        {
        }

        // The filter uses the same action as the PendingIntent, so the alert broadcast reaches the
        // receiver registered below.
        IntentFilter filter = new IntentFilter(PROX_ALERT_INTENT);
        ctx.registerReceiver(new ProximityIntentReceiver(ctx), filter);
    }
}
