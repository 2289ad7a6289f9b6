/*
 * Shows one photo, given as a URI string, and offers sharing by email or Facebook. onCreate reads
 * the id and URI from the arguments and, only when arguments exist, initialises the Facebook SDK
 * and builds a ShareDialog registered with a callback whose handlers do nothing. onCreateView
 * loads the image with Picasso and sends both button taps to this fragment's onClick, which picks
 * the share path. Email sends the URI as an attachment through a chooser limited to mail apps. The
 * Facebook path wraps the same URI in media content and shows the dialog.
 */
package com.pelvalia.ufcapp.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;

public class GalleryItemFragment extends Fragment implements View.OnClickListener {

    // the fragment initialization parameters
    private static final String ARG_DATA_ITEM_ID = "dataItemId";
    private static final String ARG_FILENAME = "photoFilename";

    /**
     * photoFilename is parsed as a URI on both share paths and passed to Picasso as is, so it
     * should be a full URI string rather than a bare file name.
     */
    private String photoFilename, dataItemId;
    private String photoShareUrl;

    Button fbshare;
    Button emailshare;

    /**
     * The dialog's callback is registered with this manager. Both fields stay null when the
     * fragment has no arguments.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    public static GalleryItemFragment newInstance(String dataItemId, String photoFilename) {
        Bundle args = new Bundle();
        GalleryItemFragment fragment = new GalleryItemFragment();
        args.putString(ARG_DATA_ITEM_ID, dataItemId);
        args.putString(ARG_FILENAME, photoFilename);
        fragment.setArguments(args);
        return fragment;
    }

    public GalleryItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataItemId = getArguments().getString(ARG_DATA_ITEM_ID);
            photoFilename = getArguments().getString(ARG_FILENAME);

            // The SDK is initialised before the ShareDialog is built, because the dialog relies on
            // it.
            FacebookSdk.sdkInitialize(getActivity());
            callbackManager = CallbackManager.Factory.create();

            // Built on this fragment so that the share flow is started from it.
            shareDialog = new ShareDialog(this);

            shareDialog.registerCallback(
                    callbackManager,
                    new FacebookCallback<Sharer.Result>() {

                        @Override
                        public void onSuccess(Sharer.Result result) {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException error) {
                        }
                    });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_item, container, false);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.galleryImage);
        Picasso.with(getActivity()).load(photoFilename).into(imageView);
        fbshare = (Button) rootView.findViewById(R.id.fbshare);
        fbshare.setOnClickListener(this);

        emailshare = (Button) rootView.findViewById(R.id.emailshare);
        emailshare.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Tells the buttons apart by comparing the clicked view with the two stored ones; any
        // other view is ignored.
        if (v.equals(emailshare)) {
            sharePhotoEmail();
        } else if (v.equals(fbshare)) {
            sharePhotoFB();
        }
    }

    public void sharePhotoEmail() {
        // ACTION_SEND carries the attachment; the mailto: selector keeps the choice to email apps.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        // The same URI string used for display is attached as EXTRA_STREAM.
        Uri imageUri = Uri.parse(photoFilename);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(share, "Select Email App"));
    }

    /**
     * sharePhotoFB()
     * <p/>
     * Function to attempt to share a photo via Facebook.
     */
    public void sharePhotoFB() {
        sharePhotoOnPlatform();
    }

    /**
     * sharePhotoOnPlatform()
     * <p/>
     * Function to make the FB call to post the photo to Facebook. Will call method to show the
     * FB UI Dialog Box.
     */
    private void sharePhotoOnPlatform() {
        // SharePhoto takes the URI as its image URL, and ShareMediaContent wraps it as the only
        // medium.
        SharePhoto photo = new SharePhoto.Builder().setImageUrl(Uri.parse(photoFilename)).build();

        ShareContent shareContent = new ShareMediaContent.Builder()
                .addMedium(photo)
                .build();


        // Needs the dialog created in onCreate, which exists only when the fragment was given
        // arguments.
        shareDialog.show(shareContent);
    }
}
