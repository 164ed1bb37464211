/* Stand-in for the AdColony SDK: no ad network here, so no ad is ever shown. */
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyVideoAd {

    /** Shows a video ad. */
    public void show() {
        // Only logs, unlike AdColony, which plays a video.
        Log.i("AdColony", "video ad requested; no ad network here");
    }
}
