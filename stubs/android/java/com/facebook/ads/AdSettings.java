/* Stand-in for the Facebook SDK / Audience Network, which no registry here serves: an ad is requested
 * but never loads, so no listener fires and nothing shows. */
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    /**
     * The hash is ignored, whereas the SDK registers it as a test device.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
