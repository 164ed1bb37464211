/*
 * Drives the settings, lock and ad screens together with Home inside Robolectric, and checks what
 * Home shows as a result: status bar visibility, window background type, camera preview, lock
 * service start and the lock screen coming back. A WallpaperManager shadow turns the stored system
 * bitmap back into a drawable, so the custom wallpaper path has something to draw. setUp clears
 * Home's static wallpaper setting so that one test's choice does not carry into the next.
 */
package com.zentelin.launcher8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentelin.launcher8.launcher.BaseballAd;
import com.zentelin.launcher8.launcher.CameraPreview;
import com.zentelin.launcher8.launcher.Home;
import com.zentelin.launcher8.launcher.SpaceAd;
import com.zentelin.launcher8.lock.BootReceiver;
import com.zentelin.launcher8.lock.IphoneLockscreenActivity;
import com.zentelin.launcher8.lock.MainService;
import com.zentelin.launcher8.util.WallpaperDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen, the lock screen and the own ad screens, joined to Home as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.SystemWallpaper.class)
public class ScreensTest {

    /** Robolectric keeps the wallpaper that is set but doesn't hand it back as a drawable; this does. */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaper extends ShadowWallpaperManager {
        /**
         * Wraps the bitmap last set for the system wallpaper, and returns null until a test sets
         * one.
         */
        @Implementation
        protected Drawable getDrawable() {
            Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        }

        @Implementation
        protected Drawable peekDrawable() {
            // Gives the same result as getDrawable, so Home gets the wallpaper whichever of the
            // two it calls.
            return getDrawable();
        }
    }

    Application context;

    @Before
    public void setUp() throws Exception {
        // lastWallpaperSetting is static in Home and keeps its value across tests in one run; it
        // is nulled here by reflection.
        java.lang.reflect.Field last = Home.class.getDeclaredField("lastWallpaperSetting");
        last.setAccessible(true);
        last.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void settingsChooseStatusBarAndWallpaperThatHomeAppliesOnResume() throws Exception {
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        // With the default settings, the window background starts as a plain bitmap drawable.
        assertTrue(home.get().getWindow().getDecorView().getBackground() instanceof BitmapDrawable);

        // The settings screen writes to the shared preferences file, and Home reads the changes
        // only when it next resumes, so each change is followed by a pause and a resume.
        SettingsActivity screen = settings();
        ((CheckBoxPreference) screen.findPreference(context.getString(R.string.preferences_launch_status_bar_enabled_key))).setChecked(false);
        ListPreference wallpaper = (ListPreference) screen.findPreference(context.getString(R.string.preferences_launch_wallpaper_key));
        wallpaper.setValue("custom");
        // A 40 by 60 system wallpaper gives the custom choice something to draw, which Home must
        // then show through WallpaperDrawable.
        WallpaperManager.getInstance(context).setBitmap(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.status_bar_ct).getVisibility());
        assertTrue(home.get().getWindow().getDecorView().getBackground() instanceof WallpaperDrawable);

        // The transparent choice must put a CameraPreview into camSurface on resume, and pausing
        // must remove it, leaving no children.
        wallpaper.setValue("transparent");
        home.pause().resume();
        ViewGroup camera = home.get().findViewById(R.id.camSurface);
        assertTrue(camera.getChildAt(0) instanceof CameraPreview);
        home.pause();
        assertEquals(0, camera.getChildCount());
    }

