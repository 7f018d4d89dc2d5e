/*
 * Checks the widget colour screen: its sliders start from the saved colours or defaults, moving a
 * slider retints the preview, and apply stores the colours that the next widget redraw uses.
 * Placing a widget, running updates and reading a pixel are borrowed from WidgetTest.
 */
package com.quaranor.batteryoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.quaranor.batteryoptimizer.util.AppConstant;
import com.quaranor.batteryoptimizer.widget.BatteryInfo;
import com.quaranor.batteryoptimizer.widget.WidgetTest;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetActivityTest
{
    final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE);

    static int value(WidgetActivity activity, int container, int slider)
    {
        // The same slider ids repeat in each colour picker, so the slider is looked up inside its
        // container to get the right one.
        return ((Slider) activity.findViewById(container).findViewById(slider)).getValue();
    }

    static int preview(WidgetActivity activity, int id)
    {
        return WidgetTest.tint(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void widgetButtonOpensPickersLoadedFromSavedOrDefaultColours()
    {
        prefs.edit().putInt(AppConstant.BATTERY_COLOR, Color.rgb(10, 20, 30)).commit();
        WidgetActivity widget = ScreensTest.open(R.id.bt_batterywidget, WidgetActivity.class);
        // Only the battery colour was saved: its sliders show 10 and 30, the circle picker falls
        // back to a green of 162, and the preview pixel reads blue 31, one above the saved 30.
        assertEquals(10, value(widget, R.id.lay_battery_color, R.id.slider_R));
        assertEquals(30, value(widget, R.id.lay_battery_color, R.id.slider_B));
        assertEquals(162, value(widget, R.id.lay_circle_color, R.id.slider_G));
        assertEquals(Color.rgb(10, 20, 31), preview(widget, R.id.img_battery));

        widget.onBackPressed();
        assertTrue(widget.isFinishing());
    }

    @Test
    public void sliderChangesPreviewAndApplyStoresColoursForNextWidgetDrawing()
    {
        // A saved reading and a placed widget give the update service something to draw before the
        // colours change.
        new BatteryInfo(MainActivityTest.battery(50, 0, 0))
                .saveToSharedPreferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        int id = WidgetTest.placeWidget();
        WidgetTest.runUpdates();

        WidgetActivity widget = Robolectric.setupActivity(WidgetActivity.class);
        int before = preview(widget, R.id.img_circle);
        ((Slider) widget.findViewById(R.id.lay_circle_color).findViewById(R.id.slider_R)).setValue(200, false);
        assertNotEquals(before, preview(widget, R.id.img_circle));
        // Red 200 from the slider joins the circle's default green 162 and blue 255.
        assertEquals(Color.rgb(200, 162, 255), preview(widget, R.id.img_circle));

        widget.findViewById(R.id.bt_apply).performClick();
        assertEquals(Color.rgb(200, 162, 255), prefs.getInt(AppConstant.WIDGET_CIRCLE_COLOR, 0));
        // The battery colour, not saved in this test, is stored as its default alongside the new
        // circle colour.
        assertEquals(Color.rgb(0, 162, 255), prefs.getInt(AppConstant.BATTERY_COLOR, 0));
        // Runs any update started since the first run; the placed widget's circle must now carry
        // the applied colour.
        WidgetTest.runUpdates();
        assertEquals(Color.rgb(200, 162, 255), WidgetTest.tint(WidgetTest.widget(id), R.id.img_circle));
    }
}
