/*
 * Hosts the app's shell: a toolbar, a side navigation drawer and a main container,
 * login_container, into which most screens are swapped as fragments. At creation it shows a splash
 * fragment to logged-out users and the home profile fragment to logged-in ones. From then on,
 * fragment callbacks and the public show methods replace the container content, usually pushing a
 * back-stack entry named after the fragment tag. The side menu is requested from MenuRepository;
 * when a NavMenu and its AssetContent arrive over EventBus, the menu is filtered and bound to the
 * drawer's RecyclerView on the UI thread. Push receivers are registered in onCreate and onResume
 * and dropped in onPause, and an accelerometer listener counts rapid force changes so that a shake
 * opens the fan camera overlay.
 */
package com.pelvalia.ufcapp.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.BaseRegistrationReceiver;
import com.pushwoosh.PushManager;
import com.squareup.picasso.Picasso;
import com.pelvalia.commonlib.ActivityIndicatorFragment;
import com.pelvalia.commonlib.CommonSettings;
import com.pelvalia.commonlib.OnFragmentCloseListener;
import com.pelvalia.loginlib.LoginHelper;
import com.pelvalia.loginlib.SplashScreenFragment;
import com.pelvalia.menulib.MenuItemFragment;
import com.pelvalia.menulib.MenuItemRecyclerViewAdapter;
import com.pelvalia.menulib.NavMenuItemBundle;
import com.pelvalia.mobileapilib.Repositories.AssetRepository;
import com.pelvalia.mobileapilib.Repositories.MenuRepository;
import com.pelvalia.mobileapilib.models.AssetContent;
import com.pelvalia.mobileapilib.models.NavMenu;
import com.pelvalia.mobileapilib.models.NavMenuItem;
import com.pelvalia.ufcapp.ComingSoonFragment;
import com.pelvalia.ufcapp.ProfileFragment;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.TUF.TUFFightCardFragment;
import com.pelvalia.ufcapp.TUF.TUFMenuFragment;
import com.pelvalia.ufcapp.UFC200.UFC200FightCardFragment;
import com.pelvalia.ufcapp.UFC200.UFC200MenuFragment;
import com.pelvalia.ufcapp.UFN.UFNFightCardFragment;
import com.pelvalia.ufcapp.UFN.UFNMenuFragment;
import com.pelvalia.ufcapp.base.UFCBaseActivity;
import com.pelvalia.ufcapp.events.EventsFragment;
import com.pelvalia.ufcapp.events.ScheduleButtonsFragment;
import com.pelvalia.ufcapp.fancam.CameraFinalImageFragment;
import com.pelvalia.ufcapp.fancam.CapturePictureFragment;
import com.pelvalia.ufcapp.fancam.OverlayFragment;
import com.pelvalia.ufcapp.fancam.OverlayItem;
import com.pelvalia.ufcapp.fanexpo.FanExpoMenuFragment;
import com.pelvalia.ufcapp.fanzone.FanZoneFragment;
import com.pelvalia.ufcapp.fanzone.ItsTimeCustomVideoFragment;
import com.pelvalia.ufcapp.fanzone.ItsTimeCustomVideoShareFragment;
import com.pelvalia.ufcapp.fanzone.ItsTimeMainFragment;
import com.pelvalia.ufcapp.fanzone.UltimateMatchUpFirstFragment;
import com.pelvalia.ufcapp.fanzone.UltimateMatchUpSecondFragment;
import com.pelvalia.ufcapp.fanzone.UltimateMatchUpThirdFragment;
import com.pelvalia.ufcapp.fighters.AthleteListFragment;
import com.pelvalia.ufcapp.fighters.FighterProfileFragment;
import com.pelvalia.ufcapp.gallery.GalleryItem;
import com.pelvalia.ufcapp.gallery.GalleryItemFragment;
import com.pelvalia.ufcapp.gallery.GalleryListFragment;
import com.pelvalia.ufcapp.halloffame.HallOfFameFragment;
import com.pelvalia.ufcapp.halloffame.InducteesFragment;
import com.pelvalia.ufcapp.maps.MapsFragment;
import com.pelvalia.ufcapp.settings.SettingsFragment;
import com.pelvalia.ufcapp.settings.dummy.DummyContent;
import com.pelvalia.ufcapp.sponsors.FanOffersFragment;
import com.pelvalia.ufcapp.sponsors.SponsorsFragment;
import com.pelvalia.ufcapp.webview.WebViewFragment;
import com.pelvalia.ufcapp.whowillwin.LivePollResultFragment;
import com.pelvalia.ufcapp.whowillwin.MakeYourPicksFragment;
import com.pelvalia.ufcapp.whowillwin.WhoWillWinFragment;
import com.pelvalia.ufcapp.whowillwin.WhoWillWinShareFragment;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Acts as the listener for every hosted fragment interface it implements, so fragments drive
 * navigation by calling back into this activity rather than touching the fragment manager
 * themselves; it is also the SensorListener used for shake detection.
 */
