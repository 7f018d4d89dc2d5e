/*
 * Shows the battery charge as an animated circular gauge with an estimated time remaining, a
 * banner ad, and buttons that open the optimize, settings, info, usage and widget screens.
 * onCreate sizes the views from the screen width, picks a total run time from the battery capacity
 * read by reflection, and registers a receiver for battery-changed broadcasts. The receiver
 * recolors the gauge while charging and recomputes the percentage and time left on each broadcast.
 * On first resume, simulateProgress sweeps the gauge up to the current level and then clears
 * IsFirst, after which the receiver updates the gauge itself. The time left is passed to the usage
 * and widget screens as an extra, and the back key asks for confirmation in a custom dialog.
 */
package com.quaranor.batteryoptimizer;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaranor.batteryoptimizer.widget.BatteryInfo;
import com.quaranor.batteryoptimizer.widget.MonitorService;

public class MainActivity extends AppCompatActivity
{
    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;
    Dialog exit_dialog;
    Button exit_btn_yes, exit_btn_no;
    TextView exit_txt_header, exit_txt_message;

    String exit_dialog_header, exit_dialog_message;

    Typeface mTypeface;

    ActionBar actionBar;
    TextView txt_actionTitle, txt_msg, txt_battery_per, bt_optimize, txt_extend;
    RelativeLayout lay_bg, lay_main;

    LinearLayout bt_batteryinfo, bt_batteryusage, bt_batterywidget;
    ImageView bt_settings;
    Animation push_animation;
    /**
     * Public and static, so it can be set from any class and outlives this activity instance;
     * onActivityResult shows it after the optimize screen returns OK.
     */
    static public int extend_time = 0;

    /**
     * True until the start-up sweep reaches the charge level; while true, the receiver leaves the
     * gauge and percentage text to simulateProgress, and onResume starts the sweep.
     */
    boolean IsFirst = true;
    boolean IsCharge = false;

    private CircleProgressBar mLineProgressBar;
    /**
     * Charge as a whole percentage, written by the receiver and read by the start-up sweep as its
     * stopping point.
     */
    int mProgressStatus;

    int ScreenHeight, ScreenWidth;

    /**
     * Estimated remaining time in the same units as timetotal, from the latest broadcast; it stays
     * 0 until the first one arrives.
     */
    float timeleft;
    /**
     * Full-charge run time chosen from the capacity bands in onCreate; it stays 0 when no band
     * matches.
     */
    int timetotal;
    /**
     * Capacity reported by the platform power profile, or 0 if the reflective lookup failed.
     */
    double battery_capacity;

