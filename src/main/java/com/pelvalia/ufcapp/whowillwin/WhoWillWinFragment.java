/*
 * Entry screen of the prediction feature: it hides the activity's schedule buttons, loads the
 * banner image from assets with Picasso, and on a tap of its button asks HomeActivity to show the
 * picks screen.
 */
package com.pelvalia.ufcapp.whowillwin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

public class WhoWillWinFragment extends Fragment {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_who_will_win, container, false);

        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.GONE);

        ImageView image = (ImageView)rootView.findViewById(R.id.whoWillWinImage);
        Picasso.with(getActivity()).load("file:///android_asset/images/who_will_win.png").into(image);

        Button makeYourPicksButton = (Button)rootView.findViewById(R.id.makeYourPicksButton);
        makeYourPicksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is read at click time, not when the view was built, and the cast
                // requires HomeActivity as host.
                HomeActivity app = (HomeActivity)getActivity();
                app.showMakeYourPicksFragment();
            }
        });

        return rootView;
    }


}
