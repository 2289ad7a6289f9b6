/*
 * Shows one fight card: a title plus one row per match, built from strings packed into the
 * fragment arguments. onCreateView splits each match into a type and two fighter names and fills a
 * fight_card_match row. It loads each fighter's image from assets through getFileName and picks a
 * gold or white "vs" image by the match type. Tapping a fighter image other than "TBD" asks
 * HomeActivity to open that fighter's profile.
 */
package com.pelvalia.ufcapp.fighters;

import android.graphics.Typeface;
import android.os.Bundle;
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

public class FightCardFragment extends Fragment
{
    public FightCardFragment() { }

    // Return a new instance of this fragment that uses the attributes as parameters
    public static FightCardFragment newInstance(String cardTitle, ArrayList<String> matches)
    {
        FightCardFragment fragment = new FightCardFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", cardTitle);
        // Each entry has the form "type|name1|name2", with underscores for spaces inside a first
        // or last name and one space between the first and last name.
        args.putStringArrayList("MATCHES", matches);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fight_card, container, false);

        // Assumes arguments were set, so the fragment must be created through newInstance.
        String title = getArguments().getString("TITLE");
        final ArrayList<String> matches = getArguments().getStringArrayList("MATCHES");

        TextView titleView = (TextView) rootView.findViewById(R.id.fightCardTitle);
        titleView.setText(title);

        ViewGroup root = (ViewGroup) rootView.findViewById(R.id.fightCardContainer);
        for (String match : matches) {
            // Inflated without a parent; the row is attached by addView at the end of the loop.
            ViewGroup sibling = (ViewGroup) inflater.inflate(R.layout.fight_card_match, null);

            // split takes a regex, so the "|" is quoted to split on the literal bar. "Main
            // Event|Ana_Maria Lee|TBD" gives ["Main Event", "Ana_Maria Lee", "TBD"], and an entry
            // needs at least three parts.
            String[] parts = match.split(Pattern.quote("|"));
            String matchType = parts[0];
            final String name1 = parts[1];
            final String name2 = parts[2];

            TextView matchnameView = (TextView) sibling.findViewById(R.id.matchNameText);
            matchnameView.setText(matchType);
            matchnameView.setTypeface(null, Typeface.ITALIC);

            TextView athlete1NameView = (TextView) sibling.findViewById(R.id.matchAthleteName1);
            athlete1NameView.setText(name1.replace('_', ' '));

            TextView athlete2NameView = (TextView) sibling.findViewById(R.id.matchAthleteName2);
            athlete2NameView.setText(name2.replace('_', ' '));

            ImageView athlete1Image = (ImageView) sibling.findViewById(R.id.matchAthlete1);
            Picasso.with(getActivity()).load("file:///android_asset/images/fighters/fightcard/" + getFileName(name1)).into(athlete1Image);
            athlete1Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap on a "TBD" name does nothing.
                    if (!name1.equals("TBD"))
                        ((HomeActivity) getActivity()).showFighterProfileFragment(name1);
                }
            });

            ImageView athlete2Image = (ImageView) sibling.findViewById(R.id.matchAthlete2);
            Picasso.with(getActivity()).load("file:///android_asset/images/fighters/fightcard/" + getFileName(name2)).into(athlete2Image);
            athlete2Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!name2.equals("TBD"))
                        ((HomeActivity) getActivity()).showFighterProfileFragment(name2);
                }
            });

            ImageView vs = (ImageView) sibling.findViewById(R.id.matchVs);
            String whichVS = "Championship";
            // The suffix check is case-sensitive, so only types ending exactly in "Championship"
            // get the gold image.
            if (matchType.endsWith(whichVS))
                Picasso.with(getActivity()).load("file:///android_asset/images/vs-gold.png").into(vs);
            else
                Picasso.with(getActivity()).load("file:///android_asset/images/vs-allwhite.png").into(vs);


            root.addView(sibling);
        }

        return rootView;
    }

    /**
     * Builds LAST_FIRST.jpg: it splits on the space, uppercases both parts and strips double
     * quotes, so "Ana_Maria Lee" gives "LEE_ANA_MARIA.jpg". "TBD" maps to "TBD.jpg", any other
     * name needs at least two space-separated parts, and parts after the second are ignored.
     */
    private String getFileName(String name) {
        String imagename = "TBD.jpg";
        if (!name.equals("TBD")) {
            String first = name.split(" ")[0].toUpperCase();
            String last = name.split(" ")[1].toUpperCase();
            imagename = last.replaceAll("\"", "").replaceAll(" ", "_") + "_" + first.replaceAll("\"", "").replaceAll(" ", "_") + ".jpg";
        }
        return imagename;
    }
}
