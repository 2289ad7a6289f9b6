package com.pelvalia.ufcapp.fanzone;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.base.UFCApplication;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records a clip with the camera held by UFCApplication, so the camera outlives this fragment's
 * views until onDetach releases it. A clip ends on the capture button or after the 9-second timer,
 * and either way opens the share screen with the file path.
 */
public class ItsTimeCustomVideoFragment extends Fragment{
    private ItsTimeCustomPreview mPreview;
    private MediaRecorder mMediaRecorder;

    private boolean isRecording = false;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private FrameLayout preview;

    String mFilename;

    /** Made for each recording, so no timer thread runs while none is recording. */
    Timer videoTimer;

    /**
     * Set once a clip finishes; onAttach reads it to rebuild the preview when the user comes back
     * to this fragment.
     */
    Boolean re_Entering = false;
    /**
     * Orientation hint in degrees for the recorder. The flip button toggles it between 90 and 270.
     */
    int rotation = 90;

    public ItsTimeCustomVideoFragment() {

    }

    public static ItsTimeCustomVideoFragment newInstance() {
        ItsTimeCustomVideoFragment fragment = new ItsTimeCustomVideoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_its_time_custom_video, container, false);

        // Create our Preview view and set it as the content of our activity.
        if (UFCApplication.getInstance().getCam() == null){
            // Reuses a camera that is still held. getCameraInstance returns null when the camera
            // can't be opened.
            UFCApplication.getInstance().setCam(getCameraInstance());
        }

        re_Entering = false;
        mPreview = new ItsTimeCustomPreview(getActivity());
        preview = (FrameLayout) rootView.findViewById(R.id.camera_preview);
        // Without a camera there is no preview to show, and the buttons below are left unwired.
        if (UFCApplication.getInstance().getCam() == null) {
            return rootView;
        }
        preview.addView(mPreview);

        //flip button
        ImageButton flipButton = (ImageButton) rootView.findViewById(R.id.flipCameraButton);
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreview.flipCamera();

