package com.pelvalia.ufcapp.fancam;

import android.graphics.Bitmap;

/**
 * This interface must be implemented by an activity that uses CameraPreviewFragment
 *     <p/>
 * It's designed to give the ability for CameraPreviewFragment to pass back JPEG image data
 * To parent activity
 */

public interface CameraInterface {
    /**
     * Called with the final bitmap once the picture has been taken.
     */
    void pictureWasTaken(Bitmap finalImage);
}
