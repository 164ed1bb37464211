/*
 * On any broadcast it receives, reads the lock-enabled flag from the private preferences and, only
 * when it is true, starts MainService so screen-off handling resumes.
 */
package com.zentelin.launcher8.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zentelin.launcher8.R;

public class BootReceiver extends BroadcastReceiver {

    private SharedPreferences mPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        mPrefs = context.getSharedPreferences("gogonea", Context.MODE_PRIVATE);

        // Defaults to false, so a missing key leaves the service stopped.
        if (mPrefs.getBoolean(context.getString(R.string.preferences_lock_enabled_key), false)) {
            Intent i = new Intent(context, MainService.class);
            context.startService(i);
        }
    }

}
