/*
 * Supplies the pages of the intro carousel: the page count and each page's layout and title come
 * from IntroPagerEnum, indexed by pager position, while the artwork is loaded from bundled assets
 * with Picasso. Each page is inflated on demand in instantiateItem, added to the pager's container
 * and returned as its own key, so isViewFromObject compares by identity and destroyItem just
 * removes that view.
 */
package com.pelvalia.ufcapp.login;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;

public class IntroPagerAdapter extends PagerAdapter
{

    /**
     * Used for inflation, for Picasso loads and for resolving title strings; held for the
     * adapter's lifetime.
     */
    private Context mContext;

    public IntroPagerAdapter(Context context)
    {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position)
    {
        IntroPagerEnum introPagerEnum = IntroPagerEnum.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the view is added to collection explicitly at the end,
        // after all image loads have been requested.
        ViewGroup layout = (ViewGroup) inflater.inflate(introPagerEnum.getLayoutResId(), collection, false);
        // The logo and ellipse are the same on every page; only the icon and caption images below
        // vary by position.
        ImageView logoImage = (ImageView)layout.findViewById(R.id.ifwLogoView);
        Picasso.with(mContext).load("file:///android_asset/images/ifw_logo.png").into(logoImage);
        ImageView ellipseImage = (ImageView)layout.findViewById(R.id.ellipseImageView);
        Picasso.with(mContext).load("file:///android_asset/images/ellipse.png").into(ellipseImage);
        ImageView iconImage = (ImageView)layout.findViewById(R.id.introIconView);
        ImageView textImage = (ImageView)layout.findViewById(R.id.introTextView);
        // Only positions 0 to 2 get icon and caption images; any further enum constant would show
        // its layout with just the shared logo and ellipse.
        switch(position) {
            case 0:
                Picasso.with(mContext).load("file:///android_asset/images/schedule_plus.png").into(iconImage);
                Picasso.with(mContext).load("file:///android_asset/images/my_events.png").into(textImage);
                break;
            case 1:
                Picasso.with(mContext).load("file:///android_asset/images/notify_icon.png").into(iconImage);
                Picasso.with(mContext).load("file:///android_asset/images/notifications.png").into(textImage);
                break;
            case 2:
                Picasso.with(mContext).load("file:///android_asset/images/hand_shake_icon.png").into(iconImage);
                Picasso.with(mContext).load("file:///android_asset/images/fan_cam.png").into(textImage);
                break;
        }
        // The layout itself is the page key the pager later hands back to isViewFromObject and
        // destroyItem.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view)
    {
        collection.removeView((View) view);
    }

    @Override
    public int getCount()
    {
        // The page count follows the enum, so adding a constant adds a page.
        return IntroPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        IntroPagerEnum introPagerEnum = IntroPagerEnum.values()[position];
        // The title is looked up from a string resource on every call, using the enum constant at
        // the same position as the page.
        return mContext.getString(introPagerEnum.getTitleResId());
    }

}
