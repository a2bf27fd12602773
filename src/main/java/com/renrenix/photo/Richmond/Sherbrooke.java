/*
 * Shows a three-column grid of 3D frame entries read from the database and lets the user either
 * use a frame already on external storage or download a missing one. It also places a banner ad
 * and handles interstitial ads. Tapped entries that are not on disk go into `stack`, a
 * first-in-first-out list of grid positions. `currentDownloadingFlag` keeps one DownloadManager
 * job running at a time, and the completion receiver unzips the file, drops the head of the queue
 * and starts the next one. The fields `downloadManager`, `request`, `themeName`, `ZipName` and
 * `downloadvalue` describe the single download in progress, and each `Download` call overwrites
 * them.
 */
package com.renrenix.photo.Richmond;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.QuebecCity.Markham;
import com.renrenix.photo.R;
import com.renrenix.photo.Vancouver.Brampton;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Sherbrooke extends Fragment implements InterstitialAdListener {
    public GridAdapter gridAdapter;
    DownloadManager downloadManager;
    /**
     * Id that `enqueue` returned for the current download. The receiver queries only this id, so a
     * completion broadcast for any other download finds this job still running, matches neither
     * status branch and is ignored.
     */
    long downloadvalue;
    /**
     * Kept so the receiver can change its description text after the job finishes.
     */
    DownloadManager.Request request;
    LinearLayout LL_Done;
    /**
     * URL-encoded folder and zip names of the download in progress; the receiver rebuilds the
     * local zip path from `ZipName`.
     */
    String themeName, ZipName;
    public ImageView imgButtonImage;
    RecyclerView mainPip;
    Brampton databaseAdapter;
    ArrayList<Markham> arrayList;
    MapleRidge appPrefs;
    /**
     * External storage root, read once when the class loads; the receiver uses it to find and
     * unpack the zip.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    AdView adView;
    RelativeLayout adViewContainer;
    public InterstitialAd interstitial;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Grid positions waiting to download, in tap order. Index 0 is the job that is running; later
     * entries wait until the receiver reaches them.
     */
    ArrayList<Integer> stack;
    GridLayoutManager gridLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frame_fragment_pip, container, false);

        // The Facebook SDK is initialised and app activation logged before any Facebook ad object
        // is created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());


        AdSettings.addTestDevice(KawarthaLakes.TestDeviceFB);

        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        imgButtonImage.setVisibility(View.GONE);

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList = new ArrayList<Markham>();
        appPrefs = new MapleRidge(getActivity());
        databaseAdapter = new Brampton(getActivity());

        // This same list object is handed to the adapter below, so the grid shows exactly what
        // `getAll3DData` returned.
        arrayList.addAll(databaseAdapter.getAll3DData());

        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);

        stack = new ArrayList<>();

        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.RL_BannerAd);

        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(KawarthaLakes.AM_BANNER_ON_HOME);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(KawarthaLakes.TestDeviceID)
                .build();
        adView.loadAd(adRequest);
        // On each load the container is emptied before the banner is added. When the banner loads
        // again it is already a child, and adding a view that has a parent would throw.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    /**
     * Creates a new AdMob interstitial on every call and loads it; its `onAdLoaded` calls
     * `displayInterstitial`, so the ad shows as soon as it arrives. The Facebook `onError`
     * callback reaches this as a fallback.
     */
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(KawarthaLakes.AM_INTERTITIAL);
        } catch (NullPointerException e1) {

        } catch (Exception e1) {

        }

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(KawarthaLakes.TestDeviceID)
                .build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows the AdMob interstitial only once it has loaded; if it is not ready, nothing happens,
     * and any exception is swallowed.
     */
    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Creates a Facebook interstitial with this fragment as its listener. Its `onAdLoaded` shows
     * it at once, and `onError` falls back to AdMob.
     */
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), KawarthaLakes.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        displayAdMobInAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    //Adapter Start
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<Markham> arrayList;
        private Activity activity;

        /**
         * Screen size is read once, when the adapter is built.
         */
        Display display;
        int height, width;
        int w;

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }

        public GridAdapter(Context mContext, ArrayList<Markham> items) {
            this.mContext = mContext;
            this.arrayList = items;
            this.activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // Twenty-eight percent of the screen width; for example, a width of 1080 gives 1080 *
            // 28 / 100 = 302.
            w = width * 28 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_home_sub_adapter_layout, parent, false);

            // Replaces the context with the parent's, which Picasso uses below.
            mContext = parent.getContext();

            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                String NewCategoryName = null;
                // Entry name trimmed and with spaces encoded for the URL, so " Red Rose " becomes
                // "Red%20Rose".
                NewCategoryName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");

                String pipname = arrayList.get(position).getDirName();
                pipname = pipname.trim();
                holder.download_icon.setVisibility(View.VISIBLE);
                // When both frame.txt and mask.txt exist for this entry, the frame counts as
                // unpacked. The download icon is hidden and the local preview.jpg is shown;
                // otherwise the small preview is loaded from the remote URL.
                if (KawarthaLakes.isWaterFileFound(pipname, "frame.txt") && KawarthaLakes.isWaterFileFound(pipname, "mask.txt")) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + KawarthaLakes.SDCardPath + KawarthaLakes.Frame3d + pipname + "/preview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + "3DFrames/" + NewCategoryName + "/" + arrayList.get(position).getSmallpreview()).into(holder.imageView);
                }
                // The progress overlay is set on every bind because holders are reused. It shows
                // only for positions still in the queue.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }
                // The position is stored as a string tag, and the click handler parses it back to
                // find its entry.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim();
                            // The check is repeated at click time, because the frame may have been
                            // unpacked since this row was bound.
                            if (KawarthaLakes.isWaterFileFound(pipname, "frame.txt") && KawarthaLakes.isWaterFileFound(pipname, "mask.txt")) {
                                // A frame already on disk sets the `Edmonton` static fields, opens
                                // the gallery picker and stores the chosen frame name in
                                // preferences.
                                Edmonton.counter = 1;
                                Edmonton.Cat = 1;
                                Edmonton.pickFromGallery();
                                appPrefs.setPipName(pipname);
                            } else {
                                // Prevents queuing the same position twice when it is tapped
                                // again.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                // Starts a download only when none is running; otherwise the
                                // position waits in `stack` until the receiver reaches it.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                holder.LL_Progress.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

        boolean currentDownloadingFlag = false;

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position gives every row its own view type, so a holder is only reused for
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Enqueues the zip for the given position. The URL is download base + "3DFrames/" +
         * encoded name + "/" + encoded zip name, and the file is saved into the temp folder. The
         * receiver is registered here and unregistered in `onReceive` before the next call
         * registers it again.
         */
        private void Download(int position) {
            File direct = new File(Environment.getExternalStorageDirectory() + KawarthaLakes.SDCardPath
                    + KawarthaLakes.Frame3d + "temp/");
            // `mkdirs` also creates any missing parent folders of temp/.
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) Edmonton.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            themeName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            ZipName = arrayList.get(position).getZipName();
            ZipName = ZipName.trim().replace(" ", "%20");
            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + "3DFrames/" + themeName + "/" + ZipName);
            request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationUri(Uri.fromFile(new File(direct, ZipName)));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            Edmonton.activity.registerReceiver(downloadReceiver, intentFilter);
        }

        // Unzips the finished download and starts the next queued one
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                // Nothing is done when the query finds no row for the id; the cursor is still
                // closed at the end.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            request.setDescription("Please Wait ...");
                            // Must point to the file named as the destination in `Download`, that
                            // is the temp folder plus `ZipName`.
                            File zipFile = new File(path + KawarthaLakes.SDCardPath + KawarthaLakes.Frame3d + "temp/" + ZipName);
                            // The zip is unpacked into the 3D frames root. If `unzip` throws, the
                            // catch below skips the queue step, so `stack`, the flag and the
                            // receiver stay as they were.
                            KawarthaLakes.unzip(zipFile, path + KawarthaLakes.SDCardPath + KawarthaLakes.Frame3d);
                            boolean deleted = zipFile.delete();
                            if (!deleted) {
                                request.setDescription("Download Complete");
                            }
                            try {
                                // `remove(0)` on an `ArrayList<Integer>` removes by index, so this
                                // drops the head entry, not the value 0.
                                stack.remove(0);
                                Edmonton.activity.unregisterReceiver(downloadReceiver);
                                // The next queued position starts at once; with an empty queue the
                                // flag is cleared so the next tap starts a download.
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                }
                            } catch (Exception e) {

                            } finally {
                                // Rebinding the grid re-checks the marker files, hides download
                                // icons and clears overlays for positions no longer queued.
                                gridAdapter.notifyDataSetChanged();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        request.setDescription("Download failed");
                        try {
                            stack.remove(0);
                            Edmonton.activity.unregisterReceiver(downloadReceiver);
                            if (stack.size() != 0) {
                                Download(stack.get(0));
                            } else {
                                currentDownloadingFlag = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The cursor is closed whatever the status was.
                cursor.close();
            }
        };
    }
    //Adapter Ends
}
