/*
 * Holds a gallery photo's fixed id and its replaceable image location string.
 */
package com.pelvalia.ufcapp.gallery;

public class GalleryItem {

    public final String id;
    public String filename;

    public GalleryItem(String id, String filename) {
        this.id = id;
        this.filename = filename;
    }
}
