/*
 * Lets the user pick the widget's battery icon colour with three sliders, one each for red, green
 * and blue. onCreateView reads the stored colour from the MyPREFERENCES file, falling back to
 * opaque (0, 162, 255). It splits that colour into the static b_r, b_g and b_b fields, moves the
 * sliders to match, and sends a first preview to WidgetActivity.changeBatteryColor. Each slider
 * listener then overwrites only its own channel and re-sends the colour rebuilt from all three
 * fields, so the fields must always mirror the sliders. Nothing in this class writes the colour
 * back to preferences.
 */
package com.quaranor.batteryoptimizer.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rey.material.widget.Slider;
import com.quaranor.batteryoptimizer.R;
import com.quaranor.batteryoptimizer.WidgetActivity;
import com.quaranor.batteryoptimizer.util.AppConstant;

public class BatteryColorFragment extends Fragment {

    /**
     * Current channel values shared by the three listeners; each listener reads the other two from
     * here. They are public static, so other classes can reach them. The start values are replaced
     * in onCreateView before any listener is attached.
     */
    public static int b_r = 1;
    public static int b_g = 162;
    public static int b_b = 255;
    SharedPreferences sharedpreferences;
    Slider slider_R, slider_G, slider_B;

    public BatteryColorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_batterycolor, container,
                false);
        // Preferences are taken from the static WidgetActivity.mActivity rather than the
        // fragment's own context, so that field must be set before this view is created.
        sharedpreferences = WidgetActivity.mActivity.getSharedPreferences(AppConstant.MyPREFERENCES,
                Context.MODE_PRIVATE);
        int battery_color = sharedpreferences.getInt(AppConstant.BATTERY_COLOR,Color.argb(255, 0, 162, 255));

        slider_R = (Slider) rootView.findViewById(R.id.slider_R);
        slider_G = (Slider) rootView.findViewById(R.id.slider_G);
        slider_B = (Slider) rootView.findViewById(R.id.slider_B);

        //get rgb values from shared preference
        b_r = Color.red(battery_color);
        // Color.red, Color.green and Color.blue each give 0–255 from the packed int.
        b_g = Color.green(battery_color);
        b_b = Color.blue(battery_color);

        // The sliders are set before any listener is attached, so these calls cannot send a
        // preview.
        slider_R.setValue(b_r,false);
        slider_G.setValue(b_g,false);
        slider_B.setValue(b_b,false);

        // One preview is sent with the stored colour, so the icon matches the sliders before any
        // slider is moved. With nothing stored, this is Color.argb(255, 0, 162, 255).
        WidgetActivity.changeBatteryColor(WidgetActivity.battery_bit,Color.argb(255, b_r, b_g,b_b));

        slider_R.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                b_r =newValue;
                // Alpha is fixed at 255 in every preview, so only the RGB channels ever change.
                WidgetActivity.changeBatteryColor(WidgetActivity.battery_bit,Color.argb(255, b_r,b_g,b_b));
            }
        });

        slider_G.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                b_g =newValue;
                WidgetActivity.changeBatteryColor(WidgetActivity.battery_bit,Color.argb(255, b_r,b_g,b_b));
            }
        });

        slider_B.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                b_b =newValue;
                WidgetActivity.changeBatteryColor(WidgetActivity.battery_bit,Color.argb(255, b_r,b_g,b_b));
            }
        });

        return rootView;

    }

}
