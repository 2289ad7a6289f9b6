/*
 * Binds a list of GalleryItem entries to cells, each of which loads its image by URI string with
 * Picasso. What a tap does depends on the mode fixed at construction: in normal mode the item goes
 * to the interaction listener, and in select mode its filename and the isLeft flag go to the
 * selected-item listener. The list is kept by reference, not copied, so the owner's later changes
 * appear after it notifies the adapter.
 */
package com.pelvalia.ufcapp.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;

import java.util.ArrayList;

public class GalleryItemRecyclerViewAdapter extends
        RecyclerView.Adapter<GalleryItemRecyclerViewAdapter.ViewHolder> {

    private final ArrayList<GalleryItem> mValues;
    private final GalleryListFragment.OnListFragmentInteractionListener mListener;

    private final GalleryListFragment.OnListFragmentItemSelectedListener mSelectedListener;
    /**
     * Taken from the parent in onCreateViewHolder and used by Picasso in onBindViewHolder;
     * RecyclerView creates a holder before it binds one.
     */
    private Context context;
    private boolean mSelectMode;
    /**
     * Not read here except to pass back through the select-mode callback.
     */
    private boolean isLeft;

    public GalleryItemRecyclerViewAdapter(ArrayList<GalleryItem> items,
                                          GalleryListFragment.OnListFragmentInteractionListener listener,
                                          GalleryListFragment.OnListFragmentItemSelectedListener selectedListener,
                                          boolean selectMode,
                                          boolean isLeft) {
        mValues = items;
        mListener = listener;
        mSelectedListener = selectedListener;
        mSelectMode = selectMode;
        this.isLeft = isLeft;

        Log.d("GalleryItemAdapter", "GalleryItemRecyclerViewAdapter: ");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("GalleryItemAdapter", "onCreateViewHolder: ");
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_gallery_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set on every bind because holders are reused for other positions; the click listener
        // reads it when the tap happens, not when the listener is attached.
        holder.mItem = mValues.get(position);

        Log.d("GalleryItemAdapter", "onBindViewHolder: filename = " + holder.mItem.filename);

        // The load is skipped for a null or empty filename, and the image view is then left as it
        // was.
        if (holder.mItem != null && holder.mItem.filename != null && !holder.mItem.filename.isEmpty()) {
            Log.d("GalleryItemAdapter", "onBindViewHolder: filename = " + holder.mItem.filename);
            Picasso.with(context).load(holder.mItem.filename).into(holder.mContentView);
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are the ones the fragment held when it built the adapter, so they
                // are null if the host activity did not supply them.
                if (!mSelectMode) {
                    mListener.onListFragmentInteraction(holder.mItem);
                } else {
                    mSelectedListener.closePhotoGalleryAndShowUMUSecond(holder.mItem.filename, isLeft);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Keeps the root and image views found once at creation, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mContentView;
        public GalleryItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (ImageView) view.findViewById(R.id.content);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
