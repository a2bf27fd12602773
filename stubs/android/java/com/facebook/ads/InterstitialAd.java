/* Stand-in for the Facebook SDK / Audience Network, which no registry here serves: an ad is requested
 * but never loads, so no listener fires and nothing shows. */
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    /**
     * Always false, whereas the SDK reports whether the ad showed.
     */
    public boolean show() {
        return false;
    }
}
