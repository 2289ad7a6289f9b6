package com.pelvalia.testutil;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep tabs in a list of their own and find the
 * TabWidget through the activity, so a TabHost that is set up before its view is attached (as the
 * profile and schedule screens do in onCreateView) has no TabWidget and no tab indicators.
 * Shadowing both with nothing lets the real TabHost code run; robolectric.properties registers both
 * for every test.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /**
     * TabSpec gets an empty shadow too. With only TabHost's replaced, Robolectric's own TabSpec
     * shadow would still keep the tabs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
