/*
 * Estimates how long the battery would last for six kinds of use, from a "TimeLeft" float extra
 * treated as milliseconds. Standby shows the full time. 3G call, Wi-Fi, video, audio and game show
 * fixed shares of 15, 30, 20, 25 and 10 percent of it. Each value is formatted as hours:minutes.
 * The toolbar, the ads and the exit through BackPressAd work the same way as on the battery info
 * screen: show a loaded interstitial and finish when it closes, or finish at once.
 */
package com.quaranor.batteryoptimizer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BatteryUsageActivity extends AppCompatActivity {

    //=========================================================================
    //            Member  Intializers
    //=========================================================================
    TextView txt_actionTitle;
    TextView txt_standby,txt_3gcall,txt_wifi,txt_video,txt_audio,txt_game;
    /**
     * timeLeft is the remaining time in milliseconds, or 0 when the intent carries no "TimeLeft"
     * extra.
     */
    float timeLeft;
    ActionBar actionBar;

    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;

    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_usage);

        setUpActionBar();
        LoadAd();

        txt_standby=(TextView)findViewById(R.id.txt_standby);
        txt_3gcall=(TextView)findViewById(R.id.txt_3gcall);
        txt_wifi=(TextView)findViewById(R.id.txt_wifi);
        txt_video=(TextView)findViewById(R.id.txt_video);
        txt_audio=(TextView)findViewById(R.id.txt_audio);
        txt_game=(TextView)findViewById(R.id.txt_game);

        Intent i=getIntent();
        timeLeft=i.getFloatExtra("TimeLeft",0);

        // When timeLeft is zero, nothing is computed and every view keeps the text from the
        // layout.
        if(timeLeft!=0) {
            // The cast binds to timeLeft, so the division by 1000 is integer division. Example:
            // 9,000,000 ms gives 9000 s, which is 2 hours with 1800 s left over, or 30 minutes,
            // shown as "02:30 hr". Leftover seconds below a full minute are dropped.
            long seconds = (long) timeLeft / 1000;// in seconds
            long hours = seconds / 3600;
            long secs = seconds % 3600;
            long minutes = secs / 60;
            // %02d pads to at least two digits. Hours above 99 simply print wider.
            txt_standby.setText(String.format("%02d:%02d", hours, minutes) + " hr");

            // Here the percentage is applied in float before the cast. Example: 9,000,000 × 15 /
            // 100 = 1,350,000 ms, which is 1350 s, 0 hours and 22 minutes, shown as "00:22 hr".
            long seconds_3gcall = (long) ((timeLeft*15)/100) / 1000;// in seconds
            long hours_3gcall = seconds_3gcall / 3600;
            long secs_3gcall = seconds_3gcall % 3600;
            long minutes_3gcall = secs_3gcall / 60;
            txt_3gcall.setText(String.format("%02d:%02d", hours_3gcall, minutes_3gcall) + " hr");

            // Same steps as above with 30 percent: 9,000,000 ms gives 2700 s, shown as "00:45 hr".
            long seconds_wifi = (long) ((timeLeft*30)/100) / 1000;
            long hours_wifi = seconds_wifi / 3600;
            long secs_wifi = seconds_wifi % 3600;
            long minutes_wifi = secs_wifi / 60;
            txt_wifi.setText(String.format("%02d:%02d", hours_wifi, minutes_wifi) + " hr");

            long seconds_video = (long) ((timeLeft*20)/100) / 1000;
            long hours_video = seconds_video / 3600;
            long secs_video = seconds_video % 3600;
            long minutes_video = secs_video / 60;
            txt_video.setText(String.format("%02d:%02d", hours_video, minutes_video) + " hr");

            long seconds_audio = (long) ((timeLeft*25)/100) / 1000;
            long hours_audio = seconds_audio / 3600;
            long secs_audio = seconds_audio % 3600;
            long minutes_audio = secs_audio / 60;
            txt_audio.setText(String.format("%02d:%02d", hours_audio, minutes_audio) + " hr");

            // With 10 percent, 9,000,000 ms gives 900 s, shown as "00:15 hr".
            long seconds_game = (long) ((timeLeft*10)/100) / 1000;
            long hours_game = seconds_game / 3600;
            long secs_game = seconds_game % 3600;
            long minutes_game = secs_game / 60;
            txt_game.setText(String.format("%02d:%02d", hours_game, minutes_game) + " hr");
        }

    }

    //=========================================================================
//                  Setup Action Bar
//=========================================================================
    private void setUpActionBar()
    {
        // This method must run after setContentView, because it looks up the toolbar views. The
        // built-in title is hidden in favour of the toolbar's own TextView, and the up arrow is
        // enabled for onOptionsItemSelected.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView)findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Battery Usage");
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    //=========================================================================
    //                     Create Option Menu
    //=========================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.comman_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //=========================================================================
    //                     On Item Select
    //=========================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar arrow takes the same exit path as the back key.
            case android.R.id.home: BackPressAd(); break;
        }
        return super.onOptionsItemSelected(item);
    }

    //=========================================================================
    //                       Ad Mob setup
    //=========================================================================
    private void LoadAd()
    {
        //=====================Initilize Admob view first ===========================
        admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        interstial_adRequest = new AdRequest.Builder().build();
        // The interstitial is requested as soon as the screen is created, so it may be ready by
        // the time the user leaves.
        admob_interstitial.loadAd(interstial_adRequest);

        admob_interstitial.setAdListener(new AdListener() {

            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad mob", "Ad Failed to Load...");
            }


            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }


            public void onAdClosed() {
                // Closing the interstitial finishes the screen, which completes the exit that
                // BackPressAd started.
                BackScreen();
            }

        });

    }

    protected void BackPressAd()
    {
        // If no interstitial is loaded, the screen finishes immediately rather than waiting for an
        // ad.
        if (admob_interstitial.isLoaded()) {
            admob_interstitial.show();
        } else {
            BackScreen();
        }
    }

    public void BackScreen()
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // BackPressAd() finishes the screen, at once or when the interstitial closes.
        BackPressAd();
    }
}
