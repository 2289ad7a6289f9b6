/*
 * Gallery record holding keys, text, two Asset fields, a sort order and its ContentPage list.
 */
package com.pelvalia.mobileapilib.models;

import java.util.List;

public class ContentGallery {
    public String ContentGalleryKey;
    public String ContentTemplateKey;
    public String Title;
    public String Description;
    public Asset Asset;
    public Asset HeaderAsset;
    public int SortOrder;
    public List<ContentPage> Pages;
}
