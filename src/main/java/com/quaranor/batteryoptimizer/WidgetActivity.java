/*
 * Keeps the screen and the two untinted source bitmaps in statics, so the colour fragments can
 * repaint the preview through changeBatteryColor and changeCircleColor. Apply packs each
 * fragment's three static values into an opaque colour, commits both colours, and asks for a
 * redraw of every placed widget id.
 */
package com.quaranor.batteryoptimizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quaranor.batteryoptimizer.fragment.BatteryColorFragment;
import com.quaranor.batteryoptimizer.fragment.WidgetColorFragment;
import com.quaranor.batteryoptimizer.util.AppConstant;
import com.quaranor.batteryoptimizer.widget.BatteryWidget;
import com.quaranor.batteryoptimizer.widget.UpdateService;

/**
 * Widget colour screen: a preview of the widget's battery icon and circle above the two colour
 * pickers. Apply stores the picks and redraws every placed widget.
 */
public class WidgetActivity extends ToolbarActivity
{
    /** Read by the colour fragments, which are only shown inside this screen. */
    public static WidgetActivity mActivity;
    public static Bitmap battery_bit, circle_bit;

    ImageView img_battery, img_circle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate, which can recreate the saved fragments, so they find the
        // screen and the bitmaps already in place.
        mActivity = this;
        battery_bit = BitmapFactory.decodeResource(getResources(), R.drawable.battery);
        circle_bit = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);
        setUpActionBar("Widget");

        img_battery = (ImageView) findViewById(R.id.img_battery);
        img_circle = (ImageView) findViewById(R.id.img_circle);

        // After recreation the fragment manager restores both fragments itself, and adding them
        // again would stack a second pair in each container.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lay_battery_color, new BatteryColorFragment())
                    .add(R.id.lay_circle_color, new WidgetColorFragment())
                    .commit();
        }

        findViewById(R.id.bt_apply).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Color.argb with alpha 255 makes both colours opaque, so values 255, 0, 0 give
                // 0xFFFF0000. commit writes the colours before the redraw request below is sent.
                getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                        .putInt(AppConstant.BATTERY_COLOR, Color.argb(255, BatteryColorFragment.b_r,
                                BatteryColorFragment.b_g, BatteryColorFragment.b_b))
                        .putInt(AppConstant.WIDGET_CIRCLE_COLOR, Color.argb(255, WidgetColorFragment.c_r,
                                WidgetColorFragment.c_g, WidgetColorFragment.c_b))
                        .commit();
                // Passes every id for this provider, and with no widget placed the array is empty.
                BatteryWidget.requestUpdate(WidgetActivity.this, BatteryWidget.getWidgetIds(WidgetActivity.this));
            }
        });
    }

    /**
     * Reads mActivity and its view, so it works only after onCreate has run here. The preview
     * shows what UpdateService.changeBatteryColor returns for bitmap and color.
     */
    public static void changeBatteryColor(Bitmap bitmap, int color)
    {
        mActivity.img_battery.setImageBitmap(UpdateService.changeBatteryColor(bitmap, color));
    }

    public static void changeCircleColor(Bitmap bitmap, int color)
    {
        mActivity.img_circle.setImageBitmap(UpdateService.changeCircleColor(bitmap, color));
    }
}
