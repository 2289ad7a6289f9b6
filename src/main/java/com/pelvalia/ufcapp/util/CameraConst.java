package com.pelvalia.ufcapp.util;

/**
 * Names the subfolder under app-specific external storage where captured photos are written.
 */
public class CameraConst {
    /*
        Subfolder where the photos will be stored
     */
    public static final String SAVED_FOLDER_NAME = "photo";
}
