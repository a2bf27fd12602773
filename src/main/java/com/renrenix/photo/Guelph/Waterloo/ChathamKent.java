/*
 * Shows a photo-frame editor: a square preview where the picture held in KawarthaLakes.Orizanal
 * sits under a frame image and inside a mask, plus a horizontal strip of frame thumbnails read
 * from the Brampton database. Tapping a thumbnail whose frame.jpg and mask.png already exist on
 * external storage runs Square_doMasking with that folder. Otherwise the position is queued in
 * stack, and its zip is downloaded through DownloadManager one at a time; downloadReceiver unzips
 * each zip and starts the next queued position. Views and the context sit in static fields so the
 * static helpers can reach them, so onCreateView must run first. The button snapshots the preview
 * into KawarthaLakes.FinalBitmap and replaces the container with the Delta fragment.
 */
package com.renrenix.photo.Guelph.Waterloo;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.renrenix.photo.Guelph.Cambridge.Whitby;
import com.renrenix.photo.MaskableFrameLayout.MaskableFrameLayout;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.QuebecCity.Gatineau;
import com.renrenix.photo.R;
import com.renrenix.photo.Vancouver.Brampton;
import com.renrenix.photo.multiTouchLib.MultiTouchListener;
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

/**
 * Fragment that handles its own clicks through onClick; FindControl registers it only on
 * imgButtonImage.
 */
public class ChathamKent extends Fragment implements View.OnClickListener {

    /**
     * downloadManager, request and downloadvalue describe the single download in flight; Download
     * overwrites them and downloadReceiver reads them, so the receiver checks only the most
     * recently enqueued id.
     */
    DownloadManager downloadManager;
    DownloadManager.Request request;
    long downloadvalue;
    /**
     * Download stores the trimmed zip name in pipname and the URL-encoded folder name in
     * categoryName; the receiver rebuilds the temp file path from pipname.
     */
    String categoryName, pipname;
    GridAdapter gridAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Root of external storage, computed once when the class loads; every frame path is this plus
     * KawarthaLakes.SDCardPath, KawarthaLakes.frames and a folder name.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Queue of adapter positions waiting for download; index 0 is the one in progress, and a tap
     * adds a position only if it is not already there.
     */
    ArrayList<Integer> stack;
    LinearLayout LL_Done;