    @Test
    public void systemWallpaperChangeRedrawsTheCustomBackground() throws Exception {
        // The setting is stored before Home starts, so the custom wallpaper applies at creation
        // without a resume.
        prefs().edit().putString(context.getString(R.string.preferences_launch_wallpaper_key), "custom").commit();
        WallpaperManager.getInstance(context).setBitmap(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Drawable before = home.getWindow().getDecorView().getBackground();
        assertTrue(before instanceof WallpaperDrawable);

        // A wallpaper of a new size plus the change broadcast must make Home build a new
        // background object rather than keep the old one; idling the looper delivers the
        // broadcast.
        WallpaperManager.getInstance(context).setBitmap(Bitmap.createBitmap(80, 20, Bitmap.Config.ARGB_8888));
        home.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        Drawable after = home.getWindow().getDecorView().getBackground();
        assertTrue(after instanceof WallpaperDrawable);
        assertTrue(after != before);
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences("gogonea", 0);
    }

    @Test
    public void bootStartsTheLockServiceOnlyWhileTheSettingIsOn() {
        // With no lock setting stored, boot must start no service; once the setting is true, the
        // same broadcast starts MainService.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(context).getNextStartedService());

        prefs().edit().putBoolean(context.getString(R.string.preferences_lock_enabled_key), true).commit();
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MainService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOffLocksAndOnlyAFullSlideUnlocks() {
        // The service starts while the setting is off. Turning the setting on afterwards is enough
        // for the next screen-off to lock, so the setting counts when each broadcast arrives.
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(context).getNextStartedActivity()); // the setting is off

        prefs().edit().putBoolean(context.getString(R.string.preferences_lock_enabled_key), true).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent locked = shadowOf(context).getNextStartedActivity();
        assertEquals(IphoneLockscreenActivity.class.getName(), locked.getComponent().getClassName());

        // The lock screen is built from the very intent the service started, and its resume sets
        // the pending flag.
        IphoneLockscreenActivity lock = Robolectric.buildActivity(IphoneLockscreenActivity.class, locked).setup().get();
        MyApplication app = (MyApplication) lock.getApplication();
        assertTrue(app.lockscreenPending);
        // The loop drains every started activity, because Home may start others, such as an ad,
        // besides the lock screen.
        Robolectric.buildActivity(Home.class).setup(); // Home reopens the pending lock screen on resume
        boolean reopened = false;
        for (Intent next; (next = shadowOf(context).getNextStartedActivity()) != null; ) {
            reopened |= next.getComponent().getClassName().equals(IphoneLockscreenActivity.class.getName());
        }
        assertTrue(reopened);

        // Back is pressed first to show that it does not close the screen. The slide is then
        // driven by calling the registered listener directly, as a finger lift would.
        lock.onBackPressed();
        SeekBar slider = lock.findViewById(R.id.lock_slider);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        // A slide to 60, short of the maximum, must snap back to 0 and leave the screen locked.
        slider.setProgress(60);
        listener.onStopTrackingTouch(slider);
        assertEquals(0, slider.getProgress());
        assertFalse(lock.isFinishing());
        assertTrue(app.lockscreenPending);

        slider.setProgress(slider.getMax());
        listener.onStopTrackingTouch(slider);
        assertTrue(lock.isFinishing());
        assertFalse(app.lockscreenPending);
    }

    @Test
    public void ownAdScreensShowTheirGameAndOpenItsStorePage() {
        // Each ad screen must show its own game name, send its own link as the data of the next
        // started activity, and finish after the tap; close must finish without starting anything.
        SpaceAd space = Robolectric.buildActivity(SpaceAd.class).setup().get();
        assertEquals("Space Survivor", ((TextView) space.findViewById(R.id.ad_name)).getText().toString());
        space.findViewById(R.id.ad_get).performClick();
        assertEquals(Uri.parse("market://details?id=com.reckless.spacesurvivor&referrer=ios_icon"),
                shadowOf(space).getNextStartedActivity().getData());
        assertTrue(space.isFinishing());

        BaseballAd baseball = Robolectric.buildActivity(BaseballAd.class).setup().get();
        assertEquals("Homerun Master", ((TextView) baseball.findViewById(R.id.ad_name)).getText().toString());
        baseball.findViewById(R.id.ad_get).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.baseball.homerunmaster"),
                shadowOf(baseball).getNextStartedActivity().getData());

        SpaceAd closed = Robolectric.buildActivity(SpaceAd.class).setup().get();
        closed.findViewById(R.id.ad_close).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }
}
