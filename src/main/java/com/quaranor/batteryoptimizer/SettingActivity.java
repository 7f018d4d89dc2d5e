/*
 * Shows and saves the battery-saving preferences. On creation it reads eight booleans from the
 * private "BatteryTime" preferences file and mirrors them onto one switch and seven checkboxes.
 * Only after that does it attach listeners that write each toggle straight back under its own key.
 * The next button opens AppListActivity on top of this screen. A banner and an interstitial ad are
 * requested during creation. Leaving by the back key or the toolbar up arrow goes through
 * BackPressAd, which shows the interstitial if it has loaded and otherwise finishes, and closing a
 * shown interstitial finishes the activity through BackScreen.
 */
package com.quaranor.batteryoptimizer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.Switch;

public class SettingActivity extends AppCompatActivity
{
    /**
     * Filled in by setUpActionBar, which must run before anything reads it.
     */
    ActionBar actionBar;

    //Ad Mob
    AdRequest banner_adRequest,interstial_adRequest;
    /**
     * Created and loaded in LoadAd; BackPressAd reads its isLoaded state, so LoadAd must have run
     * before any back navigation.
     */
    InterstitialAd admob_interstitial;
    AdView admob_banner_view_bottom;

    RelativeLayout bt_next;
    Typeface mTypeface;
    TextView txt_actionTitle;

