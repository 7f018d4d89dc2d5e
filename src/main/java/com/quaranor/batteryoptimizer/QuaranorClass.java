package com.quaranor.batteryoptimizer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class QuaranorClass
{
    /**
     * Opens this app's page in the store app, or the same page on the web when no store app is
     * installed.
     */
    public static void RateApp(Activity activity)
    {
        String query = "details?id=" + activity.getPackageName();
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
        }
        catch (ActivityNotFoundException ex)
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/" + query)));
        }
    }
}
