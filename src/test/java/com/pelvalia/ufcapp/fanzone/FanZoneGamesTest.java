/*
 * Drives the Fan Zone games through HomeActivity: It's Time, Ultimate Match-up, Who Will Win and
 * its live poll. The tests wait for fragments by tag instead of assuming that transactions have
 * finished. Setup signs in and registers a local broadcast receiver that fills answers from
 * successful commlib notifications, then opens the Fan Zone. uploadedPhoto and
 * recreatedWithoutPostingAgain read answers to wait for an upload and to count posts after a
 * rotation. shown polls until the tagged fragment is resumed and has a view, and both tap helpers
 * require the click to be handled before idling the looper.
 */
package com.pelvalia.ufcapp.fanzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelvalia.testutil.HomeScreen;
import com.pelvalia.testutil.TestSupport;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.base.UFCApplication;
import com.pelvalia.ufcapp.login.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Fan Zone games (J24, J27-J29): It's Time, Ultimate Match-up, Who Will Win and its live poll,
 * through HomeActivity against the mobile API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FanZoneGamesTest {
    private HomeActivity a;
    /** Successful mobile API answers seen, as "command type" with the commlib prefixes cut. */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void signInAndOpenTheFanZone() {
        a = HomeScreen.startSignedIn();
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.pelvalia.commlib.SUCCESS".equals(intent.getStringExtra("com.pelvalia.commlib.result"))) {
                    // Worked: a POSTDATAITEM success for a photo item is stored as "POSTDATAITEM
                    // photo".
                    answers.add(intent.getStringExtra("com.pelvalia.commlib.command").replace("com.pelvalia.commlib.action.", "")
                            + " " + intent.getStringExtra("com.pelvalia.commlib.extra.DATAITEMTYPE"));
                }
            }
        }, new IntentFilter("com.pelvalia.commlib.NOTIFICATION"));
        a.showFanZoneFragment();
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown(final String tag) {
        // Polls until the fragment exists, is resumed and has a view; it is looked up again
        // afterwards because the lambda can only return a boolean.
        TestSupport.waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Fragment shareButtons(String shareTag) {
        // The share buttons are a child fragment of the share screen, found under the
        // "socialButtonsFrag" tag.
        return shown(shareTag).getChildFragmentManager().findFragmentByTag("socialButtonsFrag");
    }

    private void tap(View v) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // listener fails the test.
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    private void tap(int id) {
        tap(a.findViewById(id));
    }

    /**
     * Creates the parent folders and writes a short fixed byte sequence, so the picker result
     * points to a nonempty file.
     */
    private static File writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        return file;
    }

    /** Waits for the snapshot's upload: the post, the file renamed to photo/<id>.jpg, the asset. */
    private void uploadedPhoto(String shareTag) {
        shown(shareTag);
        // The asset post comes last, so once it is seen the earlier POSTDATAITEM must also be
        // recorded.
        TestSupport.waitFor(() -> answers.contains("POSTDATAITEMASSET photo"));
        assertTrue(answers.contains("POSTDATAITEM photo"));
        String filename = shareButtons(shareTag).getArguments().getString("photoFilename");
        File photo = new File(filename.substring("file:///".length()));
        assertEquals(new File(a.getExternalFilesDir(null), "photo"), photo.getParentFile());
        // The file must sit directly in the photo folder, have a single-dot ".jpg" name and be
        // nonempty.
        assertTrue(photo.getName().matches("[^.]+\\.jpg") && photo.length() > 0);
    }

    /** A rotation recreates the share screen, which does not post the picture again. */
    private void recreatedWithoutPostingAgain() throws InterruptedException {
        a.recreate();
        // The pause gives a repeated post time to broadcast before the count is read.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // Exactly one photo post may be recorded, counting the one from before the rotation.
        assertEquals(1, Collections.frequency(answers, "POSTDATAITEM photo"));
    }

    @Test
    public void itsTimeRecordsAClipWithTheSoundAndOpensItsShareScreen() {
        // Clears the camera that UFCApplication shares, so the preview has to open its own.
        UFCApplication.setCam(null);
        Camera.CameraInfo backInfo = new Camera.CameraInfo();
        backInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, backInfo);
        // A 480P profile is registered for camera 0, so the recorder finds one when it is set up.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 48000, 1));
        Uri sound = Uri.parse("android.resource://" + a.getPackageName() + "/" + R.raw.its_time);
        // Registers the its_time raw sound with Robolectric's media player so it can be prepared
        // when recording starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, sound), new ShadowMediaPlayer.MediaInfo(500, 0));

        tap(R.id.itsTimeButton);
        shown("ItsTimeMainFrag");
        tap(R.id.itsTimeStartButton);
        ItsTimeCustomVideoFragment video = (ItsTimeCustomVideoFragment) shown("ItsTimeFrag");
        ItsTimeCustomPreview preview = (ItsTimeCustomPreview) ((ViewGroup) a.findViewById(R.id.camera_preview)).getChildAt(0);
        // The surface appearing starts the preview on the shared (back) camera.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // Calling surfaceCreated on each callback acts out the preview's surface appearing.
            c.surfaceCreated(preview.getHolder());
        }
        Camera back = UFCApplication.getCam();
        assertTrue(shadowOf(back).isPreviewing());
        // A flip replaces the shared camera, which the recorder then takes.
        tap(R.id.flipCameraButton);
        Camera camera = UFCApplication.getCam();
        // The flip releases the old back camera before the front one is opened and previewing.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());

        tap(R.id.captureButton);
        // Recording: the shared camera is handed to the recorder, unlocked.
        assertFalse(shadowOf(camera).isLocked());
        // The clip's path is read from the fragment while recording, so it can be compared with
        // the share screen's URI.
        File clip = new File(video.mFilename);

        // A second tap on the capture button stops the recording and opens the share screen.
        tap(R.id.captureButton);
        shown("ItsTimeShareFrag");
        String uri = Uri.fromFile(clip).toString();
        assertEquals(uri, shadowOf((VideoView) a.findViewById(R.id.itsTimeVideo)).getVideoURIString());
        Fragment buttons = shareButtons("ItsTimeShareFrag");
        assertEquals(uri, buttons.getArguments().getString("photoFilename"));
        // The VideoView and the share buttons both get the clip's file URI, and the buttons are
        // told the media is video.
        assertEquals("video", buttons.getArguments().getString("mediaType"));
    }

    @Test
    public void ultimateMatchUpNeedsTwoPhotosAndTwoNamesThenSavesAndUploadsTheImage() throws Exception {
        tap(R.id.ultimateMatchUpButton);
        shown("UltimateMatchUp");
        tap(R.id.createMatchUpStep1);
        shown("UMUSecond");
        View create = a.findViewById(R.id.createMatchUpStep2);
        // Robolectric's activity shadow records the picker intents the screen starts and feeds
        // results back to it.
        ShadowActivity activity = shadowOf((Activity) a);

        // Both photos are chosen with the picker ("Select Existing"); Robolectric has no media
        // provider for the camera's file URI that "Take New" hands over.
        for (int side : new int[] {R.id.leftSideImage, R.id.rightSideImage}) {
            // The create button stays disabled until both photos are chosen.
            assertFalse(create.isEnabled());
            tap(side);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The positive dialog button starts a chooser for a result, which is read here.
            Intent pick = activity.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
            // Each side gets its own file, named after its view id.
            Uri picked = Uri.fromFile(writeJpeg(new File(a.getCacheDir(), side + ".jpg")));
            // The result goes back through the activity's result handling, as a real picker's
            // answer would.
            activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            ShadowLooper.idleMainLooper();
        }

        // Two photos alone are not enough; both names are still needed.
        assertFalse(create.isEnabled());
        EditText left = (EditText) a.findViewById(R.id.leftSideEditText);
        left.setText("Ann");
        assertFalse(create.isEnabled());
        // Typed on: a first space stays, a second in a row does not.
        left.append(" ");
        left.append(" ");
        left.append("Lee");
        // Typing two spaces and then "Lee" leaves a single space between the names.
        assertEquals("Ann Lee", left.getText().toString());
        // A trailing space is cut as typed, so a blank name does not count.
        ((EditText) a.findViewById(R.id.rightSideEditText)).setText(" ");
        // A lone space is removed as it is typed, leaving the right name empty.
        assertEquals("", ((EditText) a.findViewById(R.id.rightSideEditText)).getText().toString());
        assertFalse(create.isEnabled());
        ((EditText) a.findViewById(R.id.rightSideEditText)).setText("Bea");
        // Two photos and two nonblank names enable the button.
        assertTrue(create.isEnabled());

        tap(create);
        uploadedPhoto("UMUThird");
        recreatedWithoutPostingAgain();
    }

    @Test
    public void whoWillWinPicksOneFighterPerBoutThenSavesAndUploadsTheCard() throws Exception {
        tap(R.id.whoWillWinButton);
        shown("WhoWillWin");
        tap(R.id.makeYourPicksButton);
        shown("MakeYourPicks");
        ViewGroup card = (ViewGroup) shown("MakeYourPicks").getChildFragmentManager().findFragmentByTag("MainFightFrag")
                .getView().findViewById(R.id.fightCardContainer);
        // The main card holds four bouts, one row each.
        assertEquals(4, card.getChildCount());
        View left = card.getChildAt(0).findViewById(R.id.leftSideAthlete);
        View right = card.getChildAt(0).findViewById(R.id.rightSideAthlete);

        tap(left);
        assertTrue(left.isSelected());
        tap(right);
        assertTrue(right.isSelected());
        // Choosing the right fighter clears the left one in the same bout.
        assertFalse(left.isSelected());
        View otherBout = card.getChildAt(1).findViewById(R.id.leftSideAthlete);
        tap(otherBout);
        // A pick in the second bout leaves the first bout's pick in place.
        assertTrue(otherBout.isSelected() && right.isSelected());

        // Submitting saves the card image, which then goes through the same upload checks as the
        // match-up image.
        tap(R.id.submitYourPicks);
        uploadedPhoto("WhoWillWinShare");
        recreatedWithoutPostingAgain();
    }

    @Test
    public void livePollDrawsEachRowWithItsOwnSharesFromTheServer() {
        tap(R.id.whoWillWinButton);
        tap(R.id.makeYourPicksButton);
        shown("MakeYourPicks");
        // The long click must be handled, and it opens the live poll screen.
        assertTrue(a.findViewById(R.id.submitYourPicks).performLongClick());
        final ViewGroup rows = (ViewGroup) shown("LivePollResult").getView().findViewById(R.id.livePollResultMainCard);
        assertEquals(5, rows.getChildCount());
        // The last row's right label is filled only after the server's answer has arrived, so the
        // test waits for it.
        TestSupport.waitFor(() -> ((TextView) rows.getChildAt(4).findViewById(R.id.rightFighterPollResult)).length() > 0);

        // Seeded in stubs/server/data/LivePoll.json, in row order.
        int[][] shares = {{62, 38}, {71, 29}, {45, 55}, {33, 67}, {50, 50}};
        // Heights are laid out in dp and checked in pixels through the screen density.
        float density = a.getResources().getDisplayMetrics().density;
        for (int i = 0; i < shares.length; i++) {
            TextView left = (TextView) rows.getChildAt(i).findViewById(R.id.leftFighterPollResult);
            TextView right = (TextView) rows.getChildAt(i).findViewById(R.id.rightFighterPollResult);
            assertEquals(shares[i][0] + "%", left.getText().toString());
            assertEquals(shares[i][1] + "%", right.getText().toString());
            // Integer division comes before the density: 62 * 180 / 100 is 111 (111.6 truncated),
            // so at density 1.0 the left bar of the first row is 111 px tall.
            assertEquals((int) (shares[i][0] * 180 / 100 * density), left.getLayoutParams().height);
            assertEquals((int) (shares[i][1] * 180 / 100 * density), right.getLayoutParams().height);
        }
    }
}
