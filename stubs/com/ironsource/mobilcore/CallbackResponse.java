/* Stand-in for the MobileCore SDK: no ad network here, so no ad is ever shown. */
package com.ironsource.mobilcore;

public interface CallbackResponse {
}
