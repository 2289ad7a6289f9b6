/*
 * Stand-in for Google Maps (Android API v2, play-services-maps): only AndroidX-based versions are
 * served, which clash with android.support and have no getMap(), and the real one needs a renderer.
 * Only the members the app calls (maps/MapsFragment); the map keeps the markers and camera position
 * it is given instead of drawing them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Works without map initialization, unlike the library.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
