package com.pelvalia.ufcapp.fanzone;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelvalia.ufcapp.base.UFCApplication;

import java.io.IOException;
import java.util.List;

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
     * The preview size picked for the current surface and camera; null until a preview has
     * started.
     */
    Camera.Size mPreviewSize;

    public ItsTimeCustomPreview(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        startCameraPreview(UFCApplication.getInstance().getCam());
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The preview size can only be changed while the preview is stopped.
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
        if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        camera = Camera.open(currentCameraId);
        UFCApplication.getInstance().setCam(camera);
        startCameraPreview(camera);
    }

    public Camera.Size getmPreviewSize() {
        return mPreviewSize;
    }

    /**
     * Portrait display for either camera, the preview size closest to the surface, then the
     * preview itself.
     */
    private void startCameraPreview(Camera camera) {
        camera.setDisplayOrientation(90);
        try {
            camera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Camera sizes are landscape while the display is turned by 90, so this view's sides are
        // swapped for the comparison.
        Camera.Parameters parameters = camera.getParameters();
        mPreviewSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), getHeight(), getWidth());
        if (mPreviewSize != null) {
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            camera.setParameters(parameters);
        }
        camera.startPreview();
    }

    /**
     * The size whose aspect ratio is within 0.1 of w:h and whose height is closest to h; if no
     * size has that ratio, the one whose height is closest to h. Null for no sizes.
     */
    private static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null || h == 0) return null;
        double targetRatio = (double) w / h;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (Math.abs((double) size.width / size.height - targetRatio) > 0.1) continue;
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }
}
