/*
 * Navigation menu record with key, text, asset, sort order and its NavMenuItem list.
 */
package com.pelvalia.mobileapilib.models;

import java.util.List;

public class NavMenu {
    public String Key;
    public String Title;
    public String Description;
    public Asset Asset;
    public List<NavMenuItem> Items;
    public int SortOrder;
}
