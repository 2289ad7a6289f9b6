/*
 * Stand-in for Google Maps (Android API v2, play-services-maps): only AndroidX-based versions are
 * served, which clash with android.support and have no getMap(), and the real one needs a renderer.
 * Only the members the app calls (maps/MapsFragment); the map keeps the markers and camera position
 * it is given instead of drawing them.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A support Fragment that shows a plain view in place of the map. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /** The map of this fragment (the old API; the stand-in always has one). */
    public GoogleMap getMap() {
        // This is made even before the view exists, where the real getMap gives null.
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFB5D0A8);
        return view;
    }
}
