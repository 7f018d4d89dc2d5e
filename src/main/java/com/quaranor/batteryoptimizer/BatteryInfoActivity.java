/*
 * Displays the device's battery readings. onCreate inflates the layout, sets up the toolbar and
 * ads, looks up the text views, and then registers battery_receiver. Each delivered intent is read
 * into the int and String fields and shown as text; plug type, health and status codes are turned
 * into words by the three lookup methods, and capacity comes from getBatteryCapacity through
 * reflection. Leaving by the back key or the toolbar arrow goes through BackPressAd. BackPressAd
 * shows a loaded interstitial and finishes the screen when that ad closes, or finishes at once if
 * no ad is loaded.
 */
package com.quaranor.batteryoptimizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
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

/**
 * Shows the battery details carried by the ACTION_BATTERY_CHANGED broadcast. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
public class BatteryInfoActivity extends AppCompatActivity {

    //=========================================================================
    //            Member  Intializers
    //=========================================================================
    TextView txt_actionTitle;

    /**
     * Only battery_receiver writes to these views, so they must be assigned before the receiver is
     * registered in onCreate.
     */
    TextView txt_devicenm, txt_capacity, txt_level, txt_plugged, txt_scale, txt_voltage, txt_temprature, txt_technology, txt_health, txt_status;

    ActionBar actionBar;

    String capacity, technology;

    /**
     * These fields hold the latest reading from the broadcast. level is not reassigned when the
     * level or scale extra is invalid, so it keeps its previous value (0 before any valid
     * reading).
     */
    int present, level, plugged, voltage, temperature,health,status, scale;

    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;

    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;

    //=========================================================================
    //      Broadcast receiver that shows the battery status on each change
    //=========================================================================
    private BroadcastReceiver battery_receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Readings are handled only when the battery is reported present; otherwise every view
            // keeps its previous text.
            boolean isPresent = intent.getBooleanExtra("present", false);
            if(isPresent){

                // Capacity is looked up again by reflection on every broadcast, not once.
                capacity=getBatteryCapacity();                          //get the capacity of battery
                scale = intent.getIntExtra("scale", -1);              // get max battery power
                int rawlevel = intent.getIntExtra("level", -1);    //get current battery power
                // The extras default to -1 when absent, so this guard skips the division both when
                // data is missing and when scale is zero. Example: rawlevel 45 and scale 50 give
                // 4500 / 50 = 90. Integer division truncates, so rawlevel 199 and scale 200 give
                // 99, not 99.5.
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;                 //[(current battery power*100) / max battery power]
                }

                // The -1 default for a missing extra falls through to "Unknown" in
                // getPlugTypeString.
                plugged = intent.getIntExtra("plugged", -1);
                voltage = intent.getIntExtra("voltage", 0);
                // BatteryManager reports temperature in tenths of a degree Celsius, which is why
                // the display divides it by 10.
                temperature = intent.getIntExtra("temperature", 0);
                technology=intent.getStringExtra("technology");     //get the technology information of battery
                health = intent.getIntExtra("health", 0);
                status=intent.getIntExtra("status",0);

                txt_devicenm.setText(Build.MODEL);
                txt_capacity.setText(capacity);
                txt_level.setText(level+"%");
                txt_plugged.setText(getPlugTypeString(plugged));
                // Concatenating with "" makes a String, so setText(CharSequence) is called;
                // passing a bare int would select setText(int) and treat the number as a resource
                // id.
                txt_scale.setText(""+scale);
                txt_voltage.setText(""+voltage);
                // Integer division drops the fraction, so a raw value of 287 is shown as "28 ℃".
                txt_temprature.setText(temperature/10+" ℃");
                txt_technology.setText(technology);
                txt_health.setText(getHealthString(health));
                txt_status.setText(getStatusString(status));

            }
        }
    };


    //=========================================================================
    //                        OnCreate implementation
    //=========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The order of setup matters: the layout must be set before any findViewById, and the text
        // views must be found before registerReceiver, because onReceive writes to them.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_battery_info);

            setUpActionBar();
            LoadAd();

            //=========================================================================
            //                          initilize member
            //=========================================================================
            txt_devicenm = (TextView) findViewById(R.id.txt_devicenm);
            txt_capacity = (TextView) findViewById(R.id.txt_capacity);
            txt_level = (TextView) findViewById(R.id.txt_level);
            txt_plugged = (TextView) findViewById(R.id.txt_plugged);
            txt_scale = (TextView) findViewById(R.id.txt_scale);
            txt_voltage = (TextView) findViewById(R.id.txt_voltage);
            txt_temprature = (TextView) findViewById(R.id.txt_temprature);
            txt_technology = (TextView) findViewById(R.id.txt_technology);
            txt_health = (TextView) findViewById(R.id.txt_health);
            txt_status = (TextView) findViewById(R.id.txt_status);

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state right away and then each later change.
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(battery_receiver, filter);

        }
        catch (Exception ex)
        {
            ex.toString();
        }
    }

    //=========================================================================
    //              Get the capacity of device battery
    //=========================================================================
    public String getBatteryCapacity() {
        // The PowerProfile instance is built through its Context constructor, and
        // getAveragePower("battery.capacity") is then called on it. If the constructor fails,
        // mPowerProfile_ stays null, the invoke throws, and that exception is caught below. So any
        // failure in either step prints a stack trace and returns "".
        Object mPowerProfile_ = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String batterycapacity="";
        try {
            // The cast unboxes the Double that invoke returns. For example, 3000.0 becomes the
            // string "3000.0 mah".
            double batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");

            batterycapacity=batteryCapacity+" mah";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return batterycapacity;
    }

    //=========================================================================
    //                  Get plug type string
    //=========================================================================
    private String getPlugTypeString(int plugged) {
        // Only AC and USB are mapped. Any other code, including the -1 default for a missing
        // extra, yields "Unknown".
        String plugType = "Unknown";

        switch (plugged) {

            case android.os.BatteryManager.BATTERY_PLUGGED_AC:
                plugType = "AC";
                break;
            case android.os.BatteryManager.BATTERY_PLUGGED_USB:
                plugType = "USB";
                break;

        }

        return plugType;
    }

    //=========================================================================
    //                  Get the health string
    //=========================================================================
    private String getHealthString(int health) {
        // Any code not listed here, including the 0 default for a missing extra, yields "Unknown".
        String healthString = "Unknown";

        switch (health) {

            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = "Failure";
                break;

        }

        return healthString;
    }

    private String getStatusString(int status) {
        // Any code not listed here, including the 0 default for a missing extra, yields "Unknown".
        String statusString = "Unknown";

        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusString = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusString = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusString = "Not Charging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusString = "Full";
                break;
        }

        return statusString;
    }

    //=========================================================================
    //                  Setup Action Bar
    //=========================================================================
    private void setUpActionBar()
    {
        // These lookups need the layout, so this method must run after setContentView. The title
        // goes into the toolbar's own TextView, and the built-in title is turned off so it does
        // not appear twice. Home-as-up adds the arrow that onOptionsItemSelected receives as
        // android.R.id.home.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView)findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Battery Info");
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
            // The toolbar arrow takes the same exit path as the back key, so a loaded interstitial
            // is shown there too.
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
        // The banner loads straight away. The interstitial is requested up front so that it may
        // already be loaded by the time the user leaves.
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        interstial_adRequest = new AdRequest.Builder().build();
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


            // Closing the interstitial finishes the screen, which completes the exit that
            // BackPressAd started by showing the ad.
            public void onAdClosed() {
                BackScreen();
            }

        });

    }

    protected void BackPressAd()
    {
        // If the ad is still loading or failed to load, the screen finishes at once, so leaving
        // never waits on the ad.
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
    protected void onDestroy()
    {
        // Paired with the registerReceiver in onCreate, however the screen ends.
        unregisterReceiver(battery_receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // BackPressAd() finishes the screen, at once or when the interstitial closes.
        BackPressAd();
    }
}
