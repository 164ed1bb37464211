/* Stand-in for the StartApp SDK: no ad network here, so no splash is ever shown. */
package com.startapp.android.publish.splash;

public interface SplashHideListener {

    void splashHidden();
}
