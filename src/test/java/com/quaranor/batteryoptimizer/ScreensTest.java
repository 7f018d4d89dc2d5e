/*
 * Drives each screen reached from the main screen's buttons under Robolectric and checks what it
 * shows, what it stores and how it leaves. open() clicks a main-screen button, checks which
 * activity was asked for and builds that activity from the same intent, so each test starts where
 * a user would. Battery broadcasts are sent from the screen and delivered by idling the main
 * looper before the text views are read. ShadowLoadedAd takes over the interstitial for one test
 * only, keeping its listener and show count in static fields that the test reads.
 */
package com.quaranor.batteryoptimizer;

import static com.quaranor.batteryoptimizer.MainActivityTest.battery;
import static com.quaranor.batteryoptimizer.MainActivityTest.startMain;
import static com.quaranor.batteryoptimizer.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/** The screens the main screen's buttons open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    /** An interstitial that has loaded: show() is counted, and the test closes it. */
    @Implements(InterstitialAd.class)
    public static class ShadowLoadedAd
    {
        /**
         * Keeps only the listener set most recently, so the test closes the ad of the screen it
         * has just built.
         */
        static AdListener listener;
        /**
         * Static, so it keeps counting across screens; the test compares before and after instead
         * of expecting a fixed number.
         */
        static int shown;

        @Implementation
        protected void setAdListener(AdListener adListener)
        {
            listener = adListener;
        }

        @Implementation
        protected boolean isLoaded()
        {
            return true;
        }

        @Implementation
        protected void show()
        {
            shown++;
        }
    }

    /** Clicks a view of the main screen and starts the activity it asks for. */
    static <T extends Activity> T open(int button, Class<T> type)
    {
        MainActivity main = startMain();
        main.findViewById(button).performClick();
        // The intent the click asked for, or null if it asked for none, in which case the next
        // line fails with a NullPointerException rather than an assertion.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the screen from that same intent so any extras put on it arrive; setup() takes it
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void batteryInfoShowsBroadcastAsMappedAndIgnoresOneWithoutPresent()
    {
        BatteryInfoActivity info = open(R.id.bt_batteryinfo, BatteryInfoActivity.class);
        // With a scale of 50, a level of 30 must read as 60%, and a temperature of 287 tenths of a
        // degree must show as 28 ℃, the fraction dropped.
        info.sendBroadcast(battery(30, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 287)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Robolectric queues the broadcast on the main looper; idling it delivers the broadcast
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60%", text(info, R.id.txt_level));
        assertEquals("USB", text(info, R.id.txt_plugged));
        assertEquals("Over Heat", text(info, R.id.txt_health));
        assertEquals("Full", text(info, R.id.txt_status));
        assertEquals("4200", text(info, R.id.txt_voltage));
        assertEquals("28 ℃", text(info, R.id.txt_temprature));
        assertEquals("Li-ion", text(info, R.id.txt_technology));

        // A reading marked as not present must leave the earlier 60% in place.
        info.sendBroadcast(battery(10, BatteryManager.BATTERY_STATUS_CHARGING, 0).putExtra("present", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60%", text(info, R.id.txt_level));

        info.onBackPressed();
        assertTrue(info.isFinishing());
    }

    @Test
    public void batteryUsageShowsSixEstimates()
    {
        // Only checks that the button opens this screen; a second instance is then built from an
        // intent with a known time left.
        open(R.id.bt_batteryusage, BatteryUsageActivity.class);
        // 36,000,000 ms is 10 hours: standby shows all of it, and the other five estimates below
        // are 15%, 30%, 20%, 25% and 10% of it.
        Intent intent = new Intent().putExtra("TimeLeft", 36000000f);
        BatteryUsageActivity usage = Robolectric.buildActivity(BatteryUsageActivity.class, intent).setup().get();
        assertEquals("10:00 hr", text(usage, R.id.txt_standby));
        assertEquals("01:30 hr", text(usage, R.id.txt_3gcall));
        assertEquals("03:00 hr", text(usage, R.id.txt_wifi));
        assertEquals("02:00 hr", text(usage, R.id.txt_video));
        assertEquals("02:30 hr", text(usage, R.id.txt_audio));
        assertEquals("01:00 hr", text(usage, R.id.txt_game));

        // A menu item with android.R.id.home stands for the toolbar's up arrow.
        usage.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(usage.isFinishing());
    }

    @Test
    public void settingsLoadFromPreferencesAndStoreToggles()
    {
        SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("BatteryTime", Context.MODE_PRIVATE);
        // A key not written here, such as bluetooth, is expected to show as checked.
        prefs.edit().putBoolean("wifi", false).putBoolean("screen_saver", true).commit();
        SettingActivity settings = open(R.id.bt_settings, SettingActivity.class);
        assertFalse(((CompoundButton) settings.findViewById(R.id.chk_wifi)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.chk_bluetooth)).isChecked());
        assertTrue(settings.switch_onoff.isChecked());

        ((CompoundButton) settings.findViewById(R.id.chk_wifi)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.chk_hotspot)).setChecked(false);
        settings.switch_onoff.setChecked(false);
        // Read straight back from the preferences with no save step, so each toggle must be
        // written as it changes.
        assertTrue(prefs.getBoolean("wifi", false));
        assertFalse(prefs.getBoolean("gps", true));
        assertFalse(prefs.getBoolean("screen_saver", true));

        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    /**
     * instrumentedPackages makes Robolectric instrument the ad package, so ShadowLoadedAd can
     * replace the ad class there.
     */
    @Test
    @Config(shadows = ShadowLoadedAd.class, instrumentedPackages = "com.google.android.gms.ads")
    public void backWithLoadedAdShowsItAndLeavesWhenItCloses()
    {
        for (Class<? extends Activity> type : java.util.Arrays.asList(
                BatteryInfoActivity.class, SettingActivity.class, BatteryUsageActivity.class))
        {
            Activity screen = Robolectric.setupActivity(type);
            int shown = ShadowLoadedAd.shown;
            screen.onBackPressed();
            assertEquals(type.getName(), shown + 1, ShadowLoadedAd.shown);
            // While the ad is up the screen must stay open; it finishes only once the listener
            // hears the ad close.
            assertFalse(type.getName(), screen.isFinishing());
            ShadowLoadedAd.listener.onAdClosed();
            assertTrue(screen.isFinishing());
        }
    }
}
