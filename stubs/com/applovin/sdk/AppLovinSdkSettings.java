/* Stand-in for the AppLovin SDK: no ad network here, so no ad is ever shown. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
