package com.pelvalia.ufcapp.fancam;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.pelvalia.testutil.HomeScreen;
import com.pelvalia.testutil.TestSupport;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static com.pelvalia.testutil.HomeScreen.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fan cam (J25): choose an overlay, take the picture through it, and the picture is uploaded
 * to the mobile API stand-in and stored as photo/&lt;id&gt;.jpg. The phone has a front camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFanCamCamera.class)
public class FanCamTest {

    @Before
    public void phoneWithAFrontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
    }

    /** Lays the list out and taps the item at pos. */
    static void tapItem(RecyclerView list, int pos) {
        HomeScreen.layOut(list);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) {
            return null;
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toByteArray();
    }

    @Test
    public void aPictureTakenThroughAnOverlayIsUploadedAndStoredAsPhotoId() throws Exception {
        HomeActivity a = HomeScreen.startSignedIn();
        String server = TestSupport.startServer();
        a.showFanZoneFragment();
        ShadowLooper.idleMainLooper();
        shown(a).getView().findViewById(R.id.fanCamButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof OverlayFragment);
        tapItem((RecyclerView) shown(a).getView().findViewById(R.id.list), 0);

        Fragment capture = shown(a);
        assertTrue(capture instanceof CapturePictureFragment);
        String overlay = a.getAssets().list("images/overlays")[0];
        assertEquals("images/overlays/" + overlay, capture.getArguments().getString("filename"));
        ImageView overlayImage = (ImageView) capture.getView().findViewById(R.id.overlayImage);
        assertNotNull(overlayImage.getDrawable());

        // The surface appears: the preview opens the front camera.
        SurfaceView surface = (SurfaceView) capture.getView().findViewById(R.id.cameraSurface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        capture.getView().findViewById(R.id.takePictureButton).performClick();
        ShadowLooper.idleMainLooper();

        // The 480x640 picture cropped to the square overlay scaled to its width.
        Fragment finalImage = shown(a);
        assertTrue(finalImage instanceof CameraFinalImageFragment);
        Bitmap picture = ((BitmapDrawable) ((ImageView) finalImage.getView().findViewById(R.id.imageView))
                .getDrawable()).getBitmap();
        assertEquals(ShadowFanCamCamera.WIDTH, picture.getWidth());
        assertEquals(ShadowFanCamCamera.WIDTH, picture.getHeight());

        // Stored under the id the server gave the new photo item, and uploaded as its asset.
        final File photos = a.getExternalFilesDir("photo");
        TestSupport.waitFor(() -> photos.listFiles().length == 1);
        File stored = photos.listFiles()[0];
        assertTrue(stored.getName(), stored.getName().matches("\\d+\\.jpg"));
        final String asset = server + "DataItem/photo/" + stored.getName().replace(".jpg", "") + "/Asset";
        TestSupport.waitFor(() -> get(asset) != null);
        assertArrayEquals(Files.readAllBytes(stored.toPath()), get(asset));
    }
}
