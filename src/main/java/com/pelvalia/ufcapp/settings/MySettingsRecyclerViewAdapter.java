/*
 * Fills the settings list. Each row is the fragment_settings layout showing the item's content
 * text. A tap on a row hands that item to the listener passed in by SettingsFragment, which is its
 * host activity; the activity acts on the content text.
 */
package com.pelvalia.ufcapp.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.settings.SettingsFragment.OnListFragmentInteractionListener;
import com.pelvalia.ufcapp.settings.dummy.DummyContent.DummyItem;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that shows a {@link DummyItem} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class MySettingsRecyclerViewAdapter extends RecyclerView.Adapter<MySettingsRecyclerViewAdapter.ViewHolder> {

    /**
     * The list given by SettingsFragment, DummyContent.ITEMS, held by reference, so rows show its
     * entries in their stored order.
     */
    private final List<DummyItem> mValues;
    private final OnListFragmentInteractionListener mListener;

    public MySettingsRecyclerViewAdapter(List<DummyItem> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // fragment_settings is the layout of a single row; the list around it is inflated by
        // SettingsFragment from fragment_settings_list.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_settings, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bound item so the click handler can report it without looking up
        // the position again.
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(mValues.get(position).content);

        // The click listener is set again on every bind and reads holder.mItem when clicked, so a
        // recycled row reports the item it currently shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public DummyItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (TextView) view.findViewById(R.id.settingsContent);
        }
    }
}
