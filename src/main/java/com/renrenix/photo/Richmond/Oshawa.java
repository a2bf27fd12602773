/*
 * Shows the 2D frame catalogue from the local database as a three-column grid. It downloads and
 * unpacks frames on demand, and passes a downloaded frame to the gallery picker. Each cell shows a
 * local preview once both frame.txt and preview.jpg exist under the Frame2d folder, and a remote
 * thumbnail otherwise. Tapping a missing frame appends its position to stack, a queue whose head
 * is the single DownloadManager job in flight; downloadReceiver unzips the result, pops the head
 * and starts the next one. The fragment also places a banner once it loads, and can chain a
 * Facebook interstitial that falls back to an AdMob one on error.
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
import android.util.Log;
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

/**
 * Acts as the Facebook interstitial listener itself, so loadInterstitialAd registers this fragment
 * and the callbacks below decide what happens on load and on error.
 */
public class Oshawa extends Fragment implements InterstitialAdListener {
    /**
     * Read once when the class loads; the receiver builds the temp zip path and the unzip target
     * from it, on the same storage root that Download uses to create its folder.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    public ImageView imgButtonImage;
    public InterstitialAd interstitial;
    MapleRidge appPrefs;
    Brampton databaseAdapter;
    /**
     * Rows read from the database in onCreateView; the adapter gets this same list, and cell
     * positions index into it.
     */
    ArrayList<Markham> arrayList;
    public GridAdapter gridAdapter;
    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    AdView adView;

    RelativeLayout adViewContainer;

    // for download pip
    long downloadvalue;
    /**
     * Holds the last request built; after enqueue the receiver only changes its description, while
     * the job itself is tracked by downloadvalue.
     */
    DownloadManager.Request request;
    DownloadManager downloadManager;
    String themeName;
    /**
     * Holds the zip name after its spaces are replaced with %20; this encoded string also names
     * the file on disk, so the receiver looks for it under the same name.
     */
    String ZipName;
    /**
     * Holds adapter positions waiting to download, in tap order and without duplicates; index 0 is
     * the job in flight, and any position listed here gets the progress overlay when bound.
     */
    ArrayList<Integer> stack;
    LinearLayout LL_Done;

    private com.facebook.ads.InterstitialAd interstitialAd;

    public  Oshawa()
    {

    }

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       View rootView = inflater.inflate(R.layout.frame_fragment_pip, container, false);
       //Initializing Facebook Ad
       FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
       AppEventsLogger.activateApp(getActivity());
       // Registers the configured device with the Facebook SDK as a test device.
       AdSettings.addTestDevice(KawarthaLakes.TestDeviceFB);

       imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
       // Hides the header image button on this screen and gives the header a fixed title.
       imgButtonImage.setVisibility(View.GONE);
       TextView txt = (TextView) rootView.findViewById(R.id.txtHeaderName);
       txt.setText("2D Effects Photo Editor");

       mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
       // Uses three columns per row; cells fill them in list order.
       gridLayoutManager = new GridLayoutManager(getActivity(), 3);
       mainPip.setLayoutManager(gridLayoutManager);

       arrayList = new ArrayList<>();
       appPrefs = new MapleRidge(getActivity());
       databaseAdapter = new Brampton(getActivity());


       // Copies the database rows into a fresh list, so the grid reflects the table as it was when
       // this view was created.
       arrayList.addAll(databaseAdapter.getAll2DData());

       gridAdapter = new GridAdapter(getActivity(), arrayList);
       mainPip.setAdapter(gridAdapter);

       // Starts empty on each view creation; the adapter, which holds currentDownloadingFlag, is
       // also recreated above, so a new view begins with no queue and no running-job guard.
       stack = new ArrayList<>();

       ///////////////////////////////////////////////////////////////////
       ///**********************Code For Ad**********************
       ///////////////////////////////////////////////////////////////////

       adViewContainer = (RelativeLayout) rootView.findViewById(R.id.RL_BannerAd);
       // Builds the banner in code and adds it to RL_BannerAd only after an ad has loaded, so the
       // container keeps its layout content until then.
       adView = new AdView(getActivity());
       adView.setAdSize(AdSize.SMART_BANNER);//from admob
       adView.setAdUnitId(KawarthaLakes.AM_BANNER_ON_HOME);//from admob

