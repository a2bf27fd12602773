/*
 * Lets the user decorate the composed picture. It shows KawarthaLakes.FinalBitmap in a square as
 * wide as the display, lists sticker and letter categories read from Brampton, and on a tap fills
 * the item row with Langley or Kingston. Sticker images missing from storage are queued and
 * fetched one at a time through DownloadManager; a broadcast receiver starts each next download
 * and refreshes the list. AddSticker drops a movable image onto the square. Save snapshots the
 * square to a JPEG and opens Montreal with its path, and each click also feeds the ad counter.
 */
package com.renrenix.photo.Guelph.Waterloo;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Guelph.Cambridge.Whitby;
import com.renrenix.photo.Guelph.Kelowna.Kingston;
import com.renrenix.photo.Guelph.Kelowna.Langley;
import com.renrenix.photo.Ontario.Montreal;
import com.renrenix.photo.QuebecCity.Burnaby;
import com.renrenix.photo.R;
import com.renrenix.photo.Vancouver.Brampton;
import com.renrenix.photo.multiTouchLib.MultiTouchListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Decoration screen: shows the composed square from KawarthaLakes.FinalBitmap, adds stickers and
 * letters over it as movable views and saves the result under DTPhotoFrame/Gallery/.
 */
public class Delta extends Fragment implements View.OnClickListener {

