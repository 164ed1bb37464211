/* Stand-in for the AdColony SDK: no ad network here, so no ad is ever shown. */
package com.jirbo.adcolony;

import android.app.Activity;

/**
 * Every method has an empty body, unlike AdColony, whose configure sets up the SDK.
 */
public class AdColony {

    private AdColony() {
    }

    /** Configures AdColony. */
    public static void configure(Activity activity, String options, String appId, String zoneId) {
    }

    /** Resumes AdColony. */
    public static void resume(Activity activity) {
    }

    /** Pauses AdColony. */
    public static void pause() {
    }
}
