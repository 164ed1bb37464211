/*
 * Binds the preference screen to a named preferences file. The name is set before the XML is
 * loaded because each preference takes its storage from the manager as it is added.
 */
package com.zentelin.launcher8;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The launcher settings, stored in the "gogonea" preferences that Home and the lock screen read.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName("gogonea");
        addPreferencesFromResource(R.xml.settings);
    }
}
