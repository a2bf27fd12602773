/*
 * Shows a More Apps screen as a three-column grid of Laval records read from Brampton, with an
 * optional exit prompt and interstitial ad helpers. onCreateView wires the buttons to onClick,
 * uses the Dialog argument to show or hide the closeDialog panel, and then calls AppData to fill
 * the grid. A click either swaps MainContainer to a new RichmondHill or finishes
 * Edmonton.activity. The Facebook interstitial reports back to this fragment, and on error it
 * falls back to AdMob.
 */
package com.renrenix.photo.Richmond;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.QuebecCity.Laval;
import com.renrenix.photo.R;
import com.renrenix.photo.Vancouver.Brampton;
import com.renrenix.photo.Vancouver.Hamilton;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

public class GreaterSudbury extends Fragment implements View.OnClickListener, InterstitialAdListener {

    public InterstitialAd interstitial;
    View view;
    RecyclerView AppAddRecyclerView;
    GridLayoutManager linearLayoutManager;
    Brampton databaseAdapter;
    ArrayList<Laval> appDataBeansArrayList;
    ImageView imgButtonAdd;
    RelativeLayout RL_BannerAd;
    LinearLayout LL_Done, closeDialog;
    Button btnYes, btnNo;
    private com.facebook.ads.InterstitialAd interstitialAd;

    public GreaterSudbury() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.setting, container, false);
        view = rootView;
        getActivity().setTitle("More Apps");
        RL_BannerAd = rootView.findViewById(R.id.adViewContainer);
        closeDialog = rootView.findViewById(R.id.closeDialog);
        btnYes = rootView.findViewById(R.id.btnYes);
        btnNo = rootView.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        // The fragment must be created with arguments holding a Dialog string. A missing bundle or
        // key makes the equals call below throw a NullPointerException.
        String isOrNotDialog = getArguments().getString("Dialog");

        assert isOrNotDialog != null;

        // Only the exact value onBack shows the closeDialog panel with btnYes and btnNo. Any other
        // string hides it.
        if (isOrNotDialog.equals("onBack")) {
            closeDialog.setVisibility(View.VISIBLE);
        } else {
            closeDialog.setVisibility(View.GONE);
        }

        LL_Done = rootView.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);
        imgButtonAdd = rootView.findViewById(R.id.imgButtonAdd);
        imgButtonAdd.setOnClickListener(this);

        TextView txtHeaderName = rootView.findViewById(R.id.txtHeaderName);
        appDataBeansArrayList = new ArrayList<>();

        databaseAdapter = new Brampton(getActivity());
        appDataBeansArrayList.addAll(databaseAdapter.getTodayAppData());
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());

        Collections.reverse(appDataBeansArrayList);

        AppAddRecyclerView = this.view.findViewById(R.id.AppAddRecyclerView);
        AppData();

        return rootView;
    }

    private void AppData() {
        // Three columns per row, so seven apps fill rows of 3, 3 and 1.
        linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        AppAddRecyclerView.setLayoutManager(linearLayoutManager);

        appDataBeansArrayList = new ArrayList<>();

        // The two queries are concatenated and then reversed as a whole. Today's [T1, T2] plus the
        // rest [A1, A2] become [T1, T2, A1, A2] and then [A2, A1, T2, T1], so today's entries end
        // up last.
        databaseAdapter = new Brampton(getActivity());
        appDataBeansArrayList.addAll(databaseAdapter.getTodayAppData());
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());

        Collections.reverse(appDataBeansArrayList);

        // Hamilton is handed this list already in its final order, and nothing here notifies it of
        // later changes.
        Hamilton recyclerSettingAdapter = new Hamilton(getActivity(), appDataBeansArrayList);
        AppAddRecyclerView.setAdapter(recyclerSettingAdapter);

    }

    /**
     * Loads an AdMob interstitial for KawarthaLakes.AM_INTERTITIAL with KawarthaLakes.TestDeviceID
     * registered as a test device. The ad is shown only from onAdLoaded, so nothing appears if
     * loading fails.
     */
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(KawarthaLakes.AM_INTERTITIAL);
        } catch (NullPointerException e) {
        } catch (Exception e) {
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
     * Shows the AdMob interstitial only when it reports loaded. Any exception, including one from
     * a null interstitial, is caught and ignored.
     */
    public void displayInterstitial() {

        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Creates a Facebook interstitial for KawarthaLakes.BG_Intertitial_KEY with this fragment as
     * listener, so the result arrives in onAdLoaded or onError below.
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

    // Falls back to an AdMob interstitial when the Facebook one fails
    @Override
    public void onError(Ad ad, AdError adError) {

        displayAdMobInAd();

    }

    @Override
    public void onAdLoaded(Ad ad) {

        // The Facebook ad is shown as soon as it has loaded. interstitialAd is assigned in
        // loadInterstitialAd before this callback can fire.
        interstitialAd.show();

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * imgButtonAdd and btnNo both replace MainContainer's content with a fresh RichmondHill.
     * btnYes finishes the static Edmonton.activity, which must already point at a live activity.
     */
    @Override
    public void onClick(View v) {

        // Created on every click, though only the imgButtonAdd and btnNo cases use it.
        RichmondHill mainFragment = new RichmondHill();

        switch (v.getId()) {
            case R.id.imgButtonAdd:
            case R.id.btnNo:
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).commit();
                break;

            case R.id.btnYes:
                Edmonton.activity.finish();
                break;

        }
    }

}