    /**
     * Static so the static AddSticker and displayAds can reach the view and context; each new
     * onCreateView overwrites them, so they always refer to the latest screen.
     */
    private static Context mContext;
    private static RelativeLayout FL_Decorate;
    static RelativeLayout adViewContainer;
    /**
     * Starts at 1 and is raised after displayAds on each click. The banner loads when it reads 2,
     * and an interstitial loads on multiples of 7: the 2nd click loads the banner, and the 7th and
     * 14th clicks load interstitials.
     */
    public static int AddCounter = 1;
    /**
     * Read in onCreateView; sizes both the square and each sticker.
     */
    private static int DisplayWidth;
    public static CategoryAdapter abCsCategoryAdapter;
    CategoryAdapter stickerCategoryAdapter;
    RecyclerView Sticker_recycler_view, ABCs_recycler_view, Item_recycler_view;
    Brampton databaseAdapter;
    MapleRidge appPrefs;
    Langley langley;

    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * Id of the download now running; the receiver looks up only this id.
     */
    long downloadvalue;
    /**
     * True while the queue is running and the receiver is registered; showStickers uses it to
     * avoid starting a second chain.
     */
    boolean currentDownloadingFlag = false;
    /**
     * Sticker images waiting to download, in order; index 0 is the one currently downloading.
     */
    ArrayList<Burnaby> stack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frame_decoration_fragment, container, false);

        mContext = getActivity();
        appPrefs = new MapleRidge(getActivity());
        databaseAdapter = new Brampton(getActivity());
        stack = new ArrayList<>();

        // A failure anywhere in this setup skips the rest of it, yet the root view is still
        // returned and the ad container is still found.
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();

            TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
            txtHeaderName.setText("Photo Frame");
            rootView.findViewById(R.id.txtSave).setOnClickListener(this);

            // The decorated area is the same square as the frame screen's.
            FL_Decorate = (RelativeLayout) rootView.findViewById(R.id.FL_Decorate);
            // Width and height are both the display width, so the area is square; for example, a
            // 1080-pixel-wide display gives 1080 by 1080.
            FL_Decorate.setLayoutParams(new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth));
            // Save reads getDrawingCache, which needs this to be enabled first.
            FL_Decorate.setDrawingCacheEnabled(true);
            ImageView imgDecorImage = (ImageView) rootView.findViewById(R.id.imgDecorImage);
            imgDecorImage.setImageBitmap(KawarthaLakes.FinalBitmap);

            Sticker_recycler_view = (RecyclerView) rootView.findViewById(R.id.Sticker_recycler_view);
            ABCs_recycler_view = (RecyclerView) rootView.findViewById(R.id.ABCs_recycler_view);
            Item_recycler_view = (RecyclerView) rootView.findViewById(R.id.Item_recycler_view);
            Sticker_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            ABCs_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            Item_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

            // The flag decides what a tap on a row shows: false shows stickers, true shows
            // letters.
            stickerCategoryAdapter = new CategoryAdapter(databaseAdapter.getStickerCategory(), false);
            Sticker_recycler_view.setAdapter(stickerCategoryAdapter);
            abCsCategoryAdapter = new CategoryAdapter(databaseAdapter.getABCsCategory(), true);
            ABCs_recycler_view.setAdapter(abCsCategoryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        return rootView;
    }

    /**
     * Puts the image over the picture, centred at a third of the square's side, movable and
     * scalable.
     */
    public static void AddSticker(Bitmap bitmap) {
        // Uses the static context and square, so it works only after onCreateView has run.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmap);
        // Each sticker starts at a third of the side; on a 1080-pixel display that is 360 by 360,
        // centred in the square.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayWidth / 3, DisplayWidth / 3);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnTouchListener(new MultiTouchListener());
        FL_Decorate.addView(imageView);
    }

    public static void displayAds() {
        if (AddCounter == 2) {
            try {
                // A new banner view is built each time this branch runs, and it is shown only
                // after an ad has loaded.
                final AdView adView = new AdView(mContext);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(KawarthaLakes.AM_BANNER_ON_HOME);
                // Adds the test device id from KawarthaLakes to the request.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(KawarthaLakes.TestDeviceID).build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            // Clears the container before adding, so at most one banner sits in
                            // it.
                            adViewContainer.removeAllViews();
                            adViewContainer.addView(adView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (AddCounter % 7 == 0) {
            loadInterstitialAd();
        }
    }

    /**
     * Kept in a field so the listener can call show on the same object once it has loaded.
     */
    private static com.facebook.ads.InterstitialAd interstitialAd;

    private static void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(mContext, KawarthaLakes.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown as soon as it loads; every other callback does nothing, so a failed load
                // stays silent.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void onClick(View v) {
        // Called before the increment, so it sees the count as it was before this click.
        displayAds();
        AddCounter++;
        switch (v.getId()) {
            case R.id.txtSave:
                try {
                    // Captures the square as drawn, including the sticker views added over the
                    // picture.
                    Bitmap bitmap = Bitmap.createBitmap(FL_Decorate.getDrawingCache());
                    // Saved pictures go to a fixed Gallery folder, not under the configurable
                    // SDCardPath.
                    File dir = new File(Environment.getExternalStorageDirectory() + "/DTPhotoFrame/Gallery/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The millisecond timestamp gives each save a new file name.
                    File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    // JPEG at quality 100; any transparency in the square is not kept in this
                    // format.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();

                    Intent intent = new Intent(getActivity(), Montreal.class);
                    // Montreal gets the saved file's path under the key FinalURI.
                    intent.putExtra("FinalURI", file.getPath());
                    startActivity(intent);
                } catch (Exception e) {
                    // Any failure, such as no storage or a null cache, is only printed, and the
                    // screen stays open.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows the sticker category with Langley and queues the images not on the device for
     * download into the folder Langley reads.
     */
    void showStickers(String category) {
        ArrayList<Burnaby> arrayList = databaseAdapter.getStickerImages(category);
        // A fresh Langley is made on each category tap, and the receiver refreshes this latest
        // one.
        langley = new Langley(arrayList, getActivity());
        Item_recycler_view.setAdapter(langley);
        for (int i = 0; i < arrayList.size(); i++) {
            Burnaby burnaby = arrayList.get(i);
            // The category is trimmed here just as in Download, so the check and the download use
            // the same folder path.
            if (!KawarthaLakes.isStickersFileFound(burnaby.getSticker().trim(), burnaby.getImages())) {
                // queue each missing image once, even if the category is chosen again
                boolean queued = false;
                for (Burnaby waiting : stack) {
                    // Duplicates are matched by both category and file name. Tapping a category
                    // again while its images are still queued, including the one now at index 0,
                    // adds nothing.
                    if (waiting.getSticker().equals(burnaby.getSticker()) && waiting.getImages().equals(burnaby.getImages())) {
                        queued = true;
                    }
                }
                if (!queued) {
                    stack.add(burnaby);
                }
            }
        }
        // One download runs at a time; the receiver, registered once per run of the queue, starts
        // the next.
        if (!currentDownloadingFlag && stack.size() != 0) {
            currentDownloadingFlag = true;
            // Registered on Whitby.activity rather than the fragment's own context; it is
            // unregistered once the queue empties.
            Whitby.activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Only the head is started; the receiver works through the rest of the queue.
            Download(stack.get(0));
        }
    }

    private void Download(Burnaby burnaby) {
        String CategoryName = burnaby.getSticker().trim();
        // Builds the same path that KawarthaLakes.isStickersFileFound checks: SDCardPath, then
        // Stickers/, the category and the file name.
        File direct = new File(Environment.getExternalStorageDirectory() + KawarthaLakes.SDCardPath + "Stickers/" + CategoryName + "/");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        downloadManager = (DownloadManager) Whitby.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only spaces in the category are encoded; for example, category "Love Hearts" and file
        // a.png give Stickers/Love%20Hearts/a.png under the stored sticker URL.
        Uri downloadUri = Uri.parse(appPrefs.getStickersDataURL() + "Stickers/"
                + CategoryName.replaceAll(" ", "%20") + "/" + burnaby.getImages());
        request = new DownloadManager.Request(downloadUri);
        // Downloads may use Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Stickers Downloading")
                .setDescription("Stickers Downloading, Please Wait ...")
                .setDestinationUri(Uri.fromFile(new File(direct, burnaby.getImages())));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Overwrites the previous id, because only one download is tracked at a time.
        downloadvalue = downloadManager.enqueue(request);
    }

    // Starts the next queued sticker once the current one is stored or has failed, and refreshes
    // the list.
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_DOWNLOAD_COMPLETE is sent for any finished download, so the status is looked
            // up by our own id; while ours is still running, nothing here changes.
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(q);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Only a finished or failed state moves the queue forward; a failed image is
                // dropped and not retried.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    if (status == DownloadManager.STATUS_FAILED) {
                        request.setDescription("Download failed");
                    }
                    try {
                        // Index 0 is the download that just ended.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            // Clearing the flag and unregistering lets the next showStickers
                            // register and start a new chain.
                            currentDownloadingFlag = false;
                            Whitby.activity.unregisterReceiver(downloadReceiver);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if advancing the queue throws, so newly stored images are
                        // picked up by the list.
                        langley.notifyDataSetChanged();
                    }
                }
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
    };

    /**
     * Category names in a row; a tap shows the category's stickers (Langley) or letters
     * (Kingston).
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        /**
         * Category names from Brampton, shown in the order given.
         */
        ArrayList<String> arrayList;
        boolean isABCs;

        public CategoryAdapter(ArrayList<String> arrayList, boolean isABCs) {
            this.arrayList = arrayList;
            this.isABCs = isABCs;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_decoration_category_row, parent, false);
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.txtCategoryName.setText(arrayList.get(position));
            holder.txtCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isABCs) {
                            // Letters are not queued for download here; Kingston is given the
                            // category's image list as it is.
                            Item_recycler_view.setAdapter(new Kingston(databaseAdapter.getABCsImages(arrayList.get(position)), getActivity()));
                        } else {
                            showStickers(arrayList.get(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtCategoryName;

            public ViewHolder(View view) {
                super(view);
                txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
            }
        }
    }
}
