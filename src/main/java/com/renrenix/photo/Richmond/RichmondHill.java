/*
 * Builds the app's home menu: nine image buttons that swap in feature fragments or start the
 * gallery picker and other screens, plus a promotion area filled from Common's app lists. Views
 * are looked up and the banner ad requested at once, while the promotion pager and grid are filled
 * 1.5 s later through a Handler. When Common.commonAllAppsArrayList has entries, the pager
 * auto-advances every 3 s through a Timer that posts to the main thread; otherwise a static banner
 * image is shown. onDestroyView cancels the delayed setup, the timer and the banner.
 */
package com.renrenix.photo.Richmond;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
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

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.Ontario.Ottawa;
import com.renrenix.photo.R;
import com.renrenix.photo.exit.SettingActivity;
import com.renrenix.photo.exit.adapter.AllAppsAdapter1;
import com.renrenix.photo.exit.adapter.WithBannerPagerAdapter;
import com.renrenix.photo.exit.services.Common;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.EmptyStackException;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

/**
 * Acts as the click listener for the menu buttons; onClick dispatches on the view id.
 */
public class RichmondHill extends Fragment implements View.OnClickListener
{






    //for all banners app
    private ViewPager mPager;
    private static int currentPage = 0;

    RecyclerView horizontal_recycler_view;

    public static Context context;

    ImageView adbaner;

    FrameLayout baner, indicator1;

    CircleIndicator indicator;
    ImageView threed, twod, photoframe, photoeditor, mywork, ad, rateus, privacy, moreapp, fontlogo, logo;
    LinearLayout llthreed, lltwod, llphotoframe, llphotoeditor, llmywork, llmoreapp, llrateus, llprivacy, llad;
    AdView adView;
    Handler handler;
    Timer swipeTimer;
    RelativeLayout adViewContainer;

    public RichmondHill()
    {

    }

