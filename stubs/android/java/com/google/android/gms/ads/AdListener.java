/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad is requested but never
 * loads, so no listener fires and nothing shows. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
