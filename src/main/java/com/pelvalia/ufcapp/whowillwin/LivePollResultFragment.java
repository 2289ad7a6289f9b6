/*
 * Shows live poll results as a stack of rows, one per poll image, each with two bars whose heights
 * and labels give the two sides' percentages. onCreate fills the fixed image list and asks
 * MobileAPI for "LivePoll" items. The answer comes back as a local broadcast, which the receiver
 * parses into pollShares before redrawing. onCreateView builds one row per image into pollRows and
 * draws at once if results are already in, so the bars get drawn whether the view or the server
 * reply comes first. showPollResults points the two bar fields at a row and then calls
 * resizePollResults, so those fields only mean something inside that loop.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivePollResultFragment extends Fragment {
    /**
     * Full bar height in dp: a 100% share gets 180 dp, and a 40% share gets 40*180/100 = 72 dp.
     */
    private static final int MAX_HEIGHT = 180;
    /**
     * Point at the bars of the row being drawn; showPollResults sets them for each row before
     * resizePollResults reads them.
     */
    TextView leftFighterPollResult;
    TextView rightFighterPollResult;
    /**
     * Set only when a reply has been parsed to the end; until then showPollResults draws nothing.
     */
    private boolean isResultReady = false;
    /**
     * Full asset URIs in display order; a row's index here is also its index in pollRows, and
     * these strings are the keys looked up in pollShares.
     */
    private List<String> imageFilenames = new ArrayList<>();
    /**
     * The rows of the current view, in imageFilenames order, and each row's two shares from the
     * server keyed by its image filename.
     */
    private List<ViewGroup> pollRows = new ArrayList<>();
    private Map<String, int[]> pollShares = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each add targets the current size, so the explicit indexes just append in order; the
        // receiver rebuilds these exact strings from each item's "Image" name, so prefix and file
        // name must match character for character.
        imageFilenames.add(0, "file:///android_asset/images/poll/01-world-bantam-heavyweight.png");
        imageFilenames.add(1, "file:///android_asset/images/poll/02-heavyweight.png");
        imageFilenames.add(2, "file:///android_asset/images/poll/03-bantamweight.png");
        imageFilenames.add(3, "file:///android_asset/images/poll/04-interim-featherweight.png");
        imageFilenames.add(4, "file:///android_asset/images/poll/05-heavyweight.png");

        // Runs before any view exists; the answer arrives later through the receiver.
        getLivePollResultFromServer();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_poll_result, container, false);

        ImageView headerImage = (ImageView)rootView.findViewById(R.id.livePollHeaderImage);
        Picasso.with(getActivity()).load("file:///android_asset/images/poll/header.png").into(headerImage);

        configureScheduleButtons();

        final ViewGroup root = (ViewGroup)rootView.findViewById(R.id.livePollResultMainCard);

        // onCreateView can run again on the same instance; without the clear, rows of the old view
        // would stay at the front and break the index pairing with imageFilenames.
        pollRows.clear();
        for (String filename : imageFilenames) {
            final ViewGroup sibling = (ViewGroup)inflater.inflate(R.layout.live_poll_item, null);
            ImageView fightersImage = (ImageView)sibling.findViewById(R.id.fightersImage);
            Picasso.with(getActivity()).load(filename).into(fightersImage);

            root.addView(sibling);
            pollRows.add(sibling);
        }
        // The bars stay empty until the server's shares are in; a view rebuilt later draws them
        // at once.
        showPollResults();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so the receiver is already listening when onCreate sends
        // the request; the action is shared by all MobileAPI notifications, hence the filtering in
        // onReceive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.pelvalia.commlib.NOTIFICATION"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here until the next attach, replies are not received and are lost.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Asks for the LivePoll items; each gives the poll image of its row ("Image", a file name in
     * images/poll) and that row's two shares in percent ("LeftShare", "RightShare").
     */
    private void getLivePollResultFromServer() {
        // Nothing is returned here; the outcome arrives later as a NOTIFICATION broadcast handled
        // by receiver.
        MobileAPI.getDataItemList(getActivity(), "LivePoll");
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("com.pelvalia.commlib.command");
            String result = intent.getStringExtra("com.pelvalia.commlib.result");
            String data = intent.getStringExtra("com.pelvalia.commlib.data");
            String dataItemType = intent.getStringExtra("com.pelvalia.commlib.extra.DATAITEMTYPE");
            // Only a successful list reply for "LivePoll" is used; replies for other commands or
            // item types on the same action are ignored.
            if ("com.pelvalia.commlib.action.GETDATAITEMLIST".equals(command) &&
                    "com.pelvalia.commlib.SUCCESS".equals(result) &&
                    "LivePoll".equals(dataItemType)) {
                try {
                    JSONArray items = new JSONArray(data);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // An item with Image "02-heavyweight.png" is stored under the URI of the
                        // second row; a repeated image overwrites the earlier entry, and an item
                        // missing a field throws, which ends the loop with isResultReady still
                        // false although earlier entries stay in the map.
                        pollShares.put("file:///android_asset/images/poll/" + item.getString("Image"),
                                new int[] { item.getInt("LeftShare"), item.getInt("RightShare") });
                    }
                    isResultReady = true;
                    showPollResults();
                } catch (Exception e) {
                    // couldn't read the poll results; the bars stay empty
                }
            }
        }
    };

    /**
     * Draws each row with its own shares; a row without results keeps empty bars.
     */
    private void showPollResults() {
        // Returns until a reply has been parsed, so a view built before the reply keeps empty bars
        // until the receiver calls this again.
        if (!isResultReady) return;
        for (int i = 0; i < pollRows.size(); i++) {
            // Index i selects both a row and its image because onCreateView built pollRows by
            // walking imageFilenames; an image with no server item leaves its row untouched.
            int[] shares = pollShares.get(imageFilenames.get(i));
            if (shares == null) continue;
            leftFighterPollResult = (TextView)pollRows.get(i).findViewById(R.id.leftFighterPollResult);
            rightFighterPollResult = (TextView)pollRows.get(i).findViewById(R.id.rightFighterPollResult);
            resizePollResults(shares[0], shares[1]);
        }
    }

    private void configureScheduleButtons() {
        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        // Replaces whatever is in the activity's button container each time the view is built, and
        // shows the activity's scheduleButtons; the cast requires HomeActivity as host.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
    }

    private void resizePollResults(int leftPoll, int rightPoll) {
        // Shares outside 0..100, or not adding up to exactly 100, leave the row as it was; for
        // example 55 and 44 is dropped.
        if (leftPoll > 100 || leftPoll < 0) return;
        if (rightPoll > 100 || rightPoll < 0) return;
        if (leftPoll + rightPoll != 100) return;

        // The integer division runs before the dp conversion: 33 gives 33*180/100 = 59 dp (59.4
        // truncated), then applyDimension scales to pixels and the cast truncates again.
        int leftFighterPollResultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftPoll * MAX_HEIGHT / 100, getResources().getDisplayMetrics());
        int rightFighterPollResultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightPoll * MAX_HEIGHT / 100, getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)leftFighterPollResult.getLayoutParams();
        params.height = leftFighterPollResultHeight;

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)rightFighterPollResult.getLayoutParams();
        params2.height = rightFighterPollResultHeight;

        // New params must be set back on each view for the changed heights to take effect in
        // layout.
        leftFighterPollResult.setLayoutParams(params);
        rightFighterPollResult.setLayoutParams(params2);

        String leftPollText = leftPoll + "%";
        String rightPollText = rightPoll + "%";
        leftFighterPollResult.setText(leftPollText);
        rightFighterPollResult.setText(rightPollText);

    }
}
