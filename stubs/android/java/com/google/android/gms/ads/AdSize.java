/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad is requested but never
 * loads, so no listener fires and nothing shows. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
