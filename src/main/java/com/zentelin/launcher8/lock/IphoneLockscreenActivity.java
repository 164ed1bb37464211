/*
 * Lock screen that stays until a full slide. It shows over the keyguard, ignores Back, and sets
 * the shared pending flag on every resume so Home can bring it back. Unlocking clears the flag
 * before finishing, and a slide that stops short snaps back to zero.
 */
package com.zentelin.launcher8.lock;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentelin.launcher8.MyApplication;
import com.zentelin.launcher8.R;

import java.util.Date;

/**
 * Phone-style lock screen: time, date and a "slide to unlock" slider. While it shows,
 * MyApplication.lockscreenPending stays set so that Home brings it back on resume.
 */
public class IphoneLockscreenActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lockscreen);
        ((SeekBar) findViewById(R.id.lock_slider)).setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onResume() {
        // The flag is set on every resume, not only on create, so it holds again whenever this
        // screen returns to the front.
        super.onResume();
        ((MyApplication) getApplication()).lockscreenPending = true;
        // The time follows the device's 12 or 24 hour setting; the date uses a fixed pattern of
        // weekday, month name and day.
        Date now = new Date();
        ((TextView) findViewById(R.id.lock_time)).setText(DateFormat.getTimeFormat(this).format(now));
        ((TextView) findViewById(R.id.lock_date)).setText(DateFormat.format("EEEE, MMMM d", now));
    }

    @Override
    public void onBackPressed() {
        // Locked: Back does not leave the lock screen.
    }

    private void unlock() {
        ((MyApplication) getApplication()).lockscreenPending = false;
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Unlocks as soon as a drag reaches the end, without waiting for the finger to lift;
        // fromUser keeps setProgress calls made from code from unlocking.
        if (fromUser && progress >= seekBar.getMax()) {
            unlock();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getProgress() >= seekBar.getMax()) {
            unlock();
        } else {
            seekBar.setProgress(0);
        }
    }
}
