/*
 * Stand-in for Google Maps (Android API v2, play-services-maps): only AndroidX-based versions are
 * served, which clash with android.support and have no getMap(), and the real one needs a renderer.
 * Only the members the app calls (maps/MapsFragment); the map keeps the markers and camera position
 * it is given instead of drawing them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        // Any zoom is kept as given, while the real map clamps it between its minimum and maximum
        // zoom levels.
        cameraZoom = update.zoom;
    }

    /** Stand-in only: the markers on the map, in the order added. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Stand-in only: where the camera was last moved to (null before any move). */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** Stand-in only: the zoom of the last camera move. */
    public float getCameraZoom() {
        return cameraZoom;
    }
}
