/*
 * Shows a live camera preview on a SurfaceView and lets the user zoom and switch between the front
 * and back cameras. It captures a JPEG, rotates it, mirrors it for the front camera and merges it
 * with the image shown in an ImageView. The SurfaceHolder callbacks drive the camera's life:
 * surfaceCreated opens the front camera and wires the zoom buttons, surfaceChanged sets
 * orientation and starts the preview, and surfaceDestroyed releases the camera. takePicture runs
 * autofocus, whose callback takes the picture, and the JPEG callback builds the result through
 * overlay and hands it to the CameraInterface listener. The zoom level is static, so it outlives
 * each Preview and each camera switch.
 */
package com.pelvalia.ufcapp.fancam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.pelvalia.ufcapp.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	private static final int PICTURE_SIZE_MAX_WIDTH = 640;
	private static final int PREVIEW_SIZE_MAX_WIDTH = 640;
    /**
     * Holds a Camera.CameraInfo facing constant once a camera is open; setCameraDisplayOrientation
     * and the JPEG callback both branch on it.
     */
    int currentCameraId = -100;
    Camera mCamera;
	Context mContext;
	SurfaceHolder mHolder;
	private CameraInterface mListener;
	ImageView mImageView;
	View rootView;
	ZoomControls zoomControls;
	/**
	 * Shared by every Preview; each open or flip clamps it to the current camera's maximum.
	 */
	static int currentZoomLevel = 0;

	Boolean doitonce = true;
	
	/**
	 * Only registers for the holder's surface events; the camera is opened later in
	 * surfaceCreated, so rootView must hold the zoomControls view by then.
	 */
	Preview(Context context, SurfaceHolder holder, ImageView imageView, CameraInterface listener, View view) {
		super(context);
		mContext = context;
		mHolder = holder;
		mListener = listener;
		mImageView = imageView;
		rootView = view;

		mHolder.addCallback(this);
		// SURFACE_TYPE_PUSH_BUFFERS is the surface type camera previews need on older Android
		// versions.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

    public void surfaceCreated(SurfaceHolder holder) {
    	// The front camera is always opened first, and the id is set before
    	// setCameraDisplayOrientation, which reads it.
    	currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    	 mCamera = Camera.open(currentCameraId);

         // Orientation is set before the preview display is attached, and
         // setCameraDisplayOrientation also brings the stored zoom within this camera's range and
         // re-applies it.
         setCameraDisplayOrientation();
         
        try {
    		// If attaching the surface fails, the stack trace is printed and setup carries on.
    		mCamera.setPreviewDisplay(holder);
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
        //ZoomControls
        zoomControls = (ZoomControls) rootView.findViewById(R.id.zoomControls);

        // These parameters are read after orientation and zoom were applied, and are used below
        // either to apply the stored zoom or to hide the controls.
        Camera.Parameters params = mCamera.getParameters();
        
        zoomControls.setIsZoomInEnabled(true);
        zoomControls.setIsZoomOutEnabled(true);

        zoomControls.setOnZoomInClickListener(new View.OnClickListener(){
          public void onClick(View v){
          	// Keeps the level within 0 and the open camera's maximum, which a flip can change; the
          	// increment only happens when zoom is supported, so the stored level never moves on a
          	// camera without zoom.
          	if (currentZoomLevel < mCamera.getParameters().getMaxZoom() ) {
          		Camera.Parameters params = mCamera.getParameters();
              	if (params.isZoomSupported()) {
              		currentZoomLevel ++;
              		params.setZoom(currentZoomLevel);
              		mCamera.setParameters(params);
              	}
          	}
          }
        });

        zoomControls.setOnZoomOutClickListener(new View.OnClickListener(){
          public void onClick(View v){
          	// Stops at 0, the lowest zoom level.
          	if (currentZoomLevel > 0 ) {
          		Camera.Parameters params = mCamera.getParameters();
              	if (params.isZoomSupported()) {
              		currentZoomLevel --;
              		params.setZoom(currentZoomLevel);
              		mCamera.setParameters(params);
              	}
          	}
          }
        });
        if ( params.isZoomSupported()) {
        	params.setZoom(currentZoomLevel);
        	mCamera.setParameters(params);
        } else {
        	// GONE also removes the controls from the layout; flipCamera later switches them
        	// between VISIBLE and INVISIBLE instead.
        	zoomControls.setVisibility(View.GONE);
        }
        fixCameraForSamsungDevices();
    }
	/* 
	 * Restarts the camera preview.
	 */
	public void fixCameraForSamsungDevices() {
		mCamera.stopPreview();
		mCamera.startPreview();
	}

    /**
     * Releasing frees the camera once the surface is gone; with mCamera null, later calls need
     * surfaceCreated to run again first.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
    	mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        Log.d("DEBUG", "surface destroyed");
    }

    public void flipCamera() {
    	// The current camera is stopped and released before the other one is opened, and
    	// orientation, zoom and the surface are all set before startPreview.
    	mCamera.stopPreview();
    	mCamera.release();
    	 // Any id other than back, including the initial -100, switches to the back camera; for
    	 // example, front (1) goes to back (0).
    	 if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
    	        currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    	    } else {
    	        currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    	    }
    	mCamera = Camera.open(currentCameraId);

    	Camera.Parameters params = mCamera.getParameters();
    	if (!params.isZoomSupported()) {
    		zoomControls.setVisibility(View.INVISIBLE);
    	} else {
    		zoomControls.setVisibility(View.VISIBLE);
    	}
        setCameraDisplayOrientation();
        try {
    		// mHolder is used because no callback supplies a holder here.
    		mCamera.setPreviewDisplay(mHolder);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
        mCamera.startPreview();
    }

	public void setCameraDisplayOrientation() {
		Camera.Parameters parameters = mCamera.getParameters();
    	//check if back camera is being opened
    	if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
    		// setRotation sets the rotation the camera applies to the JPEG or records in its EXIF
    		// orientation tag, which onPictureTaken reads back; the preview itself is turned 90
    		// degrees for both cameras.
    		parameters.setRotation(90);
    		mCamera.setDisplayOrientation(90);
    	} else {
    		parameters.setRotation(270);
    		mCamera.setDisplayOrientation(90);
    	}
    	// A level kept from the other camera may be beyond this one's range, which would make
    	// setParameters fail.
    	currentZoomLevel = Math.min(currentZoomLevel, parameters.getMaxZoom());
    	// Errors from setParameters are ignored so orientation setup never throws.
    	try {
	        //re-set the zoom level
	        parameters.setZoom(currentZoomLevel);
	        mCamera.setParameters(parameters);
    	} catch (Exception e) {
    	}
	}

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    	// Runs on every size or format change of the surface, which follows surfaceCreated, so
    	// orientation and zoom are set again before the preview starts.
    	setCameraDisplayOrientation();
        mCamera.startPreview();
    }
    
    public void setCameraFocus(Camera.AutoFocusCallback autoFocus) {
    	mCamera.autoFocus(autoFocus);
    }
    
    public void takePicture() {
    	// The picture is taken only from the autofocus callback, so a capture waits for focusing
    	// to finish.
    	setCameraFocus(myAutoFocusCallback);
    }

    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback(){
        @Override
        public void onAutoFocus(boolean autoFocusSuccess, Camera camera) {
            // The focus result is ignored, so the picture is taken whether or not focusing
            // succeeded; only the JPEG callback is given, with no shutter or raw callback.
            mCamera.takePicture(null, null, myPictureCallback_JPG);
        }
    };
    
    Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback(){
        @Override
		public void onPictureTaken(byte[] data, Camera camera) {
    		// The same JPEG bytes are read twice: once decoded at full size (inSampleSize 1), and
    		// once streamed to the metadata reader for the EXIF orientation.
    		InputStream input = new ByteArrayInputStream(data);
    		Bitmap bitmap = null;
    		BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            Bitmap originalMorePrecisePicture = BitmapFactory.decodeByteArray(data, 0, data.length, options);
    		try {
				Metadata metadata = ImageMetadataReader.readMetadata(input);
				ExifIFD0Directory directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
    		    // Values 1 to 8 are the EXIF orientation codes, and each case turns one into a
    		    // rotation and/or mirror matrix; for example, 6 gives a 90 degree rotation, so a
    		    // 640x480 decode becomes 480x640.
    		    if (directory.containsTag(ExifIFD0Directory.TAG_ORIENTATION)) {
    		        int orientation = directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
    		        Matrix matrix = new Matrix();
    		        switch (orientation) {
    		            case 1:
    		                break; // top left
    		            case 2:
    		                matrix.postScale(-1, 1); // top right
    		                break;
    		            case 3:
    		                matrix.postRotate(180); // bottom right
    		                break;
    		            case 4:
    		                matrix.postRotate(180); // bottom left
    		                matrix.postScale(-1, 1);
    		                break;
    		            case 5:
    		                matrix.postRotate(90); // left top
    		                matrix.postScale(-1, 1);
    		                break;
    		            case 6:
    		                matrix.postRotate(90); // right top
    		                break;
    		            case 7:
    		                matrix.postRotate(270); // right bottom
    		                matrix.postScale(-1, 1);
    		                break;
    		            case 8:
    		                matrix.postRotate(270); // left bottom
    		                break;
    		            default:
    		                break; // Unknown type
    		        }
    		        bitmap = Bitmap.createBitmap(originalMorePrecisePicture, 0, 0, originalMorePrecisePicture.getWidth(), originalMorePrecisePicture.getHeight(), matrix, false);
    		    }
			} catch (Exception e) {
				// Metadata not found
			}
    		// Reached when reading the metadata threw or no orientation tag was present; the
    		// identity matrix leaves the picture unrotated.
    		if (bitmap == null) {
    			 int width = originalMorePrecisePicture.getWidth();
	             int height = originalMorePrecisePicture.getHeight();
	             Matrix matrix = new Matrix();

	             bitmap = originalMorePrecisePicture;
	             bitmap = Bitmap.createBitmap(bitmap, 0, 0,width, height, matrix, false);
    		}
    		// The front-camera picture is flipped left to right. The first attempt uses the
    		// decoded size, but after a 90 or 270 degree turn that size no longer fits (640 wide
    		// requested from a 480-wide bitmap), so createBitmap throws and the catch retries with
    		// width and height swapped.
    		if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		             Matrix matrix = new Matrix();
		             matrix.preScale(-1, 1);
		             try {
		            	 bitmap = Bitmap.createBitmap(bitmap, 0, 0,originalMorePrecisePicture.getWidth(), originalMorePrecisePicture.getHeight(), matrix, false);
		             } catch (Exception e) {
		            	 bitmap = Bitmap.createBitmap(bitmap, 0, 0,originalMorePrecisePicture.getHeight(), originalMorePrecisePicture.getWidth(), matrix, false);
		             }
    		}

    		 // The ImageView must hold a BitmapDrawable; its bitmap is the overlay drawn over the
    		 // picture before the result reaches the listener.
    		 BitmapDrawable background = (BitmapDrawable) mImageView.getDrawable();
    		 Bitmap overlayBitmap = background.getBitmap();
    		 mListener.pictureWasTaken(overlay(bitmap, overlayBitmap));
        }
    };

    //overlays two bitmaps with correct ratios
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		// A null picture returns the overlay unchanged, and a null overlay returns the picture
		// unchanged.
		if (bmp1 == null) {
			Log.d("DEBUG", "bmp1 null");
			bmp1 = bmp2;
		} else if ( bmp2 == null) {
			Log.d("DEBUG", "bmp2 null");
		} else {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		int bmp2ScaledW = 0;
		int bmp2ScaledH = 0;
		// The overlay is scaled to the largest size that fits in the picture while keeping its
		// aspect ratio. For example, a 480x640 picture and a 300x200 overlay give 480 by
		// 480*200/300 = 320.
		if ( bmp1.getHeight() * bmp2.getWidth() > bmp1.getWidth() * bmp2.getHeight() ) {
			bmp2ScaledW = bmp1.getWidth();
			bmp2ScaledH = (bmp1.getWidth() * bmp2.getHeight()) / bmp2.getWidth();
		} else {
			bmp2ScaledH = bmp1.getHeight();
			bmp2ScaledW = (bmp1.getHeight() * bmp2.getWidth()) / bmp2.getHeight();
			
		}
		bmp2 = Bitmap.createScaledBitmap(bmp2, bmp2ScaledW, bmp2ScaledH, false);

		// Overlay the image after positioning it in the center.
		canvas.drawBitmap(bmp1, null, new Rect(0, 0, bmp1.getWidth(), bmp1.getHeight()), null);
		// Centering offsets; for the example sizes, startx = 240 - 240 = 0 and starty = 320 - 160
		// = 160.
		int startx = Math.abs((bmp1.getWidth() / 2) - (bmp2ScaledW / 2));
		int starty = Math.abs((bmp1.getHeight() / 2) - (bmp2ScaledH / 2));
		int bmp2W = bmp2.getWidth();
		int bmp2H = bmp2.getHeight();
		canvas.drawBitmap(bmp2, startx, starty, null);
		// Both bitmaps are recycled after drawing, so the caller's picture can't be used after
		// this returns.
		bmp1.recycle();
		bmp2.recycle();

		// The result is cropped to the overlay's area; for the example, that is the 480x320 region
		// starting at (0, 160), not the whole picture.
		bmOverlay = Bitmap.createBitmap(bmOverlay, startx, starty, bmp2W,
				bmp2H);

		bmp1 = bmOverlay;
		}
		return bmp1;
	}
}
