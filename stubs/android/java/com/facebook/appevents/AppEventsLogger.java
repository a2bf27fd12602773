/* Stand-in for the Facebook SDK / Audience Network, which no registry here serves: an ad is requested
 * but never loads, so no listener fires and nothing shows. */
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    /**
     * Logs nothing, unlike the SDK's app-activation event.
     */
    public static void activateApp(Context context) {
    }
}
