/* Stand-in for the AppLovin SDK: no ad network here, so no ad is ever shown. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(String key, AppLovinSdkSettings settings, Context context) {
        // Ignores every argument and returns a new object on each call, unlike AppLovin's shared
        // per-key instance.
        return new AppLovinSdk();
    }
}
