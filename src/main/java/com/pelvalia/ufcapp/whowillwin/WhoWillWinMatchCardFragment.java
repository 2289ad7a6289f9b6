/*
 * Builds a vertical card of matchups from the "MATCHES" argument, where each string is "group|left
 * name|right name", and lets the user mark at most one fighter per matchup. Each row gets its
 * group title in italics, both names, fighter photos found by getFileName, and a gold or white
 * "vs" image depending on whether the group ends in "Championship". The two photo listeners of a
 * row share state only through the views' selected flags, so choosing one side clears the other;
 * setSelected keeps each flag and its gold tint together.
 */
package com.pelvalia.ufcapp.whowillwin;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class WhoWillWinMatchCardFragment extends Fragment {
    /**
     * The list travels in the arguments bundle, so it is still there when the system recreates the
     * fragment; onCreateView reads it back under the same key.
     */
    public static WhoWillWinMatchCardFragment newInstance(ArrayList<String> matches) {
        WhoWillWinMatchCardFragment fragment = new WhoWillWinMatchCardFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("MATCHES", matches);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fight_card, container, false);

        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.GONE);

        ArrayList<String> matches = getArguments().getStringArrayList("MATCHES");

        TextView titleView = (TextView)rootView.findViewById(R.id.fightCardTitle);
        titleView.setVisibility(View.GONE);

        final ViewGroup root = (ViewGroup)rootView.findViewById(R.id.fightCardContainer);
        for (String match : matches) {
            final ViewGroup sibling = (ViewGroup)inflater.inflate(R.layout.who_will_win_match_card, null);

            // Pattern.quote is needed because split takes a regex, and a bare "|" would split
            // between every character; each entry needs at least three parts, or parts[1] or
            // parts[2] throws.
            String[] parts = match.split(Pattern.quote("|"));

            TextView matchGroupView = (TextView)sibling.findViewById(R.id.matchGroupText);
            matchGroupView.setText(parts[0]);
            matchGroupView.setTypeface(null, Typeface.ITALIC);

            final String name1 = parts[1];
            final String name2 = parts[2];

            TextView leftSideAthleteName = (TextView)sibling.findViewById(R.id.leftSideAthleteName);
            leftSideAthleteName.setText(name1);

            TextView rightSideAthleteName = (TextView)sibling.findViewById(R.id.rightSideAthleteName);
            rightSideAthleteName.setText(name2);

            final ImageView leftSideAthleteImage = (ImageView)sibling.findViewById(R.id.leftSideAthlete);
            final ImageView rightSideAthleteImage = (ImageView)sibling.findViewById(R.id.rightSideAthlete);

            Picasso.with(getActivity()).load("file:///android_asset/images/fighters/fightcard/"+getFileName(name1)).into(leftSideAthleteImage);
            Picasso.with(getActivity()).load("file:///android_asset/images/fighters/fightcard/"+getFileName(name2)).into(rightSideAthleteImage);

            leftSideAthleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "TBD" side can't be picked. Tapping an unselected photo first clears the
                    // other side, so both are never selected together; tapping a selected photo
                    // clears it, leaving neither picked.
                    if (!name1.equals("TBD")) {
                        if (!v.isSelected()) {
                            if (rightSideAthleteImage.isSelected()) {
                                setSelected(rightSideAthleteImage, false);
                            }
                            setSelected(leftSideAthleteImage, true);
                        }
                        else
                            setSelected(leftSideAthleteImage, false);
                    }
                }
            });

            rightSideAthleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!name2.equals("TBD")) {
                        if (!v.isSelected()) {
                                if (leftSideAthleteImage.isSelected()) {
                                    setSelected(leftSideAthleteImage, false);
                                }
                                setSelected(rightSideAthleteImage, true);
                            }
                        else
                            setSelected(rightSideAthleteImage, false);
                    }
                }
            });

            ImageView vs = (ImageView)sibling.findViewById(R.id.matchVs);

            // "World Bantamweight Championship" ends with this word and gets the gold image;
            // "Heavyweight Bout" gets the white one.
            String whichVS = "Championship";
            if (parts[0].endsWith(whichVS)) {
                Picasso.with(getActivity()).load("file:///android_asset/images/vs-gold.png").into(vs);
            } else {
                Picasso.with(getActivity()).load("file:///android_asset/images/vs-allwhite.png").into(vs);
            }

            root.addView(sibling);
        }

        return rootView;
    }

    /**
     * Turns "First Last" into "LAST_FIRST.jpg", so "Brock Lesnar" gives "LESNAR_BROCK.jpg", and
     * "TBD" maps to "TBD.jpg". Only the first two space-separated words are used, a third word is
     * dropped, a name with no space throws on index 1, and double quotes are stripped from each
     * part.
     */
    private String getFileName(String name) {
        String imagename = "TBD.jpg";

        if (!name.equals("TBD")) {
            String first = name.split(" ")[0].toUpperCase();
            String last = name.split(" ")[1].toUpperCase();
            imagename =  last.replaceAll("\"", "").replaceAll(" ", "_")
                    + "_"
                    + first.replaceAll("\"", "").replaceAll(" ", "_")
                    + ".jpg";
        }
        return imagename;
    }

    /**
     * The selected flag is what the listeners test, and the translucent gold filter (alpha 90 of
     * 255) is what the user sees and the snapshot captures; setting both here keeps them in step.
     */
    private void setSelected(ImageView image, boolean selected) {
        image.setSelected(selected);
        if (selected)
            image.setColorFilter(Color.argb(90, 175, 145, 63));
        else
            image.clearColorFilter();
    }
}
