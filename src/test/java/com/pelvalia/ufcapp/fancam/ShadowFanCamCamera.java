/*
 * Overrides three Camera calls for the fan cam tests. open may write zoom parameters, while
 * autoFocus and takePicture run their callback on the calling thread before returning. Tests can
 * therefore assert straight after a click. Tests read WIDTH and HEIGHT to check the bitmap that
 * comes out of the pictures.
 */
package com.pelvalia.ufcapp.fancam;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The phone's camera in the fan cam tests: Robolectric's camera, except that autofocus finishes at
 * once, a picture is a real 480x640 JPEG (ShadowCamera hands over an empty one) and a camera id in
 * MAX_ZOOM opens with that zoom range.
 */
@Implements(Camera.class)
public class ShadowFanCamCamera extends ShadowCamera {
    static final int WIDTH = 480;
    static final int HEIGHT = 640;
    /**
     * Keyed by camera id and read only inside open, so an entry has to be put before the camera
     * opens for it to take effect.
     */
    static final Map<Integer, Integer> MAX_ZOOM = new HashMap<>();

    /**
     * The shadowed Camera itself, handed back to the callbacks as their camera argument.
     */
    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open(int cameraId) {
        // Robolectric's own open is used first; only ids present in MAX_ZOOM get their parameters
        // changed, and all others keep the defaults.
        Camera camera = ShadowCamera.open(cameraId);
        if (MAX_ZOOM.containsKey(cameraId)) {
            Camera.Parameters p = camera.getParameters();
            p.set("zoom-supported", "true");
            p.set("max-zoom", MAX_ZOOM.get(cameraId));
            camera.setParameters(p);
        }
        return camera;
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        // Reports success right away.
        callback.onAutoFocus(true, camera);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Only the jpeg callback is called; shutter and raw are left untouched.
        jpeg.onPictureTaken(jpeg(WIDTH, HEIGHT), camera);
    }

    /**
     * Paints a single solid colour over the whole image and encodes it as JPEG in memory; the
     * checked IOException is wrapped so callers need not declare it.
     */
    public static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }
}
