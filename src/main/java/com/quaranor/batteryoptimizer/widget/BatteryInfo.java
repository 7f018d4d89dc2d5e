package com.quaranor.batteryoptimizer.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * One battery reading: the charge percentage and whether the battery is charging. It is read
 * from a battery broadcast, or from the last reading saved to the preferences.
 */
public class BatteryInfo
{
	private static final String KEY_LEVEL = "battery_level";
	private static final String KEY_CHARGING = "battery_charging";

	private final int level;
	private final boolean charging;

	public BatteryInfo(Intent intent)
	{
		int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		level = (int) (((float) rawLevel / (float) scale) * 100);
		charging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
	}

	public BatteryInfo(SharedPreferences preferences)
	{
		level = preferences.getInt(KEY_LEVEL, 0);
		charging = preferences.getBoolean(KEY_CHARGING, false);
	}

	public int getLevel()
	{
		return level;
	}

	public boolean isCharging()
	{
		return charging;
	}

	public void saveToSharedPreferences(SharedPreferences preferences)
	{
		preferences.edit().putInt(KEY_LEVEL, level).putBoolean(KEY_CHARGING, charging).apply();
	}
}
