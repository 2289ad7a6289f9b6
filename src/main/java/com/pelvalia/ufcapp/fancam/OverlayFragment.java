/*
 * Lists the overlay images found under the assets folder and shows them as a grid of two columns.
 * onCreate fills items from the asset listing before any view exists. onCreateView then hands that
 * same list and the host's listener to OverlayItemRecyclerViewAdapter. A tapped item goes from the
 * adapter straight to the host through OnListFragmentInteractionListener.
 */
package com.pelvalia.ufcapp.fancam;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalia.ufcapp.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * First step of the FanCam: a grid of the photo overlays shipped in the app's assets
 * (images/overlays). Tapping one hands it to the activity, which opens the camera with it.
 */
public class OverlayFragment extends Fragment {

    private static final String OVERLAYS_FOLDER = "images/overlays";
    private static final int COLUMN_COUNT = 2;

    /**
     * Shared by reference with the adapter, so it must be filled before onCreateView builds the
     * grid.
     */
    ArrayList<OverlayItem> items = new ArrayList<>();
    private OnListFragmentInteractionListener mListener;

    public OverlayFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run at this point, so getContext() returns the host for the asset
        // lookup.
        loadOverlaysFromAssets();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overlay_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), COLUMN_COUNT));
        // The listener was stored in onAttach, which runs before onCreateView, so the adapter
        // receives the host activity.
        recyclerView.setAdapter(new OverlayItemRecyclerViewAdapter(items, mListener));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(OverlayItem item);
    }

    /**
     * Each overlay's filename is its asset path, which CapturePictureFragment opens.
     */
    private void loadOverlaysFromAssets() {
        // Cleared first so that a second onCreate on the same instance does not list each overlay
        // twice.
        items.clear();
        try {
            for (String name : getContext().getAssets().list(OVERLAYS_FOLDER)) {
                // For an asset named a.png this gives the name a.png and the path
                // images/overlays/a.png.
                items.add(new OverlayItem(name, OVERLAYS_FOLDER + "/" + name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
