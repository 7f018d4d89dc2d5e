/*
 * Holds string keys and the name of the shared preferences file used across the app. The
 * MyPREFERENCES file holds, among others, the widget circle and battery colours, which the colour
 * fragments read and UpdateService draws with.
 */
package com.quaranor.batteryoptimizer.util;

public class AppConstant {

    public static final String BRIGHTNESS = "brightness";
    public static final String BLUETOOTH = "bluetooth";
    public static final String BGTASK = "bgtask";
    public static final String HOTSPOT = "gps";
    public static final String APPLIST = "applist";
    public static final String SLEEPTIME = "sleeptime";
    public static final String MOBILEDATA = "mobiledata";
    public static final String WIFI = "wifi";
    /**
     * Unlike the other members, this one is mutable.
     */
    public static String IsCallSMS = "";

    public static final String SCREEN_SAVER = "screen_saver";



    public static final String MyPREFERENCES = "BatteryTime";


    public static final String BATTERY_COLOR = "battery_color";
    public static final String WIDGET_CIRCLE_COLOR = "widget_circle_color";



}
