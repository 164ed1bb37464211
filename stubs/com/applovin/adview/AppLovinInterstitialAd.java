/* Stand-in for the AppLovin SDK: no ad network here, so no ad is ever shown. */
package com.applovin.adview;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAd create(AppLovinSdk sdk, Activity activity) {
        return new AppLovinInterstitialAd();
    }

    public void show() {
        // Only logs, unlike AppLovin, which displays an interstitial.
        Log.i("AppLovin", "interstitial ad requested; no ad network here");
    }
}