    /**
     * Each box maps to one preference key: bluetooth, wifi, brightness, mobiledata, gps (for the
     * hotspot box), sleeptime and bgtask.
     */
    CheckBox chk_bluetooth,chk_wifi,chk_brightness,chk_mobiledata,chk_hotspot,chk_sleeptime,chk_bgtask;
    Switch switch_onoff;
    /**
     * Snapshot of the stored values taken once in onCreate; later toggles update the preferences
     * file but never these fields.
     */
    boolean IsScreenSaver,IsBluetooth,IsWifi,IsBrightness,IsMobiledata,IsHotspot,IsSleeptime,IsBgtask;
    /**
     * Handle on the "BatteryTime" file, opened in onCreate; every listener edits through it, so it
     * must be set before any listener can fire.
     */
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_setting);

            // Installs the custom toolbar before ads and preferences are touched, so the title and
            // up arrow appear even if a later step throws inside this try block.
            setUpActionBar();
            LoadAd();

            sharedpreferences=getSharedPreferences("BatteryTime", Context.MODE_PRIVATE);

            // Missing keys default to true for the seven feature boxes and false for screen_saver,
            // so on a first run every box is ticked and the switch is off.
            IsBluetooth=sharedpreferences.getBoolean("bluetooth",true);
            IsWifi =sharedpreferences.getBoolean("wifi",true);
            IsBrightness =sharedpreferences.getBoolean("brightness",true);
            IsMobiledata =sharedpreferences.getBoolean("mobiledata",true);
            // The hotspot checkbox is read from and written to the key "gps", not "hotspot"; other
            // code reading this setting must use that key.
            IsHotspot =sharedpreferences.getBoolean("gps",true);
            IsSleeptime =sharedpreferences.getBoolean("sleeptime",true);
            IsBgtask =sharedpreferences.getBoolean("bgtask",true);
            IsScreenSaver=sharedpreferences.getBoolean("screen_saver",false);

            mTypeface=Typeface.createFromAsset(getAssets(),"TCB_____.TTF");
            switch_onoff=(Switch)findViewById(R.id.switch_onoff);
            chk_bluetooth=(CheckBox)findViewById(R.id.chk_bluetooth);
            chk_wifi=(CheckBox)findViewById(R.id.chk_wifi);
            chk_brightness=(CheckBox)findViewById(R.id.chk_brightness);
            chk_mobiledata=(CheckBox)findViewById(R.id.chk_mobiledata);
            chk_hotspot=(CheckBox)findViewById(R.id.chk_hotspot);
            chk_sleeptime=(CheckBox)findViewById(R.id.chk_sleeptime);
            chk_bgtask=(CheckBox)findViewById(R.id.chk_bgtask);


            // All initial states are set before any listener is attached, so restoring them does
            // not write anything back to the preferences.
            if (IsScreenSaver)
            {
                switch_onoff.setChecked(true);
            }
            else {
                switch_onoff.setChecked(false);
            }
            if (IsBluetooth)
            {
                chk_bluetooth.setChecked(true);
            }
            else {
                chk_bluetooth.setChecked(false);
            }

            if (IsWifi)
            {
                chk_wifi.setChecked(true);
            }
            else {
                chk_wifi.setChecked(false);
            }
            if (IsBrightness)
            {
                chk_brightness.setChecked(true);
            }
            else {
                chk_brightness.setChecked(false);
            }
            if (IsMobiledata)
            {
                chk_mobiledata.setChecked(true);
            }
            else {
                chk_mobiledata.setChecked(false);
            }
            if (IsHotspot)
            {
                chk_hotspot.setChecked(true);
            }
            else {
                chk_hotspot.setChecked(false);
            }
            if (IsSleeptime)
            {
                chk_sleeptime.setChecked(true);
            }
            else {
                chk_sleeptime.setChecked(false);
            }
            if (IsBgtask)
            {
                chk_bgtask.setChecked(true);
            }
            else {
                chk_bgtask.setChecked(false);
            }

            switch_onoff.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(Switch view, boolean checked)
                {
                    // commit() writes synchronously and returns only when the write is done, so
                    // each toggle is saved at once rather than when the screen closes.
                    SharedPreferences.Editor editor=sharedpreferences.edit();
                    editor.putBoolean("screen_saver",checked);
                    editor.commit();
                }
            });
            chk_bluetooth.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    SharedPreferences.Editor editor=sharedpreferences.edit();
                    editor.putBoolean("bluetooth",isChecked);
                    editor.commit();
                }
            });

            chk_wifi.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    SharedPreferences.Editor editor=sharedpreferences.edit();
                    editor.putBoolean("wifi",isChecked);
                    editor.commit();
                }
            });

            chk_brightness.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    SharedPreferences.Editor editor=sharedpreferences.edit();
                    editor.putBoolean("brightness",isChecked);
                    editor.commit();
                }
            });

            chk_mobiledata.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    SharedPreferences.Editor editor=sharedpreferences.edit();
                    editor.putBoolean("mobiledata",isChecked);
                    editor.commit();
                }
            });

            chk_hotspot.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    SharedPreferences.Editor editor=sharedpreferences.edit();
                    // Same "gps" key as the read above, keeping load and save for the hotspot box
                    // in step.
                    editor.putBoolean("gps",isChecked);
                    editor.commit();
                }
            });

            chk_sleeptime.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    SharedPreferences.Editor editor=sharedpreferences.edit();
                    editor.putBoolean("sleeptime",isChecked);
                    editor.commit();
                }
            });

            chk_bgtask.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    SharedPreferences.Editor editor=sharedpreferences.edit();
                    editor.putBoolean("bgtask",isChecked);
                    editor.commit();
                }
            });

            bt_next=(RelativeLayout)findViewById(R.id.bt_next);
            bt_next.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the app list on top of this screen without finishing it, so going back
                    // from there returns here.
                    Intent i=new Intent(SettingActivity.this,AppListActivity.class);
                    startActivity(i);
                }
            });
        }
        catch (Exception ex)
        {
            ex.toString();
        }
    }

    /**
     * Hides the platform title so only the toolbar_title text shows, and turns on the up arrow.
     * getSupportActionBar returns this toolbar only after setSupportActionBar has been called,
     * hence the order.
     */
    private void setUpActionBar()
    {
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar_actionbar);
        txt_actionTitle=(TextView)findViewById(R.id.toolbar_title);

        txt_actionTitle.setText("Settings");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater=getMenuInflater();
        // Inflates the shared comman_menu resource; any item other than home falls through to the
        // superclass.
        inflater.inflate(R.menu.comman_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar up arrow behaves like the back key, so it may show the interstitial
            // before the screen closes.
            case android.R.id.home:
                BackPressAd();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //Admob Ad
    private void LoadAd()
    {
        // Banner and interstitial each get their own freshly built request; the interstitial unit
        // id comes from the admob_interstial_ad_unit string resource.
        admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);
        // onAdClosed is how the activity finishes after a shown interstitial, so BackPressAd
        // depends on this listener being in place.
        admob_interstitial.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            @Override
            public void onAdLeftApplication()
            {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed()
            {
                // Finishing only after the ad is dismissed keeps the ad in front until the user
                // closes it.
                BackScreen();
            }
        });
    }

    //Interstial Ad
    protected void BackPressAd()
    {
        // If the interstitial has not loaded yet, or failed to load, the screen closes at once
        // instead of waiting for it.
        if (admob_interstitial.isLoaded())
        {
            admob_interstitial.show();
        }
        else
        {
            BackScreen();
        }
    }

    /**
     * Single exit point, used both on the no-ad path and after the ad is dismissed.
     */
    public void BackScreen()
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default back handling; finishing now happens only through BackScreen,
        // either at once or after the ad closes.
        BackPressAd();
    }
}
