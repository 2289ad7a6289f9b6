/*
 * Pairs one menu item with the AssetContent loaded for it; content stays null until the asset
 * event arrives, and the adapter treats null as not yet loaded.
 */
package com.pelvalia.menulib;

import com.pelvalia.mobileapilib.models.AssetContent;
import com.pelvalia.mobileapilib.models.NavMenuItem;

public class NavMenuItemBundle {

    private NavMenuItem _navMenuItem;
    private AssetContent _content;

    public NavMenuItemBundle (NavMenuItem navMenuItem) {
        this._navMenuItem = navMenuItem;
    }

    public NavMenuItem getNavMenuItem() {
        return _navMenuItem;
    }

    public AssetContent getContent() {
        return _content;
    }

    public void setContent(AssetContent content) {
        _content = content;
    }
}
