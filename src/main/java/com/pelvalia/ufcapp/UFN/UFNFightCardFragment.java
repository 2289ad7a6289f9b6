/*
 * Builds the fight-card screen for a second event the same way the other fight-card fragment does,
 * with a header image added. It inflates the layout, loads the header from assets, resets the
 * activity's schedule-buttons bar and fills the main-card and prelim containers with
 * FightCardFragment children. Bouts are hard-coded as '|'-separated strings, and both child
 * transactions commit asynchronously after the view is returned.
 */
package com.pelvalia.ufcapp.UFN;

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

public class UFNFightCardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ufn_fight_card, container, false);

        // Picasso fills the ImageView asynchronously from the bundled asset.
        ImageView headerImage = (ImageView) rootView.findViewById(R.id.ufn_fight_card_header);
        Picasso.with(getActivity()).load("file:///android_asset/images/ufn_fight_card_header.png")
                .into(headerImage);

        // Replacing into the activity-level buttonsFragmentContainer discards the previous
        // screen's bar fragment; the cast below requires the host to be HomeActivity.
        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
        ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        // There are four main-card bouts, each written as title, first fighter and second fighter
        // joined by '|', in the order they are passed to FightCardFragment.
        ArrayList<String> mainFights = new ArrayList<>();
        mainFights.add("World Lightweight Championship|Rafael Dos_Anjos|Eddie Alvarez");
        mainFights.add("Heavyweight Bout|Roy Nelson|Derrick Lewis");
        mainFights.add("Welterweight Bout|Alan Jouban|Belal Muhammad");
        mainFights.add("Lightweight Bout|Joe Duffy|Mitch Clarke");

        FightCardFragment mainfightfrag = FightCardFragment.newInstance("MAIN CARD", mainFights);
        // The containers ufnMainCard and ufnPrelimCard must exist in fragment_ufn_fight_card, or
        // the commit fails when it executes; being in this layout, they hold child fragments.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ufnMainCard, mainfightfrag, "MainFightFrag").commit();

        // There are eight prelim bouts in the same three-field format.
        ArrayList<String> prelimFights = new ArrayList<>();
        prelimFights.add("Welterweight Bout|Mike Pyle|Alberto Mina");
        prelimFights.add("Lightweight Bout|John Makdessi|Medhi Baghdad");
        prelimFights.add("Bantamweight Bout|Anthony Birchak|Dileno Lopes");
        prelimFights.add("Bantamweight Bout|Russell Doane|Pedro Munhoz");
        prelimFights.add("Bantamweight Bout|Felipe Arantes|Jerrod Sanders");
        prelimFights.add("Lightweight Bout|Gilbert Burns|Lukasz Sajewski");
        prelimFights.add("Bantamweight Bout|Marco Beltran|Reginaldo Vieira");
        prelimFights.add("Welterweight Bout|Vicente Luque|Alvaro Herrera");

        // A separate tag, PrelimFightFrag, lets this child be found apart from the main card.
        FightCardFragment prelimfightfrag = FightCardFragment.newInstance("PRELIMS", prelimFights);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ufnPrelimCard, prelimfightfrag, "PrelimFightFrag").commit();

        // Neither child transaction has run yet; both execute after this view is returned.
        return rootView;
    }
}