    /**
     * Registered in onCreate and unregistered in onDestroy; each battery broadcast refreshes the
     * charging color, button label, percentage and time-left text from the intent's extras.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctxt, Intent intent)
        {
            try
            {
                int level, scale;
                // Missing extras default to -1; level over scale gives the charge fraction, for
                // example level 45 of scale 100 is 0.45.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Charging counts as true when the status says charging or when a USB or AC plug
                // is reported; any other plug type only counts through the status.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

                if (acCharge || usbCharge || isCharging)
                {
                    mLineProgressBar.setProgressStartColor(getResources().getColor(R.color.charge_color));
                    mLineProgressBar.setProgressEndColor(getResources().getColor(R.color.charge_color));
                    bt_optimize.setText("CHARGING");
                }
                else
                {
                    mLineProgressBar.setProgressStartColor(getResources().getColor(R.color.white));
                    mLineProgressBar.setProgressEndColor(getResources().getColor(R.color.white));
                    bt_optimize.setText("OPTIMIZE");
                }

                // Truncates rather than rounds: level 2 of scale 3 gives 66.66, which is stored as
                // 66.
                mProgressStatus = (int) (((float) level / (float) scale) * 100);

                // Remaining time scales the capacity-based total by the charge fraction
                timeleft = ((float) level / (float) scale) * timetotal;

                // The cast applies to timeleft before the division, which gives seconds.
                long seconds = (long) timeleft / 1000;

                if (!IsFirst)
                {
                    mLineProgressBar.setProgress(mProgressStatus);
                    txt_battery_per.setText(mProgressStatus + "%");
                }

                // Worked example: timetotal 400000000 at 50% gives timeleft 200000000 and
                // 200000 here, which prints "55:33hr Remaining". %02d only pads the hours, so
                // 600000 prints "166:40".
                txt_msg.setText(
                        String.format("%02d:%02d",
                                seconds / 3600,
                                (seconds % 3600) / 60) + "hr Remaining");

                String action = intent.getAction();
                // The receiver is registered for this action alone, so every delivery here reaches
                // BatteryInfo.
                if (Intent.ACTION_BATTERY_CHANGED.equals(action))
                {
                    new BatteryInfo(intent);
                }
            }
            catch (Exception exp)
            {
                exp.toString();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // All setup sits in one try block, so an exception at any step skips every later step,
        // including receiver registration and the click listeners, and nothing is reported.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            setUpActionBar();

            // LoadAd looks the ad view up in the activity layout, so it must run after
            // setContentView.
            LoadAd();

            startService(new Intent(MainActivity.this, MonitorService.class));

            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

            // The screen width in pixels drives both square view sizes set below.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            ScreenWidth = dm.widthPixels;
            ScreenHeight = dm.heightPixels;

            mTypeface = Typeface.createFromAsset(getAssets(), "TCB_____.TTF");

            txt_msg = (TextView) findViewById(R.id.txt_msg);
            txt_battery_per = (TextView) findViewById(R.id.txt_battery_per);
            bt_optimize = (TextView) findViewById(R.id.bt_optimize);
            txt_extend = (TextView) findViewById(R.id.txt_extend);

            txt_msg.setTypeface(mTypeface);
            txt_battery_per.setTypeface(mTypeface);
            bt_optimize.setTypeface(mTypeface);

            lay_bg = (RelativeLayout) findViewById(R.id.lay_bg);
            lay_main = (RelativeLayout) findViewById(R.id.lay_main);
            mLineProgressBar = (CircleProgressBar) findViewById(R.id.line_progress);

            // Stays hidden until the start-up sweep finishes, so the optimize tap target only
            // appears once the gauge has settled.
            lay_bg.setVisibility(View.INVISIBLE);

            ViewGroup.LayoutParams paramsbg = lay_bg.getLayoutParams();
            // Integer division, for example width 1080 gives 540 + 108 = 648 px square, while the
            // gauge below gets 540 px, so the background ring is larger than the gauge.
            paramsbg.width = ((ScreenWidth / 2) + (ScreenWidth / 10));
            paramsbg.height = ((ScreenWidth / 2) + (ScreenWidth / 10));

            ViewGroup.LayoutParams params = mLineProgressBar.getLayoutParams();
            params.width = ScreenWidth / 2;
            params.height = ScreenWidth / 2;

            // Worked case: a capacity of 3000 falls in the 2500–3000 band and gives 290000000, so
            // 80% charge later gives 232000000 and "64:26hr Remaining".
            battery_capacity = getBatteryCapacity();

            // Each band excludes its lower bound and includes its upper one, so exactly 4000 falls
            // in the 3500–4000 band. Below or equal to 1000, above 6500, or 0 from a failed lookup
            // leaves timetotal at 0, and the time shown is then 00:00.
            if (battery_capacity > 6000 && battery_capacity <= 6500) {
                timetotal = 600000000;
            }
            else if (battery_capacity > 5500 && battery_capacity <= 6000) {
                timetotal = 560000000;
            }
            else if (battery_capacity > 5000 && battery_capacity <= 5500) {
                timetotal = 540000000;
            }
            else if (battery_capacity > 4500 && battery_capacity <= 5000) {
                timetotal = 510000000;
            }
            else if (battery_capacity > 4000 && battery_capacity <= 4500) {
                timetotal = 470000000;
            }
            else if (battery_capacity > 3500 && battery_capacity <= 4000) {
                timetotal = 400000000;
            }
            else if (battery_capacity > 3000 && battery_capacity <= 3500) {
                timetotal = 370000000;
            }
            else if (battery_capacity > 2500 && battery_capacity <= 3000) {
                timetotal = 290000000;
            }
            else if (battery_capacity > 2000 && battery_capacity <= 2500) {
                timetotal = 200000000;
            }
            else if (battery_capacity > 1500 && battery_capacity <= 2000) {
                timetotal = 140000000;
            }
            else if (battery_capacity > 1000 && battery_capacity <= 1500) {
                timetotal = 100000000;
            }

            // Registered only after the views and timetotal are set, because the receiver
            // reads them. The sticky battery broadcast reaches the receiver straight after
            // registration.
            registerReceiver(this.mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // Request code 100 ties this launch to the branch in onActivityResult that shows
            // extend_time.
            lay_bg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent i = new Intent(MainActivity.this, OptimizeActivity.class);
                    startActivityForResult(i, 100);
                }
            });

            bt_settings = (ImageView) findViewById(R.id.bt_settings);

            bt_settings.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The shared push animation starts on the tapped view while the next screen
                    // opens at once, without waiting for the animation to end.
                    view.startAnimation(push_animation);
                    Intent i = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(i);
                }
            });

            bt_batteryinfo = (LinearLayout) findViewById(R.id.bt_batteryinfo);

            bt_batteryinfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    view.startAnimation(push_animation);
                    Intent i = new Intent(MainActivity.this, BatteryInfoActivity.class);
                    startActivity(i);
                }
            });

            bt_batteryusage = (LinearLayout) findViewById(R.id.bt_batteryusage);

            bt_batteryusage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    view.startAnimation(push_animation);
                    Intent i = new Intent(MainActivity.this, BatteryUsageActivity.class);
                    // Passes the float value at click time, in the same units as timetotal.
                    i.putExtra("TimeLeft", timeleft);
                    startActivity(i);
                }
            });

            bt_batterywidget = (LinearLayout) findViewById(R.id.bt_batterywidget);

            bt_batterywidget.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    view.startAnimation(push_animation);
                    Intent i = new Intent(MainActivity.this, WidgetActivity.class);
                    // Read at tap time like the usage button's extra, so it is 0 if no battery
                    // broadcast has arrived yet.
                    i.putExtra("TimeLeft", timeleft);
                    startActivity(i);
                }
            });
        }
        catch (Exception exp)
        {
            exp.toString();
        }
    }

    /**
     * Builds a default ad request and loads it into the bottom banner view of the activity layout.
     */
    private void LoadAd()
    {
        admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 from the optimize screen updates the extra-time label;
        // any other result leaves it as it was.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 100)
            {
                txt_extend.setText("+" + extend_time);

                // Scales between 100% and 90% around the view's center; with reverse repeat and
                // 600 ms per leg, one full pulse takes 1.2 s and repeats until the view is
                // cleared.
                Animation anim_pulse = new ScaleAnimation(1.0f, 0.90f, 1.0f, .90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                txt_extend.startAnimation(anim_pulse);
                anim_pulse.setDuration(600);
                anim_pulse.setInterpolator(new LinearInterpolator());
                anim_pulse.setRepeatCount(Animation.INFINITE);
                anim_pulse.setRepeatMode(Animation.REVERSE);
            }
        }
    }

