/* Stand-in for the StartApp SDK: no ad network here, so no ad is ever shown. */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

public class StartAppAd {

    private static final String TAG = "StartApp";

    public StartAppAd(Context context) {
    }

    public static void init(Activity activity, String devId, String appId) {
    }

    /** No splash is shown: the listener is told at once that it is hidden. */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config,
            AdPreferences preferences, SplashHideListener listener) {
        // Called synchronously, before showSplash returns.
        if (listener != null) {
            listener.splashHidden();
        }
    }

    /** No ad can be loaded: the listener is told at once that it failed. */
    public void loadAd(AdEventListener listener) {
        if (listener != null) {
            // The ad handed over is null, unlike StartApp, which passes the Ad.
            listener.onFailedToReceiveAd(null);
        }
    }

    public void show() {
        Log.i(TAG, "loaded ad requested; no ad network here");
    }

    public void showAd() {
        Log.i(TAG, "interstitial ad requested; no ad network here");
    }
}
