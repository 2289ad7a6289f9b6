/*
 * Builds the camera screen around Preview. onCreate reads the overlay's asset path from the
 * arguments. onCreateView decodes that asset into the overlay ImageView and hands the surface
 * holder, the overlay view, the root view and this fragment to Preview. The flip and capture
 * buttons only forward to Preview. Preview answers through the CameraInterface callback
 * pictureWasTaken, which passes the bitmap on to the host activity. The host must implement
 * OnFragmentInteractionListener, or attaching throws.
 */
package com.pelvalia.ufcapp.fancam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvalia.ufcapp.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The FanCam camera screen (the "CameraPreviewFragment" of CameraInterface): the camera preview
 * under the overlay chosen in OverlayFragment, with zoom, flip and capture. The captured picture,
 * cropped to the overlay, goes to the activity as the "picture" command.
 */
public class CapturePictureFragment extends Fragment implements CameraInterface {

    /**
     * Argument key for the overlay's asset path, a path under images/overlays as OverlayFragment
     * builds it.
     */
    private static final String ARG_FILENAME = "filename";

    private String filename;
    private Preview preview;
    private OnFragmentInteractionListener mListener;

    public CapturePictureFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filename = getArguments().getString(ARG_FILENAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_capture_picture, container, false);

        // Decoded here rather than loaded asynchronously: Preview reads the overlay as a
        // BitmapDrawable when the picture is taken.
        ImageView overlayImage = (ImageView) rootView.findViewById(R.id.overlayImage);
        try {
            InputStream in = getActivity().getAssets().open(filename);
            overlayImage.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SurfaceView cameraSurface = (SurfaceView) rootView.findViewById(R.id.cameraSurface);
        // This fragment is passed in as the CameraInterface, so Preview reports the finished
        // picture back through pictureWasTaken.
        preview = new Preview(getActivity(), cameraSurface.getHolder(), overlayImage, this, rootView);

        rootView.findViewById(R.id.flipCameraButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview.flipCamera();
            }
        });
        rootView.findViewById(R.id.takePictureButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview.takePicture();
            }
        });
        return rootView;
    }

    @Override
    public void pictureWasTaken(Bitmap finalImage) {
        if (mListener != null) {
            mListener.onFragmentInteraction("picture", finalImage);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the only receiver of pictures. A host without the interface is
        // rejected at attach time instead of failing later, at capture.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * command names what happened; this fragment only ever sends "picture".
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String command, Bitmap pic);
    }
}
