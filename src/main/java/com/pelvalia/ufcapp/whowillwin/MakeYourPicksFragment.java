/*
 * Lets the user pick winners on a fixed main card and then share the picks as an image.
 * onCreateView hides the activity's schedule buttons and embeds a WhoWillWinMatchCardFragment
 * built from four "group|left|right" strings. Submit snapshots the card, a long press opens the
 * live poll results, and cancel returns to the fan zone. The snapshot turns the card's view into a
 * bitmap and then bytes for SaveImageHelper, with this fragment as listener, and photoSaved then
 * opens the share screen for the saved path.
 */
package com.pelvalia.ufcapp.whowillwin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;
import com.pelvalia.ufcapp.util.BitmapHelper;
import com.pelvalia.ufcapp.util.PhotoSavedListener;
import com.pelvalia.ufcapp.util.SaveImageHelper;

import java.util.ArrayList;

public class MakeYourPicksFragment extends Fragment implements PhotoSavedListener {
    /**
     * Kept so the submit handler can capture the card's current view, including the highlighted
     * picks.
     */
    WhoWillWinMatchCardFragment mainfightfrag;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_make_your_picks, container, false);

        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.GONE);

        ArrayList<String> mainFights = new ArrayList<>();
        // The card fragment splits each entry on "|" into group title, left fighter and right
        // fighter; names need a space for its image file lookup.
        mainFights.add("Heavyweight Bout|Brock Lesnar|Mark Hunt");
        mainFights.add("World Bantamweight Championship|Miesha Tate|Amanda Nunes");
        mainFights.add("Interim Featherweight Championship|Jose Aldo|Frankie Edgar");
        mainFights.add("Heavyweight Bout|Cain Velasquez|Travis Browne");

        mainfightfrag = WhoWillWinMatchCardFragment.newInstance(mainFights);
        // The card's container sits inside this fragment's layout, so the card is its child.
        getChildFragmentManager().beginTransaction().replace(R.id.makeYourPicksMainCard, mainfightfrag, "MainFightFrag").commit();

        Button submitButton = (Button)rootView.findViewById(R.id.submitYourPicks);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeASnapshotAndSaveIt();
            }
        });

        submitButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((HomeActivity)getActivity()).showLivePollResultFragment();
                return true;
            }
        });

        Button cancelButton = (Button)rootView.findViewById(R.id.cancelYourPicks);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showFanZoneFragment();
            }
        });

        return rootView;
    }

    private void takeASnapshotAndSaveIt() {
        // getView is the card's whole view, so the bitmap includes the gold tint on the selected
        // fighters.
        Bitmap b = BitmapHelper.convertViewToBitmap(mainfightfrag.getView());
        byte[] imageByteArray = BitmapHelper.convertBitmapToByteArray(b);
        // Saving reports back through photoSaved on this fragment.
        SaveImageHelper.savePhotoInDevice(imageByteArray, this);
    }

    @Override
    public void photoSaved(String path, String name) {
        ((HomeActivity)getActivity()).showWhoWillWinShare(path);
    }
}
