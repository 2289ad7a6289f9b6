/*
 * Page record with title, description, asset, sort order and its ContentPageElement list.
 */
package com.pelvalia.mobileapilib.models;

import java.util.List;

public class ContentPage {
    public String PageId;
    public String Title;
    public String Description;
    public Asset Asset;
    public int SortOrder;
    public List<ContentPageElement> Elements;
}
