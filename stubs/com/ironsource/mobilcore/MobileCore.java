/* Stand-in for the MobileCore SDK: no ad network here, so no ad is ever shown. */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {

    public enum LOG_TYPE { PRODUCTION }

    public enum AD_UNITS { INTERSTITIAL }

    private MobileCore() {
    }

    public static void init(Activity activity, String key, LOG_TYPE logType, AD_UNITS... adUnits) {
    }

    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        // Only logs and never invokes the callback, unlike MobileCore, which shows an
        // interstitial.
        Log.i("MobileCore", "interstitial ad requested; no ad network here");
    }
}
