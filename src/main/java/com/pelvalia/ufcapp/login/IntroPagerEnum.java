package com.pelvalia.ufcapp.login;

import com.pelvalia.ufcapp.R;

/**
 * The walkthrough pages in order; IntroPagerAdapter takes the page count, layout and title from here.
 */
public enum IntroPagerEnum {

    /**
     * Declaration order is page order, so adding a constant adds a page. All pages share one
     * layout and differ only in title.
     */
    MY_EVENTS(R.string.intro_my_events, R.layout.intro_page),
    NOTIFICATIONS(R.string.intro_notifications, R.layout.intro_page),
    FAN_CAM(R.string.intro_fan_cam, R.layout.intro_page);

    private int mTitleResId;
    private int mLayoutResId;

    IntroPagerEnum(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