    AdView adView;
    /**
     * Static so that Square_doMasking, showProgress and dismissProgress can use them; they point
     * at the views found by the latest FindControl call.
     */
    private static MaskableFrameLayout imgMaskableFrameLayout;
    private static Context mContext;
    public static ImageView mainImageView, imgPngFrame, imgButtonImage;
    static RelativeLayout FL_ImageFinal;
    private static ProgressDialog progress;
    static RelativeLayout adViewContainer;
    /**
     * AddCounter starts at 1 and onClick increments it only after displayAds has read it, so click
     * n reads n: the banner loads on the second click only, and an interstitial loads on clicks 7,
     * 14, 21 and so on.
     */
    public static int Counter = 0, AddCounter = 1;
    Brampton databaseAdapter;
    private static MapleRidge appPrefs;
    private static ArrayList<Gatineau> arrayList;
    /**
     * Screen size in pixels, captured in onCreateView; Square_doMasking uses the width to make the
     * preview a DisplayWidth-by-DisplayWidth square.
     */
    private static int DisplayHeight, DisplayWidth;
    public static RecyclerView Theme_recycler_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.photo_frame_fragment_main, container, false);

        // Sets up the Facebook SDK with the application context and logs an app activation before
        // any Facebook ad is built.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());

        AdSettings.addTestDevice(KawarthaLakes.TestDeviceFB);
        // The list is rebuilt on every view creation from the rows the Brampton adapter returns;
        // GridAdapter receives this same list object in BindThemeData.
        arrayList = new ArrayList<>();
        databaseAdapter = new Brampton(getActivity());
        arrayList.addAll(databaseAdapter.getAllPhotoFrameData());

        appPrefs = new MapleRidge(getActivity());
        // mContext must be set before loadInterstitialAd, which builds its ad with it;
        // showProgress and Square_doMasking rely on it too.
        mContext = getActivity();
        loadInterstitialAd();

        try {

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();

            // Order matters: FindControl fills the static views that Square_doMasking writes into,
            // and showProgress opens the dialog that Square_doMasking closes through
            // dismissProgress.
            FindControl(rootView);

            BindThemeData();

            showProgress();

            // Reapplies the frame folder last saved with setPipName when a thumbnail was tapped.
            ChathamKent.Square_doMasking(appPrefs.getPipName());
            mainImageView.setOnTouchListener(new MultiTouchListener());
            stack = new ArrayList<>();


        } catch (Exception e) {
            // A failure here is only printed; the remaining steps of the block are skipped, but
            // the view is still returned.
            e.printStackTrace();
        }

        // Looked up outside the try block, so the banner container is set even if an earlier step
        // failed.
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        return rootView;
    }

    /**
     * Finds the views, stores them in the static fields and sets the header text; it must run
     * before any static helper touches those fields.
     */
    public void FindControl(View view) {

        Theme_recycler_view = (RecyclerView) view.findViewById(R.id.Theme_recycler_view);
        mainImageView = (ImageView) view.findViewById(R.id.imgCroppdImage);
        imgPngFrame = (ImageView) view.findViewById(R.id.imgPngFrame);
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("Photo Frame");
        imgMaskableFrameLayout = (MaskableFrameLayout) view.findViewById(R.id.imgMaskableFrameLayout);

        FL_ImageFinal = (RelativeLayout) view.findViewById(R.id.FL_ImageFinal);
        // Enabling and building the drawing cache here lets onClick read FL_ImageFinal's rendered
        // content later through getDrawingCache.
        FL_ImageFinal.setDrawingCacheEnabled(true);
        FL_ImageFinal.buildDrawingCache();

        imgButtonImage.setOnClickListener(this);
    }

    /**
     * Lays the thumbnails out in one horizontal row, bound to the shared arrayList.
     */
    public void BindThemeData() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        Theme_recycler_view.setAdapter(gridAdapter);
    }

    /**
     * Sizes FL_ImageFinal to a DisplayWidth square (1080 wide gives 1080 by 1080), shows
     * PipName/frame.jpg, sets PipName/mask.png as the mask of imgMaskableFrameLayout and puts
     * KawarthaLakes.Orizanal in mainImageView. Exceptions are printed and swallowed, and
     * dismissProgress is the last step, so it runs only if every earlier step succeeds.
     */
    public static void Square_doMasking(String PipName) throws IOException {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps the alpha channel of mask.png; the same options serve both decodes,
            // and decodeFile returns null for a file it cannot read.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth);
            FL_ImageFinal.setLayoutParams(layoutParams);
            Bitmap bmpFrameImage = BitmapFactory.decodeFile(path + KawarthaLakes.SDCardPath + KawarthaLakes.frames + PipName + "/frame.jpg", options);
            imgPngFrame.setImageBitmap(bmpFrameImage);
            imgPngFrame.setVisibility(View.VISIBLE);

            Bitmap bmpMask = BitmapFactory.decodeFile(path + KawarthaLakes.SDCardPath + KawarthaLakes.frames + PipName + "/mask.png", options);
            Drawable drawable = new BitmapDrawable(mContext.getResources(), bmpMask);
            imgMaskableFrameLayout.setMask(drawable);
            mainImageView.setImageBitmap(KawarthaLakes.Orizanal);
            dismissProgress();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onClick before AddCounter is incremented. At exactly 2 it builds a smart banner
     * and adds it to the container once it has loaded; at any multiple of 7 it loads a fresh
     * interstitial, which shows itself when ready.
     */
    public static void displayAds() {
        if (AddCounter == 2) {
            try {
                final AdView adView = new AdView(mContext);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(KawarthaLakes.AM_BANNER_ON_HOME);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(KawarthaLakes.TestDeviceID).build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                                         @Override
                                         public void onAdLoaded() {
                                             super.onAdLoaded();
                                             try {
                                                 // Clearing first keeps at most one banner in the
                                                 // container.
                                                 adViewContainer.removeAllViews();
                                                 adViewContainer.addView(adView);
                                             } catch (Exception e) {
                                                 e.printStackTrace();
                                             }
                                         }
                                     }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (AddCounter % 7 == 0) {
            loadInterstitialAd();
        }
    }

    @Override
    public void onClick(View v) {
        displayAds();
        AddCounter++;
        switch (v.getId()) {
            case R.id.imgButtonImage:
                try {
                    // Takes the rendered preview (frame, masked photo and any moves from the touch
                    // listener) from FL_ImageFinal's drawing cache into KawarthaLakes.FinalBitmap
                    // before this screen is replaced.
                    KawarthaLakes.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    Delta decorationFragment = new Delta();
                    // The current back-stack count names the new entry, for example "0" on the
                    // first push, and adding to the back stack lets Back return to this editor.
                    int count = getFragmentManager().getBackStackEntryCount();
                    getFragmentManager().beginTransaction().replace(R.id.Container, decorationFragment).addToBackStack("" + count).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Binds one thumbnail per Gatineau row and drives the download queue; as an inner class it
     * shares stack, gridAdapter and the download fields with the fragment.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private ArrayList<Gatineau> arrayList;

        private Context mContext;
        private Activity activity;
        Display display;
        int width, height, w;

        /**
         * True from the first enqueue until the receiver finds the queue empty; while it is set,
         * taps only add to stack instead of starting a parallel download.
         */
        boolean currentDownloadingFlag = false;

        public GridAdapter(Context mContext, ArrayList<Gatineau> arrayList) {
            this.mContext = mContext;
            this.arrayList = arrayList;

            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();

            // Integer arithmetic: on a 1080-pixel-wide screen w is 1080 * 28 / 100 = 302.
            w = width * 28 / 100;
        }


        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_buttom_sub_adapter_layout, parent, false);

            // mContext is replaced with the RecyclerView's context, which Picasso then uses in
            // onBindViewHolder.
            mContext = parent.getContext();

            return new GridAdapter.ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(GridAdapter.ViewHolder holder, final int position) {

            try {

                // Spaces become %20 for the remote URL, for example "Love Frames" becomes
                // "Love%20Frames", while pipname keeps the plain trimmed name for local paths.
                String NewCategoryName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");

                String pipname = arrayList.get(position).getDirName();
                pipname = pipname.trim();
                holder.download_icon.setVisibility(View.VISIBLE);

                // The download icon is hidden only when both files exist locally; the thumbnail
                // then comes from the local preview.jpg, otherwise Picasso fetches getSmallpreview
                // from getDownloadURL + PhotoFrames/<encoded folder>/.
                if (KawarthaLakes.isFrameFileFound(pipname, "frame.jpg") && KawarthaLakes.isFrameFileFound(pipname, "mask.png")) {
                    holder.download_icon.setVisibility(View.GONE);

                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + KawarthaLakes.SDCardPath + KawarthaLakes.frames + pipname + "/preview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    Picasso.with(mContext)
                            .load(appPrefs.getDownloadURL() + "PhotoFrames/" + NewCategoryName + "/" + arrayList.get(position).getSmallpreview())
                            .into(holder.imageView);
                }

                // Rows still queued show the progress overlay; holders are reused, so both
                // branches must set the visibility.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The position goes into the tag as a string and is parsed back on click, so the
                // handler reads whatever position the image view was last bound to.
                holder.imageView.setTag("" + position);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());

                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim();

                            // With both files present, the frame is applied at once and the folder
                            // name is saved, so onCreateView applies it again next time.
                            if (KawarthaLakes.isFrameFileFound(pipname, "frame.jpg") && KawarthaLakes.isFrameFileFound(pipname, "mask.png")) {
                                ChathamKent.showProgress();
                                ChathamKent.Square_doMasking(pipname);
                                appPrefs.setPipName(pipname);
                            } else {
                                // queue the frame for download once
                                if (!stack.contains(pos))
                                    stack.add(pos);
                                // Only a tap while idle starts a download; later taps wait in
                                // stack until the receiver reaches them.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                // Shows the overlay at once on the holder bound here;
                                // notifyDataSetChanged in the receiver refreshes it later.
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

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives each row its own type, so RecyclerView
            // reuses a holder only for the same position.
            return position;
        }

        /**
         * Holds the thumbnail, the download badge and the progress overlay of one row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView, download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

            }
        }


        /**
         * Handles DownloadManager's completion broadcast by querying only downloadvalue. On
         * success it unzips the temp zip into the frames folder and deletes it; on failure it
         * drops the entry. Either way it removes stack[0], unregisters itself, starts the next
         * queued position or clears currentDownloadingFlag, and refreshes the grid so badges and
         * overlays follow the file state.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                // An unknown id gives an empty cursor, and only the close below runs.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            request.setDescription("Please Wait ...");
                            // This must be the same temp directory and file name that Download
                            // gave the request as its destination. The field pipname still
                            // holds the zip name set there.
                            File file = new File(path + KawarthaLakes.SDCardPath + KawarthaLakes.frames + "temp/" + pipname);
                            // An IOException from unzip goes to the outer catch and skips the
                            // queue step below, so stack and currentDownloadingFlag stay as they
                            // were.
                            KawarthaLakes.unzip(file, path + KawarthaLakes.SDCardPath + KawarthaLakes.frames);
                            boolean deleted = file.delete();
                            if (!deleted) {
                                request.setDescription("Download Complete");
                            }
                            // start the next queued download, if any
                            try {
                                // The literal 0 is an int, so this removes by index and drops the
                                // position that just finished, not a stored value equal to 0.
                                stack.remove(0);
                                Whitby.activity.unregisterReceiver(downloadReceiver);
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                }
                            } catch (Exception e) {

                            } finally {
                                // The refresh runs even if the dequeue step throws.
                                gridAdapter.notifyDataSetChanged();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if (status == DownloadManager.STATUS_FAILED) {
                        request.setDescription("Download failed");
                        try {
                            stack.remove(0);
                            Whitby.activity.unregisterReceiver(downloadReceiver);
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
                // Closed after both branches and also when the cursor is empty.
                cursor.close();
            }
        };

        /**
         * Makes sure the temp folder exists, downloads getDownloadURL + PhotoFrames/<encoded
         * folder>/<zip name> into temp/<zip name>, stores the id and registers downloadReceiver.
         * For example, folder "Love Frames" with zip "love.zip" gives
         * PhotoFrames/Love%20Frames/love.zip saved as temp/love.zip.
         */
        private void Download(int position) {
            File direct = new File(Environment.getExternalStorageDirectory()
                    + KawarthaLakes.SDCardPath + KawarthaLakes.frames + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) Edmonton.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            categoryName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            pipname = arrayList.get(position).getZipName();
            pipname = pipname.trim();
            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + "PhotoFrames/" + categoryName + "/" + pipname);
            request = new DownloadManager.Request(downloadUri);
            // Wi-Fi and mobile networks are allowed but roaming is not; the notification stays
            // visible while the download runs and after it completes.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Themes Downloading").setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationUri(Uri.fromFile(new File(direct, pipname)));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue returns the id that downloadReceiver filters its query on.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered on every call; onReceive unregisters it before starting
            // the next.
            Whitby.activity.registerReceiver(downloadReceiver, intentFilter);
        }
    }

    /**
     * Creates a new non-cancelable dialog on mContext and keeps only it in the static field;
     * dismissProgress closes only the dialog held there.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Closes the current dialog 1000 ms later through a Handler on the calling thread's looper;
     * every exception, including one from a null field, is ignored.
     */
    public static void dismissProgress() {
        try {
            if (progress.isShowing()) {
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progress.dismiss();
                            } catch (Exception e) {

                            }
                        }
                    }, 1000);
                } catch (Exception e) {

                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Holds only the newest Facebook interstitial; each loadInterstitialAd call overwrites it.
     */
    private static com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Builds a Facebook interstitial with KawarthaLakes.BG_Intertitial_KEY and loads it; it is
     * shown as soon as it loads, and errors, dismissals and clicks are ignored.
     */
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
                // Reads the static field, so it shows whichever interstitial was created last.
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


    private static InterstitialAd interstitial;

    /**
     * Loads an AdMob interstitial with KawarthaLakes.AM_INTERTITIAL and shows it through
     * displayInterstitial when it loads; if it fails to load, loadInterstitialAd requests a
     * Facebook interstitial instead.
     */
    private static void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(KawarthaLakes.AM_INTERTITIAL);
        } catch (NullPointerException e) {

        } catch (Exception e) {

        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(KawarthaLakes.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadInterstitialAd();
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
     * Shows the AdMob interstitial only once it has finished loading; any exception, including one
     * from a null field, is ignored.
     */
    public static void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {

        }
    }
}
