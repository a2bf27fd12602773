/*
 * Lists colour preview images. A tap decodes the drawable at the same index of
 * Peterborough.getColor into KawarthaLakes.BlurBitmapTemp and then calls Abbotsford.ApplyFilter.
 * choose is the step a subclass overrides to pick another source array and target field, while
 * binding and tap handling stay shared. The previews come from dataSet, so its order must match
 * Peterborough.getColor.
 */
package com.renrenix.photo.Saguenay;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Chilliwack.Peterborough;
import com.renrenix.photo.QuebecCity.London;
import com.renrenix.photo.R;

import java.util.ArrayList;

/**
 * Colour previews; a tap makes the colour at the same position of Peterborough.getColor the colour
 * blend layer.
 */
public class StCatharines extends RecyclerView.Adapter<StCatharines.MyViewHolder> {

    ArrayList<London> dataSet;
    Activity activity;

    public StCatharines(ArrayList<London> data, Activity activity) {
        super();
        this.dataSet = data;
        this.activity = activity;
    }

    @Override
    public StCatharines.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.gradient_light_row, parent, false);
        return new StCatharines.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        holder.imgLightPreview.setImageResource(dataSet.get(listPosition).getImage());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // choose runs first so that ApplyFilter sees the newly decoded bitmap.
                choose(listPosition);
                Abbotsford.ApplyFilter();
            }
        });
    }

    /**
     * Makes the colour at this position the colour blend layer.
     */
    void choose(int position) {
        // A new bitmap is decoded on every tap. An index past the end of getColor throws here, and
        // nothing in onClick catches it.
        KawarthaLakes.BlurBitmapTemp = BitmapFactory.decodeResource(activity.getResources(),
                Peterborough.getColor[position]);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the preview list, not from getColor.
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
