/*
 * Binds the gradient masks to list rows. Each row shows the name from dataSet and the preview
 * image from Peterborough.arrayList at the same index, so the two lists must be in the same order
 * and Peterborough.arrayList must be at least as long as dataSet. A tap records the index in
 * Abbotsford.currentGradient and then passes it to Abbotsford.doMasking.
 */
package com.renrenix.photo.Saguenay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenix.photo.Chilliwack.Peterborough;
import com.renrenix.photo.QuebecCity.Longueuil;
import com.renrenix.photo.R;

import java.util.ArrayList;

/**
 * Gradient mask list over def.json's masks; the overlay of each comes from Peterborough.arrayList
 * at the same position. A tap applies that mask.
 */
public class Barrie extends RecyclerView.Adapter<Barrie.MyViewHolder> {

    ArrayList<Longueuil> dataSet;
    Activity activity;

    public Barrie(ArrayList<Longueuil> data, Activity activity) {
        super();
        this.dataSet = data;
        this.activity = activity;
    }

    @Override
    public Barrie.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.gradient_mask_row, parent, false);
        return new Barrie.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // Indexed by list position alone, so a Peterborough.arrayList shorter than dataSet throws
        // here while binding.
        holder.imgMaskPreview.setImageResource(Peterborough.arrayList.get(listPosition).getImage());
        holder.txtMaskName.setText(dataSet.get(listPosition).getMaskName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before doMasking runs, so the chosen index is stored even when masking fails
                // and the exception is only logged below.
                Abbotsford.currentGradient = listPosition;
                try {
                    Abbotsford.doMasking(listPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows dataSet only, not the preview list.
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgMaskPreview;
        TextView txtMaskName;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imgMaskPreview = (ImageView) itemView.findViewById(R.id.imgMaskPreview);
            this.txtMaskName = (TextView) itemView.findViewById(R.id.txtMaskName);
        }
    }
}
