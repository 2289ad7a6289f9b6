package com.pelvalia.ufcapp.whowillwin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows the live poll results as one bar pair per image in imageFilenames, stacked
 * into the main card.
 */
public class LivePollResultFragment extends Fragment {
    /**
     * Bar height in dp for a 100% share; a share p gets p * 180 / 100 dp, so 80% gives 144 dp and
     * 20% gives 36 dp.
     */
    private static final int MAX_HEIGHT = 180;
    /**
     * Point at the bars of the row being built; each loop pass in onCreateView overwrites them
     * before resizePollResults reads them.
     */
    TextView leftFighterPollResult;
    TextView rightFighterPollResult;
    private boolean isResultReady = false;
    private List<String> imageFilenames = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rows are added in list order, so list order is the on-screen order of the poll images.
        imageFilenames.add(0, "file:///android_asset/images/poll/01-world-bantam-heavyweight.png");
        imageFilenames.add(1, "file:///android_asset/images/poll/02-heavyweight.png");
        imageFilenames.add(2, "file:///android_asset/images/poll/03-bantamweight.png");
        imageFilenames.add(3, "file:///android_asset/images/poll/04-interim-featherweight.png");
        imageFilenames.add(4, "file:///android_asset/images/poll/05-heavyweight.png");

        // Runs before any view exists, so anything it sets must not touch views.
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

        // One inflated row per filename; an empty list leaves the card with only the header.
        for (String filename : imageFilenames) {
            // Inflated without a parent so the row can be added to root below; its layout params
            // are therefore created by root.addView.
            final ViewGroup sibling = (ViewGroup)inflater.inflate(R.layout.live_poll_item, null);
            ImageView fightersImage = (ImageView)sibling.findViewById(R.id.fightersImage);
            Picasso.with(getActivity()).load(filename).into(fightersImage);

            leftFighterPollResult = (TextView)sibling.findViewById(R.id.leftFighterPollResult);
            rightFighterPollResult = (TextView)sibling.findViewById(R.id.rightFighterPollResult);
            // Fixed 80/20 split applied to every row.
            resizePollResults(80,20);

            root.addView(sibling);
        }

        return rootView;
    }

    private void getLivePollResultFromServer() {
    }

    private void configureScheduleButtons() {
        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Sets both bar heights and their percent labels; does nothing unless each share is 0..100 and
     * the two add up to exactly 100.
     */
    private void resizePollResults(int leftPoll, int rightPoll) {
        if (leftPoll > 100 || leftPoll < 0) return;
        if (rightPoll > 100 || rightPoll < 0) return;
        if (leftPoll + rightPoll != 100) return;

        // Integer division happens before the dp conversion, so the dp value is truncated: 33 *
        // 180 / 100 gives 59 dp, not 59.4.
        int leftFighterPollResultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftPoll * MAX_HEIGHT / 100, getResources().getDisplayMetrics());
        int rightFighterPollResultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightPoll * MAX_HEIGHT / 100, getResources().getDisplayMetrics());

        // Assumes the bars sit inside a RelativeLayout; another parent type makes this cast throw.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)leftFighterPollResult.getLayoutParams();
        params.height = leftFighterPollResultHeight;

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)rightFighterPollResult.getLayoutParams();
        params2.height = rightFighterPollResultHeight;

        // Re-setting the params is what asks the views to lay out again with the new heights.
        leftFighterPollResult.setLayoutParams(params);
        rightFighterPollResult.setLayoutParams(params2);

        String leftPollText = leftPoll + "%";
        String rightPollText = rightPoll + "%";
        leftFighterPollResult.setText(leftPollText);
        rightFighterPollResult.setText(rightPollText);

    }
}
