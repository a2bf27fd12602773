/*
 * Binds CommonAllApp entries, the list SettingService rebuilds from the local database, into grid
 * cells inflated from setting_horizontal_image1. Each cell loads its icon with Picasso from
 * Common.PreviewURL plus the entry's icon path, shows the app name, and opens the store page
 * through Common.getApp when the icon is tapped. The constructor requires an Activity because it
 * reads the display width through that activity's window manager.
 */
package com.renrenix.photo.exit.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenix.photo.R;
import com.renrenix.photo.exit.services.Common;
import com.renrenix.photo.exit.services.CommonAllApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AllAppsAdapter1 extends RecyclerView.Adapter<AllAppsAdapter1.MyviewHolder> {

    Context context;
    // Width of the display
    int displayWidth;
    // This is the activity in which the adapter is called
    Activity activity;

    public class MyviewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView text_app_name;



        public MyviewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            text_app_name = (TextView) itemView.findViewById(R.id.text_app_name);

        }

    }
    ArrayList<CommonAllApp> doubleDataList;


    /**
     * The context is cast to Activity, so passing a non-Activity context throws ClassCastException
     * here; SettingActivity passes itself.
     */
    public AllAppsAdapter1(ArrayList<CommonAllApp> data, Context context) {
        this.doubleDataList = data;
        this.context = context;
        activity = (Activity) this.context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Display.getWidth gives the width in pixels of the default display at construction time;
        // it is not refreshed on rotation.
        displayWidth = display.getWidth();
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setting_horizontal_image1, parent, false);
        return new MyviewHolder(itemView1);
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, final int position) {
        try {
            // The icon is requested by concatenating PreviewURL and getIcon() directly, the same
            // rule AllAppsAdapter uses.
            Picasso.with(context)
                    .load(Common.PreviewURL + doubleDataList.get(position).getIcon())
                    .into(holder.imageView);

            holder.text_app_name.setText(doubleDataList.get(position).getAppName());
            // The position is captured when the row is bound, so the tap targets the entry at that
            // index at bind time.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Common.getApp(context, doubleDataList.get(position).getPackageName());
                }
            });
        }catch (Exception e)
        {
            // Binding errors, for example a list that shrank below the bound position, are printed
            // and leave the cell unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so items added to it appear only after the
        // adapter is told to refresh.
        return doubleDataList.size();
    }




}
