/*
 * Shows a static Hall of Fame FAQ page inside a HomeActivity host. It inflates its layout, puts a
 * ScheduleButtonsFragment into the activity's button area and makes the activity's schedule
 * buttons visible. It then fills the page with an asset image and an HTML document rendered in a
 * WebView. The title label is underlined in code, and the inductees label hands navigation back to
 * HomeActivity, which brings in the inductees page. All work happens once in onCreateView and the
 * fragment keeps no fields, so each recreation rebuilds the views, re-adds the buttons fragment
 * and reloads the HTML from the string constant.
 */
package com.pelvalia.ufcapp.halloffame;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

/**
 * The host must be a HomeActivity: onCreateView and the click handler both cast getActivity() to
 * it, so attaching this fragment to any other activity fails with a ClassCastException.
 */
public class HallOfFameFragment extends Fragment {

    /**
     * Views are found through rootView rather than the activity because the inflated layout is not
     * yet attached to any window when this runs. The wired-up root is returned for the framework
     * to place in container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would add it a second time and throw.
        View rootView = inflater.inflate(R.layout.fragment_hall_of_fame, container, false);

        // A new ScheduleButtonsFragment is created on every call, so coming back to this page
        // replaces the previous buttons fragment rather than reusing it.
        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        // The transaction runs through the activity's fragment manager, so
        // buttonsFragmentContainer is resolved in the activity's layout, not in rootView. replace
        // removes whatever fragment currently occupies that container, and the "ButtonsFrag" tag
        // lets other code look it up with findFragmentByTag. commit() only schedules the change,
        // so the buttons fragment is not yet attached when this method returns. The activity's
        // scheduleButtons field is then made visible directly.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag")
                .commit();
        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        TextView title = (TextView) rootView.findViewById(R.id.hallOfFameText);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the flags already set on the paint, such as
        // antialiasing; assigning the flag alone would clear them.
        title.setPaintFlags(title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView inductees = (TextView) rootView.findViewById(R.id.inducteesText);
        // The activity is fetched when the click happens rather than captured now, and
        // HomeActivity decides how the inductees page replaces this one.
        inductees.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                ((HomeActivity)getActivity()).showInducteesFragment();
            }

        });

        ImageView hofImage = (ImageView) rootView.findViewById(R.id.hofImage);

        Picasso.with(getActivity())
                .load("file:///android_asset/images/hof.png")
                .into(hofImage);

        // Inline CSS is the page's only styling. It uses white text to contrast with the black
        // WebView background set below, and a Klavika font that falls back to sans-serif when the
        // WebView has no such font. Lines are separated with br tags rather than paragraphs. The
        // run of empty breaks at the end leaves blank space below the last answer when the page is
        // scrolled to the bottom. The text holds curly quotes, dashes and bullets outside ASCII,
        // which the UTF-8 encoding passed with it covers.
        String html = "<div style='color:#FFFFFF;font-family:Klavika,sans-serif;'><strong>Q: What is the UFC Hall of Fame?</strong> " +
                "<br>“The Hall of Fame is a celebration of the forbearer, the trail-blazer, the innovator, the visionary and the modernizer. " +
                "It is a vibrant, unflinching celebration of the DNA of UFC and mixed martial arts. Even in the company of other champions, " +
                "the Hall of Fame serves as the ultimate differentiator between the outstanding athlete and the all-time icon.”" +
                "<br><br><strong>Q: What categories are there for the UFC Hall of Fame?</strong> " +
                "<br>There are now four distinct categories or “wings” commemorating specific achievements and contributions in the UFC " +
                "Hall of Fame. These categories will enable UFC to place Hall of Fame members in their appropriate historical content. " +
                "<br><br>These categories are for: " +
                "<br>1) Athletes who debuted in the Modern Era, on or after November 17, 2000" +
                "<br>2) Athletes who debuted in the Pioneer Era, before November 17, 2000" +
                "<br>3) Fights of great historical significance " +
                "<br>4) Outstanding contributions to the UFC outside of active competition (i.e. non-participants)." +
                "<br><br><strong>Q: Who is currently in the UFC Hall of Fame? </strong>" +
                "<br><strong>Modern Era</strong>" +
                "<br>Forrest Griffin (inducted 2013)" +
                "<br>BJ Penn (inducted 2015)" +
                "<br><br><strong>Pioneers Era</strong> " +
                "<br>Royce Gracie (inducted 2003)" +
                "<br>Ken Shamrock (inducted 2003)" +
                "<br>Dan Severn (inducted 2005)" +
                "<br>Randy Couture (inducted 2006)" +
                "<br>Mark Coleman (inducted 2008)" +
                "<br>Chuck Liddell (inducted 2009)" +
                "<br>Matt Hughes (inducted 2010)" +
                "<br>Tito Ortiz (inducted 2012)" +
                "<br>Pat Miletich (inducted 2014)" +
                "<br>Bas Rutten (inducted 2015)" +
                "<br><br><strong>Fight Wing</strong> " +
                "<br>Forrest Griffin vs Stephan Bonnar I, April 2005 (inducted 2014)" +
                "<br>Matt Hughes vs Frank Trigg 2, April 2005 (inducted 2015)" +
                "<br><br><strong>Contributor Wing</strong>" +
                "<br>Charles “Mask” Lewis (inducted 2009, posthumous)" +
                "<br>Jeff Blatnick (inducted 2015, posthumous)" +
                "<br><br><strong>Q: Is this a UFC Hall of Fame or MMA Hall of Fame?</strong>" +
                " <br>It is the UFC Hall of Fame, but overall career achievements and contributions to the sport of mixed martial arts (MMA) are noted and celebrated." +
                "<br><br><strong>Q: Why have separate Pioneer and Modern categories?</strong> " +
                "<br>The fights which took place in the early UFC events – conducted with no time limits, few rules and without standardized scoring systems – were very different " +
                "to the bouts which the modern UFC currently presents. " +
                "<br><br>The original competitors were often single-skilled athletes (wrestlers, kickboxers, judoka, etc.) who entered the Octagon with little " +
                "training in other martial arts disciplines. It is proper to make a distinction between the warriors who invented this sport as they went " +
                "along, and modern athletes, who had the advantage of learning from early pioneers. " +
                "<br><br>The forerunners of the sport – the pioneers whose courage forced martial arts to evolve more in a single decade than it had in centuries – are honored as the founding " +
                "fathers of the sport in the Pioneers wing of the UFC Hall of Fame. " +
                "<br><br><strong>Q: Why use UFC 28 and November 17, 2000, as the dividing line between “Pioneer” and “Modern” eras?</strong>" +
                "<br>UFC 28 – held on November 17, 2000 – was the first event to use the Unified Rule of Mixed Martial Arts and is considered by " +
                "many historians and experts – including official UFC statisticians FightMetric – as the first event of the modern era. Before UFC 28, the " +
                "rules for each event – and even each fight – varied depending on where, when and who was participating. After UFC 28, rules were standardized. " +
                "<br><br><strong>Q: Why have a “Fight” category?</strong>" +
                "<br>With the inauguration of the Fight wing, the UFC Hall of Fame will honor the athletes who took part in the greatest and " +
                "most significant fights in the history of the sport. UFC has long recognized outstanding individual bouts with its performances " +
                "of the night awards (instituted in 2006) and it is only proper for the UFC Hall of Fame to do the same. Both athletes who competed " +
                "in the Fight are inducted as UFC Hall of Famers. " +
                "<br><br><strong>Q: What are the criteria for the Modern category?</strong>" +
                "<br>• For individuals who made their professional MMA debuts on or after November 17, 2000." +
                "<br>• Accomplishments in UFC are major consideration, but record outside Octagon is noted." +
                "<br>• Individual should be aged 35 or older OR have been retired for one calendar year." +
                "<br>• Active fighters are eligible, but not preferable. " +
                "<br><br><strong>Q: What are the criteria for the Pioneer category?</strong>" +
                "<br>• For individuals who made their MMA professional debuts before November 17, 2000." +
                "<br>• Accomplishments in UFC are major consideration, but record outside Octagon is noted." +
                "<br>• Individual should be aged 35 or older OR have been retired for one calendar year." +
                "<br>• Active UFC athletes are eligible, but not preferable. " +
                "<br><br><strong>Q: What are the criteria for the Fight category?</strong>" +
                "<br>• Fight must have taken place at least five calendar years before induction (ex: fights in 2011 are eligible in 2016)." +
                "<br>• Fight will have captured imagination and be of historic significance to UFC." +
                "<br>• Both participants will be inducted together as UFC Hall of Famers." +
                "<br><br><strong>Q: What are the criteria for the Contributors category?</strong>" +
                "<br>• This category celebrates those individuals – or group of individuals – who have made outstanding and historical contributions " +
                "to the sport outside of active competition." +
                "<br>• There are no age limits in this category." +
                "<br>• There is no time limit on induction. " +
                "<br><br><strong>Q: Why have a “Contributors” section? Shouldn’t the UFC Hall be all about the athletes?</strong>" +
                "<br>With two wings specifically for athletes and recognizing legendary bouts, the UFC Hall of Fame is a celebration of the " +
                "athletes and fights. However, the sport is bigger than the Octagon. The Contributors wing recognizes individuals and groups " +
                "whose major contributions to the rich tapestry of the sport deserve to be acknowledged for future generations to appreciate. " +
                "<br><br><strong>Q: What types of people are eligible for consideration as a Contributor?</strong>" +
                "<br>Anyone – or any group – who made a positive and significant contribution to the sport; including but not limited to " +
                "officials, judges, trainers, commissioners, commentators and promoters.<br>" +
                " <br><strong>Q: Can a single individual be inducted in more than one wing?</strong>" +
                "<br>Yes. While it is impossible to be in both the Pioneer and Modern wings, any other combination is allowed for an " +
                "individual. For example, a retired Hall of Famer may go on to become a celebrated Contributor outside of the Octagon " +
                "and/or have a Fight enshrined in that category. " +
                "<br><br>Think of it in terms of the well-respected Rock and Roll Hall of Fame. Just like John Lennon is in the Rock and Roll " +
                "Hall of Fame as an individual musician and as a member of the Beatles, so is, for example, Forrest Griffin a member of both the " +
                "Modern and Fight wings of the UFC Hall of Fame." +
                "<br><br><strong>Q: Are individuals who are inducted as part of a Fight (winner and loser) considered full UFC Hall of Famers?</strong>" +
                "<br>Yes. Both athletes who competed in their historic fight are full members of the UFC Hall of Fame. " +
                "<br><br><strong>Q: When will the formal inductions of the Class of 2016 take place?</strong>" +
                "<br>The induction ceremony will take place at 12 p.m. PT on Sunday, July 10, at the Las Vegas Convention Center as part " +
                "of the 5th Annual UFC International Fight Week." +
                "<br><br><strong>Q: How will fans be able to see the induction ceremony?</strong>" +
                "<br>The 2016 UFC Hall of Fame induction ceremony will be live streamed and made available on-demand on UFC FIGHT PASS, UFC’s digital streaming service." +
                " <br><br><strong>Q: With so many great athletes, contributors and fights to choose from, how did UFC come up with this specific list for the 2016 UFC Hall of Fame Class?</strong>" +
                "<br>The UFC Hall of Fame is an institution designed to not only celebrate greatness and honor those who have made outstanding contributions to UFC, but also to connect the newer " +
                "generations of fight fans with the stories of the heroes of the sport’s past. In just a few decades, UFC and the sport of MMA have forged a rich history." +
                " <br><br>There are so many great athletes, contributors and fights to celebrate – and the UFC Hall of Fame will take the proper time to tell these stories and preserve their " +
                "legacies for future generations. Some inductions may be timed to take storytelling advantages of anniversaries and other factors, while at other times things such as candidates " +
                "availability to be in attendance could be a factor, too." +
                "<br><br><strong>Q: What do inductees actually receive when they become Hall of Famers?</strong>" +
                "<br>All inductees will receive a special UFC Hall of Fame trophy, created by UFC and Society Awards." +
                "<br><br><strong>Q: Will there be a physical Hall of Fame?</strong>" +
                "<br>Discussions continue for a physical UFC Hall of Fame to be inaugurated in the UFC’s hometown of Las Vegas in the future." +
                "<br><br><strong>Q: Who decides which athletes and contributors get into the Hall of Fame?</strong>" +
                "<br>UFC President Dana White leads an internal UFC committee which decides the annual inductees. " +
                "<br><br><strong>Q: Will there be a women’s wing of the UFC Hall of Fame?</strong>" +
                "<br>No. UFC is one of the few major sports organizations to make no distinction between male and female athletes and will not segregate the Hall of Fame along gender lines, " +
                "either. In the years to come any female UFC legend will take her place amongst her contemporaries in the Modern wing. " +
                "<br><br><strong>Q: Will there be new Hall of Famers in each of the new categories every year?</strong> " +
                "<br>Not necessarily. That will be judged on a case by case, year by year basis. " +
                "<br/><br/><br/><br/><br/><br/><br/><br/><br/><br/><br/><br/><br/><br/><br/><br/></div>";

        // These label the string for loadDataWithBaseURL as HTML in UTF-8.
        final String mime = "text/html";
        final String encoding = "utf-8";

        // Looked up in rootView, so the WebView must be declared in fragment_hall_of_fame.
        final WebView webView = (WebView) rootView.findViewById(R.id.webViewFragment);

        webView.getSettings().setJavaScriptEnabled(true);
        // Set before loading so the view shows black rather than the WebView's default white while
        // the page renders, and behind the HTML, which sets no body background of its own.
        webView.setBackgroundColor(Color.BLACK);
        // loadDataWithBaseURL avoids loadData's treatment of '#' as the start of a URL fragment,
        // which would cut the document at the '#FFFFFF' colour. The null base URL gives the page
        // no origin of its own to load relative resources from. The null history URL leaves the
        // history entry at its default.
        webView.loadDataWithBaseURL(null, html, mime, encoding, null);

        return rootView;
    }
}
