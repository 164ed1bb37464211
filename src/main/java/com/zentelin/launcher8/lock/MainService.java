/*
 * Keeps a Broadcast receiver registered for screen-off events while the service lives;
 * START_STICKY asks the system to recreate it after a kill, and onDestroy unregisters it.
 */
package com.zentelin.launcher8.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class MainService extends Service {

    private BroadcastReceiver mReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        // Prevents a second registration when onStartCommand runs again, for example when
        // BootReceiver starts the already-running service.
        if (mReceiver == null) {
            mReceiver = new Broadcast();
            registerReceiver(mReceiver, filter);
        }

        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
