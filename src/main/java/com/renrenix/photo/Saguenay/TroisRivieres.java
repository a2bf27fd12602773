package com.renrenix.photo.Saguenay;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrenix.photo.Chilliwack.Peterborough;
import com.renrenix.photo.QuebecCity.London;
import com.renrenix.photo.R;

import java.util.ArrayList;

/**
 * Light previews; a tap makes the light at the same position of Peterborough.getIes the screen
 * blend layer.
 */
public class TroisRivieres extends RecyclerView.Adapter<TroisRivieres.MyViewHolder> {

    ArrayList<London> dataSet;
    Activity activity;

    public TroisRivieres(ArrayList<London> data, Activity activity) {
        super();
        this.dataSet = data;
        this.activity = activity;
    }

    @Override
    public TroisRivieres.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.gradient_light_row, parent, false);
        return new TroisRivieres.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        holder.imgLightPreview.setImageResource(dataSet.get(listPosition).getImage());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Abbotsford.blendImage = BitmapFactory.decodeResource(activity.getResources(),
                        Peterborough.getIes[listPosition]);
                Abbotsford.ApplyFilter();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgLightPreview;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imgLightPreview = (ImageView) itemView.findViewById(R.id.imgLightPreview);
        }
    }
}
