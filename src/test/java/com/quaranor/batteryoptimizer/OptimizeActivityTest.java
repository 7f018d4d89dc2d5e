/*
 * Robolectric tests of the optimize screen. The radios and screen settings start on, and a run is
 * then checked for each setting switched off, the closed app, the minute total and the result
 * returned to the main screen. The tests also cover a setting stored off, and the charger
 * broadcast that opens the screen only when the screen saver setting is on.
 */
package com.quaranor.batteryoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.quaranor.batteryoptimizer.util.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OptimizeActivityTest
{
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE);
    final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    final ContentResolver resolver = app.getContentResolver();

    @Before
    public void radiosOn()
    {
        // Everything starts on, and brightness and timeout start away from 30 and 15000, so each
        // assertion sees a change the run made.
        wifi.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 600000);
    }

    @Test
    public void circleOpensOptimizeWhichSwitchesEverythingOffAndMainShowsTotal()
    {
        // Sets one chosen app, which the background step should close.
        prefs.edit().putStringSet(AppConstant.APPLIST, Collections.singleton("com.example.game")).commit();
        MainActivity main = MainActivityTest.startMain();
        // Clicking the circle starts the optimize screen for a result, so the intent is taken from
        // the for-result queue.
        main.findViewById(R.id.lay_bg).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        OptimizeActivity optimize = Robolectric.buildActivity(OptimizeActivity.class, intent).setup().get();

        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(30, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        // The shadow records the package passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf((android.app.ActivityManager)
                app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // The hotspot call is not in this platform, so that item is left out of the total.
        String result = MainActivityTest.text(optimize, R.id.txt_result);
        assertFalse(result.contains("Hotspot"));
        // Six of the seven steps succeed and the hotspot step fails, so the total is 6 × 10 = 60.
        assertEquals(60, MainActivity.extend_time);
        assertEquals(Activity.RESULT_OK, shadowOf(optimize).getResultCode());

        optimize.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(optimize.isFinishing());
        // Hands RESULT_OK back to the main screen, which then shows the total as +60.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("+60", MainActivityTest.text(main, R.id.txt_extend));
    }

    @Test
    public void settingStoredOffIsLeftAloneAndOutOfTotal()
    {
        // With Wi-Fi stored off, its step is skipped, Wi-Fi stays on, and the total drops to 5 ×
        // 10 = 50.
        prefs.edit().putBoolean(AppConstant.WIFI, false).commit();
        OptimizeActivity optimize = Robolectric.setupActivity(OptimizeActivity.class);
        assertTrue(wifi.isWifiEnabled());
        assertFalse(MainActivityTest.text(optimize, R.id.txt_result).contains("Wi-Fi"));
        assertEquals(50, MainActivity.extend_time);
    }

    @Test
    public void chargerOpensOptimizeOnlyWhenScreenSaverIsOn()
    {
        app.sendStickyBroadcast(MainActivityTest.battery(45, 0, 0));
        // With SCREEN_SAVER unset, connecting the charger starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once SCREEN_SAVER is stored true, the same broadcast starts OptimizeActivity.
        prefs.edit().putBoolean(AppConstant.SCREEN_SAVER, true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OptimizeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
