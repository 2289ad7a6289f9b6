/*
 * Binds each OverlayItem to a grid cell. Picasso loads the cell's image from the app's assets
 * using the item's path. A tap on the cell sends that item to the listener, which OverlayFragment
 * sets to its host activity.
 */
package com.pelvalia.ufcapp.fancam;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;

import java.util.ArrayList;

/**
 * Grid of overlay thumbnails; a tap passes the overlay to the listener.
 */
public class OverlayItemRecyclerViewAdapter extends
        RecyclerView.Adapter<OverlayItemRecyclerViewAdapter.ViewHolder> {

    /**
     * The fragment's own list, held by reference; the grid reflects changes to it only after the
     * adapter is notified.
     */
    private final ArrayList<OverlayItem> mValues;
    private final OverlayFragment.OnListFragmentInteractionListener mListener;

    public OverlayItemRecyclerViewAdapter(ArrayList<OverlayItem> items,
                                          OverlayFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_overlay_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        Picasso.with(holder.mView.getContext()).load("file:///android_asset/" + holder.mItem.filename)
                .into(holder.mContentView);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.mItem is read at tap time, so a recycled cell reports the item it shows
                // now, not the one it was first bound to.
                mListener.onListFragmentInteraction(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mContentView;
        public OverlayItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (ImageView) view.findViewById(R.id.content);
        }
    }
}
