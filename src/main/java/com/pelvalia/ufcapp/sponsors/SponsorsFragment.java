/*
 * Builds the sponsors screen. It inflates the sponsor layout, loads twenty-one logos from the
 * app's bundled assets into the layout's image slots, and gives most slots a tap handler that asks
 * the host activity to open a web page. Before that it replaces whatever is in the activity's
 * button container with a new ScheduleButtonsFragment and shows the activity's schedule buttons,
 * the same steps FanOffersFragment takes on the same layout. All navigation goes through
 * HomeActivity, so the fragment works only inside that activity. Picasso decodes each logo off the
 * main thread and sets it into its slot when it is ready.
 */
package com.pelvalia.ufcapp.sponsors;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.login.HomeActivity;

/**
 * Keeps no fields; every lookup, image request and listener below is built again on each
 * onCreateView call, for instance when the user comes back to this screen.
 */
public class SponsorsFragment extends Fragment {

    /**
     * The framework re-creates fragments through this public no-argument constructor, for example
     * after a rotation, so it must stay and take no arguments.
     */
    public SponsorsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself;
        // passing true would attach it twice and fail.
        View rootView = inflater.inflate(R.layout.fragment_sponsors, container,
                false);

        // A fresh button fragment is made each time, and replace removes any fragment already in
        // the container, so repeated visits leave one instance rather than a stack.
        ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();

        // commit() only schedules the transaction, so the new buttons appear after this method
        // returns; the cast assumes the host is a HomeActivity, whose scheduleButtons field is
        // made visible here.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag").commit();
        ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);

        // Each slot needs the layout to define its id, because findViewById otherwise returns null
        // and the calls on the view below would throw.
        ImageView img1 = (ImageView) rootView.findViewById(R.id.sponsorImage1);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/24-BicicletaSemfreio.png").into(img1);

        img1.setOnClickListener(new View.OnClickListener() {

            // Both calls sit in one try, so the buttons are shown again only when launchWebView
            // returns without throwing.
            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached, and the cast fails
                // under any other host; either exception is caught below and the tap then has no
                // effect.
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-Bicicleta.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        ImageView img2 = (ImageView) rootView.findViewById(R.id.sponsorImage2);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/01-BudLight.png").into(img2);

        // Each handler looks the activity up at tap time instead of holding it, so it always
        // reaches the current host.
        img2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This slot and slots 10, 18 and 19 open sponsors' own sites; every other handler
                // opens a page under sponsor-site.example.
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://budlight.com/");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        ImageView img3 = (ImageView) rootView.findViewById(R.id.sponsorImage3);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/02-EASports.png").into(img3);

        // The listener is an anonymous inner class holding a reference to this fragment, which is
        // what lets it call getActivity() when tapped.
        img3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-easports.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        // All twenty-one image requests are queued inside this one onCreateView before the view is
        // returned, and the images can arrive in any order afterwards.
        ImageView img4 = (ImageView) rootView.findViewById(R.id.sponsorImage4);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/04-GuardLab.png").into(img4);

        img4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-GuardLab.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        ImageView img5 = (ImageView) rootView.findViewById(R.id.sponsorImage5);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/05-Hakkasan.png").into(img5);

        img5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-hakkasan.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        ImageView img6 = (ImageView) rootView.findViewById(R.id.sponsorImage6);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/06-HardRockCasino.png").into(img6);

        ImageView img7 = (ImageView) rootView.findViewById(R.id.sponsorImage7);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/07-HarleyDavidson.png").into(img7);

        ImageView img8 = (ImageView) rootView.findViewById(R.id.sponsorImage8);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/22-Kingdom.png").into(img8);

        img8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-Kingdom.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        ImageView img9 = (ImageView) rootView.findViewById(R.id.sponsorImage9);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/08-Lagasses.png").into(img9);

        img9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-Lagasses.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        // Here the target is an https address on a third-party event host, handed to launchWebView
        // unchanged like every other link.
        ImageView img10 = (ImageView) rootView.findViewById(R.id.sponsorImage10);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/10-MetroPCS.png").into(img10);

        img10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("https://pandorametropcs.splashthat.com/");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        // The number that starts each asset file name does not follow the slot order: slot 1 loads
        // 24-, slot 8 loads 22- and slot 11 loads 23-, so which logo appears where is set only by
        // these id and path pairs.
        ImageView img11 = (ImageView) rootView.findViewById(R.id.sponsorImage11);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/23-LVMonorail.png").into(img11);

        img11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-monorail.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        // Each logo is requested on its own, so an asset that fails to load leaves only its own
        // slot empty while the others still fill.
        ImageView img12 = (ImageView) rootView.findViewById(R.id.sponsorImage12);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/11-MonsterEnergy.png").into(img12);

        ImageView img13 = (ImageView) rootView.findViewById(R.id.sponsorImage13);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/12-Reebok.png").into(img13);

        img13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-reebok.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        ImageView img14 = (ImageView) rootView.findViewById(R.id.sponsorImage14);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/13-TopGolf.png").into(img14);

        img14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-Topgolf.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        ImageView img15 = (ImageView) rootView.findViewById(R.id.sponsorImage15);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/14-Topps.png").into(img15);

        img15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-Topps.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        // Picasso.with returns the library's shared instance, so these requests and all the ones
        // above share a single cache and dispatcher.
        ImageView img16 = (ImageView) rootView.findViewById(R.id.sponsorImage16);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/15-TownSquare.png").into(img16);

        ImageView img17 = (ImageView) rootView.findViewById(R.id.sponsorImage17);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/16-ToyoTires.png").into(img17);

        ImageView img18 = (ImageView) rootView.findViewById(R.id.sponsorImage18);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/18-Rehab.png").into(img18);

        img18.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The target is a long event address on an external site, and launchWebView
                // receives it exactly as written.
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://rehablv.com/event/2016070788244/rehab-beach-club-official-pool-party-of-ufc-international-fight-week");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        ImageView img19 = (ImageView) rootView.findViewById(R.id.sponsorImage19);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/19-UFCGym.png").into(img19);

        img19.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("https://ufcgym.com/");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        ImageView img20 = (ImageView) rootView.findViewById(R.id.sponsorImage20);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/20-UFCStore.png").into(img20);

        img20.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-UFCStore.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        // This is the last slot defined in code; the layout must supply sponsorImage1 through
        // sponsorImage21 for every lookup to succeed.
        ImageView img21 = (ImageView) rootView.findViewById(R.id.sponsorImage21);
        Picasso.with(getActivity()).load("file:///android_asset/images/sponsors/21-UltiMan5K.png").into(img21);

        img21.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) getActivity()).launchWebView("http://sponsor-site.example/partner-UltiMan5K.html");
                    ((HomeActivity) getActivity()).scheduleButtons.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        // The returned view is not attached yet, and the button-fragment transaction committed
        // above may still be pending when the framework adds this view to container.
        return rootView;
    }
}
