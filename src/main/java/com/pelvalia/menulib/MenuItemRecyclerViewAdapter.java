/*
 * Binds the bundle list built by MenuItemFragment to rows that show each item's loaded image and
 * report clicks to the host. The list is held by reference, so when the fragment puts AssetContent
 * into a bundle and calls notifyDataSetChanged, onBindViewHolder sees it on the next bind; rows
 * whose content has not arrived stay blank and ignore clicks.
 */
package com.pelvalia.menulib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalia.commonlib.CommonSettings;

import java.util.List;

public class MenuItemRecyclerViewAdapter extends RecyclerView.Adapter<MenuItemRecyclerViewAdapter.ViewHolder> {

    private final List<NavMenuItemBundle> _navMenuItemBundles;
    private final MenuItemFragment.OnNavMenuItemSelectedListener _itemSelectionListener;
    private final String _navMenuType;
    private final String _navMenuKey;
    private final Context _context;

    public MenuItemRecyclerViewAdapter(String navMenuType, String navMenuKey, List<NavMenuItemBundle> items, MenuItemFragment.OnNavMenuItemSelectedListener listener) {
        _navMenuItemBundles = items;
        _itemSelectionListener = listener;
        _navMenuType = navMenuType;
        _navMenuKey = navMenuKey;
        // The listener is the host activity, as MenuItemFragment.onAttach requires, so it doubles
        // as the Context for reading preferences.
        _context = (Context) listener;
    }

    /**
     * Returns the live list, not a copy; the fragment changes bundles in it directly.
     */
    public List<NavMenuItemBundle> getNavMenuItemBundles() {
        return _navMenuItemBundles;
    }

    @Override
    public MenuItemRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_menuitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.navMenuItemBundle = _navMenuItemBundles.get(position);
        // Only rows with loaded content get an image, optional name lines and a click handler.
        if (holder.navMenuItemBundle.getContent() != null) {
            holder.mImageView.setImageDrawable(holder.navMenuItemBundle.getContent().getContent());

            // A LinkURL of "userProfileWithQRCode" marks the profile row, which shows the user's
            // first and last name from the default shared preferences; with no first name stored,
            // the first line reads "Welcome!".
            if (holder.navMenuItemBundle.getNavMenuItem().LinkURL.equalsIgnoreCase("userProfileWithQRCode")) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
                String userFirst = sharedPrefs.getString(CommonSettings.userFirstNamePref, "Welcome!");
                String userLast = sharedPrefs.getString(CommonSettings.userLastNamePref, null);
                holder.mTextView.setText(userFirst);
                holder.mTextView2.setText(userLast);
                holder.mTextView.setVisibility(View.VISIBLE);
                holder.mTextView2.setVisibility(View.VISIBLE);
            } else {
                holder.mTextView.setVisibility(View.GONE);
                holder.mTextView2.setVisibility(View.GONE);
            }
            // The handler reads holder.navMenuItemBundle at click time, so a recycled row reports
            // the item it shows now, not the one it was first bound to.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != _itemSelectionListener) {
                        _itemSelectionListener.onNavMenuItemSelected(_navMenuType, _navMenuKey, holder.navMenuItemBundle.getNavMenuItem());
                    }
                }
            });
        } else {
            // A recycled holder drops what its last item showed and did.
            holder.mImageView.setImageDrawable(null);
            holder.mTextView.setVisibility(View.GONE);
            holder.mTextView2.setVisibility(View.GONE);
            holder.mView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every bundle, loaded or not, so the row count is fixed when the adapter is made.
        return _navMenuItemBundles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final TextView mTextView;
        public final TextView mTextView2;
        public NavMenuItemBundle navMenuItemBundle;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Views are looked up once per inflated row and reused on every rebind.
            mImageView = (ImageView) view.findViewById(R.id.imageView);
            mTextView = (TextView) view.findViewById(R.id.textView);
            mTextView2 = (TextView) view.findViewById(R.id.textView2);
        }

    }
}
