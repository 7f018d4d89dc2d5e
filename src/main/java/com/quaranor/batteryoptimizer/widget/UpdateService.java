/*
 * Redraws the battery home-screen widget on a worker thread, handling the intents it receives one
 * at a time. A BATTERY_CHANGED intent carries new battery data. That data becomes a view pushed to
 * every placed widget, and is then saved to the default shared preferences. The WIDGET_UPDATE path
 * reads that saved state back and redraws only the ids it is given. createRemoteViews builds each
 * view from the level and from two colours in MyPREFERENCES, tinting the circle and battery
 * bitmaps through changeCircleColor and changeBatteryColor. So battery state and colours live in
 * two different preference files.
 */
package com.quaranor.batteryoptimizer.widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.quaranor.batteryoptimizer.R;
import com.quaranor.batteryoptimizer.WidgetActivity;
import com.quaranor.batteryoptimizer.util.AppConstant;

public class UpdateService extends IntentService
{
	/**
	 * Action names matched in onHandleIntent; senders must use these exact strings.
	 */
	public static final String ACTION_WIDGET_UPDATE = "com.em.batterywidget.action.WIDGET_UPDATE";
	public static final String ACTION_BATTERY_CHANGED = "com.em.batterywidget.action.BATTERY_CHANGED";
	public static final String ACTION_BATTERY_LOW = "com.em.batterywidget.action.BATTERY_LOW";
	public static final String ACTION_BATTERY_OKAY = "com.em.batterywidget.action.BATTERY_OKAY";

	/**
	 * Extra key for the int array of widget ids that WIDGET_UPDATE redraws.
	 */
	public static final String EXTRA_WIDGET_IDS = "com.em.batterywidget.extra.WIDGET_IDS";

