/*
 * Stand-in for Google Maps (Android API v2, play-services-maps): only AndroidX-based versions are
 * served, which clash with android.support and have no getMap(), and the real one needs a renderer.
 * Only the members the app calls (maps/MapsFragment); the map keeps the markers and camera position
 * it is given instead of drawing them.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker. */
    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public void showInfoWindow() {
        // This flag is never cleared here, though the real map shows only one info window at a
        // time.
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
