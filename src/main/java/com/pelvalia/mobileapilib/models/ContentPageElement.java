/*
 * Leaf content record: key, title, description, asset and sort order.
 */
package com.pelvalia.mobileapilib.models;

public class ContentPageElement {
    public String ContentElementKey;
    public String Title;
    public String Description;
    public Asset Asset;
    public int SortOrder;
}
