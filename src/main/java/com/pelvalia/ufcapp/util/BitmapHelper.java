package com.pelvalia.ufcapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Turns a view into an image: a bitmap of the view as drawn, and the JPEG bytes of a bitmap for
 * SaveImageHelper.
 */
public class BitmapHelper {

    /**
     * Draws the view, with its children, at its current laid-out size.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // The view must be laid out first, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * JPEG-encodes the bitmap, since the bytes are saved as an IMG_*.jpg photo.
     */
    public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 90 of 100. JPEG has no alpha, so transparent pixels are lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }
}