public class HomeActivity extends UFCBaseActivity implements OnFragmentCloseListener, MenuItemFragment.OnNavMenuItemSelectedListener,
        CapturePictureFragment.OnFragmentInteractionListener, OverlayFragment.OnListFragmentInteractionListener,
        GalleryListFragment.OnListFragmentInteractionListener, GalleryListFragment.OnListFragmentItemSelectedListener,
        SettingsFragment.OnListFragmentInteractionListener, SensorListener
{
    private static final String TAG = "HomeActivity";
    private static final String RESOURCE_ID_EXTRA = "ResourceId";
    /**
     * Serves both as the key of the menu requested in showHomeFragment and as the value that
     * onNavMenuItemSelected and onNavMenuAvailable match to route side-drawer items and menus.
     */
    private static final String SIDE_NAV_MENU_KEY = "MainMenu";
    /**
     * Tags every asset request made in loadSideNavMenu so that onAssetAvailable can ignore
     * AssetContent answers that belong to other requesters.
     */
    private static final String ASYNC_REQUEST_KEY = "UFCAppMainActivity";
    /**
     * Passed with TWITTER_SECRET into TwitterAuthConfig when Fabric is initialised in onCreate.
     */
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    private DrawerLayout _drawer = null;
    private ActionBarDrawerToggle _drawerToggle;
    private RecyclerView _navMenuList = null;
    private NavMenu _currentMenu;
    /**
     * Container for the ScheduleButtonsFragment strip; most show methods set its visibility
     * without looking it up, so they rely on showHomeFragment, showSplashScreenFragment or
     * onSideNavMenuItemClick having assigned it, which onCreate guarantees through one of the
     * first two.
     */
    public FrameLayout scheduleButtons;
    private ActivityIndicatorFragment _spinner;
    /**
     * Set by showPhotoGalleryToSelectItem and called by closePhotoGalleryAndShowUMUSecond, so the
     * selection callback must follow a call to the former.
     */
    private GalleryListFragment.GalleryListFragmentListener mGalleryListLisetener = null;

    /**
     * Timestamp of the last reading whose speed passed FORCE_THRESHOLD; starts at 0, so the first
     * sensor reading always resets mShakeCount.
     */
    private long      mLastForce;      // time of last force event
    /**
     * Timestamp of the last sampled reading; readings closer than TIME_THRESHOLD to it are skipped
     * entirely.
     */
    private long      mLastTime;       // time in ms of last axis event
    /**
     * The -1 start values only affect the first sample, whose time gap from 0 is so large that its
     * computed speed is near zero.
     */
    private float     mLastX = -1.0f;  // last acceleration reading from accelerometer
    private float     mLastY = -1.0f;
    private float     mLastZ = -1.0f;
    /**
     * Number of consecutive force events, each within SHAKE_TIMEOUT of the previous one; reset to
     * 0 on a timeout or when a shake fires.
     */
    private int       mShakeCount = 0; // shake count
    private long      mLastShake;      // time in ms of last shake

    /**
     * Minimum gap between two recognised shakes, so one long shake cannot open the fan camera
     * repeatedly.
     */
    private static final int SHAKE_DURATION = 500;       // time of valid shake (ms)
    private static final int SHAKE_COUNT = 3;            // number of rapid force changes that will trigger shake
    private static final int SHAKE_TIMEOUT = 400;        // number of ms not detecting forces before starting over
    private static final int TIME_THRESHOLD = 200;        // threshold in ms that will trigger new force
    /**
     * Compared against the scaled speed in onSensorChanged, not a raw acceleration; see the worked
     * example there.
     */
    private static final int FORCE_THRESHOLD = 500;       // threshold in force that will trigger shake

    /**
     * Non-null only between startAccellorameter and pauseAccellorameter; pauseAccellorameter uses
     * null to mean nothing is registered.
     */
    private SensorManager mSensorMgr;

    /**
     * Only selections from the menu keyed MainMenu are handled; items from any other menu key are
     * ignored here.
     */
    @Override //MenuItemFragment.OnNavMenuItemSelectedListener
    public void onNavMenuItemSelected(String menuType, String navMenuKey, NavMenuItem item) {
        switch (navMenuKey) {
            case SIDE_NAV_MENU_KEY:
                onSideNavMenuItemClick(item);
                break;
        }
    }

    /**
     * Maps a side-drawer item to a screen by its LinkURL and then closes the drawer. Any
     * unrecognised LinkURL shows the coming-soon screen.
     */
    private void onSideNavMenuItemClick(NavMenuItem item) {
        // Drops only the top entry when more than the bottom one exists, so the new screen
        // replaces the one being left instead of stacking on it; for example [HomeFrag,
        // EventsFrag, FighterProfileFrag] becomes [HomeFrag, EventsFrag] before the next screen is
        // pushed.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        Log.i(TAG, "LinkURL: " + item.LinkURL);
        // Re-read here because the web view cases below change its visibility directly.
        scheduleButtons = (FrameLayout) findViewById(R.id.buttonsFragmentContainer);

        switch (item.LinkURL) {
            case "home":
                showHomeFragment();
                break;
            case "ufc200":
                showUFC200Fragment();
                break;
            case "fanZone":
                showFanZoneFragment();
                break;
            case "tuf":
                showTUFMenuFragment();
                break;
            case "ufn":
                showUFNMenuFragment();
                break;
            case "ufcFanExpo":
                showFanExpoMenuFragment();
                break;
            case "athletesTalent":
                showAthleteListFragment("");
                break;
            case "fanOffers":
                showSponsorsFragment();
                break;
            case "maps":
                showMapFragment("", "");
                break;
            // launchWebView hides the buttons strip, so the strip is filled with a fresh
            // ScheduleButtonsFragment and made visible again only after that call; reversing the
            // order would leave it hidden.
            case "tickets":
                launchWebView(getString(R.string.tickets_url));
                ScheduleButtonsFragment buttonfrag = new ScheduleButtonsFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.buttonsFragmentContainer, buttonfrag, "ButtonsFrag")
                        .commit();
                scheduleButtons.setVisibility(View.VISIBLE);
                break;
            // Unlike the neighbouring web view cases, the FAQ page leaves the buttons strip
            // hidden.
            case "faq":
                launchWebView(getString(R.string.faq_url));
                break;
            case "socialHub":
                launchWebView(getString(R.string.social_url));
                ScheduleButtonsFragment _buttonFrag = new ScheduleButtonsFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.buttonsFragmentContainer, _buttonFrag, "ButtonsFrag")
                        .commit();
                scheduleButtons.setVisibility(View.VISIBLE);
                break;
            case "signings":
                launchWebView(getString(R.string.signings_url));
                ScheduleButtonsFragment buttonFrag = new ScheduleButtonsFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.buttonsFragmentContainer, buttonFrag, "ButtonsFrag")
                        .commit();
                scheduleButtons.setVisibility(View.VISIBLE);
                break;
            default:
                showComingSoonFragment();
                break;
        }

        // Close the drawer
        _drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        assert _drawer != null;
        _drawer.closeDrawer(GravityCompat.START);
    }


    /**
     * Registers this activity for accelerometer updates at game rate and throws
     * UnsupportedOperationException if there is no sensor service or the accelerometer
     * registration is refused; onResume catches that and carries on without shake detection.
     */
    public void startAccellorameter(){
        // start accellorometer
        mSensorMgr = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        if (mSensorMgr == null) {
            throw new UnsupportedOperationException("Sensors not supported");
        }
        boolean supported = mSensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
                SensorManager.SENSOR_DELAY_GAME);

        // A refused registration is undone before throwing so no half-registered listener is left
        // behind.
        if (!supported) {
            mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            throw new UnsupportedOperationException("Accelerometer not supported");
        }
    }

    /**
     * Safe to call repeatedly: after the first call mSensorMgr is null and later calls do nothing.
     */
    public void pauseAccellorameter(){
        if(mSensorMgr != null) {
            mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            mSensorMgr = null;
        }
    }

    /**
     * Pushwoosh registration broadcasts are passed to checkMessage, which toasts register or
     * unregister errors carried as intent extras.
     */
    BroadcastReceiver mBroadcastReceiver = new BaseRegistrationReceiver() {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
            checkMessage(intent);
        }
    };

    /**
     * Reads the push payload as JSON from the JSON_DATA_KEY extra and toasts its title; any
     * failure, such as missing extras, malformed JSON or no title field, is swallowed and the
     * message is not shown.
     */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            try {
                JSONObject jsonExtra = new JSONObject( intent.getExtras().getString( JSON_DATA_KEY ) );
                showMessage(jsonExtra.getString("title"));
            } catch ( Exception e) {
                //just act normal
            }
        }
    };

    /**
     * Order here: push setup and message check, then layout and fonts, toolbar, Twitter/Fabric,
     * drawer wiring, then the first screen chosen by login state, and finally the profile icon.
     * The drawer and toggle must exist before showHomeFragment or showSplashScreenFragment, which
     * change the drawer lock mode and indicator.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Register for push notifications...
        registerReceivers();
        PushManager pushManager = PushManager.getInstance(this);
        try {
            // A failed startup is ignored and registration is still attempted on the next line.
            pushManager.onStartup(this);
        } catch(Exception e) {
            //push notifications are not available or AndroidManifest.xml is not configured properly
        }


        //and register for push notifications
        pushManager.registerForPushNotifications();

        // Handles register or unregister error extras on the intent that started the activity.
        checkMessage(getIntent());
        setContentView(R.layout.drawer_layout);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/akzidenzgroteskpro-lightcnu-webfont.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        //TWITTER STUFF
        TwitterAuthConfig authConfig =  new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig));

        //Hookup the navigation drawer stuff
        // Initialize the drawer UI
        _drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; syncState below sets the
        // icon to match the drawer's current open or closed state.
        _drawerToggle = new ActionBarDrawerToggle(this, _drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // Called when a drawer has settled in a completely open state.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Log.d("DEBUG", "drawer opened");
            }

            // Called when a drawer has settled in a completely closed state.
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        _drawer.addDrawerListener(_drawerToggle);
        _drawerToggle.syncState();

        //Sets the text color of the navigation items
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Each row pairs with the colour at the same index and the first matching row wins; since
        // every item is either enabled or disabled, the first two rows already cover all states,
        // and all four colours are white, so item text is white throughout.
        int[][] state = new int[][] {
                new int[] {-android.R.attr.state_enabled}, // disabled
                new int[] {android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_checked}, // unchecked
                new int[] {android.R.attr.state_pressed}  // pressed
        };
        int[] color = new int[] {
                Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE
        };
        ColorStateList csl = new ColorStateList(state, color);
        navigationView.setItemTextColor(csl);

        //Look up the RecyclerView
        _navMenuList = (RecyclerView) findViewById(R.id.sidebarMenu);

        //Check to see if the user is currently logged in, if so show the home screen, otherwise show the splash screen
        if (LoginHelper.IsUserLoggedIn(this)) {
            // Registered here only for logged-in users, before the home screen requests its menu;
            // onStart registers the logged-out case, and its isRegistered check avoids EventBus's
            // error on registering the same subscriber twice.
            EventBus.getDefault().register(this);
            // Clearing first leaves the home entry as the only one on the back stack, which
            // onBackPressed treats as the point where back closes the app.
            clearBackStack();
            showHomeFragment();
        } else {
            showSplashScreenFragment();
        }

        ImageView profileIcon = (ImageView) findViewById(R.id.profileIcon);
        Picasso.with(this)
                .load("file:///android_asset/images/profile_icon.png")
                .into(profileIcon);
        profileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the profile icon pushes a new home entry each time rather than popping
                // back to an existing one.
                showHomeFragment();
            }
        });
    }

    /*Clears the back stack of the fragment history, including the first entry. */
    private void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        manager.executePendingTransactions();

        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        manager.executePendingTransactions();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Puts the chrome into its logged-out state: profile icon hidden, spacer shown, buttons strip
     * hidden, drawer locked closed with no indicator. The splash is then added without a
     * back-stack entry.
     */
    private void showSplashScreenFragment() {
        //Hide the top bar stuff
        View homebutton = findViewById(R.id.profileIcon);
        homebutton.setVisibility(View.GONE);
        View spacer = findViewById(R.id.spacerFrame);
        spacer.setVisibility(View.VISIBLE);
        scheduleButtons = (FrameLayout) findViewById(R.id.buttonsFragmentContainer);
        scheduleButtons.setVisibility(View.GONE);
        //Lock the drawer closed and hide the navigation icon
        _drawerToggle.setDrawerIndicatorEnabled(false);
        _drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Builds an android.resource URI for the raw splash video bundled with this package.
        Uri videoPath = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.appsplash);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.login_container, SplashScreenFragment.newInstance(videoPath), "SplashScreenFrag")
                .commit();
    }

    /**
     * Runs on the UI thread because the callback may arrive from another thread; it clears the
     * whole back stack and shows home, so home becomes the only entry.
     */
    @Override
    public void onFragmentClose() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearBackStack();
                showHomeFragment();
            }
        });
    }

    /**
     * Restores the logged-in chrome, unlocks the drawer and pushes the profile fragment as
     * HomeFrag. It also requests the MainMenu menu each time; onNavMenuAvailable binds a NavMenu
     * with that key when one is posted.
     */
    private void showHomeFragment() {
        View tbar = findViewById(R.id.toolbar);
        tbar.setVisibility(View.VISIBLE);
        View homebutton = findViewById(R.id.profileIcon);
        homebutton.setVisibility(View.VISIBLE);
        View spacer = findViewById(R.id.spacerFrame);
        spacer.setVisibility(View.GONE);
        scheduleButtons = (FrameLayout) findViewById(R.id.buttonsFragmentContainer);
        scheduleButtons.setVisibility(View.GONE);
        MenuRepository.getMenuAsync(this, SIDE_NAV_MENU_KEY);
        //Unlock the drawer and show the navigation icon
        _drawerToggle.setDrawerIndicatorEnabled(true);
        _drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        ProfileFragment frag = new ProfileFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "HomeFrag")
                .addToBackStack("HomeFrag")
                .commit();
     }

    public void showItsTimeMain() {
        scheduleButtons.setVisibility(View.GONE);
        ItsTimeMainFragment frag = new ItsTimeMainFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "ItsTimeMainFrag")
                .addToBackStack("ItsTimeMainFrag")
                .commit();
    }

    public void showItsTime() {
        scheduleButtons.setVisibility(View.GONE);
        ItsTimeCustomVideoFragment frag = new ItsTimeCustomVideoFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "ItsTimeFrag")
                .addToBackStack("ItsTimeFrag")
                .commit();
    }

    public void showItsTimeShare(String filename) {
        scheduleButtons.setVisibility(View.GONE);
        ItsTimeCustomVideoShareFragment frag = ItsTimeCustomVideoShareFragment.newInstance(filename);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "ItsTimeShareFrag")
                .addToBackStack("ItsTimeShareFrag")
                .commit();
    }

    /**
     * Hides the buttons strip, so callers that want it shown must set it visible after this call,
     * as onSideNavMenuItemClick does.
     */
    public void launchWebView(String url) {
        scheduleButtons.setVisibility(View.GONE);
        WebViewFragment frag = WebViewFragment.newInstance(url);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "WebViewFrag")
                .addToBackStack("WebViewFrag")
                .commit();
    }

    private void showUFC200Fragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        UFC200MenuFragment frag = new UFC200MenuFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "UFC200MenuFrag")
                .addToBackStack("UFC200MenuFrag")
                .commit();
    }

    public void showComingSoonFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        ComingSoonFragment frag = new ComingSoonFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "ComingSoonFrag")
                .addToBackStack("ComingSoonFrag")
                .commit();
    }

    public void showEventsFragment(Boolean isMyEvents, String tag, String title) {
        scheduleButtons.setVisibility(View.VISIBLE);
        EventsFragment frag = EventsFragment.newInstance(isMyEvents, tag, title);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "EventsFrag")
                .addToBackStack("EventsFrag")
                .commit();
    }

    /**
     * Like showFanZoneFragment, this leaves the buttons strip visibility as it was.
     */
    public void showSettingsFragment() {
        SettingsFragment frag = SettingsFragment.newInstance(1);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "SettingsFrag")
                .addToBackStack("SettingsFrag")
                .commit();
    }

    public void showFanZoneFragment() {
        FanZoneFragment frag = new FanZoneFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "FanZoneFrag")
                .addToBackStack("FanZoneFrag")
                .commit();
    }

    public void showHallOfFameFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        HallOfFameFragment frag = new HallOfFameFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "HallOfFame")
                .addToBackStack("HallOfFame")
                .commit();
    }

    public void showInducteesFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        InducteesFragment frag = new InducteesFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "Inductees")
                .addToBackStack("Inductees")
                .commit();
    }

    public void showUFC200FightCardFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        UFC200FightCardFragment frag = new UFC200FightCardFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "UFC200FightCardFrag")
                .addToBackStack("UFC200FightCardFrag")
                .commit();
    }

    public void showTUFFightCardFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        TUFFightCardFragment frag = new TUFFightCardFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "TUFFightCardFrag")
                .addToBackStack("TUFFightCardFrag")
                .commit();
    }

    public void showUFNFightCardFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        UFNFightCardFragment frag = new UFNFightCardFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "UFNFightCardFrag")
                .addToBackStack("UFNFightCardFrag")
                .commit();
    }

    public void showAthleteListFragment(String category) {
        scheduleButtons.setVisibility(View.GONE);
        AthleteListFragment frag = AthleteListFragment.newInstance(category);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "AthleteListFragment")
                .addToBackStack("AthleteListFragment")
                .commit();
    }

    public void showMapFragment(String category, String locationName) {
        scheduleButtons.setVisibility(View.VISIBLE);
        MapsFragment frag = MapsFragment.newInstance(category, locationName);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "MapsFragment")
                .addToBackStack("MapsFragment")
                .commit();
    }

    public void showFighterProfileFragment(String name) {
        scheduleButtons.setVisibility(View.VISIBLE);
        FighterProfileFragment frag = FighterProfileFragment.newInstance(name);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "FighterProfileFrag")
                .addToBackStack("FighterProfileFrag")
                .commit();
    }

    private void showTUFMenuFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        TUFMenuFragment frag = new TUFMenuFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "TUFMenuFrag")
                .addToBackStack("TUFMenuFrag")
                .commit();
    }

    private void showUFNMenuFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        UFNMenuFragment frag = new UFNMenuFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "UFNMenuFrag")
                .addToBackStack("UFNMenuFrag")
                .commit();
    }

    private void showFanExpoMenuFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        FanExpoMenuFragment frag = new FanExpoMenuFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "FanExpoMenuFrag")
                .addToBackStack("FanExpoMenuFrag")
                .commit();
    }

    public void showUltimateMatchUpFragment() {
        scheduleButtons.setVisibility(View.GONE);
        UltimateMatchUpFirstFragment frag = new UltimateMatchUpFirstFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "UltimateMatchUp")
                .addToBackStack("UltimateMatchUp")
                .commit();
    }

    public void showUltimateMatchUpSecondFragment() {
        scheduleButtons.setVisibility(View.GONE);
        UltimateMatchUpSecondFragment frag = new UltimateMatchUpSecondFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "UMUSecond")
                .addToBackStack("UMUSecond")
                .commit();
    }

    public void showUltimateMatchUpThirdFragment(String path) {
        scheduleButtons.setVisibility(View.GONE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, UltimateMatchUpThirdFragment.newInstance(path), "UMUThird")
                .addToBackStack("UMUThird")
                .commit();
    }

    public void showFanCam() {
        scheduleButtons.setVisibility(View.GONE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, new OverlayFragment(), "OverlayFrag")
                .addToBackStack("OverlayFrag")
                .commit();
    }

    public void showPhotoGallery() {
        scheduleButtons.setVisibility(View.GONE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, new GalleryListFragment(), "GalleryListFragment")
                .addToBackStack("GalleryListFragment")
                .commit();
    }


    /**
     * Unlike the other show methods, this adds the gallery on top without a back-stack entry and
     * only hides the UMUSecond fragment, so that screen keeps its state while the user picks a
     * picture. closePhotoGalleryAndShowUMUSecond undoes both steps.
     */
    public void showPhotoGalleryToSelectItem(GalleryListFragment.GalleryListFragmentListener listener, boolean isLeft) {
        mGalleryListLisetener = listener;
        FragmentManager fm =  getSupportFragmentManager();
        // Uses the same GalleryListFragment tag as showPhotoGallery, so onBackPressed's
        // allowBackPressed check applies to this selection mode too.
        fm.beginTransaction()
                .add(R.id.login_container, GalleryListFragment.newInstance(2, "Dummy", true, isLeft), "GalleryListFragment")
                .commit();
        if(fm.findFragmentByTag("UMUSecond")!=null){
            fm.beginTransaction().hide(fm.findFragmentByTag("UMUSecond")).commit();
        }
    }

    @Override
    public void closePhotoGalleryAndShowUMUSecond(String filename, boolean isLeft) {
        FragmentManager fm =  getSupportFragmentManager();
        if(fm.findFragmentByTag("UMUSecond")!=null){
            fm.beginTransaction().show(fm.findFragmentByTag("UMUSecond")).commit();
        } else {
            fm.beginTransaction().replace(R.id.login_container, new UltimateMatchUpSecondFragment(), "UMUSecond").commit();
        }
        if(fm.findFragmentByTag("GalleryListFragment")!=null){
            fm.beginTransaction().remove(fm.findFragmentByTag("GalleryListFragment")).commit();
        }
        mGalleryListLisetener.galleryItemSelectedFilename(filename, isLeft);
    }

    public void showFanOffersFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        FanOffersFragment frag = new FanOffersFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "OffersFrag")
                .addToBackStack("OffersFrag")
                .commit();
    }

    public void showSponsorsFragment() {
        scheduleButtons.setVisibility(View.VISIBLE);
        SponsorsFragment frag = new SponsorsFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "SponsorsFrag")
                .addToBackStack("SponsorsFrag")
                .commit();
    }

    public void showWhoWillWinFragment() {
        scheduleButtons.setVisibility(View.GONE);
        WhoWillWinFragment frag = new WhoWillWinFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "WhoWillWin")
                .addToBackStack("WhoWillWin")
                .commit();
    }

    public void showMakeYourPicksFragment() {
        scheduleButtons.setVisibility(View.GONE);
        MakeYourPicksFragment frag = new MakeYourPicksFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "MakeYourPicks")
                .addToBackStack("MakeYourPicks")
                .commit();
    }

    public void showWhoWillWinShare(String path) {
        scheduleButtons.setVisibility(View.GONE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, WhoWillWinShareFragment.newInstance(path), "WhoWillWinShare")
                .addToBackStack("WhoWillWinShare")
                .commit();
    }

    public void showLivePollResultFragment() {
        scheduleButtons.setVisibility(View.GONE);
        LivePollResultFragment frag = new LivePollResultFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, frag, "LivePollResult")
                .addToBackStack("LivePollResult")
                .commit();
    }


    /**
     * Runs on the UI thread because it replaces the RecyclerView adapter and may be called from an
     * EventBus delivery thread. It records the menu, filters its items, binds them, and then
     * requests asset content for every item.
     */
    private void loadSideNavMenu(final NavMenu navMenu) {
        final HomeActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _currentMenu = navMenu;
                //build nav menu items ob model
                List<NavMenuItemBundle> navMenuItemBundles = new ArrayList<>();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                // Ghost status comes from default shared preferences and defaults to false when
                // the preference has never been written.
                Boolean ghost = preferences.getBoolean(CommonSettings.ghostUserPref, false);
                //Depending on if the user is a ghost or not, different menu items are displayed
                for (NavMenuItem navMenuItem : _currentMenu.Items) {
                    if (navMenuItem.LinkURL.equalsIgnoreCase("login")) {
                        if (ghost) {
                            navMenuItemBundles.add(new NavMenuItemBundle(navMenuItem));
                        }
                    } else if (navMenuItem.LinkURL.equalsIgnoreCase("home")) {
                        if (!ghost) {
                            navMenuItemBundles.add(new NavMenuItemBundle(navMenuItem));
                        }
                    } else {
                        navMenuItemBundles.add(new NavMenuItemBundle(navMenuItem));
                    }
                }
                // Create adapter passing in the filtered menu items
                MenuItemRecyclerViewAdapter adapter = new MenuItemRecyclerViewAdapter("menu-type-nav-menu", _currentMenu.Key, navMenuItemBundles, activity);
                _navMenuList.setAdapter(adapter);
                Bundle args = new Bundle();
                args.putInt(RESOURCE_ID_EXTRA, _navMenuList.getId());
                //request the asset content of each menu item
                for(NavMenuItem menuItem : _currentMenu.Items) {
                    //pull the asset here
                    AssetRepository.getAssetContentAsync(activity, menuItem.Asset, ASYNC_REQUEST_KEY);
                }
            }
        });
    }

    /**
     * Routes posted menus by Key; only the MainMenu key is bound to the side drawer.
     */
    @Subscribe
    public void onNavMenuAvailable(NavMenu navMenu) {
        switch (navMenu.Key) {
            case SIDE_NAV_MENU_KEY:
                loadSideNavMenu(navMenu);
                break;
        }
    }


    /**
     * Accepts only answers tagged with ASYNC_REQUEST_KEY, and only once the RecyclerView has been
     * looked up. The adapter update runs on the UI thread.
     */
    @Subscribe
    public void onAssetAvailable(final AssetContent content) {
        if (_navMenuList != null && content.getRequestKey().equalsIgnoreCase(ASYNC_REQUEST_KEY)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final MenuItemRecyclerViewAdapter adapter = (MenuItemRecyclerViewAdapter)_navMenuList.getAdapter();
                    assert adapter != null;
                    for (NavMenuItemBundle bundle:adapter.getNavMenuItemBundles()) {
                        // Matches on asset container and name, ignoring case; only the first
                        // matching bundle receives the content, and the list is refreshed once per
                        // answer.
                        if (content.getAsset().Container.equalsIgnoreCase(bundle.getNavMenuItem().Asset.Container) &&
                                content.getAsset().Name.equalsIgnoreCase(bundle.getNavMenuItem().Asset.Name)) {
                            bundle.setContent(content);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            });

        }
    }

    /**
     * Logs the user out, pops the top back-stack entry and brings back the logged-out chrome with
     * a new splash fragment.
     */
    public void Logout() {
        LoginHelper.LogOut(this);
        getSupportFragmentManager().popBackStack();
        showSplashScreenFragment();
    }

    @Override
    public void onFragmentInteraction(String command, Bitmap pic) {
        // Only the "picture" command, in any case, is acted on; it pushes a screen showing the
        // returned bitmap, and other commands are ignored.
        if(command.equalsIgnoreCase("picture")) {
           //show the picture that you got back
            CameraFinalImageFragment frag = CameraFinalImageFragment.newInstance(pic);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.login_container, frag, "CameraFinalImage")
                    .addToBackStack("CameraFinalImage")
                    .commit();
        }
    }

    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {
        switch (item.content) {
            case "PRIVACY POLICY":
                launchWebView(getString(R.string.privacy_url));
                break;
            case "TERMS OF USE":
                launchWebView(getString(R.string.show_terms));
                break;
            case "SUPPORT/HELP":
                launchWebView(getString(R.string.show_support));
                break;
            case "SAVE TO CAMERA ROLL":
                //Gotta bring the user to the app's settings page
                Intent cintent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                cintent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(cintent);
                break;
            case "ALLOW LOCATION":
                //Gotta bring the user to the app's settings page
                Intent lintent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                lintent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(lintent);
                break;
            case "PUSH NOTIFICATIONS":
                //Gotta bring the user to the app's settings page
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
            default:
                break;
        }
        Log.d("HomeActivity", "settings list item clicked");
    }

    @Override
    public void onListFragmentInteraction(OverlayItem item) {
        Log.d("HomeActivity", "photo list item clicked");
        // The chosen overlay's filename reaches the capture screen through its arguments under the
        // key "filename".
        CapturePictureFragment captureFragment = new CapturePictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("filename", item.filename);
        captureFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, captureFragment, "PLFrag")
                .addToBackStack("PLFrag")
                .commit();
    }

    @Override
    public void onListFragmentInteraction(GalleryItem item) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.login_container, GalleryItemFragment.newInstance(item.id, item.filename), "GalleryItemFragment")
                .addToBackStack("GalleryItemFragment")
                .commit();
    }

    /**
     * Pending transactions run first so a gallery that was just committed is found by its tag. An
     * open gallery can veto back through allowBackPressed. With one entry left the activity
     * finishes instead of popping, because popping would undo the last replace and leave the
     * container without that screen.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm =  getSupportFragmentManager();
        fm.executePendingTransactions();
        GalleryListFragment fragment = (GalleryListFragment)fm.findFragmentByTag("GalleryListFragment");
        if(fragment == null || fragment.allowBackPressed()){
            if (fm.getBackStackEntryCount() == 1) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {

    }

    /**
     * Ignored while logged out, so a shake cannot open the fan camera from the splash screen.
     */
    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if(!LoginHelper.IsUserLoggedIn(this) ) {
            return;
        }

        if (sensor != SensorManager.SENSOR_ACCELEROMETER) return;
        long now = System.currentTimeMillis();

        // A gap longer than SHAKE_TIMEOUT since the last force event starts the count again.
        if((now - mLastForce) > SHAKE_TIMEOUT) {
            mShakeCount = 0;
        }

        // Readings are sampled at most once per TIME_THRESHOLD ms; readings in between neither
        // count nor update the stored values.
        if ((now - mLastTime) > TIME_THRESHOLD) {
            long diff = now - mLastTime;
            // Speed is the change in the summed x, y and z readings divided by the elapsed ms and
            // scaled by 10000. For example, a change of 15 over 250 ms gives 15 / 250 * 10000 =
            // 600, above 500; a change of 3 over the same time gives 120 and is ignored.
            float speed = Math.abs(values[SensorManager.DATA_X] + values[SensorManager.DATA_Y] + values[SensorManager.DATA_Z] - mLastX - mLastY - mLastZ) / diff * 10000;
            if (speed > FORCE_THRESHOLD) {
                // The third force event in a row fires a shake, but only if more than
                // SHAKE_DURATION ms have passed since the last one; the count is then cleared for
                // the next shake.
                if ((++mShakeCount >= SHAKE_COUNT) && (now - mLastShake > SHAKE_DURATION)) {
                    mLastShake = now;
                    mShakeCount = 0;
                    showFanCam();
                }
                mLastForce = now;
            }
            mLastTime = now;
            mLastX = values[SensorManager.DATA_X];
            mLastY = values[SensorManager.DATA_Y];
            mLastZ = values[SensorManager.DATA_Z];
        }
    }


    /**
     * The accelerometer is active only while this activity is resumed; onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceivers();
        // Shakes are heard only while this screen is in front.
        try {
            startAccellorameter();
        } catch (UnsupportedOperationException e) {
            // no accelerometer: the app runs without shake detection
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceivers();
        pauseAccellorameter();
    }

    /**
     * The push message receiver only accepts broadcasts from senders holding this package's
     * C2D_MESSAGE permission, and both actions are prefixed with the package name.
     */
    public void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        registerReceiver(mReceiver, intentFilter, getPackageName() + ".permission.C2D_MESSAGE", null);
        registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + "." + PushManager.REGISTER_BROAD_CAST_ACTION));
    }

    /**
     * Each unregister is wrapped separately so a receiver that is not registered, which raises an
     * exception, does not stop the other from being removed.
     */
    public void unregisterReceivers() {
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }

        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {

        }
    }


    /**
     * Toasts a register or unregister error found on the given intent; it then strips push extras
     * from the activity's current intent whether or not an error was found.
     */
    private void checkMessage(Intent intent) {
        if (null != intent) {
            if ( intent.hasExtra( PushManager.REGISTER_ERROR_EVENT )) {
                showMessage( "register error" );
            } else if ( intent.hasExtra( PushManager.UNREGISTER_ERROR_EVENT )) {
                showMessage( "unregister error" );
            }

            resetIntentValues();
        }
    }

    private void resetIntentValues() {
        Intent mainAppIntent = getIntent();

        // The else-if chain removes at most one push extra per call: the first of the five that is
        // present.
        if ( mainAppIntent.hasExtra( PushManager.PUSH_RECEIVE_EVENT )) {
            mainAppIntent.removeExtra( PushManager.PUSH_RECEIVE_EVENT );
        } else if ( mainAppIntent.hasExtra( PushManager.REGISTER_EVENT )) {
            mainAppIntent.removeExtra( PushManager.REGISTER_EVENT );
        } else if ( mainAppIntent.hasExtra( PushManager.UNREGISTER_EVENT )) {
            mainAppIntent.removeExtra( PushManager.UNREGISTER_EVENT );
        } else if ( mainAppIntent.hasExtra( PushManager.REGISTER_ERROR_EVENT )) {
            mainAppIntent.removeExtra( PushManager.REGISTER_ERROR_EVENT );
        } else if ( mainAppIntent.hasExtra( PushManager.UNREGISTER_ERROR_EVENT )) {
            mainAppIntent.removeExtra( PushManager.UNREGISTER_ERROR_EVENT );
        }

        setIntent(mainAppIntent);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        Log.d("DEBUG", message);
    }

    /**
     * Stores the new intent before checking it, so resetIntentValues, which reads getIntent, works
     * on this intent and not the one the activity started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkMessage(intent);
    }

}