    /**
     * Reads the battery capacity from the platform's hidden PowerProfile class by reflection,
     * since it is not in the public API. If the constructor fails, the instance stays null and the
     * getAveragePower call then fails too, so either failure ends in the default 0 with only a
     * printed stack trace.
     */
    public double getBatteryCapacity()
    {
        Object mPowerProfile_ = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try
        {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class).newInstance(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        double batteryCapacity = 0;
        try
        {
            // getAveragePower is looked up by name with one String parameter and returns a boxed
            // Double for the battery.capacity key, which is unboxed here.
            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    /**
     * Hides the toolbar's built-in title and shows its own text in a TextView, and enables the up
     * arrow, which onOptionsItemSelected handles as finish().
     */
    private void setUpActionBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Battery Time");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_page, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_rate:
                QuaranorClass.RateApp(MainActivity.this);
                break;
            case R.id.action_policy:
                Intent i = new Intent(MainActivity.this, PolicyActivity.class);
                startActivity(i);
                break;
            // Up closes the activity directly, without the confirmation dialog used for the back
            // key.
            case android.R.id.home:
                finish();
                break;
        }
        // Every item, handled here or not, returns whatever the superclass reports.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Once the sweep has reached the charge level, IsFirst is false, so coming back to the
        // screen does not replay it.
        if (IsFirst)
        {
            simulateProgress();
        }
    }

    private void simulateProgress()
    {
        // Animates 0 to 100 over 4000 ms, so each percent takes about 40 ms; at 45% charge the
        // sweep reaches the level after about 1.8 s.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int progress = (int) animation.getAnimatedValue();

                // Below the level, each frame shows the animated value, so the gauge counts up
                // from 0.
                if (progress < mProgressStatus)
                {
                    mLineProgressBar.setProgress(progress);
                    txt_battery_per.setText(progress + "%");
                }
                else
                {
                    // A frame may step past the charge level, so the bar is set to the level
                    // itself and stops at the real percentage.
                    mLineProgressBar.setProgress(mProgressStatus);
                    txt_battery_per.setText(mProgressStatus + "%");

                    // Shows the optimize target, starts its pulse, and clears IsFirst so later
                    // broadcasts update the gauge directly.
                    lay_bg.setVisibility(View.VISIBLE);
                    pulse();
                    IsFirst = false;
                }
            }
        });
        animator.setDuration(4000);
        animator.start();
    }

    private void pulse()
    {
        // Same 100%-to-90% reverse pulse as the extra-time label: 600 ms per leg, repeating
        // without end on the background layout.
        Animation anim_pulse = new ScaleAnimation(1.0f, 0.90f, 1.0f, .90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        lay_bg.startAnimation(anim_pulse);
        anim_pulse.setDuration(600);
        anim_pulse.setInterpolator(new LinearInterpolator());
        anim_pulse.setRepeatCount(Animation.INFINITE);
        anim_pulse.setRepeatMode(Animation.REVERSE);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Paired with the registerReceiver in onCreate, however the screen ends.
        unregisterReceiver(mBatInfoReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back never closes the screen on its own; the dialog's Exit button does.
        ExitDialog();
    }

    public void ExitDialog()
    {
        // A new dialog is built on each back press, and the exit_ fields then point at the newest
        // one.
        exit_dialog = new Dialog(MainActivity.this, R.style.TransparentBackground);
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.dialog_conform);

        exit_btn_yes = (Button) exit_dialog.findViewById(R.id.dialog_conform_btn_yes);
        exit_btn_no = (Button) exit_dialog.findViewById(R.id.dialog_conform_btn_no);

        exit_txt_header = (TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_header);
        exit_txt_message = (TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_message);

        // The dialog uses the Roboto font path from QuaranorHelper rather than the gauge's
        // typeface.
        Typeface font_type = Typeface.createFromAsset(getAssets(), QuaranorHelper.roboto_font_path);

        exit_btn_yes.setTypeface(font_type);
        exit_btn_no.setTypeface(font_type);
        exit_txt_header.setTypeface(font_type);
        exit_txt_message.setTypeface(font_type);

        exit_dialog_header = "Exit";
        exit_dialog_message = "Are you sure you want to Exit from application?";

        exit_txt_header.setText(exit_dialog_header);
        exit_txt_message.setText(exit_dialog_message);
        exit_btn_yes.setText("Exit");
        exit_btn_no.setText("Cancel");

        exit_btn_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // finish only schedules the activity's end, so the dismiss call that follows still
                // runs on this dialog.
                finish();
                exit_dialog.dismiss();
            }
        });
        exit_btn_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exit_dialog.dismiss();
            }
        });
        exit_dialog.show();
    }
}
