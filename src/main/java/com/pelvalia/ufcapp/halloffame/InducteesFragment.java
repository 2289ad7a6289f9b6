/*
 * Shows four inductee images loaded from assets, each opening a profile page through HomeActivity
 * when tapped, next to a label that leads back to the Hall of Fame page. It repeats
 * HallOfFameFragment's setup: the same buttons fragment swap and schedule button visibility. Here,
 * though, the inductees title is the underlined one and the Hall of Fame label carries the click,
 * so the two fragments link to each other.
 */
package com.pelvalia.ufcapp.halloffame;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

/**
 * Like HallOfFameFragment, it casts its host to HomeActivity both while building the view and
 * inside every click handler.
 */
public class InducteesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inductees, container, false);

        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
        // Re-adds a fresh buttons fragment under the same tag, so switching between the two pages
        // swaps one ScheduleButtonsFragment for another in the activity's container.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag")
                .commit();
        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        TextView title = (TextView) rootView.findViewById(R.id.inducteesText);
        title.setPaintFlags(title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView hof = (TextView) rootView.findViewById(R.id.hallOfFameText);
        // Asks HomeActivity to show the FAQ page, the reverse of the inductees link on that page.
        hof.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                ((HomeActivity)getActivity()).showHallOfFameFragment();
            }

        });

        // Keep each image, its asset and its profile name together when editing.
        ImageView inductee1 =  (ImageView) rootView.findViewById(R.id.inductee1);
        // Loaded asynchronously by Picasso from the app assets. The numeric prefix of each file
        // name matches the view id it goes into, 01 for inductee1 through 04 for inductee4.
        Picasso.with(getActivity())
          .load("file:///android_asset/images/inductees/01-antoniorodrigonogueira.png")
          .into(inductee1);
        // The string passed is the only thing that identifies whose profile opens, and
        // HomeActivity receives it unchanged. The fourth tile passes a fight pairing rather than a
        // single name.
        inductee1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                ((HomeActivity)getActivity()).showFighterProfileFragment("Minotauro Nogueira");
            }

        });

        ImageView inductee2 =  (ImageView) rootView.findViewById(R.id.inductee2);
        Picasso.with(getActivity())
          .load("file:///android_asset/images/inductees/02-donfrye.png")
          .into(inductee2);
        inductee2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                ((HomeActivity)getActivity()).showFighterProfileFragment("Don Frye");
            }

        });

        ImageView inductee3 =  (ImageView) rootView.findViewById(R.id.inductee3);
        Picasso.with(getActivity())
          .load("file:///android_asset/images/inductees/03-bobmeyrowitz.png")
          .into(inductee3);
        inductee3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                ((HomeActivity)getActivity()).showFighterProfileFragment("Bob Meyrowitz");
            }

        });

        ImageView inductee4 =  (ImageView) rootView.findViewById(R.id.inductee4);
        Picasso.with(getActivity())
          .load("file:///android_asset/images/inductees/04-williamscoleman.png")
          .into(inductee4);
        inductee4.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                ((HomeActivity)getActivity()).showFighterProfileFragment("Williams vs Coleman");
            }

        });

        return rootView;
    }
}
