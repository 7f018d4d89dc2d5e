/*
 * Holds the views of one app row (name text, package text, icon and selection checkbox), found
 * once so the adapter can bind without searching again. The row itself is made non-clickable and
 * non-focusable, then given an empty click listener.
 */
package com.quaranor.batteryoptimizer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rey.material.widget.CheckBox;
import com.quaranor.batteryoptimizer.R;

public class AppListHolder extends RecyclerView.ViewHolder {

    public TextView txtAppName,txtPkgName;
    public ImageView imgAppIcon;
    public CheckBox checkBox;

    public AppListHolder(View itemView) {
        super(itemView);
        try {
            itemView.setClickable(false);
            itemView.setFocusable(false);
            txtAppName = (TextView)itemView.findViewById(R.id.txt_appname);
            txtPkgName = (TextView)itemView.findViewById(R.id.txt_pkgname);
            imgAppIcon = (ImageView)itemView.findViewById(R.id.img_appicon);
            checkBox= (CheckBox)itemView.findViewById(R.id.checkBox);

            // Setting a click listener makes the view clickable again, so taps on the row are
            // taken here and do nothing; only the checkbox changes the selection.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
        catch (Exception ex)
        {
            ex.toString();
        }
    }
}
