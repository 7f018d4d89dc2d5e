/*
 * Robolectric tests of the app list. Before each test three fake packages with launcher activities
 * are installed, and the screen's RecyclerView is laid out by hand so its rows can be read and
 * clicked. The tests cover the sorted list reached from settings, saving and restoring a check,
 * and the search filter.
 */
package com.quaranor.batteryoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.batteryoptimizer.util.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest
{
    @Before
    public void installApps() throws Exception
    {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Installed out of order so the tests also check sorting: Maps, Calculator and Camera
        // should come back as Calculator, Camera, Maps.
        for (String name : new String[] {"Maps", "Calculator", "Camera"})
        {
            PackageInfo app = new PackageInfo();
            // Each package name is the lower-cased label, for example com.example.camera.
            app.packageName = "com.example." + name.toLowerCase();
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            app.applicationInfo.nonLocalizedLabel = name;
            ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packages.installPackage(app);
            ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
            packages.addActivityIfNotPresent(main);
            // Without this launcher filter, the screen's launcher query would not return the
            // activity.
            packages.addIntentFilterForActivity(main, launcher);
        }
    }

    static RecyclerView list(AppListActivity activity)
    {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_applist);
        // Runs work queued on the main thread before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing lays out the list in the test, so an explicit measure and layout are what make
        // the RecyclerView create its rows. 1000 by 2000 pixels gives room for all three.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static List<String> names(AppListActivity activity)
    {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        // Only rows that were laid out are counted, so the result is what the filter left visible.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_appname)).getText().toString());
        }
        return names;
    }

    @Test
    public void settingsNextOpensListOfAppsWithIcons()
    {
        SettingActivity settings = ScreensTest.open(R.id.bt_settings, SettingActivity.class);
        settings.findViewById(R.id.bt_next).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        AppListActivity apps = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        // The app under test is left out, so the three installed apps remain, in name order.
        assertEquals(java.util.Arrays.asList("Calculator", "Camera", "Maps"), names(apps));
        assertNotNull(((ImageView) list(apps).getChildAt(0).findViewById(R.id.img_appicon)).getDrawable());
    }

    @Test
    public void checkedAppIsSavedOnLeavingAndShownCheckedAgain()
    {
        AppListActivity apps = Robolectric.setupActivity(AppListActivity.class);
        // Row 1 is Camera in the sorted list, so its package is the one expected in the saved set.
        list(apps).getChildAt(1).findViewById(R.id.checkBox).performClick();
        // Up reaches onBackPressed through ToolbarActivity, and that is where the selection is
        // saved.
        apps.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(apps.isFinishing());
        assertEquals(Collections.singleton("com.example.camera"), RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
                .getStringSet(AppConstant.APPLIST, null));

        // A new screen reads the saved set, so the same row comes back checked.
        AppListActivity again = Robolectric.setupActivity(AppListActivity.class);
        assertTrue(((CompoundButton) list(again).getChildAt(1).findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void searchFiltersByNameAndEmptySearchShowsAll()
    {
        AppListActivity apps = Robolectric.setupActivity(AppListActivity.class);
        EditText search = (EditText) apps.findViewById(R.id.edt_search);
        search.setText("CA");
        assertEquals(java.util.Arrays.asList("Calculator", "Camera"), names(apps));
        search.setText("");
        // An empty query matches every name, which brings back all three rows.
        assertEquals(3, names(apps).size());
    }
}
