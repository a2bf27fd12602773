/*
 * Shows a three-column grid of photo frames read from the Brampton database and downloads missing
 * frames one at a time. Each tile previews either local files on external storage or a small
 * preview fetched from the download URL. Tapping a tile whose frame.jpg and mask.png both exist
 * opens Edmonton's gallery picker and saves the frame name in MapleRidge; otherwise the tile's
 * position is queued in stack and, if nothing is downloading, Download starts. A receiver
 * registered for each download unzips the finished archive, drops the head of the queue and starts
 * the next entry, so stack, currentDownloadingFlag, request, downloadvalue and pipname are shared
 * by the click handler, Download and the receiver. The fragment also shows a banner ad and can
 * chain a Facebook interstitial with an AdMob fallback.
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
import android.widget.TextView;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.QuebecCity.Gatineau;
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

public class Oakville extends Fragment implements InterstitialAdListener {
    public GridAdapter gridAdapter;
    String CategoryName;
    /**
     * Id returned by DownloadManager.enqueue for the download in progress. The receiver queries
     * only this id, so while it is still pending or running a completion broadcast matches no
     * status case and changes nothing.
     */
    long downloadvalue;
    /**
     * Request built by the most recent Download call; the receiver reuses it to set its
     * description text.
     */
    DownloadManager.Request request;
    DownloadManager downloadManager;
    ArrayList<Gatineau> arrayList;
    Brampton databaseAdapter;
    RecyclerView mainPip;
    /**
     * Adapter positions waiting for download, in tap order. Index 0 is the one currently
     * downloading, and the receiver removes it on success or failure.
     */
    ArrayList<Integer> stack;
    RelativeLayout adViewContainer;
    AdView adView;
    MapleRidge appPrefs;
    GridLayoutManager gridLayoutManager;
    public InterstitialAd interstitial;
    private com.facebook.ads.InterstitialAd interstitialAd;
    LinearLayout LL_Done;
    public ImageView imgButtonImage;
    /**
     * Zip name of the frame being downloaded, set in Download and read by the receiver to find the
     * archive in temp/. The locals named pipname in onBindViewHolder shadow it and hold the
     * directory name instead.
     */
    String pipname;
    /**
     * Root of external storage, read once when the class loads; frame paths are built as path +
     * SDCardPath + frames + name.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frame_fragment_pip, container, false);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(KawarthaLakes.TestDeviceFB);
        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        imgButtonImage.setVisibility(View.GONE);
        TextView txtHeading = (TextView) rootView.findViewById(R.id.txtHeaderName);
        txtHeading.setText("Photo Frame");
        // Three tiles per row, each bound by GridAdapter.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);
        arrayList = new ArrayList<>();
        appPrefs = new MapleRidge(getActivity());
        databaseAdapter = new Brampton(getActivity());
        // The adapter keeps this same list object, so later changes to arrayList show up after
        // notifyDataSetChanged.
        arrayList.addAll(databaseAdapter.getAllPhotoFrameData());
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);
        stack = new ArrayList<>();
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.RL_BannerAd);
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(KawarthaLakes.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(KawarthaLakes.TestDeviceID).build();
        adView.loadAd(adRequest);
        // The banner is placed in the container only once an ad arrives; removeAllViews first
        // keeps a single banner if onAdLoaded fires again.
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
     * Binds one frame per tile and runs the one-at-a-time download queue, using the enclosing
     * fragment's stack, appPrefs and download fields.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private Context mContext;
        private Activity activity;
        private ArrayList<Gatineau> arrayList;
        int w, width, height;
        Display display;

        public GridAdapter(Context context, ArrayList<Gatineau> items) {
            mContext = context;
            arrayList = items;
            // The context must be an Activity, because the cast is needed to reach the window
            // manager for the screen size.
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // Integer arithmetic gives 28 percent of the screen width in pixels, e.g. 1080 * 28 =
            // 30240, / 100 = 302.
            w = width * 28 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View rowView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.frame_home_sub_adapter_layout, viewGroup, false);
            // Picasso in onBindViewHolder loads with this RecyclerView context.
            mContext = viewGroup.getContext();
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            try {
                // Spaces become %20 because the directory name is a URL path segment, e.g. "Blue
                // Sky" becomes "Blue%20Sky".
                String NewCategoryName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
                String pipname = arrayList.get(position).getDirName();
                pipname = pipname.trim();
                viewHolder.download_icon.setVisibility(View.VISIBLE);
                // A frame counts as downloaded only when both frame.jpg and mask.png are present;
                // then the local preview.jpg is shown and the download icon hidden, otherwise the
                // small preview is loaded from the download URL under PhotoFrames/<dir>/.
                if (KawarthaLakes.isFrameFileFound(pipname, "frame.jpg") && KawarthaLakes.isFrameFileFound(pipname, "mask.png")) {
                    viewHolder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File imgFile = new File(path + KawarthaLakes.SDCardPath + KawarthaLakes.frames + pipname + "/preview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(imgFile);
                    viewHolder.imageView.setImageURI(bmpUriFrame);
                } else {
                    Picasso.with(mContext)
                            .load(appPrefs.getDownloadURL() + "PhotoFrames/" + NewCategoryName + "/" + arrayList.get(position).getSmallpreview()).into(viewHolder.imageView);
                }
                // Queued positions keep their progress overlay when tiles are rebound after
                // notifyDataSetChanged.
                if (stack.contains(position)) {
                    viewHolder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.LL_Progress.setVisibility(View.GONE);
                }
                // The position travels as a string tag and is parsed back in onClick, so the click
                // reads the list entry at the tagged position.
                viewHolder.imageView.setTag("" + position);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim();
                            if (KawarthaLakes.isFrameFileFound(pipname, "frame.jpg") && KawarthaLakes.isFrameFileFound(pipname, "mask.png")) {
                                // Edmonton's static counter and Cat are set to 4 and 3 before its
                                // gallery picker opens, and the chosen frame's directory name is
                                // then saved in appPrefs.
                                Edmonton.counter = 4;
                                Edmonton.Cat = 3;
                                Edmonton.pickFromGallery();
                                appPrefs.setPipName(pipname);
                            } else {
                                // Repeated taps never queue a position twice. Only a tap while no
                                // download runs calls Download; later positions wait until the
                                // receiver reaches them.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                // The overlay is shown on this holder at once, without waiting for
                                // a rebind.
                                viewHolder.LL_Progress.setVisibility(View.VISIBLE);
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
            // Follows arrayList, the list filled from the database in onCreateView.
            return arrayList.size();

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView only reuses a holder for the
            // same position.
            return position;

        }

        /**
         * True from the first queued tap until the receiver empties the queue; it keeps a second
         * Download from starting while one is enqueued.
         */
        boolean currentDownloadingFlag = false;

        // Unzips a finished download and starts the next queued one.
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                // The cursor holds only the row for downloadvalue; statuses other than successful
                // or failed fall through the switch untouched.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            try {
                                String message = "Please Wait ...";
                                request.setDescription(message);
                                // The archive lies at frames/temp/<zip name> and is unpacked into
                                // the frames directory itself, where isFrameFileFound later looks
                                // for the frame files.
                                File zipFile = new File( path+ KawarthaLakes.SDCardPath + KawarthaLakes.frames + "temp/" + pipname);
                                KawarthaLakes.unzip(zipFile, path + KawarthaLakes.SDCardPath + KawarthaLakes.frames);
                                // If the zip cannot be deleted only the description text changes;
                                // the queue still advances.
                                boolean deleted = zipFile.delete();
                                if (!deleted) {
                                    message = "Download Complete";
                                    request.setDescription(message);
                                }
                                try {
                                    // remove(0) uses the int index overload and drops the head.
                                    // With stack [5, 2], finishing 5 leaves [2] and Download(2)
                                    // starts; finishing 2 leaves [] and clears
                                    // currentDownloadingFlag, so the next tap starts a fresh
                                    // download.
                                    stack.remove(0);
                                    // Unregistered first because Download registers the same
                                    // receiver again for the next item.
                                    Edmonton.activity.unregisterReceiver(downloadReceiver);
                                    if (stack.size() != 0) {
                                        Download(stack.get(0));
                                    } else {
                                        currentDownloadingFlag = false;
                                    }
                                } catch (Exception e) {
                                } finally {
                                    // Rebinding switches finished frames to their local preview
                                    // and hides overlays for positions no longer queued.
                                    gridAdapter.notifyDataSetChanged();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        // A failed download has nothing to unzip; the queue advances the same way,
                        // so the failed tile loses its overlay and can be tapped again.
                        case DownloadManager.STATUS_FAILED:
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
                            break;
                    }
                }
                cursor.close();
            }
        };

        private void Download(int position) {
            // Download destination is frames/temp/, created if missing.
            File direct = new File(Environment.getExternalStorageDirectory() + KawarthaLakes.SDCardPath + KawarthaLakes.frames + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            // Edmonton.activity supplies both the download service and the receiver registration,
            // so the receiver's unregister calls use that same activity.
            downloadManager = (DownloadManager) Edmonton.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            CategoryName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            pipname = arrayList.get(position).getZipName();
            pipname = pipname.trim();
            // E.g. directory "Blue Sky" and zip name frame1.zip give the download URL base +
            // "PhotoFrames/Blue%20Sky/frame1.zip".
            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + "PhotoFrames/" + CategoryName + "/" + pipname);
            request = new DownloadManager.Request(downloadUri);
            // Wi-Fi or mobile data but not roaming; the system notification stays visible after
            // completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationUri(Uri.fromFile(new File(direct, pipname)));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The id is stored so the receiver can query exactly this download when a completion
            // broadcast arrives.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            Edmonton.activity.registerReceiver(downloadReceiver, intentFilter);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }
    }

    /**
     * Builds a new AdMob interstitial on each call and shows it as soon as it loads, through
     * onAdLoaded calling displayInterstitial; the other callbacks only call super.
     */
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(KawarthaLakes.AM_INTERTITIAL);
        } catch (NullPointerException e1) {
        } catch (Exception e1) {
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(KawarthaLakes.TestDeviceID).build();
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

    public void displayInterstitial() {
        try {
            // Shows the ad only once loaded; any exception is swallowed so an ad problem never
            // reaches the caller.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

    private void loadInterstitialAd() {
        // Facebook interstitial with this fragment as listener: onAdLoaded shows it and onError
        // falls back to displayAdMobInAd.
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
        // Any Facebook ad error switches to the AdMob interstitial.
        displayAdMobInAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The Facebook interstitial is shown as soon as it has loaded.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
