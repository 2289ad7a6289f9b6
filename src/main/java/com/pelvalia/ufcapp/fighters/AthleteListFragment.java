/*
 * Builds a scrollable athlete list from the bundled fighters.json asset, filtered by an event
 * category, with a row of six filter icons and an alphabetical side index. onCreate reads the
 * category from the fragment arguments. onCreateView then swaps in the schedule buttons, draws the
 * filter icons, and parses and filters the JSON into two lists: plain names and FighterListItem
 * rows. It sorts both lists and hands the rows to FighterAdapter. The sorted names feed
 * getIndexList, displayIndex turns its letters into tappable views, and onClick scrolls the list
 * to the matching row.
 */
package com.pelvalia.ufcapp.fighters;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AthleteListFragment extends Fragment implements View.OnClickListener
{
    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String ARG_CATEGORY = "CATEGORY";
    /**
     * Event filter for the list: null or empty keeps every athlete, any other value keeps only
     * entries whose "event" field equals it exactly.
     */
    private String Category;
    ListView athleteList;
    View rootView;
    /**
     * Kept from onCreateView so displayIndex can inflate the side index items later.
     */
    LayoutInflater _inflater;
    /**
     * Maps each first letter to the list position of the first athlete starting with it.
     * LinkedHashMap keeps the letters in insertion order, which is alphabetical because the names
     * are sorted before the map is built.
     */
    Map<String, Integer> mapIndex;

    // Return a new instance of this fragment that uses the attributes as parameters
    public static AthleteListFragment newInstance(String category)
    {
        // Putting the category in the arguments rather than a field lets the framework restore it
        // when it recreates the fragment.
        AthleteListFragment fragment = new AthleteListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor the framework uses to recreate the fragment; callers supply a
     * category through newInstance.
     */
    public AthleteListFragment() {  }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments Category stays null, and the JSON filter then keeps every athlete.
        if (getArguments() != null)
        {
            Category = getArguments().getString(ARG_CATEGORY);
        }
    }

    /**
     * Each of the six icons gets its selected artwork when its key matches Category and plain
     * artwork otherwise. Tapping an icon asks HomeActivity to show the list for that key, so
     * Category "TUF" highlights only the fourth icon. It must run after rootView is inflated, and
     * the activity must be a HomeActivity.
     */
    private void loadFilterImages() {
        ImageView image1 = (ImageView) rootView.findViewById(R.id.filter1Image);
        if (Category.equals(""))
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-all.png").into(image1);
        else
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-all.png").into(image1);
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showAthleteListFragment("");
            }
        });

        ImageView image2 = (ImageView) rootView.findViewById(R.id.filter2Image);
        if (Category.equals("UFC200"))
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-ufc200.png").into(image2);
        else
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-ufc200.png").into(image2);
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showAthleteListFragment("UFC200");
            }
        });

        ImageView image3 = (ImageView) rootView.findViewById(R.id.filter3Image);
        if (Category.equals("FanExpo"))
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-fanexpo.png").into(image3);
        else
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-fanexpo.png").into(image3);
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showAthleteListFragment("FanExpo");
            }
        });

        ImageView image4 = (ImageView) rootView.findViewById(R.id.filter4Image);
        if (Category.equals("TUF"))
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-tuf23.png").into(image4);
        else
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-tuf23.png").into(image4);
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showAthleteListFragment("TUF");
            }
        });

        ImageView image5 = (ImageView) rootView.findViewById(R.id.filter5Image);
        if (Category.equals("FightNight"))
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-ufn.png").into(image5);
        else
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-ufn.png").into(image5);
        image5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showAthleteListFragment("FightNight");
            }
        });

        ImageView image6 = (ImageView) rootView.findViewById(R.id.filter6Image);
        if (Category.equals("IFW"))
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-selected-ifw.png").into(image6);
        else
            Picasso.with(getActivity()).load("file:///android_asset/images/schedule-icon-ifw.png").into(image6);
        image6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showAthleteListFragment("IFW");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_athlete_list, container, false);
        _inflater = inflater;

        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        // Replacing the activity's container under the tag "ButtonsFrag" and making
        // scheduleButtons visible puts the schedule buttons above this screen each time the view
        // is built.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
        ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        loadFilterImages();

        // Built side by side from the same filtered entries: the plain names drive the side index
        // and the rows drive the adapter.
        final ArrayList<String> athleteNames = new ArrayList<>();
        final ArrayList<FighterListItem> athletes = new ArrayList<>();
        try {
            StringBuilder profileString = new StringBuilder();
            AssetManager am = getContext().getAssets();
            InputStream is = am.open("fighters.json");
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;
            // readLine drops line breaks, so the whole file is joined into one string, which the
            // JSON parser accepts.
            while ((str = in.readLine()) != null) { profileString.append(str); }
            in.close();

            JSONObject fightersObject = new JSONObject(profileString.toString());
            JSONArray fighters = fightersObject.getJSONArray("fighters");
            for (int n = 0; n < fighters.length(); n++) {
                JSONObject fighter = fighters.getJSONObject(n);
                // With Category "IFW", only fighters whose event is exactly "IFW" pass; the
                // comparison is case-sensitive.
                if (Category == null || Category.equals("") || Category.equals(fighter.getString("event"))) {
                    athleteNames.add(fighter.getString("firstName") + " " + fighter.getString("lastName"));

                    FighterListItem fighterListItem = new FighterListItem();
                    // Spaces inside a first or last name become underscores, leaving one real
                    // space between the two parts, so "Ana Maria" and "Lee" become "Ana_Maria
                    // Lee". The adapter and the comparator turn underscores back into spaces.
                    fighterListItem.Name = fighter.getString("firstName").replace(' ', '_') + " " + fighter.getString("lastName").replace(' ', '_');
                    // EventName is always empty for rows built here.
                    fighterListItem.EventName = "";
                    fighterListItem.IconName = fighter.getString("icon");
                    athletes.add(fighterListItem);
                }
            }
            Collections.sort(athleteNames, new Comparator<String>() {
                @Override
                public int compare(String name1, String name2) {
                    // String.compareTo orders by UTF-16 code unit, so uppercase initials sort
                    // before lowercase ones.
                    return name1.compareTo(name2);
                }
            });
            Collections.sort(athletes, new Comparator<FighterListItem>() {
                @Override
                public int compare(FighterListItem fighter1, FighterListItem fighter2) {
                    // Comparing the underscore-free names gives the same strings as athleteNames,
                    // so both lists end in the same order and mapIndex positions match adapter
                    // rows.
                    return fighter1.Name.replace('_', ' ').compareTo( fighter2.Name.replace('_', ' '));
                }
            });
        } catch (Exception e) {}

        athleteList = (ListView) rootView.findViewById(R.id.list_athletes);
        athleteList.setAdapter(new FighterAdapter(getActivity(), athletes));

        // Must run before displayIndex, which reads mapIndex.
        getIndexList(athleteNames);
        displayIndex();

        return rootView;
    }

    /**
     * Sorted names "Al B", "Amy C", "Bo D" give {"A"→0, "B"→2}; the null check keeps only the
     * first position for each letter.
     */
    private void getIndexList(ArrayList<String> athletes) {
        mapIndex = new LinkedHashMap<>();
        for (int i = 0; i < athletes.size(); i++) {
            String athlete = athletes.get(i);
            // The first character is taken case-sensitively, so "a" and "A" become separate index
            // entries.
            String index = athlete.substring(0, 1);
            if (mapIndex.get(index) == null) { mapIndex.put(index, i); }
        }
    }

    /**
     * Adds one TextView per mapIndex key to the side_index layout in key order, with this fragment
     * as each view's click listener.
     */
    private void displayIndex() {
        LinearLayout indexLayout = (LinearLayout) rootView.findViewById(R.id.side_index);
        List<String> indexList = new ArrayList<>(mapIndex.keySet());
        for (String index : indexList) {
            TextView textView = (TextView) _inflater.inflate(R.layout.side_index_item, null);
            textView.setText(index);
            textView.setOnClickListener(this);
            indexLayout.addView(textView);
        }
    }

    @Override
    public void onClick(View view) {
        // The tapped view's text is one of the mapIndex keys set by displayIndex, so setSelection
        // jumps the list to the first athlete with that letter.
        TextView selectedIndex = (TextView) view;
        athleteList.setSelection(mapIndex.get(selectedIndex.getText()));
    }
}
