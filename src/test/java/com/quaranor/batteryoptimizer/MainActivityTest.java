/*
 * Robolectric tests of the main screen, driven by fake battery broadcasts built by battery.
 * startMain is shared with the other test classes: it leaves a sticky 45% discharging reading,
 * starts the screen and moves the clock past the count-up. The tests cover the charging label, the
 * exit dialog, up, and the rate and policy menu items.
 */
package com.quaranor.batteryoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    public static Intent battery(int level, int status, int plugged)
    {
        // EXTRA_SCALE is fixed at 100, so the level is the percentage itself, and 45 out of 100
        // shows as 45%.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra("present", true);
    }

    /** Starts the main screen on a 45% unplugged battery and lets the count-up end. */
    static MainActivity startMain()
    {
        Context context = RuntimeEnvironment.getApplication();
        // Sent sticky, so a receiver registered when the screen starts gets this reading at once.
        context.sendStickyBroadcast(battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Moves the main looper's clock five seconds ahead so every delayed step of the count-up
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return main;
    }

    static String text(android.app.Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countUpEndsAtBatteryLevelAndChargingBroadcastShowsCharging()
    {
        MainActivity main = startMain();
        assertEquals("45%", text(main, R.id.txt_battery_per));
        assertEquals("OPTIMIZE", text(main, R.id.bt_optimize));

        // Status CHARGING with no plug is enough to show CHARGING.
        main.sendBroadcast(battery(46, BatteryManager.BATTERY_STATUS_CHARGING, 0));
        // Delivers the broadcast queued on the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CHARGING", text(main, R.id.bt_optimize));
        assertEquals("46%", text(main, R.id.txt_battery_per));

        // An AC plug counts as charging whatever the status says.
        main.sendBroadcast(battery(46, BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CHARGING", text(main, R.id.bt_optimize));
        // A wireless plug with the same NOT_CHARGING status is not counted, so the button goes
        // back to OPTIMIZE.
        main.sendBroadcast(battery(46, BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_PLUGGED_WIRELESS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OPTIMIZE", text(main, R.id.bt_optimize));
    }

    @Test
    public void backOpensExitDialogWhoseCancelKeepsAndExitFinishes()
    {
        MainActivity main = startMain();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The no button closes the dialog and leaves the screen open.
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // A second back opens a new dialog, so the test fetches it again before pressing yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void upFinishes()
    {
        MainActivity main = startMain();
        // Unlike back, up finishes the screen at once without the exit dialog.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateOpensStorePageAndPolicyOpensPolicyScreen()
    {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The market scheme with this package's id is tried first, and the web page is used only
        // when no app can open it.
        assertEquals(Uri.parse("market://details?id=com.quaranor.batteryoptimizer"), rate.getData());

        shadowOf(main).clickMenuItem(R.id.action_policy);
        Intent policy = shadowOf(main).getNextStartedActivity();
        ActivityController<PolicyActivity> controller = Robolectric.buildActivity(PolicyActivity.class, policy).setup();
        // The policy text comes from the privacy_policy string resource.
        assertEquals(main.getString(R.string.privacy_policy), text(controller.get(), R.id.txt_policy));
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
