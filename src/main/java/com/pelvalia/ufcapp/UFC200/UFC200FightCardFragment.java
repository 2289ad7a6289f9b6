/*
 * Builds the fight-card screen for one event. It inflates a layout with two card containers,
 * resets the activity's schedule-buttons bar, then fills the main-card and prelim containers with
 * FightCardFragment children built from fixed lists of bouts. Both child transactions commit
 * asynchronously, so the cards attach after onCreateView has returned the view that holds their
 * containers.
 */
package com.pelvalia.ufcapp.UFC200;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.fighters.FightCardFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.util.ArrayList;

public class UFC200FightCardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ufc200_fight_card, container, false);

        // Replacing into the activity-level buttonsFragmentContainer discards whatever fragment
        // the previous screen left there, so the bar is rebuilt each time this view is created.
        // The tag ButtonsFrag is shared with the menu screens, and the cast below requires the
        // host to be HomeActivity.
        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
        ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        // Each entry packs three '|'-separated fields, the bout title and then the two fighter
        // names, and the list is passed to FightCardFragment in this order.
        ArrayList<String> mainFights = new ArrayList<>();
        mainFights.add("Heavyweight Bout|Brock Lesnar|Mark Hunt");
        mainFights.add("World Bantamweight Championship|Miesha Tate|Amanda Nunes");
        mainFights.add("Interim Featherweight Championship|Jose Aldo|Frankie Edgar");
        mainFights.add("Heavyweight Bout|Cain Velasquez|Travis Browne");

        // The section heading and the bout list go into newInstance together; this card is given
        // only those two values.
        FightCardFragment mainfightfrag = FightCardFragment.newInstance("MAIN CARD", mainFights);
        // The card containers are in this fragment's layout, so the cards are its children.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ufc200MainCard, mainfightfrag, "MainFightFrag").commit();

        ArrayList<String> prelimFights = new ArrayList<>();
        prelimFights.add("Bantamweight Bout|Cat Zingano|Julianna Pena");
        prelimFights.add("Welterweight Bout|Johny Hendricks|Kelvin Gastelum");
        prelimFights.add("Bantamweight Bout|TJ Dillashaw|Raphael Assuncao");
        prelimFights.add("Lightweight Bout|Sage Northcutt|Enrique Marin");
        prelimFights.add("Lightweight Bout|Diego Sanchez|Joe Lauzon");
        prelimFights.add("Middleweight Bout|Gegard Mousasi|Thiago Santos");
        prelimFights.add("Lightweight Bout|Jim Miller|Takanori Gomi");

        // This is a separate transaction into ufc200PrelimCard, and its tag differs from
        // MainFightFrag, so findFragmentByTag can tell the two cards apart.
        FightCardFragment prelimfightfrag = FightCardFragment.newInstance("PRELIMS", prelimFights);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ufc200PrelimCard, prelimfightfrag, "PrelimFightFrag").commit();

        // Neither child commit has run yet; the child manager executes them after this view is in
        // place.
        return rootView;
    }
}
