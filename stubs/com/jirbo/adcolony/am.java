/* Stand-in for the AdColony SDK (keeping its obfuscated names): no ad network here, so no ad is ever shown. */
package com.jirbo.adcolony;

import android.app.Activity;

public class am {

    private am() {
    }

    /** Configures AdColony. */
    public static void a(Activity activity, String options, String appId, String zoneId) {
    }

    /** Resumes AdColony. */
    public static void a(Activity activity) {
    }

    /** Pauses AdColony. */
    public static void c() {
    }
}
