/*
 * Handles screen-off broadcasts from MainService's registration by first turning off the system
 * keyguard and then, if the lock preference is set, showing IphoneLockscreenActivity in its own
 * task.
 */
package com.zentelin.launcher8.lock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zentelin.launcher8.R;

public class Broadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences mPrefs = context.getSharedPreferences("gogonea", Context.MODE_PRIVATE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("keyguard");
        // Runs on every broadcast, before the preference check and regardless of its result.
        kl.disableKeyguard();

        boolean lock_enabled = mPrefs.getBoolean(context.getString(R.string.preferences_lock_enabled_key), false);

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) &&
                lock_enabled) {
            Intent locked = new Intent(context, IphoneLockscreenActivity.class);
            // Clear-top with single-top reuses an existing lockscreen instead of stacking another;
            // new-task is needed because a receiver context is not an activity.
            locked.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            locked.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            locked.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(locked);
        }
    }
}
