/*
 * Menu entry: text, asset, a link URL and a sort order.
 */
package com.pelvalia.mobileapilib.models;

public class NavMenuItem {
    public String Title;
    public String Description;
    public Asset Asset;
    public String LinkURL;
    public int SortOrder;
}
