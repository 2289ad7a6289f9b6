/*
 * Shows the first-run walkthrough, a pager of intro pages with a circle indicator, and hands off
 * to HomeActivity once it is finished or skipped. A skipIntro flag in the default shared
 * preferences remembers that the walkthrough was left; the next and skip buttons and the start-up
 * check all go through startSplashScreenActivity, which sets that flag, starts HomeActivity and
 * finishes this activity. The mobile API client is initialized first in onCreate, before any other
 * work.
 */
package com.pelvalia.ufcapp.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.base.UFCBaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

public class WalkThroughActivity extends UFCBaseActivity {

    /**
     * Default shared preferences; assigned in onCreate before any call to
     * startSplashScreenActivity, which writes through it.
     */
    private SharedPreferences settings;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        MobileAPI.initialize(
                "https://mobile-api.example/",
                "YOUR_APP_ID",
                "YOUR_APP_SECRET"
        );

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // On later launches the flag is true and the activity hands off at once; finish only
        // schedules closing, so the rest of onCreate still inflates the layout and wires the
        // buttons.
        if (settings.getBoolean("skipIntro", false))
        {
            startSplashScreenActivity();
        }

        setContentView(R.layout.activity_main);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        IntroPagerAdapter adapter = new IntroPagerAdapter(this);
        viewPager.setAdapter(adapter);

        CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.circles);
        circleIndicator.setViewPager(viewPager);

        Button button = (Button) findViewById(R.id.nextbutton);
        assert button != null;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next moves forward one page; on the third page (index 2) pageno becomes 3, which
                // leaves the walkthrough instead of scrolling. The limit is the fixed value 3, not
                // the adapter's getCount.
                int pageno = viewPager.getCurrentItem() + 1;
                if (pageno >= 3) {
                    startSplashScreenActivity();
                }
                else {
                    viewPager.setCurrentItem(pageno, true);
                }
            }
        });

        Button skipbutton = (Button) findViewById(R.id.skipbutton);
        assert skipbutton != null;
        skipbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSplashScreenActivity();
            }
        });
    }

    private void startSplashScreenActivity(){
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("skipIntro", true);
        // commit writes synchronously, so the flag is stored before HomeActivity starts.
        editor.commit();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing removes the walkthrough, so going back from HomeActivity does not return here.
        finish();
    }

}
