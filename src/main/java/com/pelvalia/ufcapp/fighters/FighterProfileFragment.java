/*
 * Shows one fighter's profile, chosen by the full-name string passed to newInstance and read back
 * in onCreate. onCreateView inflates the layout, puts a ScheduleButtonsFragment in place, loads
 * the portrait and social icons from app assets with Picasso, and builds a three-tab host that
 * setTabColor restyles on every tab change. It then reads fighters.json from assets, finds the
 * entry whose first and last name match, and fills the bio and social text views; each social view
 * opens the matching web profile when tapped. Finally it places an event list filtered by a tag
 * built from the name and requests "PlatformEvent" items through MobileAPI.
 */
package com.pelvalia.ufcapp.fighters;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.EventListFragment;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class FighterProfileFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the name and onCreate reads it back.
     */
    private static final String ARG_NAME = "name";

    /**
     * Full name such as "Ab Cd Ef": getFileName, getTag and the matching loop take everything
     * before the first space as the first name and the rest as the last name, so the name needs at
     * least one space.
     */
    private String name;

    public FighterProfileFragment() {
    }

    /**
     * The name goes into the argument bundle rather than a field so that it survives the system
     * recreating the fragment through the empty constructor.
     */
    public static FighterProfileFragment newInstance(String name) {
        FighterProfileFragment fragment = new FighterProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            name = getArguments().getString(ARG_NAME);
        }
    }

    /**
     * Resets every tab to the unselected look, then highlights only the current one. It expects
     * each tab indicator to be a LinearLayout whose child at index 1 is the title TextView, and
     * the casts fail if that does not hold.
     */
    public void setTabColor(TabHost tabhost) {

        // First pass: every tab gets the flat background colour and white 20sp text with no
        // padding, which clears any highlight left from the previously selected tab.
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#404146"));
            LinearLayout rl = (LinearLayout) tabhost.getTabWidget().getChildAt(i);
            TextView textView = (TextView) rl.getChildAt(1);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setTextSize(20);
            textView.setPadding(0, 0, 0, 0);
        }

        // Second pass: the current tab swaps the flat colour for the selected_tab drawable and
        // gets black text, so exactly one tab looks selected.
        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.TRANSPARENT);
        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.selected_tab);
        LinearLayout rl = (LinearLayout) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab());
        TextView textView = (TextView) rl.getChildAt(1);
        textView.setTextColor(Color.parseColor("#000000"));
        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_fighter_profile, container, false);

        // Replaces the activity's buttonsFragmentContainer with a new ScheduleButtonsFragment and
        // shows the activity's schedule buttons. The cast means the host must be HomeActivity.
        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        getActivity().getSupportFragmentManager().beginTransaction().
                replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
        ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.athleteProfileImage);
        // The portrait is named by getFileName after ñ is turned into n; for example, "Ab Cd Ef"
        // loads images/fighters/profiles/Ab_Cd_Ef.jpg from assets.
        Picasso.with(getActivity()).load("file:///android_asset/images/fighters/profiles/" + getFileName(name.replace('ñ', 'n'))).into(imageView);

        ImageView twitterImage = (ImageView) rootView.findViewById(R.id.twitterImageView);
        Picasso.with(getActivity()).load("file:///android_asset/images/twitter_icon.png").into(twitterImage);
        ImageView facebookImage = (ImageView) rootView.findViewById(R.id.facebookImageView);
        Picasso.with(getActivity()).load("file:///android_asset/images/facebook_icon.png").into(facebookImage);
        ImageView instagramImage = (ImageView) rootView.findViewById(R.id.instagramImageView);
        Picasso.with(getActivity()).load("file:///android_asset/images/ig_icon.png").into(instagramImage);
        ImageView snapchatImage = (ImageView) rootView.findViewById(R.id.snapchatImageView);
        Picasso.with(getActivity()).load("file:///android_asset/images/snapchat_icon.png").into(snapchatImage);

        final TabHost host = (TabHost) rootView.findViewById(R.id.profileTabHost);
        // setup() must run before addTab when the TabHost comes from an inflated layout.
        host.setup();

        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("BIO");
        // Each tab shows a view that already exists in the inflated layout, looked up by id.
        spec.setContent(R.id.biocontent);
        spec.setIndicator("BIO");
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("APPEARANCES");
        spec.setContent(R.id.appearancescontent);
        spec.setIndicator("APPEARANCES");
        host.addTab(spec);

        spec = host.newTabSpec("SOCIAL");
        spec.setContent(R.id.socialcontent);
        spec.setIndicator("SOCIAL");
        host.addTab(spec);
        // Makes every tab indicator 100 pixels high with no padding. The cast to
        // LinearLayout.LayoutParams holds because TabWidget is a LinearLayout.
        for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
            host.getTabWidget().getChildAt(i).setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) host.getTabWidget().getChildAt(i).getLayoutParams();
            params.height = 100;
            host.getTabWidget().getChildAt(i).setLayoutParams(params);
        }

        // Reapplies the custom colours on each switch, because the TabHost does not restyle them
        // by itself.
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
              setTabColor(host);
            }
        });
        // Styles the default first tab, because the listener only runs on later changes.
        setTabColor(host);

        // An exception anywhere in reading, parsing, matching or placing the event list ends this
        // block silently. The view is still returned, but fields not filled by then stay as
        // inflated.
        try{
            StringBuilder profileString = new StringBuilder();

            AssetManager am = getContext().getAssets();
            InputStream is = am.open("fighters.json");
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            // readLine drops the line breaks, so the lines are joined without separators. JSON
            // still parses as long as no string value spans lines.
            while ((line = in.readLine()) != null) {
                profileString.append(line);
            }
            in.close();

            final JSONObject fightersObject = new JSONObject(profileString.toString());

            // Expects a top-level object holding a "fighters" array. A matching entry needs bio,
            // twitter, facebook, instagram and snapchat strings, because getString throws on a
            // missing key.
            JSONArray fighters = fightersObject.getJSONArray("fighters");

            // Scans the whole array and applies every match in turn, so with duplicate names the
            // last entry's values stay.
            for (int n=0;n<fighters.length();n++) {
                // Declared final so the click listeners below can capture it.
                final JSONObject fighter = fighters.getJSONObject(n);

                // For "Ab Cd Ef" the first name is "Ab" and the last name is "Cd Ef". Underscores
                // in either part become spaces before the exact comparison with the JSON fields; ñ
                // is not replaced here.
                String firstName = name.substring(0, name.indexOf(' '));
                String lastname = name.substring(name.indexOf(' ') + 1);
                if(fighter.getString("firstName").equals(firstName.replace('_',' '))&&
                        fighter.getString("lastName").equals(lastname.replace('_',' '))){
                    TextView bioText =(TextView) rootView.findViewById(R.id.bioTextView);
                    bioText.setText(fighter.getString("bio"));
                    TextView twitterText =(TextView) rootView.findViewById(R.id.twitterTextView);
                    twitterText.setText(fighter.getString("twitter"));
                    twitterText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The handle is appended to the twitter.com base and opened with
                                // ACTION_VIEW. Any exception, such as no app able to open the
                                // link, is caught and the tap does nothing.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/" + fighter.getString("twitter")));
                                startActivity(browserIntent);
                            }
                            catch (Exception e) {
                            }
                        }
                    });
                    TextView facebookText =(TextView) rootView.findViewById(R.id.facebookTextView);
                    facebookText.setText(fighter.getString("facebook"));
                    facebookText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + fighter.getString("facebook")));
                                startActivity(browserIntent);
                            }
                            catch (Exception e) {
                            }
                        }
                    });
                    TextView instagramText =(TextView) rootView.findViewById(R.id.instagramTextView);
                    instagramText.setText(fighter.getString("instagram"));
                    instagramText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Every "@" is stripped from the handle before it goes into the
                                // instagram.com address.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/" + fighter.getString("instagram").replaceAll("@", "")));
                                startActivity(browserIntent);
                            }
                            catch (Exception e) {
                            }
                        }
                    });
                    TextView snapchatText =(TextView) rootView.findViewById(R.id.snapchatTextView);
                    snapchatText.setText(fighter.getString("snapchat"));
                    snapchatText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Snapchat handles go under the /add/ path, with every "@"
                                // removed.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.snapchat.com/add/" + fighter.getString("snapchat").replaceAll("@", "")));
                                startActivity(browserIntent);
                            }
                            catch (Exception e) {
                            }
                        }
                    });
                }
            }
            // Lists appearances by the key "APP," plus getTag(name); for example, "Ab Cd Ef" gives
            // "APP,acd".
            EventListFragment frag = EventListFragment.newInstance(null, false, "APP," + getTag(name), "");
            getActivity().getSupportFragmentManager().beginTransaction().
                    replace(R.id.appearanceevent_container, frag, "EventListFrag").commit();
            // The returned value is not used here.
            MobileAPI.getDataItemList(getActivity(), "PlatformEvent");
        }
        catch(Exception e){
        }
        return rootView;
    }
    /**
     * Removes double quotes, turns spaces into underscores, and joins the first and last parts
     * with "_" before adding ".jpg"; for example, Ab "Xy" Cd gives Ab_Xy_Cd.jpg.
     */
    private String getFileName(String name) {
        String first = name.substring(0, name.indexOf(' '));
        String last = name.substring(name.indexOf(' ') + 1);
        return first.replaceAll("\"", "").replaceAll(" ", "_") + "_" + last.replaceAll("\"", "").replaceAll(" ", "_") + ".jpg";
    }
    /**
     * Takes the first letter of the first name plus the first last-name word that does not start
     * with a quote, in lower case. For example, Ab "Xy" Cd skips "Xy" and gives "acd". If every
     * word is quoted, the whole last part is used, with quotes and spaces removed.
     */
    private String getTag(String name) {
        String first = name.substring(0, name.indexOf(' '));
        String last = name.substring(name.indexOf(' ') + 1);
        String[] lastnames = last.split(" ");
        for(int i = 0; i < lastnames.length; i++){
            if(!lastnames[i].startsWith("\"")){
                last = lastnames[i];
                break;
            }
        }
        return (first.substring(0, 1) + last.replaceAll("\"", "").replaceAll(" ", "")).toLowerCase();
    }
}
