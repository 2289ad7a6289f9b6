/*
 * Shows Facebook and Twitter share buttons for one saved image or video and logs each share tap as
 * a metric. newInstance stores the file URI, media type and origin tag in the arguments. onCreate
 * reads them and sets up the Facebook share dialog and the Twitter kit, and onCreateView then
 * wires each button according to the media type. Every wired tap opens that platform's composer
 * and starts a MetricsTask named origin_FB or origin_TW.
 */
package com.pelvalia.ufcapp.util;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.pelvalia.ufcapp.R;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

public class ShareButtonsFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_FILENAME = "photoFilename";
    private static final String ARG_MEDIA_TYPE = "mediaType";
    private static final String ARG_SHARE_ORIGIN = "shareOrigin";
    /**
     * Suffixes appended to the share origin to form the metric log point names.
     */
    private static final String SHARE_PLATFORM_FACEBOOK = "FB";
    private static final String SHARE_PLATFORM_TWITTER = "TW";
    private String mediaType;
    private String photoFilename;
    private String shareOrigin;
    private String logPointFB;
    private String logPointTW;

    /**
     * Receives the Facebook dialog's results for the callback registered in onCreate.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param photoFilename Parameter 1.
     * @return A new instance of fragment ShareButtonsFragment.
     */
    public static ShareButtonsFragment newInstance(String photoFilename, String mediaType, String shareOrigin) {
        // The values travel in the arguments bundle so that they survive the fragment being
        // re-created.
        Bundle args = new Bundle();
        args.putString(ARG_FILENAME, photoFilename);
        args.putString(ARG_MEDIA_TYPE, mediaType);
        args.putString(ARG_SHARE_ORIGIN, shareOrigin);
        ShareButtonsFragment fragment = new ShareButtonsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor and restores their
     * arguments separately.
     */
    public ShareButtonsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment built with the bare constructor, so creation must
        // go through newInstance.
        photoFilename = getArguments().getString(ARG_FILENAME);
        mediaType = getArguments().getString(ARG_MEDIA_TYPE);
        shareOrigin = getArguments().getString(ARG_SHARE_ORIGIN);
        // The Facebook SDK is initialized before the ShareDialog is constructed on the next lines.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // The handlers are empty, so success, cancel and error outcomes are ignored; the metric is
        // sent on the tap instead.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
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

        // The Twitter key and secret come from string resources.
        TwitterAuthConfig authConfig =  new TwitterAuthConfig(getString(R.string.twitter_key),
                getString(R.string.twitter_secret));

        // The Twitter kit and TweetComposer are registered with Fabric here, before any button can
        // be tapped.
        Fabric.with(getActivity(), new Twitter(authConfig), new TweetComposer());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_share_buttons, container, false);
        ImageButton shareOnFacebook = (ImageButton) rootView.findViewById(R.id.facebookShareButton);
        if (shareOnFacebook != null) {
            // With an origin of photo, the Facebook log point becomes photo_FB.
            logPointFB = shareOrigin + "_" + SHARE_PLATFORM_FACEBOOK;
            // Only "image" and "video" attach a listener, so any other type leaves the button
            // inert; a null mediaType throws NullPointerException in a String switch.
            switch (mediaType) {
                case "image":
                    shareOnFacebook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The stored filename is parsed as a URI and shared as the photo's
                            // image URL.
                            SharePhoto photo =
                                    new SharePhoto.Builder().setImageUrl(Uri.parse(photoFilename)).build();
                            SharePhotoContent shareImage =
                                    new SharePhotoContent.Builder().addPhoto(photo).build();

                            // show returns without waiting for the user, so the metric below is
                            // logged before the share outcome is known.
                            shareDialog.show(shareImage);

                            new MetricsTask(logPointFB).execute();
                        }
                    });
                    break;
                case "video":
                    shareOnFacebook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                                    ShareHashtag tags = new ShareHashtag.Builder()
                                            .setHashtag("#ItsTime")
                                            .build();

                                    // For video, the same string is given as a local file URI.
                                    ShareVideo video = new ShareVideo.Builder()
                                            .setLocalUrl(Uri.parse(photoFilename))
                                            .build();

                                    ShareVideoContent shareVideo = new ShareVideoContent.Builder()
                                            .setContentTitle("UFC 200: IT'S TIME Video Challenge")
                                            .setContentDescription("Check out my Bruce Buffer 360! #ItsTime")
                                            .setShareHashtag(tags)
                                            .setVideo(video)
                                            .build();

                                    // AUTOMATIC lets the dialog choose how to present the share.
                                    shareDialog.show(shareVideo, ShareDialog.Mode.AUTOMATIC);
                                    new MetricsTask(logPointFB).execute();

                                }
                    });
                    break;
            }
        }

        ImageButton shareOnTwitter = (ImageButton) rootView.findViewById(R.id.twitterShareButton);
        if (shareOnTwitter != null) {
            // The Twitter log point is built the same way, e.g. photo_TW.
            logPointTW = shareOrigin + "_" + SHARE_PLATFORM_TWITTER;
            switch (mediaType) {
                case "image":
                    shareOnTwitter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The image branch attaches the file to the tweet composer with no
                            // preset text.
                            TweetComposer.Builder builder = new TweetComposer.Builder(getContext())
                                    .image(Uri.parse(photoFilename));
                            builder.show();
                            new MetricsTask(logPointTW).execute();
                        }
                    });
                    break;
                case "video":
                    shareOnTwitter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The video branch passes the same URI through image() and adds preset
                            // tweet text with hashtags.
                            TweetComposer.Builder builder = new TweetComposer.Builder(getContext())
                                    .image(Uri.parse(photoFilename))
                                    .text("Check out my Bruce Buffer 360! #ItsTime #UFC200");
                            builder.show();
                            new MetricsTask(logPointTW).execute();
                        }
                    });
                    break;
            }
        }

        // Buttons missing from the layout are skipped, and the view is returned either way.
        return rootView;
    }
}
