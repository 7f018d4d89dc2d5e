/*
 * Registered for three battery actions for as long as the service lives, and turns each broadcast
 * into an UpdateService start with a matching action.
 */
package com.quaranor.batteryoptimizer.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Listens to the battery while it runs and hands each battery broadcast to UpdateService, which
 * redraws the widget.
 */
public class MonitorService extends Service
{
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Intent update = new Intent(context, UpdateService.class);
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action))
			{
				update.setAction(UpdateService.ACTION_BATTERY_CHANGED);
				// Copies the level, scale and status extras so UpdateService can read them as if
				// from the broadcast itself.
				update.putExtras(intent);
			}
			else if (Intent.ACTION_BATTERY_LOW.equals(action))
			{
				update.setAction(UpdateService.ACTION_BATTERY_LOW);
			}
			else
			{
				// The filter lets in only three actions, so this branch is BATTERY_OKAY.
				update.setAction(UpdateService.ACTION_BATTERY_OKAY);
			}
			context.startService(update);
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		// BATTERY_CHANGED reaches only receivers registered at runtime, so it must be registered
		// here in code.
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_BATTERY_OKAY);
		registerReceiver(batteryReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Asks the system to recreate the service after it is killed, so monitoring starts again.
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