       AdRequest adRequest = new AdRequest.Builder().addTestDevice(KawarthaLakes.TestDeviceID).build();
       adView.loadAd(adRequest);
       adView.setAdListener(new AdListener() {
           @Override
           public void onAdLoaded() {
               super.onAdLoaded();
               try {
                   // Clears the container first, so it keeps a single banner if onAdLoaded fires
                   // again.
                   adViewContainer.removeAllViews();
                   adViewContainer.addView(adView);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       });

       return rootView;
   }

    //Loading Add Mob
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(KawarthaLakes.AM_INTERTITIAL);
        } catch (NullPointerException e) {

        } catch (Exception e) {

        }

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(KawarthaLakes.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        // Shows the ad as soon as it loads, through displayInterstitial; the other callbacks only
        // pass through to the base class.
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
            // Skips showing while the ad is still loading; any exception, including one from a
            // null interstitial, is dropped here.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }

    }

    //LOADING Fb add
    private void loadInterstitialAd() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), KawarthaLakes.BG_Intertitial_KEY);
        // Makes this fragment receive the callbacks: onAdLoaded shows the ad at once, and onError
        // starts the AdMob interstitial, so AdMob is only asked after Facebook reports an error.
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
        // Treats a Facebook failure of any kind as the trigger for an AdMob interstitial request.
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

    /**
     * Binds each database row to a cell and drives the download queue. It reads and writes the
     * fragment's stack, appPrefs and download fields, and keeps currentDownloadingFlag as the
     * guard that allows one job at a time.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<Markham> arrayList;
        private Activity activity;

        Display display;
        int width;

        int height;
        int w;

        public GridAdapter(Context mContext, ArrayList<Markham> arrayList) {
            this.mContext = mContext;
            this.arrayList = arrayList;
            // Requires the context to be an Activity; the cast throws otherwise.
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight(); // deprecated
            width = display.getWidth();
            // Sets w to 28% of the screen width, rounded down by integer division: a 1080 px wide
            // screen gives 1080 * 28 / 100 = 302.
            w = width * 28 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_home_sub_adapter_layout, parent, false);
            // Replaces mContext with the RecyclerView's context, which Picasso then uses in
            // onBindViewHolder.
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView, download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {

                // Builds the URL form of the folder name by trimming it and replacing each space
                // with %20, so "Love Frames" becomes "Love%20Frames".
                final String NewCategoryName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
                String pip = arrayList.get(position).getDirName();

                pip = pip.trim();
                // Makes the icon visible on every bind and hides it only when the frame is
                // present, so the rebind after a finished download updates it.
                holder.download_icon.setVisibility(View.VISIBLE);
                // Counts a frame as downloaded only when both frame.txt and preview.jpg exist for
                // this trimmed folder name; otherwise the remote small preview is fetched.
                if (KawarthaLakes.is2DFileFound(pip, "frame.txt") && KawarthaLakes.is2DFileFound(pip, "preview.jpg")) {

                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + KawarthaLakes.SDCardPath + KawarthaLakes.Frame2d + pip + "/preview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);

                }
                else {
                    // Builds the remote thumbnail URL as download base + "2DFrames/" + encoded
                    // folder + "/" + small preview name.
                    Picasso.with(mContext).load(appPrefs.getDownloadURL()+"2DFrames/" + NewCategoryName + "/" + arrayList.get(position).getSmallpreview()).into(holder.imageView);
                }
                if (stack.contains(position)) {

                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }


                // Stores the position in the view tag, and onClick parses it back from there.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim();

                            // Repeats the file check at tap time, because a download may have
                            // finished since this cell was bound.
                            if (KawarthaLakes.is2DFileFound(pipname, "frame.txt") && KawarthaLakes.is2DFileFound(pipname, "preview.jpg")) {



                                // Sets Cat 2 and counter 1 before pickFromGallery, as the home
                                // screen does with Cat 4 for the plain editor, then saves the
                                // chosen folder name in prefs.
                                Edmonton.counter = 1;
                                Edmonton.Cat = 2;
                                Edmonton.pickFromGallery();
                                appPrefs.setPipName(pipname);


                            } else {
                                // Ignores a repeated tap on a queued cell, so the position is not
                                // queued twice.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                // Only one DownloadManager job runs at a time. Further taps only
                                // join the stack, and the receiver starts the next queued position
                                // after each success or failure.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;

                                    Download(pos);
                                }

                                // Shows the overlay at once instead of waiting for the next
                                // rebind.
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
            // Returns the position, which makes each row its own view type, so RecyclerView only
            // reuses a holder for the same position.
            return position;
        }

        /**
         * Is true from the first enqueue until the receiver empties stack; while it is true, taps
         * only add to the queue.
         */
        boolean currentDownloadingFlag = false;

        /**
         * Builds the URL as download base + "2DFrames/" + folder + "/" + zip, with spaces turned
         * into %20. The zip lands in the temp subfolder named after the raw ZipName. The
         * completion receiver is registered on every call; the receiver unregisters it before
         * starting the next.
         */
        private void Download(final int position) {

            // Saves zips under Frame2d/temp/, creating it if missing; the receiver unpacks them
            // one level up into Frame2d itself.
            File direct = new File(Environment.getExternalStorageDirectory() + KawarthaLakes.SDCardPath + KawarthaLakes.Frame2d + "temp/");

            if (!direct.exists()) {
                direct.mkdirs();
            }
            // Gets the system service and registers the receiver through Edmonton.activity, so the
            // receiver must later be unregistered from that same activity.
            downloadManager = (DownloadManager) Edmonton.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // Keeps themeName and ZipName in fields, so the receiver reads the names from the most
            // recent enqueue, which is the head of stack.
            themeName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            ZipName = arrayList.get(position).getZipName();
            ZipName = ZipName.trim().replace(" ", "%20");

            Log.e("DL URL "," " +appPrefs.getDownloadURL() + "2DFrames/" + themeName + "/" +ZipName);

            // Builds the download URL; for example, a base plus
            // "2DFrames/Love%20Frames/love%20frame.zip" for folder "Love Frames" and zip "love
            // frame.zip".
            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + "2DFrames/" + themeName + "/" +ZipName);
            request = new DownloadManager.Request(downloadUri);

            // Restrict the types of networks over which this download may proceed.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);

            // Set whether this download may proceed over a roaming connection.
            request.setAllowedOverRoaming(false);

            // Set the title of this download, to be displayed in notifications (if enabled).
            request.setTitle("Themes Downloading");

            // Set a description of this download, to be displayed in notifications (if enabled)
            request.setDescription("Themes Downloading, Please Wait ...");

            // Set the local destination for the downloaded file to a path
            // within the public external storage directory
            request.setDestinationUri(Uri.fromFile(new File(direct, ZipName)));

            // Keeps the system notification visible while downloading and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // Enqueue a new download and save the referenceId
            downloadvalue = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registers the same receiver object on each call; it stays registered until onReceive
            // handles a successful or failed job and unregisters it.
            Edmonton.activity.registerReceiver(downloadReceiver, intentFilter);

        }

        /**
         * DOWNLOAD_COMPLETE is broadcast for every finished DownloadManager job, so the query is
         * filtered by the id of the most recent enqueue. A failed download leaves the queue the
         * same way as a finished one, without unpacking.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);


                Cursor cursor = downloadManager.query(q);

                // Does nothing when no row matches the id; stack and the flag stay as they are.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Ignores other statuses, such as running or paused.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String description = "Please Wait ...";
                        try {

                            request.setDescription(description);

                            final File file = new File(path + KawarthaLakes.SDCardPath + KawarthaLakes.Frame2d + "temp/" + ZipName);
                            // Unpacks into the Frame2d folder, the root that onBindViewHolder
                            // checks for frame.txt and preview.jpg; an IOException here jumps to
                            // the catch below and skips the queue update.
                            KawarthaLakes.unzip(file, path + KawarthaLakes.SDCardPath + KawarthaLakes.Frame2d);
                            // Removes the temp zip once it is unpacked; the description changes
                            // only if the delete fails.
                            boolean deleted = file.delete();
                            if (!deleted) {
                                description = "Download Complete";
                                request.setDescription(description);
                            }
                            try {
                                // Removes the head by index, since the argument is an int and not
                                // an Integer, which is the position just finished: stack [4, 7]
                                // becomes [7], and Download(7) starts next.
                                stack.remove(0);
                                // Unregisters before the next Download registers again, so
                                // registrations do not pile up.
                                Edmonton.activity.unregisterReceiver(downloadReceiver);
                                if (stack.size() != 0) {

                                    Download(stack.get(0));

                                } else {
                                    currentDownloadingFlag = false;

                                }
                            } catch (Exception e) {


                            } finally {
                                // Rebinds every cell, so the finished position drops its overlay
                                // and shows the local preview.
                                gridAdapter.notifyDataSetChanged();
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // Drops a failed job from the queue without retrying; on the next bind its
                        // cell shows the download icon again, because its files are still missing.
                        String description = "Download failed";
                        request.setDescription(description);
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
                // Closes the cursor after both status branches, and also when no row was found.
                cursor.close();
            }
        };

    }

}
