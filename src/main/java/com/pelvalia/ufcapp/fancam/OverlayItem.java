/*
 * Holds an overlay's id and file name as two final public fields.
 */
package com.pelvalia.ufcapp.fancam;

public class OverlayItem {
    public final String id;
    public final String filename;

    public OverlayItem(String id, String filename) {
        this.id = id;
        this.filename = filename;
    }
}
