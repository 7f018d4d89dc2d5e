/*
 * Runs up to seven power-saving steps in a fixed order, each through optimize. optimize skips a
 * step whose preference is stored false and drops a step that throws. Each step that succeeds adds
 * a line to done and one to count. After the last step, count sets MainActivity.extend_time and
 * the result text, and RESULT_OK goes back to the caller.
 */
package com.quaranor.batteryoptimizer;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.quaranor.batteryoptimizer.util.AppConstant;

import java.util.Collections;

/**
 * Switches off what the settings screen has on, closes the background processes of the apps
 * chosen in the app list, and returns the minutes gained in MainActivity.extend_time.
 */
public class OptimizeActivity extends ToolbarActivity
{
    /** Minutes of battery time counted for each item switched off. */
    static final int MINUTES_PER_ITEM = 10;
    /**
     * Written to SCREEN_BRIGHTNESS, whose range is 0 to 255.
     */
    static final int LOW_BRIGHTNESS = 30;
    /**
     * In milliseconds, as SCREEN_OFF_TIMEOUT expects, so this is 15 seconds.
     */
    static final int SHORT_SCREEN_TIMEOUT = 15000;

    /**
     * Lets a step throw checked exceptions, which the reflective hotspot call needs, so optimize
     * can catch every failure in one place.
     */
    interface Step
    {
        void run() throws Exception;
    }

    SharedPreferences sharedpreferences;
    /**
     * done and count are written only by optimize and are read once all steps have run.
     */
    StringBuilder done = new StringBuilder();
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        setUpActionBar("Optimize");

        sharedpreferences = getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE);
        final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final ContentResolver resolver = getContentResolver();

        optimize(AppConstant.WIFI, "Wi-Fi off", new Step()
        {
            public void run()
            {
                wifi.setWifiEnabled(false);
            }
        });
        optimize(AppConstant.BLUETOOTH, "Bluetooth off", new Step()
        {
            public void run()
            {
                // getDefaultAdapter returns null on a device without Bluetooth, and the exception
                // that follows makes optimize leave this step out.
                BluetoothAdapter.getDefaultAdapter().disable();
            }
        });
        optimize(AppConstant.BRIGHTNESS, "Brightness lowered", new Step()
        {
            public void run()
            {
                // Manual mode is set first so that automatic brightness does not replace the fixed
                // level.
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, LOW_BRIGHTNESS);
            }
        });
        optimize(AppConstant.SLEEPTIME, "Screen timeout shortened", new Step()
        {
            public void run()
            {
                Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, SHORT_SCREEN_TIMEOUT);
            }
        });
        optimize(AppConstant.BGTASK, "Background apps closed", new Step()
        {
            public void run()
            {
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // With no apps chosen the loop does nothing, yet the step still counts toward the
                // total.
                for (String pkg : sharedpreferences.getStringSet(AppConstant.APPLIST,
                        Collections.<String>emptySet()))
                {
                    manager.killBackgroundProcesses(pkg);
                }
            }
        });
        optimize(AppConstant.MOBILEDATA, "Mobile data off", new Step()
        {
            // Throws SecurityException when the platform's phone-state permission is missing, and
            // that drops the step.
            public void run()
            {
                ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(false);
            }
        });
        optimize(AppConstant.HOTSPOT, "Hotspot off", new Step()
        {
            public void run() throws Exception
            {
                // Not in the public API: the platform's own method, where it has one.
                WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                        .invoke(wifi, null, false);
            }
        });

        // If six of the seven steps succeed, this gives 6 × 10 = 60 minutes.
        MainActivity.extend_time = count * MINUTES_PER_ITEM;
        done.append("\nBattery time extended by ").append(MainActivity.extend_time).append(" min");
        ((TextView) findViewById(R.id.txt_result)).setText(done);
        setResult(RESULT_OK);
    }

    /**
     * Runs one step when its setting is on (unset counts as on). A step the platform refuses
     * is left out of the result.
     */
    private void optimize(String key, String name, Step step)
    {
        // An unset key counts as on, so a fresh install runs every step.
        if (!sharedpreferences.getBoolean(key, true))
        {
            return;
        }
        try
        {
            step.run();
        }
        catch (Exception | LinkageError ex)
        {
            return;
        }
        // Reached only when the step finished, so failed and skipped steps add neither minutes nor
        // a line.
        count++;
        done.append(name).append('\n');
    }
}
