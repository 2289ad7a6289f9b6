/*
 * Asset record; getRelativePath joins its fields, so Container icons and Name a.png give
 * ui/icons/a.png.
 */
package com.pelvalia.mobileapilib.models;

public class Asset {
    public String Name;
    public String Description;
    public String Container;

    public Asset() {
    }

    public String getRelativePath() {
        return "ui/" + Container + "/" + Name;
    }
}
