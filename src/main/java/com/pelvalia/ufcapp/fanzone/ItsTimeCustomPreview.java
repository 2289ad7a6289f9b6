package com.pelvalia.ufcapp.fanzone;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelvalia.ufcapp.base.UFCApplication;

import java.io.IOException;

/**
 * Camera preview surface for the "It's Time" recorder. It shows the camera that UFCApplication
 * holds and never releases it when the surface goes away: ItsTimeCustomVideoFragment does that in
 * onDetach. Flipping swaps the shared camera for the other facing one.
 */
public class ItsTimeCustomPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The fragment opens the shared camera with Camera.open(), which is the back camera.
     */
    int currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    SurfaceHolder mHolder;
    /**
     * The size the current camera previews at; null until a preview has started.
     */
    Camera.Size mPreviewSize;

    public ItsTimeCustomPreview(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Needed for camera previews on older Android versions; newer versions ignore it.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The shared camera must already be open in UFCApplication when the surface appears;
        // getCam() is used without a check.
        startCameraPreview(UFCApplication.getInstance().getCam());
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The preview restarts on the changed surface.
        UFCApplication.getInstance().getCam().stopPreview();
        startCameraPreview(UFCApplication.getInstance().getCam());
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops; the shared camera stays open until the fragment releases it.
        UFCApplication.getInstance().getCam().stopPreview();
    }

    /**
     * Releases the shared camera, opens the other facing one and stores it in UFCApplication, so
     * the recorder, which takes the camera from there, records from the new one.
     */
    public void flipCamera() {
        Camera camera = UFCApplication.getInstance().getCam();
        camera.stopPreview();
        // The current camera is released first, since the new open needs the hardware free.
        camera.release();
        // currentCameraId records which camera is open, so each flip picks the other facing one.
        if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        camera = Camera.open(currentCameraId);
        UFCApplication.getInstance().setCam(camera);
        // The new camera does not inherit the old one's orientation or surface, so both are set
        // again here.
        startCameraPreview(camera);
    }

    /**
     * Null until the first preview starts; after a flip it is the new camera's size.
     */
    public Camera.Size getmPreviewSize() {
        return mPreviewSize;
    }

    /**
     * Portrait display for either camera, then the preview itself.
     */
    private void startCameraPreview(Camera camera) {
        // 90 degrees turns the sensor's landscape output upright on a portrait screen.
        camera.setDisplayOrientation(90);
        try {
            camera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is the camera's configured preview size, not the surface size. It is read before
        // the preview starts.
        mPreviewSize = camera.getParameters().getPreviewSize();
        camera.startPreview();
    }
}
