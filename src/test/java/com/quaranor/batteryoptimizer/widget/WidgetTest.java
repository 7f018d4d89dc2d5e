/*
 * Tests the home-screen battery widget end to end: placing it, the monitor service's broadcast
 * handling, the update service's drawing and the boot receiver. ShadowWidgetManager routes updates
 * addressed by provider to the placed widget ids so their views can be read back. runUpdates
 * drains the started-service queue and runs each UpdateService intent in place, so tests clear the
 * queue first when only later updates should count. Results are read from the widget view as the
 * resource an image was made from or the colour of one pixel.
 */
package com.quaranor.batteryoptimizer.widget;

import static com.quaranor.batteryoptimizer.MainActivityTest.battery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.quaranor.batteryoptimizer.R;
import com.quaranor.batteryoptimizer.util.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowWidgetManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest
{
    /** Robolectric drops updates by provider name; this hands them to the placed widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetManager extends ShadowAppWidgetManager
    {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views)
        {
            // Applies the same views to every id placed for that provider, through the id-based
            // update the base shadow keeps.
            updateAppWidget(RuntimeEnvironment.getApplication().getSystemService(AppWidgetManager.class)
                    .getAppWidgetIds(provider), views);
        }
    }

    static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    public static int placeWidget()
    {
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // Placing leaves an ACTION_WIDGET_UPDATE intent queued, as a test below checks, which
        // later tests either run or clear.
        return ((ShadowAppWidgetManager) shadowOf(manager)).createWidget(BatteryWidget.class, R.layout.widget_view);
    }

    /** Runs every UpdateService intent started so far, as the service's worker would. */
    public static void runUpdates()
    {
        Intent intent;
        // Each call takes one intent off the queue; intents for other services, such as the
        // monitor, are dropped without running.
        while ((intent = shadowOf(app()).getNextStartedService()) != null)
        {
            if (intent.getComponent().getClassName().equals(UpdateService.class.getName()))
            {
                // onHandleIntent is called directly on the test thread, so the redraw is done when
                // this returns.
                Robolectric.buildIntentService(UpdateService.class, intent).create().get().onHandleIntent(intent);
            }
        }
    }

    public static View widget(int id)
    {
        return ((ShadowAppWidgetManager) shadowOf(AppWidgetManager.getInstance(app()))).getViewFor(id);
    }

    static int resource(View widget, int id)
    {
        // The resource the drawable was created from, which tells which ring or percentage picture
        // is shown.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A pixel near the top middle of an image, inside both the ring and the battery. */
    public static int tint(View widget, int id)
    {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, 2);
    }

    @Test
    public void batteryBroadcastThroughMonitorServiceRedrawsWidgetAndSavesReading()
    {
        app().getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(AppConstant.BATTERY_COLOR, Color.rgb(200, 0, 0))
                .putInt(AppConstant.WIDGET_CIRCLE_COLOR, Color.rgb(0, 100, 0)).commit();
        int id = placeWidget();
        // Drops the update queued by placing, so the redraw checked below comes from the
        // broadcast.
        shadowOf(app()).clearStartedServices();
        Robolectric.buildService(MonitorService.class).create();

        // 45 and charging must pick the 45 ring and percentage pictures and be saved as the
        // current reading; the tints read blue 1 where 0 was saved.
        app().sendBroadcast(battery(45, BatteryManager.BATTERY_STATUS_CHARGING, 0));
        shadowOf(Looper.getMainLooper()).idle();
        runUpdates();

        View view = widget(id);
        assertEquals(R.drawable.b_45, resource(view, R.id.img_circleprogress));
        assertEquals(R.drawable.per_45, resource(view, R.id.img_batteryper));
        assertEquals(Color.rgb(200, 0, 1), tint(view, R.id.img_battery));
        assertEquals(Color.rgb(0, 100, 1), tint(view, R.id.img_circle));
        BatteryInfo saved = new BatteryInfo(PreferenceManager.getDefaultSharedPreferences(app()));
        assertEquals(45, saved.getLevel());
        assertTrue(saved.isCharging());
    }

    @Test
    public void widgetUpdateRedrawsFromSavedReadingAndStartsMonitor()
    {
        new BatteryInfo(battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0))
                .saveToSharedPreferences(PreferenceManager.getDefaultSharedPreferences(app()));
        int id = placeWidget();
        Intent update = shadowOf(app()).peekNextStartedService();
        // peek leaves the intent queued, so runUpdates still runs it.
        assertEquals(UpdateService.ACTION_WIDGET_UPDATE, update.getAction());
        runUpdates();
        assertEquals(R.drawable.b_80, resource(widget(id), R.id.img_circleprogress));
        assertEquals(R.drawable.per_80, resource(widget(id), R.id.img_batteryper));
    }

    @Test
    public void ringShowsTheBandHoldingTheLevel()
    {
        int id = placeWidget();
        shadowOf(app()).clearStartedServices();
        // Each case is a level and its expected ring: 93 shows the 95 band, 96 the 100 band, and
        // 10 exactly the 10 band.
        int[][] cases = {{93, R.drawable.b_95}, {96, R.drawable.b_100}, {10, R.drawable.b_10}};
        for (int[] c : cases)
        {
            new BatteryInfo(battery(c[0], 0, 0)).saveToSharedPreferences(PreferenceManager.getDefaultSharedPreferences(app()));
            BatteryWidget.requestUpdate(app(), new int[] {id});
            runUpdates();
            assertEquals(c[1], resource(widget(id), R.id.img_circleprogress));
        }
    }

    @Test
    public void batteryOkayVibratesAndStoppedMonitorHearsNothing()
    {
        ServiceController<MonitorService> monitor = Robolectric.buildService(MonitorService.class).create();
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        shadowOf(Looper.getMainLooper()).idle();
        // Runs what the okay broadcast started and empties the queue, so the null check below sees
        // only services started after destroy.
        runUpdates();
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE));
        assertEquals(1500L, vibrator.getMilliseconds());

        monitor.destroy();
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing started, so the destroyed monitor no longer hears battery broadcasts.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void bootStartsMonitorOnlyWhenWidgetIsPlaced()
    {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new BootReceiver().onReceive(app(), boot);
        assertNull(shadowOf(app()).getNextStartedService());

        placeWidget();
        // Clears the update queued by placing, so the next started service is the one boot asks
        // for.
        shadowOf(app()).clearStartedServices();
        new BootReceiver().onReceive(app(), boot);
        assertEquals(MonitorService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
