/* Stand-in for the AdColony SDK (keeping its obfuscated names): no ad network here, so no ad is ever shown. */
package com.jirbo.adcolony;

import android.util.Log;

public class au {

    public au() {
    }

    /** Shows a video ad. */
    public void e() {
        Log.i("AdColony", "video ad requested; no ad network here");
    }
}
