/*
 * Lists Surrey items, showing each image from a local file under SDCardPath + "ABCs/<category>/"
 * when KawarthaLakes finds it, or else from the remote stickers URL through Picasso. Tapping a
 * local item decodes it and passes the bitmap to Delta.AddSticker, then Delta.displayAds. Tapping
 * a missing item queues its position in stack and starts a download unless one is already running.
 * Downloads run one at a time: Download enqueues a request and registers
 * BackgrounddownloadReceiver, and the receiver pops the head of stack, unregisters, and either
 * downloads the next position or clears currentDownloadingFlag.
 */
package com.renrenix.photo.Guelph.Kelowna;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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
import com.renrenix.photo.Guelph.Cambridge.Whitby;
import com.renrenix.photo.Guelph.Waterloo.Delta;
import com.renrenix.photo.QuebecCity.Surrey;
import com.renrenix.photo.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Kingston extends RecyclerView.Adapter<Kingston.MyViewHolder> {

    public ArrayList<Surrey> dataSet;
    /**
     * request, downloadManager and downloadvalue describe the single download in flight; the
     * receiver queries by downloadvalue.
     */
    DownloadManager.Request request;
    DownloadManager downloadManager;
    long downloadvalue;
    String CategoryName;
    /**
     * True from the first queued tap until the queue drains, so later taps only append to stack
     * instead of starting parallel downloads.
     */
    boolean currentDownloadingFlag = false;
    /**
     * List positions waiting to download, kept in tap order; index 0 is always the one currently
     * in flight.
     */
    ArrayList<Integer> stack;
    private Context mContext;
    MapleRidge appPrefs;

    public Kingston(ArrayList<Surrey> data, Context mContext) {
        super();
        this.dataSet = data;
        this.mContext = mContext;
        appPrefs = new MapleRidge(mContext);
        stack = new ArrayList<Integer>();
    }

    @Override
    public Kingston.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_abc_card_row, parent, false);
        return new Kingston.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // The position is stored as a string and parsed back in the click handler, for example 3
        // becomes "3" and then 3.
        holder.imageViewIcon.setTag("" + listPosition);
        // Rows are recycled, so the icon is reset to visible and hidden only when the local file
        // exists.
        holder.download_icon.setVisibility(View.VISIBLE);

        if (KawarthaLakes.isABCsFileFound(dataSet.get(listPosition).getCategoryName(), dataSet.get(listPosition).getABCs())) {
            holder.download_icon.setVisibility(View.GONE);
            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path + KawarthaLakes.SDCardPath + "ABCs/" + dataSet.get(listPosition).getCategoryName() + "/" + dataSet.get(listPosition).getABCs());
            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        } else {
            // Remote URL is the stickers base URL, then KawarthaLakes.ABC, then the trimmed
            // category with spaces as %20, then the file name; for example " Fun Pack" becomes
            // "Fun%20Pack".
            Picasso.with(mContext)
                    .load(appPrefs.getStickersDataURL() + KawarthaLakes.ABC + dataSet.get(listPosition).getCategoryName().trim().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getABCs())
                    .into(holder.imageViewIcon);
        }

        // A recycled row shows the progress overlay for any position still queued or downloading.
        if (stack.contains(listPosition))
            holder.LL_Progress.setVisibility(View.VISIBLE);
        else
            holder.LL_Progress.setVisibility(View.GONE);

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int pos = Integer.parseInt(v.getTag().toString());
                    if (KawarthaLakes.isABCsFileFound(dataSet.get(listPosition).getCategoryName(), dataSet.get(pos).getABCs())) {

                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + KawarthaLakes.SDCardPath + "ABCs/" + dataSet.get(pos).getCategoryName() + "/" + dataSet.get(pos).getABCs());
                        Uri bmpUriFrame = Uri.fromFile(file);
                        Delta.AddSticker(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame));
                        Delta.displayAds();
                    } else {
                        // Repeated taps on the same item do not queue it twice.
                        if (!stack.contains(pos)) {
                            stack.add(pos);
                        }
                        // While a download runs, this position only waits in stack; the receiver
                        // starts it in turn.
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(pos);
                        }
                        // The overlay appears at once; notifyDataSetChanged after the download
                        // rebinds the row and hides it.
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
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

    private void Download(int position) {
        // Not present in sd card
        CategoryName = dataSet.get(position).getCategoryName();

        // mkdirs also creates missing parent folders; the folder must exist before DownloadManager
        // writes into it.
        File direct = new File(Environment.getExternalStorageDirectory() + KawarthaLakes.SDCardPath + "ABCs/" + CategoryName
                + "/");
        if (!direct.exists()) {
            direct.mkdirs();
        }

        // The download service and the receiver registration go through Whitby.activity, not
        // mContext.
        downloadManager = (DownloadManager) Whitby.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(appPrefs.getStickersDataURL() + KawarthaLakes.ABC
                + CategoryName.trim().replaceAll(" ", "%20") + "/"
                + dataSet.get(position).getABCs());


        request = new DownloadManager.Request(downloadUri);
        // Allowed on Wi-Fi or mobile but not when roaming, and saved to direct plus the item's
        // file name, the same path onBindViewHolder checks.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("ABCs Downloading")
                .setDescription("Something useful. No, really.")
                .setDestinationUri(Uri.fromFile(new File(direct, dataSet.get(position).getABCs())));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


        // The new id replaces the previous one, so the receiver only tracks the latest download.
        downloadvalue = downloadManager.enqueue(request);


        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A new registration is made for every download; the same receiver object is reused each
        // time, and the receiver unregisters it before starting the next.
        Whitby.activity.registerReceiver(BackgrounddownloadReceiver,
                intentFilter);
    }

    /**
     * The receiver does not read an id from the broadcast; it looks up the status of
     * downloadvalue.
     */
    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            Cursor c = downloadManager.query(query);
            // If the id is not found, nothing changes: stack keeps its head and
            // currentDownloadingFlag stays true.
            if (c.moveToFirst()) {
                int columnIndex = c
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                // Only SUCCESSFUL and FAILED are handled; any other status leaves the queue as it
                // is.
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    // process download
                    request.setDescription("Please Wait ...");
                    request.setDescription("Download Complete");

                    try {
                        // The head is the position that just finished. Unregistering before
                        // Download lets that call register the same receiver again.
                        stack.remove(0);
                        Whitby.activity.unregisterReceiver(BackgrounddownloadReceiver);

                        // Example: stack [2, 5], 2 completes, leaving [5], so Download(5) runs;
                        // after 5 the stack is empty and the flag clears.
                        if (stack.size() != 0)
                            Download(stack.get(0));
                        else
                            currentDownloadingFlag = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally so both lists rebind even if the queue step throws, which
                        // updates the overlays and download icons.
                        notifyDataSetChanged();
                        Delta.abCsCategoryAdapter.notifyDataSetChanged();
                    }

                } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                    // Download failed
                    // On failure the queue moves on as after a success.
                    request.setDescription("Download failed");
                    try {
                        stack.remove(0);
                        Whitby.activity.unregisterReceiver(BackgrounddownloadReceiver);
                        if (stack.size() != 0)
                            Download(stack.get(0));
                        else
                            currentDownloadingFlag = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        notifyDataSetChanged();
                        Delta.abCsCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }
            // The cursor is closed whatever the status.
            c.close();
        }
    };

}
