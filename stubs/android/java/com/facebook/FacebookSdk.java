/* Stand-in for the Facebook SDK / Audience Network, which no registry here serves: an ad is requested
 * but never loads, so no listener fires and nothing shows. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Does nothing here, whereas the SDK initializes itself.
     */
    public static void sdkInitialize(Context context) {
    }
}