	public UpdateService()
	{
		// The name labels the worker thread on which IntentService runs onHandleIntent.
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// An IntentService can be handed a null intent when it is restarted; such an intent is
		// ignored here.
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_BATTERY_CHANGED.equals(action))
			{
				// In this branch BatteryInfo is built from the incoming intent; in the
				// WIDGET_UPDATE branch it is built from saved preferences.
				BatteryInfo batteryInfo = new BatteryInfo(intent);
				int level = batteryInfo.getLevel();
				boolean charging = batteryInfo.isCharging();
				RemoteViews view = createRemoteViews(level, charging);
				ComponentName name = new ComponentName(this, BatteryWidget.class);

				AppWidgetManager aWM = AppWidgetManager.getInstance(this);
				// Updating by component name redraws every placed instance of the widget. A view
				// that failed to build leaves the widget as it was.
				if (view != null)
				{
					aWM.updateAppWidget(name, view);
				}

				// State is saved after the redraw, so WIDGET_UPDATE can repeat the last known
				// level without a new battery intent. This uses the default preferences, not
				// MyPREFERENCES.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				batteryInfo.saveToSharedPreferences(preferences);
			}
			else if (ACTION_BATTERY_LOW.equals(action))
			{
			}
			else if (ACTION_BATTERY_OKAY.equals(action))
			{
				final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 1500 ms.
				vibrator.vibrate(1500L);
			}
			else if (ACTION_WIDGET_UPDATE.equals(action))
			{
				final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				final BatteryInfo batteryInfo = new BatteryInfo(preferences);
				int level = batteryInfo.getLevel();
				boolean charging = batteryInfo.isCharging();
				RemoteViews view = createRemoteViews(level, charging);
				// Only the listed ids are redrawn, and each gets the same view.
				int[] widgetIds = intent.getIntArrayExtra(EXTRA_WIDGET_IDS);
				AppWidgetManager aWM = AppWidgetManager.getInstance(this);
				if (view != null)
				{
					aWM.updateAppWidget(widgetIds, view);
				}
			}

		}
	}

	SharedPreferences sharedpreferences;

	/**
	 * Percentage images indexed by level minus one: level 1 picks per_1, level 100 picks per_100.
	 * A level of 0 or above 100 falls outside the array, and the resulting exception is caught in
	 * createRemoteViews, which then returns null.
	 */
	int[] per_img = {R.drawable.per_1, R.drawable.per_2, R.drawable.per_3, R.drawable.per_4,
			R.drawable.per_5, R.drawable.per_6, R.drawable.per_7, R.drawable.per_8,
			R.drawable.per_9, R.drawable.per_10,R.drawable.per_11, R.drawable.per_12,
			R.drawable.per_13, R.drawable.per_14,R.drawable.per_15, R.drawable.per_16,
			R.drawable.per_17, R.drawable.per_18,R.drawable.per_19, R.drawable.per_20,
			R.drawable.per_21, R.drawable.per_22,R.drawable.per_23, R.drawable.per_24,
			R.drawable.per_25, R.drawable.per_26,R.drawable.per_27, R.drawable.per_28,
			R.drawable.per_29, R.drawable.per_30,R.drawable.per_31, R.drawable.per_32,
			R.drawable.per_33, R.drawable.per_34,R.drawable.per_35, R.drawable.per_36,
			R.drawable.per_37, R.drawable.per_38,R.drawable.per_39, R.drawable.per_40,
			R.drawable.per_41, R.drawable.per_42,R.drawable.per_43, R.drawable.per_44,
			R.drawable.per_45, R.drawable.per_46,R.drawable.per_47, R.drawable.per_48,
			R.drawable.per_49, R.drawable.per_50,R.drawable.per_51, R.drawable.per_52,
			R.drawable.per_53, R.drawable.per_54,R.drawable.per_55, R.drawable.per_56,
			R.drawable.per_57, R.drawable.per_58,R.drawable.per_59, R.drawable.per_60,
			R.drawable.per_61, R.drawable.per_62,R.drawable.per_63, R.drawable.per_64,
			R.drawable.per_65, R.drawable.per_66,R.drawable.per_67, R.drawable.per_68,
			R.drawable.per_69, R.drawable.per_70,R.drawable.per_71, R.drawable.per_72,R.drawable.per_73,
			R.drawable.per_74, R.drawable.per_75,R.drawable.per_76, R.drawable.per_77,
			R.drawable.per_78,R.drawable.per_79,R.drawable.per_80,
			R.drawable.per_81,R.drawable.per_82,R.drawable.per_83,
			R.drawable.per_84,R.drawable.per_85,R.drawable.per_86,
			R.drawable.per_87,R.drawable.per_88,R.drawable.per_89,
			R.drawable.per_90,R.drawable.per_91,R.drawable.per_92,
			R.drawable.per_93,R.drawable.per_94,R.drawable.per_95,
			R.drawable.per_96,R.drawable.per_97,R.drawable.per_98,
			R.drawable.per_99,R.drawable.per_100};

	/**
	 * Builds the widget view for a battery level. Any exception during building makes this return
	 * null, and the callers then leave the widget as it was.
	 */
	private RemoteViews createRemoteViews(int level, boolean charging)
	{
		try {
			// Re-read on every build, so a colour saved since the last update is used.
			sharedpreferences = getSharedPreferences(AppConstant.MyPREFERENCES,
					Context.MODE_PRIVATE);
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_view);

			// Picks the ring image in steps of five. A level of 0 or below leaves the layout's own
			// image.
			if (level>95 && level<=100) {
				// Example: level 73 matches the 70–75 branch and shows b_75; levels 5 and 10 both
				// show b_10.
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_100);
			} else if (level>90 && level<=95) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_95);
			} else if (level>85 && level<=90) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_90);
			} else if (level>80 && level<=85) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_85);
			} else if (level>75 && level<=80) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_80);
			} else if (level>70 && level<=75) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_75);
			}else if (level>65 && level<=70) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_70);
			} else if (level>60 && level<=65) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_65);
			} else if (level>55 && level<=60) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_60);
			} else if (level>50 && level<=55) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_55);
			} else if (level>45 && level<=50) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_50);
			} else if (level>40 && level<=45) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_45);
			}else if (level>35 && level<=40) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_40);
			} else if (level>30 && level<=35) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_35);
			} else if (level>25 && level<=30) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_30);
			} else if (level>20 && level<=25) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_25);
			} else if (level>15 && level<=20) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_20);
			} else if (level>10 && level<=15) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_15);
			} else if (level>0 && level<=10) {
				views.setImageViewResource(R.id.img_circleprogress, R.drawable.b_10);
			}

			// Both bitmaps are decoded from resources on every build, and the tint is applied to
			// copies of them.
			Bitmap circle_bit = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
			Bitmap battery_bit = BitmapFactory.decodeResource(getResources(), R.drawable.battery);



			// Missing keys default to opaque (0, 162, 255), the same default the colour fragments
			// use, so widget and pickers agree before any colour is stored.
			int circle_color = sharedpreferences.getInt(AppConstant.WIDGET_CIRCLE_COLOR,Color.argb(255, 0, 162, 255));
			int battery_color = sharedpreferences.getInt(AppConstant.BATTERY_COLOR,Color.argb(255, 0, 162, 255));

			views.setImageViewBitmap(R.id.img_circle,changeCircleColor(circle_bit,circle_color));
			views.setImageViewBitmap(R.id.img_battery,changeBatteryColor(battery_bit,battery_color));


			// Example: level 42 uses per_img[41], which is per_42.
			views.setImageViewResource(R.id.img_batteryper,per_img[level-1]);

		Intent clickIntent = new Intent(this, WidgetActivity.class);

		// With request code 0 and flags 0, a tap anywhere on widget_view opens WidgetActivity.
		PendingIntent pendingWidgetActivity =
				PendingIntent.getActivity(this, 0, clickIntent, 0);
		views.setOnClickPendingIntent(R.id.widget_view, pendingWidgetActivity);

		return views;
		}catch (Exception e)
		{
			// The exception is dropped, and execution falls through to the null return below.
			e.toString();
		}
		return  null;
	}


	/**
	 * Tints a copy of the source with LightingColorFilter. The filter multiplies each RGB channel
	 * by the matching channel of color over 255, then adds the add colour 1, which affects only
	 * blue. Example: a white pixel with colour (0, 162, 255) becomes (0, 162, 255), with blue
	 * capped at 255. The source bitmap itself is not drawn on.
	 */
	public static Bitmap changeCircleColor(Bitmap sourceBitmap, int color) {

		// Passing true gives a mutable bitmap, which a Canvas needs to draw into.
		Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

		Paint paint = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(resultBitmap);
		// The copy is drawn over itself through the filter, so the tinted pixels replace its own.
		canvas.drawBitmap(resultBitmap, 0, 0, paint);

		return resultBitmap;
	}

	/**
	 * Applies the same tint as changeCircleColor, step for step, but to the battery bitmap.
	 */
	public static Bitmap changeBatteryColor(Bitmap sourceBitmap, int color) {

		Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

		Paint paint = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, paint);

		return resultBitmap;
	}


}
