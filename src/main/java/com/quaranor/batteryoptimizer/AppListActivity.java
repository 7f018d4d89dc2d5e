/*
 * Builds one row for each launcher activity of the other installed apps, sorted by name without
 * regard to case, and restores each row's check from the package set saved under
 * AppConstant.APPLIST. Icons are turned into Base64 PNG strings, so each row holds only strings
 * and a flag. The search box narrows what the adapter shows without changing appList.
 * onBackPressed writes the checked packages back as a new set, and the toolbar's up arrow reaches
 * it too.
 */
package com.quaranor.batteryoptimizer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.widget.EditText;

import com.quaranor.batteryoptimizer.adapter.AppListAdapter;
import com.quaranor.batteryoptimizer.util.AppConstant;
import com.quaranor.batteryoptimizer.util.ItemAppDetail;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the launchable apps so the user can choose which ones optimization closes. The checked
 * packages are saved under AppConstant.APPLIST when the screen is left.
 */
public class AppListActivity extends ToolbarActivity
{
    /**
     * Every row in sorted order. The search filter and the save on leaving both read this full
     * list, and the filtered lists hold these same objects rather than copies.
     */
    List<ItemAppDetail> appList = new ArrayList<>();
    AppListAdapter adapter;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        setUpActionBar("App List");

        sharedpreferences = getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE);
        // The empty default means a first visit shows every row unchecked.
        Set<String> saved = sharedpreferences.getStringSet(AppConstant.APPLIST, Collections.<String>emptySet());

        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // There is one result per launcher activity, so a package with two launcher activities
        // gives two rows, while the saved set still holds that package once.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0))
        {
            String pkg = info.activityInfo.packageName;
            // Leaves this app out, so it cannot be picked to be closed.
            if (!pkg.equals(getPackageName()))
            {
                appList.add(new ItemAppDetail(info.loadLabel(pm).toString(), pkg,
                        iconToString(info.loadIcon(pm)), saved.contains(pkg)));
            }
        }
        Collections.sort(appList, new Comparator<ItemAppDetail>()
        {
            @Override
            public int compare(ItemAppDetail a, ItemAppDetail b)
            {
                return a.getAppName().compareToIgnoreCase(b.getAppName());
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_applist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppListAdapter(this, appList);
        recyclerView.setAdapter(adapter);

        ((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Both sides are lower-cased, so "CA" matches Calculator and Camera but not Maps.
                // An empty query is contained in every name and brings back the whole list.
                String query = s.toString().toLowerCase();
                List<ItemAppDetail> filtered = new ArrayList<>();
                for (ItemAppDetail item : appList)
                {
                    if (item.getAppName().toLowerCase().contains(query))
                    {
                        filtered.add(item);
                    }
                }
                adapter.setFilter(filtered);
            }
        });
    }

    /** The icon as the Base64 PNG string that AppListAdapter decodes. */
    private static String iconToString(Drawable icon)
    {
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so such icons become a 1×1 bitmap.
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds must be set before draw, or the drawable paints into its old bounds instead of
        // filling the bitmap.
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void onBackPressed()
    {
        // Uses a new set rather than changing the one getStringSet returned, which the preferences
        // API says must not be modified.
        Set<String> checked = new HashSet<>();
        for (ItemAppDetail item : appList)
        {
            if (item.getIsSelected())
            {
                checked.add(item.getPackageName());
            }
        }
        // apply updates the in-memory preferences at once, so a screen opened next reads the new
        // set even before the disk write ends.
        sharedpreferences.edit().putStringSet(AppConstant.APPLIST, checked).apply();
        super.onBackPressed();
    }
}
