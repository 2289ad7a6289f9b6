/*
 * Exercises the fan cam in Robolectric with ShadowFanCamCamera standing in for Camera. The main
 * test chooses an overlay, opens the preview by firing the fake surface callbacks directly, and
 * takes a picture. It then checks the cropped bitmap, the stored file and the matching asset on
 * the local test server. The @Before method registers a front camera and clears the static
 * MAX_ZOOM map, so one test's zoom ranges cannot carry into the next. The other tests cover
 * recreation after the static picture is gone, zoom limits across a camera flip, and
 * Preview.overlay's fitting arithmetic.
 */
package com.pelvalia.ufcapp.fancam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.pelvalia.testutil.HomeScreen;
import com.pelvalia.testutil.TestSupport;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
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
import static com.pelvalia.testutil.HomeScreen.signedInHome;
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
        // The info is keyed by the facing constant, so the camera id later read from
        // getLastOpenedCameraId equals CAMERA_FACING_FRONT.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        // MAX_ZOOM is static, so entries left by a previous test would otherwise change which
        // cameras open with zoom.
        ShadowFanCamCamera.MAX_ZOOM.clear();
    }

    /** Lays the list out and taps the item at pos. */
    static void tapItem(RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition returns null for a list that has not been laid out, so
        // the layout has to come first.
        HomeScreen.layOut(list);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the full body for a 200 answer and null for any other status, which lets waitFor
     * poll until the asset exists; the body is read in 8 KB chunks until read returns -1.
     */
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
        ActivityController<HomeActivity> c = signedInHome();
        HomeActivity a = c.get();
        // The returned base URL is the prefix of the asset URL built further down.
        String server = TestSupport.startServer();
        // A one-element array lets the anonymous receiver increment a count owned by this method,
        // since captured locals must be effectively final.
        final int[] posts = {0};
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only POSTDATAITEM commands are counted; other commlib notifications on the same
                // action are ignored.
                if ("com.pelvalia.commlib.action.POSTDATAITEM".equals(intent.getStringExtra("com.pelvalia.commlib.command"))) {
                    posts[0]++;
                }
            }
        }, new IntentFilter("com.pelvalia.commlib.NOTIFICATION"));
        a.showFanZoneFragment();
        ShadowLooper.idleMainLooper();
        shown(a).getView().findViewById(R.id.fanCamButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof OverlayFragment);
        // Item 0 of the overlay list is expected to match the first name in the images/overlays
        // asset folder, as the next assertions check.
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
        // Each callback on the fake holder is called directly to act out the surface appearing,
        // followed by a 480x800 surface change.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        // The shadow's takePicture passes its JPEG back before returning, so the final image
        // screen is already showing when the next line runs.
        capture.getView().findViewById(R.id.takePictureButton).performClick();

        // The 480x640 picture cropped to the square overlay scaled to its width.
        Fragment finalImage = shown(a);
        assertTrue(finalImage instanceof CameraFinalImageFragment);
        // Facebook and Twitter share the stored file; before the upload has answered they say so.
        finalImage.getView().findViewById(R.id.facebookShareButton).performClick();
        finalImage.getView().findViewById(R.id.twitterShareButton).performClick();
        // Both share buttons are tapped, but only the latest toast is read.
        assertEquals("Photo not uploaded yet", ShadowToast.getTextOfLatestToast());
        Bitmap picture = ((BitmapDrawable) ((ImageView) finalImage.getView().findViewById(R.id.imageView))
                .getDrawable()).getBitmap();
        assertEquals(ShadowFanCamCamera.WIDTH, picture.getWidth());
        // Worked: the 480x640 picture cropped to a square overlay scaled to 480 wide leaves
        // 480x480.
        assertEquals(ShadowFanCamCamera.WIDTH, picture.getHeight());

        // Stored under the id the server gave the new photo item, and uploaded as its asset.
        final File photos = a.getExternalFilesDir("photo");
        // The file is written in the background, so the test waits until the photo folder holds
        // exactly one file.
        TestSupport.waitFor(() -> photos.listFiles().length == 1);
        File stored = photos.listFiles()[0];
        // The name must be digits only, the id the server gave the photo item.
        assertTrue(stored.getName(), stored.getName().matches("\\d+\\.jpg"));
        // The id is the file name without ".jpg"; for example 17.jpg is checked at server +
        // "DataItem/photo/17/Asset".
        final String asset = server + "DataItem/photo/" + stored.getName().replace(".jpg", "") + "/Asset";
        TestSupport.waitFor(() -> get(asset) != null);
        // The uploaded asset must match the stored file byte for byte.
        assertArrayEquals(Files.readAllBytes(stored.toPath()), get(asset));

        // A rotation recreates the screen, which does not post the picture again.
        c.recreate();
        // The pause gives a repeated upload time to broadcast before the count is read, and the
        // count must still be exactly one.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, posts[0]);
    }

    /** After the process was restarted the picture is gone; its screen goes back. */
    @Test
    public void aPictureLostWithTheProcessLeavesItsScreen() {
        ActivityController<HomeActivity> c = signedInHome();
        // A 48x48 bitmap sent through the "picture" interaction opens the final image screen
        // without using the camera.
        c.get().onFragmentInteraction("picture", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(c.get()) instanceof CameraFinalImageFragment);
        // Clearing the static field by reflection leaves the fragment with no picture when the
        // activity is rebuilt.
        ReflectionHelpers.setStaticField(CameraFinalImageFragment.class, "picture", null);
        c.recreate();
        ShadowLooper.idleMainLooper();
        // With no picture, the rebuilt activity shows the fragment tagged "HomeFrag" instead.
        assertEquals("HomeFrag", shown(c.get()).getTag());
    }

    /**
     * Zoom stays within the open camera's range: a flip to a camera with less zoom brings the
     * level down, and zooming in stops at the new camera's maximum.
     */
    @Test
    public void zoomStaysWithinTheRangeOfTheCameraFlippedTo() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        ShadowFanCamCamera.MAX_ZOOM.put(Camera.CameraInfo.CAMERA_FACING_FRONT, 5);
        // The front camera opens with a zoom range of 5 and the back camera with a range of 1.
        ShadowFanCamCamera.MAX_ZOOM.put(Camera.CameraInfo.CAMERA_FACING_BACK, 1);
        HomeActivity a = signedInHome().get();
        a.showFanCam();
        ShadowLooper.idleMainLooper();
        tapItem((RecyclerView) shown(a).getView().findViewById(R.id.list), 0);
        // Reflection reaches the fragment's preview field and, below, the preview's mCamera and
        // the ZoomControls' mZoomIn, so these tests depend on those field names.
        Preview preview = ReflectionHelpers.getField(shown(a), "preview");
        View screen = shown(a).getView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.cameraSurface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera front = ReflectionHelpers.getField(preview, "mCamera");
        ZoomControls zoom = (ZoomControls) screen.findViewById(R.id.zoomControls);
        View zoomIn = ReflectionHelpers.getField(zoom, "mZoomIn");
        for (int i = 0; i < 3; i++) {
            zoomIn.performClick();
        }
        // Worked: three taps from zero, each adding one, give 3, which is still inside the front
        // camera's maximum of 5.
        assertEquals(3, front.getParameters().getZoom());

        screen.findViewById(R.id.flipCameraButton).performClick();
        Camera flipped = ReflectionHelpers.getField(preview, "mCamera");
        // After the flip, the level of 3 is brought down to the back camera's maximum of 1.
        assertEquals(1, flipped.getParameters().getZoom());
        for (int i = 0; i < 3; i++) {
            zoomIn.performClick();
        }
        // Further taps stop at 1 instead of passing the new camera's maximum.
        assertEquals(1, flipped.getParameters().getZoom());
    }

    /** An overlay with a narrower shape than the picture is scaled to fit inside it. */
    @Test
    public void anOverlayNarrowerThanThePictureFitsInsideIt() {
        Bitmap framed = Preview.overlay(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
        // Worked: the 200x400 overlay is scaled by 640 / 400 = 1.6 to match the picture's height,
        // giving 320 wide, which fits inside 480, so the result is 320x640.
        assertEquals(320, framed.getWidth());
        assertEquals(640, framed.getHeight());
    }
}
