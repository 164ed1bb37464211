/* Stand-in for the Flurry SDK: no analytics network here, so nothing is sent. */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    private FlurryAgent() {
    }

    /**
     * Does nothing, unlike Flurry, which starts a session.
     */
    public static void onStartSession(Context context, String key) {
    }

    public static void onEndSession(Context context) {
    }
}
