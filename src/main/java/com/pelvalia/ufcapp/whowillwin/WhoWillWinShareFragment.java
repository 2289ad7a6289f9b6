/*
 * Shows the saved picks image with social share buttons for it, and uploads it to the platform in
 * two steps. On a fresh start onCreate posts a "photo" data item with caption, tags and sharing
 * flags. The POSTDATAITEM success broadcast carries the new item's id, which the receiver uses to
 * move the local file to external app storage as "<id>.jpg", rebuild the share buttons for the new
 * path and post the image as the item's asset. A later reply of type "photo/<id>/share" supplies
 * photoShareUrl. The receiver listens only while the fragment is resumed.
 */
package com.pelvalia.ufcapp.whowillwin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;
import com.pelvalia.ufcapp.util.ShareButtonsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WhoWillWinShareFragment extends Fragment {
    private static final String FILENAME_KEY = "filenameKey";
    /**
     * A "file:" URI string of the saved image; replaced by the moved file's URI once the rename
     * succeeds, and it is what the share buttons are built with.
     */
    private String filename;
    private String photoShareUrl;
    /**
     * Empty until the photo post reply arrives; it also forms the item type matched for the share
     * reply.
     */
    private String dataItemId;

    public static WhoWillWinShareFragment newInstance(String filename) {
        Bundle args = new Bundle();
        args.putString(FILENAME_KEY, filename);
        WhoWillWinShareFragment fragment = new WhoWillWinShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set only through newInstance, under FILENAME_KEY.
        filename = getArguments().getString(FILENAME_KEY);
        // Posted once, not again when the fragment is recreated.
        if (savedInstanceState == null) {
            addPhotoToPlatform();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_who_will_win_share, container, false);

        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.GONE);

        ImageView sharedImage = (ImageView)rootView.findViewById(R.id.whoWillWinSharedImage);
        Picasso.with(getActivity()).load(filename).into(sharedImage);

        configureSocialShareButtons();

        return rootView;
    }

    private void configureSocialShareButtons() {
        // replace under one tag means a second call after the rename swaps in buttons bound to the
        // new filename instead of stacking another set.
        getChildFragmentManager().beginTransaction().replace(R.id.shareButtonContainer,
                ShareButtonsFragment.newInstance(filename, "image", "WhoWillWinShare"), "socialButtonsFrag").commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A reply delivered while paused, or before the first onResume, is not seen by this
        // receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.pelvalia.commlib.NOTIFICATION"));
    }

    private void addPhotoToPlatform() {
        // Location is always sent as 0, stored in the map as boxed Float values.
        float latitude = 0f;
        float longitude = 0f;
        HashMap<String, Object> photoMetadata = new HashMap<String, Object>();
        photoMetadata.put("Caption", "Who Will Win");
        photoMetadata.put("Source", "Android");
        photoMetadata.put("Latitude", latitude);
        photoMetadata.put("Longitude", longitude);
        Map<String, Object> photoSharing = new HashMap<String, Object>();
        // These flags are nested under "Sharing" in the posted metadata.
        photoSharing.put("IsPrivate", new Boolean(false));
        photoSharing.put("IsReviewed", new Boolean(false));
        photoSharing.put("IsApproved", new Boolean(false));
        photoMetadata.put("Sharing", photoSharing);

        ArrayList<String> photoTags = new ArrayList<>();
        photoTags.add("WhoWillWin");
        photoMetadata.put("Tags", photoTags);

        // The result comes back through receiver as a POSTDATAITEM broadcast of type "photo".
        MobileAPI.postDataItem(getContext(), "photo", photoMetadata, true);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("com.pelvalia.commlib.command");
            String dataItemType = intent.getStringExtra("com.pelvalia.commlib.extra.DATAITEMTYPE");
            String dataItemData = intent.getStringExtra("com.pelvalia.commlib.data");
            String result = intent.getStringExtra("com.pelvalia.commlib.result");

            if ("com.pelvalia.commlib.action.POSTDATAITEM".equals(command) && "com.pelvalia.commlib.SUCCESS".equals(result)) {
                if(dataItemType.equalsIgnoreCase("photo")){
                    try
                    {
                        dataItemId = "";
                        // The id is the text before the first ":" in the reply data, so "abc:rest"
                        // gives "abc"; with no colon it stays empty and the file is named ".jpg".
                        if(dataItemData != null && dataItemData.contains(":"))
                            dataItemId = dataItemData.split(":")[0];

                        // An app-specific external directory named after the item type, ending in
                        // "/photo"; mkdirs creates it on the first upload.
                        String dirPath = context.getExternalFilesDir(null).getPath() + "/" + dataItemType;

                        File dir = new File(dirPath);

                        if(!dir.exists())
                            dir.mkdirs();

                        String newFileName = dirPath + "/" + dataItemId + ".jpg";

                        File newName = new File(newFileName);
                        File oldName = new File(filename.substring(5)); // strip the "file:" scheme
                        // renameTo reports failure by returning false rather than throwing; then
                        // filename and the buttons keep the old path.
                        boolean success = oldName.renameTo(newName);

                        if(success)
                        {
                            filename = "file:///" + newFileName;
                            configureSocialShareButtons();
                        }

                        // The asset post runs whether or not the rename worked, using the id
                        // parsed above.
                        MobileAPI.postDataItemAsset(getContext(), dataItemType, dataItemId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(dataItemType.equalsIgnoreCase("photo/" + dataItemId + "/share")){
                    try {
                        // The reply data is a JSON object whose "photoShareUrl" field holds the
                        // link; a parse failure leaves photoShareUrl as it was.
                        JSONObject jsonObj = new JSONObject(dataItemData);
                        photoShareUrl = jsonObj.getString("photoShareUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if ("com.pelvalia.commlib.action.POSTDATAITEMASSET".equals(command) && "com.pelvalia.commlib.SUCCESS".equals(result)) {
            }
        }
    };
}
