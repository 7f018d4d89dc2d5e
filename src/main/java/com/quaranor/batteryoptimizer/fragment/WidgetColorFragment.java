/*
 * Lets the user pick the widget's circle colour with three sliders, one each for red, green and
 * blue, in the same way the battery picker does. onCreateView reads WIDGET_CIRCLE_COLOR from
 * MyPREFERENCES, defaulting to opaque (0, 162, 255), and splits it into the static c_r, c_g and
 * c_b fields. It sets the sliders from those fields and sends a first preview to
 * WidgetActivity.changeCircleColor with circle_bit. Each listener replaces one channel and
 * re-sends the colour rebuilt from all three fields. The chosen colour is not written back to
 * preferences here.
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

public class WidgetColorFragment extends Fragment {

    SharedPreferences sharedpreferences;
    /**
     * Channels shared by the listeners, so moving one slider keeps the other two values. They are
     * public static and reachable from other classes. The start values are overwritten from
     * preferences in onCreateView.
     */
    public static int c_r = 1;
    public static int c_g = 162;
    public static int c_b = 255;

    Slider slider_R, slider_G, slider_B;

    public WidgetColorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_widgetcolor, container,
                false);
        // This depends on WidgetActivity.mActivity already being set when the view is created.
        sharedpreferences = WidgetActivity.mActivity.getSharedPreferences(AppConstant.MyPREFERENCES,
                Context.MODE_PRIVATE);
        int circle_color = sharedpreferences.getInt(AppConstant.WIDGET_CIRCLE_COLOR,Color.argb(255, 0, 162, 255));

        slider_R = (Slider) rootView.findViewById(R.id.slider_R);
        slider_G = (Slider) rootView.findViewById(R.id.slider_G);
        slider_B = (Slider) rootView.findViewById(R.id.slider_B);

        //get rgb values from shared preference
        c_r = Color.red(circle_color);
        // Example: the default colour splits into c_r 0, c_g 162 and c_b 255.
        c_g = Color.green(circle_color);
        c_b = Color.blue(circle_color);

        // These values are set before the listeners are registered, so the setup itself sends no
        // preview.
        slider_R.setValue(c_r,false);
        slider_G.setValue(c_g,false);
        slider_B.setValue(c_b,false);

        // An initial preview is sent so the circle shows the stored colour as soon as the pickers
        // open.
        WidgetActivity.changeCircleColor(WidgetActivity.circle_bit,Color.argb(255, c_r, c_g,c_b));

        slider_R.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                c_r =newValue;
                // Each change redraws with full alpha from the three current channel values.
                WidgetActivity.changeCircleColor(WidgetActivity.circle_bit,Color.argb(255, c_r,c_g,c_b));
            }
        });

        slider_G.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                c_g =newValue;
                WidgetActivity.changeCircleColor(WidgetActivity.circle_bit,Color.argb(255, c_r,c_g,c_b));
            }
        });

        slider_B.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                c_b =newValue;
                WidgetActivity.changeCircleColor(WidgetActivity.circle_bit,Color.argb(255, c_r,c_g,c_b));
            }
        });

        return rootView;

    }

}
