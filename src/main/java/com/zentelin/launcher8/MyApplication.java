/*
 * Process-wide state for the launcher's screens: two public flags that Home and the lock screen
 * both read and write, a keyguard lock made on first use and then reused, and the manifest
 * meta-data read once and cached. Both getters fill their field lazily, so they can be called in
 * any order.
 */
package com.zentelin.launcher8;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The launcher's application object: the edit mode shared by every page, the lock screen state,
 * one keyguard lock and the settings from the manifest's meta-data.
 */
public class MyApplication extends Application {

    public boolean editMode;
    public boolean lockscreenPending;

    private KeyguardManager.KeyguardLock keyguardLock;
    private Bundle settings;

    public KeyguardManager.KeyguardLock getKeyguardLock() {
        if (keyguardLock == null) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            keyguardLock = km.newKeyguardLock(getPackageName());
        }
        return keyguardLock;
    }

    public Bundle getSettings() {
        if (settings == null) {
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                settings = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Covers both a manifest with no meta-data and a failed lookup, so getSettings never
            // returns null.
            if (settings == null) {
                settings = new Bundle();
            }
        }
        return settings;
    }
}
