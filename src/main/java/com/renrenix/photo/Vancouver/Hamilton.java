/*
 * Shows promoted apps from a list of Laval. Each cell loads an icon from Common.PreviewURL plus
 * the app's icon path with Picasso and shows the app's name. Tapping the icon passes the package
 * name to Common.getApp. The adapter keeps the list it is given, so later changes to that list
 * appear only after the adapter is notified.
 */
package com.renrenix.photo.Vancouver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenix.photo.QuebecCity.Laval;
import com.renrenix.photo.R;
import com.renrenix.photo.exit.services.Common;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * More-apps grid: icon and name of each app; a tap opens its store page.
 */
public class Hamilton extends RecyclerView.Adapter<Hamilton.MyviewHolder> {

    Context context;
    ArrayList<Laval> arrayList;

    public class MyviewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView text_app_name;

        public MyviewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            text_app_name = (TextView) itemView.findViewById(R.id.text_app_name);
        }
    }

    public Hamilton(Context context, ArrayList<Laval> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setting_horizontal_image, parent, false);
        return new MyviewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, final int position) {
        try {
            // The icon path is appended to the base URL as it stands. Picasso loads in the
            // background, so the handler below catches setup errors only, not failed downloads.
            Picasso.with(context)
                    .load(Common.PreviewURL + arrayList.get(position).getIconPath())
                    .into(holder.imageView);
            holder.text_app_name.setText(arrayList.get(position).getAppName());
            // Only the icon reacts to taps, not the name text.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index captured at bind time, read again from the list when
                    // tapped.
                    Common.getApp(context, arrayList.get(position).getPackageName());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
