/*
 * Shows a captured photo, uploads it to the platform, and offers email, Facebook and Twitter
 * sharing. newInstance stores the bitmap in a static field. On first creation, onCreate compresses
 * a copy to JPEG bytes, sets up the Facebook and Twitter SDKs, and posts photo metadata through
 * MobileAPI. Results arrive as local broadcasts to a receiver registered only between onResume and
 * onPause. A successful photo post supplies an id; the JPEG bytes are then written to a file named
 * after it and the asset is posted, and the file's URI unlocks the Facebook and Twitter buttons. A
 * successful share post yields a URL that is shown in a Facebook link dialog.
 */
package com.pelvalia.ufcapp.fancam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.util.MetricsTask;
import com.pelvalia.ufcapp.util.PhotoSavedListener;
import com.pelvalia.ufcapp.util.ShareButtonsFragment;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraFinalImageFragment extends Fragment implements View.OnClickListener, PhotoSavedListener {
    private static final String TAG = "CameraFinalImage";

    private static final String ARG_PICTURE = "picture";

    /**
     * Static, so the bitmap is shared by all instances and is set by newInstance rather than
     * through the arguments; after process death it is null and onCreate goes back to the camera.
     */
    private static Bitmap picture;
    /**
     * Also static; holds the JPEG-compressed copy decoded back to a bitmap, so it carries the same
     * quality loss as the uploaded bytes.
     */
    private static Bitmap platformpicture;
    ShareDialog shareDialog;
    /**
     * Receives Facebook dialog results only because onActivityResult forwards them to it.
     */
    CallbackManager callbackManager;
    ImageButton twitterShare;
    ImageButton emailshare;
    ImageButton fbshare;
    ImageButton savePhoto;
    /**
     * Id parsed from the photo-post result. It names the saved file and forms the item type that
     * the share result is matched against.
     */
    private String dataItemId;
    /**
     * File URI of the saved JPEG. It stays null until a successful photo-post broadcast is
     * handled, and onClick blocks Facebook and Twitter while it is null.
     */
    private String photoUri;
    /**
     * JPEG bytes made in onCreate and written to the local file once the platform returns an id.
     */
    private byte[] pictureBytes;
    private String photoShareUrl;

    public CameraFinalImageFragment() {
        // Required empty public constructor for fragment creator to call.
    }

    /**
     * The bitmap goes into the static field rather than the arguments, so every instance shows the
     * bitmap from the latest call.
     */
    public static CameraFinalImageFragment newInstance(Bitmap picture) {
        CameraFinalImageFragment fragment = new CameraFinalImageFragment();
        CameraFinalImageFragment.picture = picture;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no bitmap, the fragment pops itself off the back stack and skips SDK setup and
        // upload.
        if (picture == null) {
            getFragmentManager().popBackStack();
            return;
        }

        //Compress a copy of the picture to JPEG bytes for the platform upload
        platformpicture = picture.copy(picture.getConfig(), true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 60 on the 0–100 JPEG scale.
        platformpicture.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        pictureBytes = stream.toByteArray();
        // Decoding the bytes back gives a bitmap that matches what is uploaded.
        platformpicture = BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.length);

        // The Facebook SDK is initialised before the CallbackManager and ShareDialog are created.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        // Passing the fragment routes the dialog's result to this fragment's onActivityResult.
        shareDialog = new ShareDialog(this);

        // Success and cancel are ignored; errors are only logged.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        }
        );

        //implement twitter code
        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                getString(R.string.twitter_key),
                getString(R.string.twitter_secret)
        );
        // Registers the Twitter kits, built from the key and secret string resources, before any
        // TweetComposer is used.
        Fabric.with(getActivity(), new Twitter(authConfig), new TweetComposer());

        // The upload starts as soon as the fragment is first created, not when the user chooses
        // to share, nor again when the fragment is recreated.
        if (savedInstanceState == null) {
            addPhotoToPlatform();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the callback registered in onCreate would never hear share
        // results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera_final_image, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
        // The original picture is shown, not the recompressed platform copy.
        imageView.setImageBitmap(picture);

        fbshare = (ImageButton) rootView.findViewById(R.id.facebookShareButton);
        fbshare.setOnClickListener(this);
        twitterShare = (ImageButton) rootView.findViewById(R.id.twitterShareButton);
        twitterShare.setOnClickListener(this);
        emailshare = (ImageButton) rootView.findViewById(R.id.emailshare);
        emailshare.setOnClickListener(this);
        savePhoto = (ImageButton) rootView.findViewById(R.id.savePhoto);
        savePhoto.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Email and save are checked first, so they work before the upload finishes; any other
        // button reaches the photoUri check. Save only shows a toast here.
        if (v.equals(emailshare)) {
            sharePhotoEmail();
        } else if (v.equals(savePhoto)) {
            Toast.makeText(getActivity(), "Photo saved!", Toast.LENGTH_SHORT).show();
        } else if (photoUri == null) {
            // Facebook and Twitter share the stored file, which exists once the upload is in.
            Toast.makeText(getActivity(), "Photo not uploaded yet", Toast.LENGTH_SHORT).show();
        } else if (v.equals(fbshare)) {
            sharePhotoFB();
        } else if (v.equals(twitterShare)) {
            sharePhotoTwitter();
        }
    }

    @Override
    public void photoSaved(String path, String name) {
        // Callback from the PhotoSavedListener interface; it only confirms with a toast.
        Toast.makeText(getActivity(), "Photo saved!", Toast.LENGTH_SHORT).show();
    }

    public void sharePhotoEmail() {
        // ACTION_SEND carries the attachment; the mailto: selector keeps the choice to email apps.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));

        // Inserts the picture into MediaStore and attaches the returned content URI. Each email
        // press inserts another copy.
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), picture, "Title", null);
        Uri imageUri = Uri.parse(path);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(share, "Select Email App"));
    }

    public void sharePhotoFB() {
        // Facebook gets the local file URI set by the receiver as the image.
        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(Uri.parse(photoUri))
                .build();
        SharePhotoContent shareContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareDialog.show(shareContent);

        // log metric
        (new MetricsTask("FanCamShare_FB")).execute();
    }

    public void sharePhotoTwitter() {
        // The tweet composer is opened with the same local file URI.
        TweetComposer.Builder builder = new TweetComposer.Builder(getContext())
                .image(Uri.parse(photoUri));
        builder.show();

        // log metric
        (new MetricsTask("FanCamShare_TW")).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, no broadcasts are received, so an upload that finishes in that time leaves
        // photoUri null.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.pelvalia.commlib.NOTIFICATION"));
    }

    // create instance of broadcast receiver
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each result arrives as string extras naming the command, the item type, the payload
            // and the outcome.
            String command = intent.getStringExtra("com.pelvalia.commlib.command");
            String dataItemType = intent.getStringExtra("com.pelvalia.commlib.extra.DATAITEMTYPE");
            String dataItemData = intent.getStringExtra("com.pelvalia.commlib.data");
            String result = intent.getStringExtra("com.pelvalia.commlib.result");

            // Only successful post results are handled; a successful asset post is received but
            // does nothing.
            if ("com.pelvalia.commlib.action.POSTDATAITEM".equals(command) && "com.pelvalia.commlib.SUCCESS".equals(result)) {
                if (dataItemType.equalsIgnoreCase("photo")) {
                    try {

                        ///Save photo to phone's local storage
                        dataItemId = "";
                        // The id is the text before the first colon; for example, "abc:xyz" gives
                        // "abc". Without a colon, the id stays empty.
                        if (dataItemData != null && dataItemData.contains(":")) {
                            dataItemId = dataItemData.split(":")[0];
                        }

                        // The folder is named after the item type inside the app's external files
                        // directory. A null from getExternalFilesDir, when storage is unavailable,
                        // ends in the catch below.
                        String dirPath = context.getExternalFilesDir(null).getPath() + "/" + dataItemType;
                        File dir = new File(dirPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The file is named after the id, so a second post with the same id
                        // overwrites it.
                        String filename = dirPath + "/" + dataItemId + ".jpg";
                        File f = new File(filename);
                        if (!f.exists()) {
                            f.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(f);
                        fos.write(pictureBytes);
                        fos.flush();
                        fos.close();
                        // photoUri is set only after the write completes, which unlocks the
                        // Facebook and Twitter buttons.
                        photoUri = "file:///" + f.getAbsolutePath();

                        ///post file to service layer
                        MobileAPI.postDataItemAsset(getContext(), dataItemType, dataItemId);

                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                } else if (dataItemType.equalsIgnoreCase("photo/" + dataItemId + "/share")) {
                    try {

                        ///Retrieve share url from platform response and show it in the share dialog
                        JSONObject jsonObj = new JSONObject(dataItemData);
                        photoShareUrl = jsonObj.getString("photoShareUrl");

                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(photoShareUrl))
                                .setImageUrl(Uri.parse(photoShareUrl))
                                .build();
                        // The same URL serves as both the link and its preview image.
                        shareDialog.show(linkContent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("com.pelvalia.commlib.action.POSTDATAITEMASSET".equals(command) && "com.pelvalia.commlib.SUCCESS".equals(result)) {

            }
        }
    };

    /**
     * Builds the metadata posted with the photo: a caption, the source, latitude and longitude
     * left at zero, a nested Sharing map with three false flags, and a single tag. The post's
     * outcome arrives later through the receiver.
     */
    private void addPhotoToPlatform() {
        float latitude = 0;
        float longitude = 0;

        ///Add properties to dictionary for adding photo to platform
        HashMap<String, Object> photoMetadata = new HashMap<String, Object>();
        photoMetadata.put("Caption", "UFC FanCam");
        photoMetadata.put("Source", "Android");
        photoMetadata.put("Latitude", latitude);
        photoMetadata.put("Longitude", longitude);

        ///Add Sharing dictionary to photoMetadata
        Map<String, Object> photoSharing = new HashMap<>();
        photoSharing.put("IsPrivate", new Boolean(false));
        photoSharing.put("IsReviewed", new Boolean(false));
        photoSharing.put("IsApproved", new Boolean(false));
        photoMetadata.put("Sharing", photoSharing);

        ArrayList<String> photoTags = new ArrayList<>();
        photoTags.add("FanCam");
        photoMetadata.put("Tags", photoTags);

        MobileAPI.postDataItem(getContext(), "photo", photoMetadata, true);     //true will take photo and upload it as an asset.
    }

    private void sharePhotoOnPlatform() {
        // Posts with no body to the id's share path; the receiver's second branch handles the
        // reply.
        MobileAPI.postDataItem(getContext(), "photo/" + dataItemId + "/share", null, false);
    }

    private void configureSocialShareButtons() {
        // photoUri is read when this is called, so calling it before the upload result arrives
        // passes null to the share buttons.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.shareButtonContainer, ShareButtonsFragment.newInstance(this.photoUri, "image", "FanCamShare"), "socialButtonsFrag")
                .commit();
    }
}