                //after flipping the rotation depends on what view we're in
                if (rotation == 90) {
                    rotation = 270;
                } else {
                    rotation = 90;
                }
            }
        });

        //capture button
        ImageButton captureButton = (ImageButton) rootView.findViewById(R.id.captureButton);
        captureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isRecording) {
                            // stop recording and release camera
                            videoTimer.cancel();
                            // The timer is cancelled first so the 9-second task cannot also stop
                            // and release this recorder.
                            boolean recorded = true;
                            try {
                                mMediaRecorder.stop();  // stop the recording
                            } catch (RuntimeException e) {
                                // Stopped before any frame was written: the empty clip is
                                // dropped and the user stays here to record again.
                                recorded = false;
                                new File(mFilename).delete();
                            }
                            releaseMediaRecorder(); // release the MediaRecorder object
                            // The camera was unlocked for the recorder in prepareVideoRecorder; it
                            // must be locked again before the preview or a new recorder can use
                            // it.
                            UFCApplication.getInstance().getCam().lock();         // take camera access back from MediaRecorder

                            // inform the user that recording has stopped
                            isRecording = false;
                            re_Entering = true;
                            if (recorded) {
                                ((HomeActivity)getActivity()).showItsTimeShare(mFilename);
                            }
                        } else {
                            // initialize video camera
                            if (prepareVideoRecorder()) {
                                // Camera is available and unlocked, MediaRecorder is prepared,
                                // now you can start recording
                                mMediaRecorder.start();

                                // Sound starts only after start() returns, so the clip's audio
                                // track picks it up from the beginning.
                                playAudio();

                                // stop the recording automatically after 9 seconds
                                videoTimer = new Timer();
                                // The task runs on the Timer's own thread, and with both delay and
                                // period set to 9000 it would repeat every 9 s. Cancelling at the
                                // top of run() keeps it to one run. The stop itself runs on the UI
                                // thread, as a tap's does, and only if no tap or leaving came first.
                                videoTimer.schedule(new TimerTask(){
                                    @Override
                                    public void run() {
                                        videoTimer.cancel();
                                        preview.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isRecording || getActivity() == null) {
                                                    return;
                                                }
                                                mMediaRecorder.stop();  // stop the recording
                                                releaseMediaRecorder(); // release the MediaRecorder object
                                                UFCApplication.getInstance().getCam().lock();         // take camera access back from MediaRecorder

                                                // inform the user that recording has stopped
                                                isRecording = false;
                                                re_Entering = true;
                                                ((HomeActivity)getActivity()).showItsTimeShare(mFilename);
                                            }
                                        });
                                    }
                                }, 9000, 9000);
                                // Set only when prepare succeeds, so a failed setup leaves the
                                // next tap trying again.
                                isRecording = true;
                            }
                        }
                    }
                }
        );

        return rootView;
    }

    /**
     * Builds a recorder around the shared camera. The calls follow MediaRecorder's required order:
     * camera, then sources, then format, then encoders and sizes, then output, then prepare.
     * Reordering them throws IllegalStateException. Returns false and frees the recorder if
     * prepare fails.
     */
    private boolean prepareVideoRecorder() {
        mMediaRecorder = new MediaRecorder();

        // Step 1: Unlock and set camera to MediaRecorder
        UFCApplication.getInstance().getCam().unlock();
        mMediaRecorder.setCamera(UFCApplication.getInstance().getCam());

        // Step 2: Set sources
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);


        // Format, codecs, bit rate, frame rate and size all come from the 480p profile so they
        // stay consistent with each other. Only the audio sampling rate is fixed here, at 48000
        // Hz.
        mMediaRecorder.setOutputFormat(profile.fileFormat);
        mMediaRecorder.setVideoEncoder(profile.videoCodec);

        mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
        mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);

        mMediaRecorder.setAudioEncoder(profile.audioCodec);
        mMediaRecorder.setAudioSamplingRate(48000);

        // The path is kept in mFilename because it is passed to the share screen after recording
        // stops.
        mFilename = getOutputMediaFile(MEDIA_TYPE_VIDEO).getAbsolutePath();
        mMediaRecorder.setOutputFile(mFilename);

        // Step 5: Set the preview output
        mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());

        // Set the orientation
        mPreview.getmPreviewSize();
        // The hint must be set before prepare(), so a flip made while recording only affects the
        // next clip.
        mMediaRecorder.setOrientationHint(rotation);

        // Step 6: Prepare configured MediaRecorder
        try {
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d("DEBUG", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.d("DEBUG", "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }
    private void releaseMediaRecorder(){
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();   // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            // Relocks the shared camera, so callers that already locked it call lock() twice.
            UFCApplication.getInstance().getCam().lock();           // lock camera for later use
        }
    }

    /**
     * Frees the camera for other apps and clears the shared reference, so the next onCreateView or
     * onAttach opens it again.
     */
    private void releaseCamera(){
        if (UFCApplication.getInstance().getCam() != null){
            UFCApplication.getInstance().getCam().release();        // release the camera for other applications
            UFCApplication.getInstance().setCam(null);
        }
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File storageDir = UFCApplication.getInstance().getApplicationContext().getExternalFilesDir(null);

        File mediaStorageDir = new File(storageDir, "video");

        // Create the storage directory if it does not exist
        mediaStorageDir.mkdirs();

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    public void playAudio() {


        // Loads the sound by its raw resource id in the URI.
        Uri audio = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.its_time);
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(getActivity().getApplicationContext(), audio);
            mediaPlayer.prepare();
        } catch (Exception exception) {
            // playback is best effort: without the sound the clip is recorded silent
            mediaPlayer.release();
            return;
        }

        // The player is freed once the sound has played.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only after a clip has finished: reopen the camera and add a fresh preview to the frame
        // built in onCreateView. preview is null if the fragment has not made its view yet.
        if (re_Entering) {
            if (UFCApplication.getInstance().getCam() == null) {
                UFCApplication.getInstance().setCam(getCameraInstance());
                mPreview = new ItsTimeCustomPreview(getActivity());
                preview.addView(mPreview);
            }
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        if (videoTimer != null) {
            videoTimer.cancel();
        }
        // The recorder goes first, since releasing it locks the camera, and the camera is released
        // after that.
        releaseMediaRecorder();
        releaseCamera();

    }
}
