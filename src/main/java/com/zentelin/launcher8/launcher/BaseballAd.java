/*
 * Reuses SpaceAd's screen; this instance initializer runs after SpaceAd's field initializers, so
 * onCreate reads these values instead.
 */
package com.zentelin.launcher8.launcher;

import com.zentelin.launcher8.R;

/** The launcher's own full-screen ad for Homerun Master. */
public class BaseballAd extends SpaceAd {
    {
        icon = R.drawable.ic_basebal;
        name = R.string.homerun_master;
        link = "https://play.google.com/store/apps/details?id=com.baseball.homerunmaster";
    }
}
