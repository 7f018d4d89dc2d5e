package com.quaranor.batteryoptimizer.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen battery widget. UpdateService draws it; this provider asks for a redraw and
 * keeps MonitorService running.
 */
public class BatteryWidget extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		requestUpdate(context, appWidgetIds);
		context.startService(new Intent(context, MonitorService.class));
	}

	/** Asks UpdateService to redraw the given widgets from the saved reading. */
	public static void requestUpdate(Context context, int[] appWidgetIds)
	{
		Intent update = new Intent(context, UpdateService.class);
		update.setAction(UpdateService.ACTION_WIDGET_UPDATE);
		update.putExtra(UpdateService.EXTRA_WIDGET_IDS, appWidgetIds);
		context.startService(update);
	}

	public static int[] getWidgetIds(Context context)
	{
		return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, BatteryWidget.class));
	}

	public static int getNumberOfWidgets(Context context)
	{
		return getWidgetIds(context).length;
	}
}
