package com.quaranor.batteryoptimizer;

public class QuaranorHelper
{
    /** Asset path of the font the exit dialog uses. */
    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";
}
