/* Stand-in for the StartApp SDK: no ad network here, so no ad is ever shown. */
package com.startapp.android.publish.model;

public class AdPreferences {
}
