/*
 * Shows the saved match-up image with share buttons and registers it with the platform through
 * MobileAPI. On first creation it posts a "photo" data item. A local broadcast receiver, active
 * only between onResume and onPause, waits for that post's success. It then takes the returned id,
 * moves the local file to "<external files dir>/<type>/<id>.jpg", rebuilds the share buttons with
 * the new path and uploads the image asset. A later success whose type is "photo/<id>/share"
 * supplies the share URL.
 */
package com.pelvalia.ufcapp.fanzone;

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
import com.pelvalia.ufcapp.util.ShareButtonsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UltimateMatchUpThirdFragment extends Fragment {
    /**
     * Filled only by a successful "photo/<id>/share" response.
     */
    private String photoShareUrl;
    /**
     * Parsed from the photo post reply; the share response is also matched against it.
     */
    private String dataItemId;
    private static final String FILENAME_KEY = "filenameKey";

    private String filename;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String command = intent.getStringExtra("com.pelvalia.commlib.command");
            String dataItemType = intent.getStringExtra("com.pelvalia.commlib.extra.DATAITEMTYPE");
            String dataItemData = intent.getStringExtra("com.pelvalia.commlib.data");
            String result = intent.getStringExtra("com.pelvalia.commlib.result");

            // Only successful POSTDATAITEM notifications are acted on here.
            if ("com.pelvalia.commlib.action.POSTDATAITEM".equals(command) && "com.pelvalia.commlib.SUCCESS".equals(result)) {

                if (dataItemType.equalsIgnoreCase("photo")) {
                    try {

                        dataItemId = "";
                        if (dataItemData != null) {
                            if (dataItemData.contains(":")) {
                                // The id is the text before the first colon, so "123:abc" gives
                                // "123"; data without a colon leaves the id empty.
                                dataItemId = dataItemData.split(":")[0];
                            }
                        }

                        // The directory is named after the type string as received, under the
                        // app's external files directory.
                        String dirPath = context.getExternalFilesDir(null).getPath() + "/" + dataItemType;

                        //check if directory exists, if not create it
                        File dir = new File(dirPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        String newFileName = dirPath + "/" + dataItemId + ".jpg";

                        File newName = new File(newFileName);
                        // Drops the first five characters, so "file:/a/b.jpg" becomes "/a/b.jpg".
                        File oldName = new File(filename.substring(5));
                        boolean success = oldName.renameTo(newName);

                        // If the rename fails, filename keeps its old value, but the asset upload
                        // below still runs.
                        if (success) {
                            // Swaps the share buttons so they point at the moved file.
                            filename = "file:///" + newFileName;
                            configureSocialShareButtons();
                        }

                        //now upload the photo binary data
                        MobileAPI.postDataItemAsset(getContext(), dataItemType, dataItemId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (dataItemType.equalsIgnoreCase("photo/" + dataItemId + "/share")) {
                    //response will contain a photoShareUrl entity
                    try {
                        JSONObject jsonObj = new JSONObject(dataItemData);
                        photoShareUrl = jsonObj.getString("photoShareUrl");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            } else if ("com.pelvalia.commlib.action.POSTDATAITEMASSET".equals(command)
                    && "com.pelvalia.commlib.SUCCESS".equals(result)) {

            }
        }
    };

    public UltimateMatchUpThirdFragment() {
    }

    /**
     * Puts the filename in the fragment arguments so it survives recreation by the framework.
     */
    public static UltimateMatchUpThirdFragment newInstance(String filename) {
        Bundle args = new Bundle();
        args.putString(FILENAME_KEY, filename);

        UltimateMatchUpThirdFragment fragment = new UltimateMatchUpThirdFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments always hold the path given to newInstance, not the renamed one.
        filename = getArguments().getString(FILENAME_KEY);

        //Add photo to platform, once: not again when the fragment is recreated
        if (savedInstanceState == null) {
            addPhotoToPlatform();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ultimate_match_up_3, container, false);

        ImageView image = (ImageView) rootView.findViewById(R.id.imageToShare);
        // Loads the image by its filename string.
        Picasso.with(getActivity()).load(filename).into(image);

        configureSocialShareButtons();

        return rootView;
    }

    private void configureSocialShareButtons() {

        // A tagged replace into the same container, so repeated calls swap the buttons instead of
        // stacking them.
        getChildFragmentManager().beginTransaction().replace(R.id.shareButtonContainer, ShareButtonsFragment.newInstance(filename, "image", "UltimateMatchupShare"), "socialButtonsFrag").commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the receiver is unregistered, so notifications sent then are not handled.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.pelvalia.commlib.NOTIFICATION"));
    }

    private void addPhotoToPlatform() {

        // The location is always posted as 0, 0.
        float latitude = 0;
        float longitude = 0;

        HashMap<String, Object> data = new HashMap<>();
        data.put("Caption", "The Ultimate Matchup");
        data.put("Source", "Android");
        data.put("Latitude", latitude);
        data.put("Longitude", longitude);

        //sharing settings
        Map<String, Object> share = new HashMap<>();
        // Sharing flags are all posted as false.
        share.put("IsPrivate", new Boolean(false));
        share.put("IsReviewed", new Boolean(false));
        share.put("IsApproved", new Boolean(false));
        data.put("Sharing", share);

        //tags
        ArrayList<String> tags = new ArrayList<>();
        tags.add("UltimateMatchup");
        data.put("Tags", tags);

        //Post information to server
        MobileAPI.postDataItem(getContext(), "photo", data, true);
    }
}
