/*
 * Keeps three status bar labels current. prepare finds the views, start registers one receiver
 * whose every broadcast causes a full refresh, and stop unregisters it. The registered flag turns
 * a repeated start or stop into a no-op and keeps the two paired. refresh skips any view that was
 * not found, so calling it before prepare changes nothing.
 */
package com.zentelin.launcher8.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.zentelin.launcher8.R;

import java.util.Date;

/**
 * The launcher's own status bar: the time, the battery level and the carrier name, kept up to
 * date while started.
 */
public class StatusBarHelper {

    private final Activity activity;
    private TextView timeView;
    private TextView batteryView;
    private TextView carrierView;
    private boolean registered;

    /**
     * Ignores which broadcast arrived: a minute tick, a clock change and a battery change all
     * redraw all three labels.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /** Finds the status bar's views in the activity. */
    public void prepare() {
        timeView = (TextView) activity.findViewById(R.id.status_time);
        batteryView = (TextView) activity.findViewById(R.id.status_battery);
        carrierView = (TextView) activity.findViewById(R.id.status_carrier);
    }

    /** Refreshes on every minute, time change and battery change until stopped. */
    public void start() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The battery broadcast is sticky, so registering delivers the current one at once and the
        // labels fill right after start.
        activity.registerReceiver(receiver, filter);
        registered = true;
    }

    public void refresh() {
        if (timeView != null) {
            timeView.setText(DateFormat.getTimeFormat(activity).format(new Date()));
        }
        if (batteryView != null) {
            batteryView.setText(batteryText());
        }
        if (carrierView != null) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String carrier = tm == null ? null : tm.getNetworkOperatorName();
            carrierView.setText(carrier == null ? "" : carrier);
        }
    }

    /** Does nothing when not started. */
    public void stop() {
        if (!registered) {
            return;
        }
        registered = false;
        activity.unregisterReceiver(receiver);
    }

    private String batteryText() {
        // A null receiver only reads the last sticky battery broadcast and registers nothing, so
        // there is nothing to unregister.
        Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (scale <= 0 || level < 0) {
            return "";
        }
        // Level over scale as a whole percentage, rounded down: level 40 of scale 200 gives 4000 /
        // 200 = 20%, and 150 of 200 gives 75%.
        return (level * 100 / scale) + "%";
    }
}
