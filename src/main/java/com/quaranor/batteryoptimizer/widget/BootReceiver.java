/*
 * Starts MonitorService on any broadcast it receives, but only when at least one BatteryWidget
 * instance is placed.
 */
package com.quaranor.batteryoptimizer.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (BatteryWidget.getNumberOfWidgets(context) > 0)
		{
			context.startService(new Intent(context, MonitorService.class));
		}
	}
}
