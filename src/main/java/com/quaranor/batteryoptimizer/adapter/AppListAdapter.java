/*
 * Binds a list of ItemAppDetail records to item_app_row rows, showing each app's name, package and
 * Base64-decoded icon, and keeps each item's selected flag in step with its row checkbox.
 * Selection changes are written into the item objects themselves, which the caller's list also
 * holds. setFilter swaps in a copied list and redraws all rows.
 */
package com.quaranor.batteryoptimizer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rey.material.widget.CheckBox;
import com.quaranor.batteryoptimizer.R;
import com.quaranor.batteryoptimizer.util.ItemAppDetail;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListHolder>
{
    private List<ItemAppDetail> itemList;
    private Context context;

    Typeface mTypeface;
    ImageLoader image_loader=ImageLoader.getInstance();
    DisplayImageOptions image_loader_options;

    public AppListAdapter(Context context, List<ItemAppDetail> itemList)
    {
        // The list is kept by reference, not copied, until setFilter replaces it.
        this.itemList = itemList;
        this.context = context;
        // Initialises the shared ImageLoader singleton with default settings each time an adapter
        // is constructed.
        image_loader.init(ImageLoaderConfiguration.createDefault(this.context));
        image_loader_options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public AppListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_row, parent, false);
        return new AppListHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final AppListHolder holder, int position)
    {
        try
        {
            // Captured at bind time for the click listener; it stays with this row until the row
            // is bound again.
            final int pos=position;
            String appName = itemList.get(position).getAppName();
            String pkgName = itemList.get(position).getPackageName();
            boolean isSelected=itemList.get(position).getIsSelected();
            holder.txtAppName.setText(appName);
            holder.txtPkgName.setText(pkgName);
            // A null or undecodable icon string gives a null bitmap here, so the row shows no
            // icon.
            holder.imgAppIcon.setImageBitmap(StringToBitMap(itemList.get(position).getAppIcon()));
            // The item rides on the checkbox as its tag, so the click handler can reach it from
            // the view alone.
            holder.checkBox.setTag(itemList.get(position));

            // Restores the checkbox for this item, which matters because recycled rows keep the
            // previous item's state.
            if(isSelected)
            {
                holder.checkBox.setChecked(true);
            }
            else
            {
                holder.checkBox.setChecked(false);
            }

            // A click listener rather than a checked-change listener, so the setChecked calls
            // above never write back to the item.
            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CheckBox cb = (CheckBox) v;
                    ItemAppDetail itemAppDetail = (ItemAppDetail) cb.getTag();
                    itemAppDetail.setIsSelected(cb.isChecked());
                    // Writes the same value through the captured list position as well as through
                    // the tag.
                    itemList.get(pos).setIsSelected(cb.isChecked());
                }
            });
        }
        catch (Exception ex)
        {
            ex.toString();
        }

    }

    /**
     * Decodes Base64 text to bytes and then to a bitmap. It returns null if decoding throws, and
     * BitmapFactory also returns null when the bytes are not an image.
     */
    public Bitmap StringToBitMap(String encodedString)
    {
        Bitmap bitmap;
        try
        {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return bitmap;
    }

    @Override
    public int getItemCount()
    {
        return itemList.size();
    }

    /**
     * Shows a copy of appModels, so later changes to the caller's list do not reach the rows, then
     * redraws every row.
     */
    public void setFilter(List<ItemAppDetail> appModels)
    {
        itemList = new ArrayList<>();
        itemList.addAll(appModels);
        notifyDataSetChanged();
    }
}
