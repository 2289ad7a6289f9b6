/*
 * Stand-in for Google Maps (Android API v2, play-services-maps): only AndroidX-based versions are
 * served, which clash with android.support and have no getMap(), and the real one needs a renderer.
 * Only the members the app calls (maps/MapsFragment); the map keeps the markers and camera position
 * it is given instead of drawing them.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
