/*
 * Reacts to power-connection broadcasts. When the charger is plugged in and the SCREEN_SAVER flag
 * in MyPREFERENCES is true, it opens OptimizeActivity. The flag is re-read on every broadcast, so
 * a change takes effect at the next plug-in.
 */
package com.quaranor.batteryoptimizer.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.quaranor.batteryoptimizer.OptimizeActivity;
import com.quaranor.batteryoptimizer.util.AppConstant;

public class PowerConnectionReceiver extends BroadcastReceiver {

    boolean service_on;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, such as a null action from getAction, is swallowed, and the broadcast
        // ends with no effect.
        try {

            sharedpreferences = context.getSharedPreferences(AppConstant.MyPREFERENCES,
                    Context.MODE_PRIVATE);

            service_on = sharedpreferences.getBoolean(AppConstant.SCREEN_SAVER, false);

            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {

                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Passing a null receiver returns the current sticky battery intent without
                // registering anything. The activity only opens when that intent exists.
                Intent batteryStatus = context.registerReceiver(null, ifilter);

                if (batteryStatus != null) {
                    if (service_on) {
                        Intent i = new Intent(context, OptimizeActivity.class);
                        // An activity started from a receiver's context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }

            } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {


            }

        } catch (Exception e) {
        }

    }
}
