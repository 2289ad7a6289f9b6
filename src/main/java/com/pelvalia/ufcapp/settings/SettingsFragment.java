/*
 * Shows the settings as a RecyclerView list of DummyContent.ITEMS. newInstance stores the column
 * count in the arguments, and onCreate reads it back. From that count, onCreateView chooses either
 * a single-column list or a grid, then attaches MySettingsRecyclerViewAdapter. Taps reach the host
 * activity. onAttach requires the host to implement OnListFragmentInteractionListener and stores
 * it before the view is made.
 */
package com.pelvalia.ufcapp.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.settings.dummy.DummyContent;

/**
 * A fragment representing the list of settings.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class SettingsFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays at one column when the fragment is made without arguments.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    public SettingsFragment() {
    }

    public static SettingsFragment newInstance(int columnCount) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, so the count survives the system recreating the fragment.
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt gives 0 when the key is missing, and onCreateView treats 0 as a single
            // column.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        // The inflated root must itself be the RecyclerView, since it is cast directly.
        RecyclerView recyclerView = (RecyclerView) view;
        // Counts of 0 or 1 give a vertical list, while newInstance(3) gives a grid of three
        // columns.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // The adapter gets the static ITEMS list, which every instance shares, and the listener
        // stored in onAttach.
        recyclerView.setAdapter(new MySettingsRecyclerViewAdapter(DummyContent.ITEMS, mListener));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity, so the fragment does not hold it after leaving.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }
}
