/*
 * Drives the My Photos screen through a signed-in HomeActivity under Robolectric. One test writes
 * a JPEG into the app's external "photo" directory before the screen opens. It then checks that
 * the list holds that one file, opens it full size and shares it by email. The other test opens
 * the screen with no file written and follows the link to the fan cam overlay. waitForImage has to
 * return before any drawable is read.
 */
package com.pelvalia.ufcapp.gallery;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelvalia.testutil.HomeScreen;
import com.pelvalia.testutil.TestSupport;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.fancam.OverlayFragment;
import com.pelvalia.ufcapp.fancam.ShadowFanCamCamera;
import com.pelvalia.ufcapp.login.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelvalia.testutil.HomeScreen.shown;

/** My Photos (J30): the photos the fan cam stored, opened one by one; when empty, a fan cam link. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {

    static HomeActivity openMyPhotos() {
        HomeActivity a = HomeScreen.startSignedIn();
        a.findViewById(R.id.myphotosButton).performClick();
        // Idling after the click runs the work the tap queued, so the caller sees the gallery and
        // not the home screen.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Waits for Picasso, which hands over its images in batches 200 ms apart on the looper clock. */
    static void waitForImage(final ImageView view) {
        // Each check moves the looper clock 200 ms forward and then looks for a drawable.
        // TestSupport.waitFor repeats the check until the view holds one.
        TestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return view.getDrawable() != null;
        });
    }

    @Test
    public void myPhotosListsAStoredPhotoAndOpensIt() throws Exception {
        // A photo as the fan cam stores it after the upload: photo/<id>.jpg.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("photo"), "1001.jpg");
        // The file has to exist before openMyPhotos runs, because the item count is asserted as
        // soon as the screen opens.
        FileOutputStream out = new FileOutputStream(photo);
        // The 320 by 240 size given here comes back later: 320 is asserted as the full-size
        // drawable's intrinsic width.
        out.write(ShadowFanCamCamera.jpeg(320, 240));
        out.close();
        HomeActivity a = openMyPhotos();

        Fragment gallery = shown(a);
        assertTrue(gallery instanceof GalleryListFragment);
        // With a stored photo the fan cam link is hidden, the opposite of what the empty test
        // expects.
        assertEquals(View.GONE, gallery.getView().findViewById(R.id.linkToFanCamButton).getVisibility());
        RecyclerView list = (RecyclerView) gallery.getView().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView has no child views until it is laid out, so getChildAt(0) below needs
        // this call first.
        HomeScreen.layOut(list);
        waitForImage((ImageView) list.getChildAt(0).findViewById(R.id.content));

        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Fragment item = shown(a);
        assertTrue(item instanceof GalleryItemFragment);
        assertEquals("file://" + photo.getAbsolutePath(), item.getArguments().getString("photoFilename"));
        ImageView image = (ImageView) item.getView().findViewById(R.id.galleryImage);
        waitForImage(image);
        assertEquals(320, image.getDrawable().getIntrinsicWidth());

        // Email: a send that carries the photo, offered to email apps.
        item.getView().findViewById(R.id.emailshare).performClick();
        // The started activity carries the actual send intent in EXTRA_INTENT, and the assertions
        // below read that inner intent.
        Intent email = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The mailto: selector narrows the offered apps to email handlers. The intent itself stays
        // ACTION_SEND and carries the file URI as EXTRA_STREAM.
        assertEquals("mailto:", email.getSelector().getDataString());
        assertEquals(Uri.parse("file://" + photo.getAbsolutePath()), email.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emptyMyPhotosOffersTheFanCamLink() {
        // This test writes no photo file, so the link is expected to be visible.
        HomeActivity a = openMyPhotos();
        View link = shown(a).getView().findViewById(R.id.linkToFanCamButton);
        assertEquals(View.VISIBLE, link.getVisibility());

        link.performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the link replaces the gallery with the fan cam's OverlayFragment.
        assertTrue(shown(a) instanceof OverlayFragment);
    }
}
