/*
 * Builds the fight card screen: it loads a header image, puts a fresh ScheduleButtonsFragment into
 * the button container and shows the HomeActivity button bar. It then builds two hard-coded bout
 * lists and hands each to a FightCardFragment nested in this fragment. The button bar goes through
 * the activity's fragment manager, and the cards go through this fragment's child manager.
 */
package com.pelvalia.ufcapp.TUF;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.fighters.FightCardFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.util.ArrayList;

public class TUFFightCardFragment extends Fragment {

    public TUFFightCardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tuf_fight_card, container, false);

        // header image is loaded from the bundled assets through Picasso
        ImageView iv = (ImageView) rootView.findViewById(R.id.tuf_fight_card_header);

        // Picasso loads asynchronously, so the header may appear after the view has already been
        // returned.
        Picasso.with(getActivity()).load("file:///android_asset/images/tuf_fight_card_header.png").into(iv);

        //top button fragment:
        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        // replace removes whatever fragment sits in buttonsFragmentContainer first, so repeated
        // visits don't stack button bars; commit only schedules the transaction.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag")
                .commit();
        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        //main card fragment:
        ArrayList<String> mainfights = new ArrayList<String>();
        // Each entry is one bout as three '|'-separated fields, the bout title and then two
        // fighter names, e.g. Lightweight Bout|A|B.
        mainfights.add("World Strawweight Championship|Joanna Jedrzejczyk|Claudia Gadelha");
        mainfights.add("Light Heavyweight Final|Andrew Sanchez|Khalil Rountree");
        mainfights.add("Strawweight Final|Tatiana Suarez|Amanda Cooper");
        mainfights.add("Lightweight Bout|Ross Pearson|Will Brooks");
        mainfights.add("Featherweight Bout|Doo_Ho Choi|Thiago Tavares");
        mainfights.add("Lightweight Bout|Joaquim Silva|Andrew Holbrook");
        FightCardFragment mainfightfrag = FightCardFragment.newInstance("MAIN CARD", mainfights);
        // The card containers are in this fragment's layout, so the cards are its children.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.tufMainCard, mainfightfrag, "MainFightFrag")
                .commit();

        //prelims fragment:
        ArrayList<String> preliminfights = new ArrayList<String>();
        preliminfights.add("Featherweight Bout|Gray Maynard|Fernando Bruno");
        preliminfights.add("Flyweight Bout|John Moraga|Matheus Nicolau");
        preliminfights.add("Lightweight Bout|Cory Hendricks|Josh Stansbury");
        preliminfights.add("Middleweight Bout|Cezar Ferreira|Anthony Smith");
        preliminfights.add("Lightweight Bout|Jake Matthews|Kevin Lee");
        preliminfights.add("Welterweight Bout|Li Jingliang|Anton Zafir");
        // The prelim card uses the same entry format and goes into tufPrelimCard under its own
        // tag, so both cards sit side by side.
        FightCardFragment prelimfightfrag = FightCardFragment.newInstance("PRELIMS", preliminfights);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.tufPrelimCard, prelimfightfrag, "PrelimFightFrag")
                .commit();


        return rootView;
    }
}
