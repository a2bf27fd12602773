/*
 * Lists Burnaby items and shows each one from a local file at SDCardPath +
 * "Stickers/<sticker>/<images>". It never loads remotely or downloads, the download icon is always
 * hidden and LL_Progress is bound but never touched. A tap decodes the file, if
 * KawarthaLakes.isStickersFileFound reports it, and passes the bitmap to Delta.AddSticker, then
 * Delta.displayAds.
 */
package com.renrenix.photo.Guelph.Kelowna;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Guelph.Waterloo.Delta;
import com.renrenix.photo.QuebecCity.Burnaby;
import com.renrenix.photo.R;

import java.io.File;
import java.util.ArrayList;

public class Langley extends RecyclerView.Adapter<Langley.MyViewHolder> {

    public ArrayList<Burnaby> dataSet;
    MapleRidge appPrefs;
    private Context mContext;

    @Override
    public Langley.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_tab_image_card_row, parent, false);
        return new Langley.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Langley.MyViewHolder holder, final int listPosition) {

        // The tag is set, but the click handler reads the captured listPosition directly.
        holder.imageViewIcon.setTag("" + listPosition);

        String StickerCName = dataSet.get(listPosition).getSticker();
        // The local folder keeps the raw name, as the tap below and the download use it.
        StickerCName = StickerCName.trim();

        holder.download_icon.setVisibility(View.GONE);
        String path = Environment.getExternalStorageDirectory().toString();
        // Example: sticker " Hearts " and image "a.png" give path + SDCardPath +
        // "Stickers/Hearts/a.png".
        File file = new File(path + KawarthaLakes.SDCardPath + "Stickers/" + StickerCName + "/" + dataSet.get(listPosition).getImages());
        Uri bmpUriFrame = Uri.fromFile(file);
        holder.imageViewIcon.setImageURI(bmpUriFrame);

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String StickerCName = dataSet.get(listPosition).getSticker();
                    String Filename = dataSet.get(listPosition).getImages();
                    StickerCName = StickerCName.trim();
                    StickerCName.replaceAll(" ", "%20");

                    // Taps on items with no local file do nothing.
                    if (KawarthaLakes.isStickersFileFound(StickerCName, Filename)) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + KawarthaLakes.SDCardPath + "Stickers/" + StickerCName + "/" + dataSet.get(listPosition).getImages());
                        Uri fileuri = Uri.fromFile(file);
                        // getBitmap decodes the file at full size; a missing or unreadable file
                        // throws, and the exception is caught and printed below.
                        Delta.AddSticker(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri));
                        Delta.displayAds();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        ImageView download_icon;
        FrameLayout LL_Progress;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }

    /**
     * Keeps a reference to the caller's list, so changes to it appear after the adapter is
     * notified.
     */
    public Langley(ArrayList<Burnaby> data, Context mContext) {
        super();
        this.dataSet = data;
        this.mContext = mContext;
        appPrefs = new MapleRidge(mContext);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
