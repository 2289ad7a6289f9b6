package com.pelvalia.ufcapp.settings.dummy;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings list. HomeActivity.onListFragmentInteraction acts on each item's content, so these
 * strings must match its cases exactly.
 */
public class DummyContent {

    /**
     * Filled once by the static block, in display order. It is mutable and shared by every
     * SettingsFragment.
     */
    public static final List<DummyItem> ITEMS = new ArrayList<DummyItem>();

    static {
        ITEMS.add(new DummyItem("PRIVACY POLICY"));
        ITEMS.add(new DummyItem("TERMS OF USE"));
        ITEMS.add(new DummyItem("SUPPORT/HELP"));
        ITEMS.add(new DummyItem("SAVE TO CAMERA ROLL"));
        ITEMS.add(new DummyItem("ALLOW LOCATION"));
        ITEMS.add(new DummyItem("PUSH NOTIFICATIONS"));
    }

    public static class DummyItem {
        public final String content;

        public DummyItem(String content) {
            this.content = content;
        }
    }
}