    /**
     * Catches and prints any setup error, so the fragment still returns its inflated view even if
     * a lookup fails.
     */
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        try {
                    FindControls(rootView);
                    Imflatinglayout();
        } catch (Exception e) {
            e.printStackTrace();
         }
        return rootView;
    }

    private void FindControls(View rootView)
    {
        threed = rootView.findViewById(R.id.threed);
        twod = rootView.findViewById(R.id.twod);
        photoframe = rootView.findViewById(R.id.photoframe);
        photoeditor = rootView.findViewById(R.id.photoeditor);
        mywork = rootView.findViewById(R.id.mywork);
        ad = rootView.findViewById(R.id.ad);
        rateus = rootView.findViewById(R.id.rateus);
        privacy = rootView.findViewById(R.id.privacy);
        moreapp = rootView.findViewById(R.id.moreapp);
        // Routes each of the nine buttons to onClick below.
        threed.setOnClickListener(this);
        twod.setOnClickListener(this);
        photoframe.setOnClickListener(this);
        photoeditor.setOnClickListener(this);
        mywork.setOnClickListener(this);
        ad.setOnClickListener(this);
        rateus.setOnClickListener(this);
        privacy.setOnClickListener(this);
        moreapp.setOnClickListener(this);

        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // Uses the same banner pattern as the 2D screen: the AdView joins adViewContainer only
        // after an ad has loaded, and the container is cleared first.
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
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adbaner = (ImageView) rootView.findViewById(R.id.adbanner);
        baner = (FrameLayout) rootView.findViewById(R.id.baner);
        mPager = (ViewPager) rootView.findViewById(R.id.pager);

        indicator1 = (FrameLayout) rootView.findViewById(R.id.indicator1);
        indicator = (CircleIndicator) rootView.findViewById(R.id.indicator);

        horizontal_recycler_view = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view);

        handler = new Handler();
        // Delays the setup by 1500 ms; onDestroyView clears this handler, so if the view goes away
        // first, init and AllAppsData never run.
        handler.postDelayed(new Runnable() {
            public void run() {
                init();
                AllAppsData();
            }
        }, 1500);

    }

        /*for all banners*/
    private void AllAppsData()
    {
        // Lays the app list out vertically in three columns; with an empty commonAllAppsArrayList
        // no adapter is set and the list stays blank.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        horizontal_recycler_view.setLayoutManager(gridLayoutManager);

        if (Common.commonAllAppsArrayList.size() > 0)
        {
            AllAppsAdapter1 doubleAdapter = new AllAppsAdapter1(Common.commonAllAppsArrayList, getActivity());
            horizontal_recycler_view.setAdapter(doubleAdapter);
        }

    }

    private void init()
    {
        //banner ad for with and without is here
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Sizes the pager height to 45% of the screen width, rounded down: 1080 px wide gives 1080
        // * 45 / 100 = 486 px.
        int w = display.getWidth();

        mPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w * 45 / 100));

        if (Common.commonAllAppsArrayList.size() > 0)
        {
            // Shows the pager area in place of the static adbanner image when app entries exist;
            // the else branch does the reverse.
            adbaner.setVisibility(View.GONE);
            baner.setVisibility(View.VISIBLE);

            mPager.setAdapter(new WithBannerPagerAdapter(getActivity(), Common.commonAllAppsArrayList));
            indicator.setViewPager(mPager);

            // Uses a local handler that shadows the field, so onDestroyView's
            // removeCallbacksAndMessages does not affect these posts; cancelling swipeTimer stops
            // new ones.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    try {
                        // The pager wraps back to 0 when the count reaches the pager's page count.
                        // currentPage is static, so it keeps its value across fragment instances.
                        if (currentPage >= mPager.getAdapter().getCount())
                        {
                            currentPage = 0;
                        }
                        // Shows currentPage and then advances it: with 3 pages the pager goes 0,
                        // 1, 2, and then the check above resets it to 0.
                        mPager.setCurrentItem(currentPage++, true);
                    } catch (EmptyStackException e) {
                        e.printStackTrace();
                    }
                }
            };

            // The timer first fires after 3 s and then every 3 s until the view is destroyed, and
            // it hands each page change to the main thread through the handler.
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 3000, 3000);
        } else {
            adbaner.setVisibility(View.VISIBLE);
            baner.setVisibility(View.GONE);
        }
    }

    /**
     * Only logs the screen width and height; no layout is changed.
     */
    private void Imflatinglayout()
    {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated

        Log.e("width", width + "");
        Log.e("hight", height + "");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Drops the pending 1500 ms setup if it has not run yet.
            handler.removeCallbacksAndMessages(null);
            // Checks for null because swipeTimer exists only when init took the pager branch.
            if (swipeTimer != null) swipeTimer.cancel();
            adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Create new fragment and transaction
        FragmentManager fragmentManager = getFragmentManager();
        switch (v.getId())
        {

            case R.id.threed:
                Sherbrooke threeDframefragment = new Sherbrooke();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, threeDframefragment).addToBackStack(null).commit();
                break;

            case R.id.twod:
                Oshawa twoDframefragment = new Oshawa();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, twoDframefragment).addToBackStack(null).commit();
                break;


            case R.id.photoframe:
                Oakville photoFrameFragment = new Oakville();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, photoFrameFragment).addToBackStack(null).commit();
                break;

            case R.id.photoeditor:
                // Sets Cat 4 and counter 1 before opening the gallery picker, as the 2D screen
                // does with Cat 2.
                Edmonton.Cat = 4;
                Edmonton.counter = 1;
                Edmonton.pickFromGallery();

                break;

            case R.id.mywork:
                startActivity(new Intent(getActivity(), Ottawa.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.ad:
                // Sends the ad button straight to moreApps only when all four Common lists are
                // empty; otherwise it finishes this activity and opens SettingActivity with the
                // "Exit Dialog" extra set to "OnClick".
                if (Common.allAppsArrayList.size() == 0 && Common.withBannersArrayList.size() == 0 && Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0)
                {
                    KawarthaLakes.moreApps(getActivity());
                } else {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("Exit Dialog", "OnClick");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    getActivity().finish();
                }

                break;

            case R.id.rateus:
                KawarthaLakes.ratingDialog(getActivity());

                break;

            case R.id.privacy:
                Burlington privacyPolicyFragment = new Burlington();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, privacyPolicyFragment).addToBackStack(null).commit();

                break;
            case R.id.moreapp:
                KawarthaLakes.moreApps(getActivity());
                break;

        }
    }

}
