/*
 * Exercises Home end to end in Robolectric. Each test registers fake launcher apps with the shadow
 * package manager, starts Home, and reads the pages, dock, started intents, logs and toasts. Pages
 * are grids of rows of four tiles, and the helpers reach tiles by index within that layout. Two
 * tests run a local HTTP server on a fixed port that serves the stub remote picks, then wait on
 * static flags that Home sets. Home's statics are cleared before each test because they persist
 * across tests in one run.
 */
package com.zentelin.launcher8.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentelin.launcher8.MyApplication;
import com.zentelin.launcher8.R;
import com.zentelin.launcher8.lock.MainService;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher's jobs, run through Home as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The query Home's app list is expected to answer; fake apps are registered against exactly
     * this intent.
     */
    static final Intent LAUNCHER_APPS = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    Application context;
    ActivityController<Home> controller;
    Home home;
    ViewPager pager;

    @Before
    public void resetStatics() throws Exception {
        // Home keeps its app list and last wallpaper in statics, which outlive one test here.
        for (String name : new String[] {"appList", "lastWallpaperSetting"}) {
            // The fields are found by name, so renaming either one in Home makes every test here
            // fail in setUp.
            java.lang.reflect.Field field = Home.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
    }

    static ResolveInfo install(String pkg, String cls, String label, boolean system) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = cls;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        // The system flag decides removability: the edit mode test expects no uninstall image on a
        // system app.
        info.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(LAUNCHER_APPS, info);
        return info;
    }

    void start() {
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        pager = home.findViewById(R.id.all_apps);
    }

    AppGridFragment page(int index) {
        // Selecting the page and idling the looper lets the pager create that fragment's views
        // before the test reads container.
        pager.setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
        return (AppGridFragment) ((Home.HomePagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** A tile: the RelativeLayout holding [LinearLayout with the label, delete button]. */
    static ViewGroup tile(AppGridFragment page, int index) {
        // Index 5 means row 5 / 4 = 1 and column 5 % 4 = 1.
        return (ViewGroup) ((ViewGroup) page.container.getChildAt(index / 4)).getChildAt(index % 4);
    }

    static TextView label(ViewGroup tile) {
        return (TextView) ((ViewGroup) tile.getChildAt(0)).getChildAt(0);
    }

    static List<String> titles(AppGridFragment page) {
        // The loop stops at the first missing row or the first index past the end of a short last
        // row, so a partial page yields only its real tiles.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; page.container.getChildAt(i / 4) != null
                && i % 4 < ((ViewGroup) page.container.getChildAt(i / 4)).getChildCount(); i++) {
            titles.add(label(tile(page, i)).getText().toString());
        }
        return titles;
    }

    Intent nextStarted() {
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void startShowsPagesDockLockServiceAndAnAd() {
        install("org.alpha", "org.alpha.Main", "Alpha", false);
        install("org.beta", "org.beta.Main", "Beta", false);
        start();

        assertEquals(3, pager.getAdapter().getCount());
        // The first page holds sixteen fixed tiles, two of them empty spacers, and the second page
        // ends with the picks tile.
        assertEquals(Arrays.asList("Messages", "Calendar", "Photos", "Clock", "Camera", "Weather", "Maps",
                "Videos", "App Store", "Notes", "Settings", "Game Center", "Google+", "iTunes Store", "", ""),
                titles(page(0)));
        List<String> second = titles(page(1));
        assertEquals("Reminders", second.get(0));
        assertEquals("Our Picks", second.get(second.size() - 1));
        // The launcher itself sorts last and is claimed; the apps before it still get their page.
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(page(2)));

        ViewGroup dock = home.findViewById(R.id.faves_and_recents);
        List<String> docked = new ArrayList<String>();
        for (int i = 0; i < dock.getChildCount(); i++) {
            docked.add(((TextView) dock.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Phone", "Mail", "Safari", "Music"), docked);

        // Starting Home also starts the lock service. The first started activity, if there is one,
        // must be one of the two ad screens; when there is none, exactly one log line under one
        // network tag is expected.
        assertEquals(MainService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        Intent ad = nextStarted();
        if (ad == null) {
            assertEquals(1, ShadowLog.getLogsForTag("MobileCore").size());
        } else {
            String cls = ad.getComponent().getClassName();
            assertTrue(cls, cls.equals(SpaceAd.class.getName()) || cls.equals(BaseballAd.class.getName()));
        }
    }

    @Test
    public void installedAppsFillPagesOfSixteen() {
        // Seventeen apps overflow one page of sixteen: the two fixed pages, one full page, and one
        // page holding the seventeenth, App Q, make four.
        for (int i = 0; i < 17; i++) {
            install("org.app" + i, "org.app" + i + ".Main", "App " + (char) ('A' + i), false);
        }
        start();

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(16, titles(page(2)).size());
        assertEquals(Arrays.asList("App Q"), titles(page(3)));
    }

    @Test
    public void findIntentMatchesTheActivityOrFallsBackToARandomAd() {
        // An installed app that matches a fixed tile is not listed again on the app pages.
        install("com.android.calendar", "com.android.calendar.AllInOneActivity", "Calendar app", true);
        install("org.alpha", "org.alpha.Main", "Alpha", false);
        start();

        // The calendar tile claims the app, so it is left off the app pages.
        assertEquals(Arrays.asList("Alpha"), titles(page(2)));
        // findIntent takes a regular expression; with no match it returns an intent for a random
        // custom ad instead of null.
        Intent unknown = home.findIntent("nothing\\.matches", false);
        assertEquals("android.intent.action.SHOW_CUSTOM_AD", unknown.getAction());
        assertEquals("random", unknown.getStringExtra("type"));
        assertEquals("com.android.calendar.AllInOneActivity",
                home.findIntent(".*calendar.*", false).getComponent().getClassName());
    }

    @Test
    public void tileOpensItsApp() {
        install("org.alpha", "org.alpha.Main", "Alpha", false);
        start();
        // Drains the ad Home may start on launch, so the next started activity is the one the
        // click caused.
        nextStarted();

        label(tile(page(2), 0)).performClick();
        assertEquals(new ComponentName("org.alpha", "org.alpha.Main"), nextStarted().getComponent());
    }

    @Test
    public void missingAppTileShowsAnAdOfItsNetwork() {
        start();
        ShadowLog.clear();

        // Tile 13 is tied to one network. Tiles with no installed app, and the spacer at 14, pick
        // a network at random, so only the total of two log lines across the four tags is stable.
        label(tile(page(0), 13)).performClick(); // iTunes Store: StartApp
        assertEquals(1, ShadowLog.getLogsForTag("StartApp").size());

        ShadowLog.clear();
        label(tile(page(0), 0)).performClick(); // Messages, not installed: one network at random
        label(tile(page(0), 14)).performClick(); // a spacer, with no app: the same
        int ads = 0;
        for (String network : new String[] {"StartApp", "AppLovin", "AdColony", "MobileCore"}) {
            ads += ShadowLog.getLogsForTag(network).size();
        }
        assertEquals(2, ads);
    }

    @Test
    public void dockOpensItsApp() {
        start();
        nextStarted();
        ViewGroup dock = home.findViewById(R.id.faves_and_recents);

        dock.getChildAt(3).performClick();
        assertEquals("android.intent.action.MUSIC_PLAYER", nextStarted().getAction());

        // Made in code, the row sizes its icons too, and each item fits below the row's top.
        AppEntry music = new AppEntry();
        music.icon = home.getResources().getDrawable(R.drawable.ic_music);
        ApplicationsStackLayout row = new ApplicationsStackLayout(home);
        row.setFavorites(Arrays.asList(music));
        // The exact 400 by 100 measure leaves no slack, so the one item must end at the row's full
        // height of 100.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 400, 100);
        assertEquals(100, row.getChildAt(0).getBottom());
    }

    @Test
    public void editModeWobblesOffersUninstallAndEndsOnBack() {
        install("org.alpha", "org.alpha.Main", "Alpha", false);
        install("org.zeta", "org.zeta.Main", "Zeta", true);
        start();
        nextStarted();
        AppGridFragment apps = page(2);
        ViewGroup alpha = tile(apps, 0);
        ViewGroup zeta = tile(apps, 1);

        // A long click on any tile turns on the shared edit mode: every tile on the page gets an
        // animation, and only the non-system app gets a delete image.
        assertTrue(label(alpha).performLongClick());
        assertTrue(((MyApplication) home.getApplication()).editMode);
        assertNotNull(alpha.getAnimation());
        assertNotNull(zeta.getAnimation());
        assertEquals(View.VISIBLE, alpha.getChildAt(1).getVisibility());
        assertNotNull(((android.widget.ImageView) alpha.getChildAt(1)).getDrawable());
        assertNull(((android.widget.ImageView) zeta.getChildAt(1)).getDrawable());

        // In edit mode, a click on a system app shows a toast and starts nothing.
        label(zeta).performClick();
        assertEquals("Can't uninstall Zeta", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // The delete button asks the system to uninstall the app by its package URI.
        alpha.getChildAt(1).performClick();
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:org.alpha"), delete.getData());

        // A full Back press ends edit mode; the pages are flipped away and back before the check,
        // so the buttons are read after the page is shown again.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        page(1);
        page(2);
        assertFalse(((MyApplication) home.getApplication()).editMode);
        assertEquals(View.GONE, alpha.getChildAt(1).getVisibility());
        assertEquals(View.GONE, zeta.getChildAt(1).getVisibility());
    }

    @Test
    public void swipingMovesTheIndicatorAndThePageIsKeptAcrossPauseAndResume() throws Exception {
        start();
        page(1);
        // The indicator keeps its current page in a private field, so it is read by reflection.
        java.lang.reflect.Field current = com.viewpagerindicator.CirclePageIndicator.class.getDeclaredField("mCurrentPage");
        current.setAccessible(true);
        assertEquals(1, current.get(home.findViewById(R.id.indicator)));

        // A new Home built after the old one is destroyed must land on page 1 again, so the page
        // outlives the activity.
        controller.pause().stop().destroy();
        start();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void ourPicksListsTheRemoteAppsAndOpensThem() throws Exception {
        // The server answers /icons.json with the stub config, and any other path with the file of
        // the same name under the stub folder.
        HttpServer server = serve("/icons.json", readAll(new java.io.File("stubs/ourpicks/icons.json")));
        try {
            start();
            // The remote load finishes off the test's thread; this waits up to 100 times 50 ms,
            // five seconds in all, for its flag.
            for (int i = 0; i < 100 && !Home.RemoteIconsLoaded; i++) {
                Thread.sleep(50);
            }
            assertTrue(Home.RemoteIconsLoaded);
            label(tile(page(1), 14)).performClick();

            assertTrue(Home.MoreAppsActive);
            // Each row of the picks list holds its icon at child 0 and its name at child 4; a row
            // click opens the store page named in the config.
            ViewGroup rows = (ViewGroup) ((ViewGroup) Home.MoreAppsContainer.getChildAt(1)).getChildAt(0);
            assertEquals(2, rows.getChildCount());
            assertEquals("Space Survivor", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(4)).getText().toString());
            assertEquals("Homerun Master", ((TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(4)).getText().toString());
            assertNotNull(((android.widget.ImageView) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).getDrawable());
            nextStarted();
            rows.getChildAt(1).performClick();
            assertEquals(Uri.parse("market://details?id=com.baseball.homerunmaster"), nextStarted().getData());

            // Back closes the picks screen, and once the screen is reopened, the X in its header
            // closes it too.
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(Home.MoreAppsActive);
            label(tile(page(1), 14)).performClick();
            ((ViewGroup) Home.MoreAppsContainer.getChildAt(0)).getChildAt(1).performClick(); // the X
            assertFalse(Home.MoreAppsActive);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void remoteConfigThatIsNotJsonIsIgnored() throws Exception {
        HttpServer server = serve("/icons.json", "<html>not json</html>".getBytes());
        try {
            start();
            // A fixed one-second wait, since a rejected config sets no flag to wait for.
            Thread.sleep(1000);
            assertFalse(Home.RemoteIconsLoaded);
            label(tile(page(1), 14)).performClick(); // Our Picks, with nothing to show
            assertFalse(Home.MoreAppsActive);
        } finally {
            server.stop(0);
        }
    }

    static HttpServer serve(String path, final byte[] body) throws Exception {
        // Fixed port 8642 on the loopback address; creating a second server on that port while one
        // runs fails to bind.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8642), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath();
            byte[] out = name.equals(path) ? body : readAll(new java.io.File("stubs/ourpicks" + name));
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }

    static byte[] readAll(java.io.File file) throws java.io.IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    @Test
    public void optionsMenuOpensSettingsStoreAndFeedback() {
        start();
        nextStarted();
        home.openOptionsMenu();
        android.view.Menu menu = shadowOf(home).getOptionsMenu();

        // Menu items are found by their ids, 3 to 7: the launcher settings, the system settings,
        // the store, the launcher's own store page, and feedback.
        home.onOptionsItemSelected(menu.findItem(3));
        assertEquals(new ComponentName(home, com.zentelin.launcher8.SettingsActivity.class), nextStarted().getComponent());
        assertEquals(android.provider.Settings.ACTION_SETTINGS, menu.findItem(4).getIntent().getAction());
        home.onOptionsItemSelected(menu.findItem(5));
        assertEquals(Uri.parse("market://"), nextStarted().getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.zentelin.launcher8");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web),
                install("org.browser", "org.browser.Main", "Browser", true));
        // With activity checking on, the shadow starts only intents some activity resolves. Only
        // the web page has a resolver, so Home falls back to it.
        shadowOf(context).checkActivities(true); // a browser, but no store
        home.onOptionsItemSelected(menu.findItem(6));
        assertEquals(web, nextStarted().getData());
        shadowOf(context).checkActivities(false);
        // With checking off, the store link starts, so Home tries it first.
        home.onOptionsItemSelected(menu.findItem(6));
        assertEquals(Uri.parse("market://details?id=com.zentelin.launcher8"), nextStarted().getData());

        home.onOptionsItemSelected(menu.findItem(7));
        assertEquals(Uri.parse("mailto:support%40example.com?subject=Feedback%20Launcher%208"), nextStarted().getData());
    }

    @Test
    public void appsInstalledOrRemovedRebuildThePages() {
        install("org.alpha", "org.alpha.Main", "Alpha", false);
        start();
        assertEquals(Arrays.asList("Alpha"), titles(page(2)));

        install("org.beta", "org.beta.Main", "Beta", false);
        // Installs and removals reach Home only through package broadcasts, and the pages must
        // show the change once the looper delivers them.
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.beta")));
        ShadowLooper.idleMainLooper();
        assertTrue(titles(page(2)).contains("Beta"));

        shadowOf(context.getPackageManager()).removeResolveInfosForIntent(LAUNCHER_APPS, "org.beta");
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.beta")));
        ShadowLooper.idleMainLooper();
        assertFalse(titles(page(2)).contains("Beta"));
    }

    @Test
    public void statusBarShowsTimeBatteryAndCarrierWhileShown() {
        shadowOf((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperatorName("Carrier");
        // The sticky battery broadcast is sent before start, so the first refresh already reads 40
        // of 200 and shows 20%.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 40).putExtra(android.os.BatteryManager.EXTRA_SCALE, 200));
        start();

        assertEquals(View.VISIBLE, home.findViewById(R.id.status_bar_ct).getVisibility());
        assertEquals("Carrier", ((TextView) home.findViewById(R.id.status_carrier)).getText().toString());
        assertEquals("20%", ((TextView) home.findViewById(R.id.status_battery)).getText().toString());
        assertEquals(android.text.format.DateFormat.getTimeFormat(home).format(new java.util.Date()),
                ((TextView) home.findViewById(R.id.status_time)).getText().toString());

        // A later broadcast goes to the registered receiver and redraws the label as 150 of 200,
        // 75%.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 150).putExtra(android.os.BatteryManager.EXTRA_SCALE, 200));
        ShadowLooper.idleMainLooper();
        assertEquals("75%", ((TextView) home.findViewById(R.id.status_battery)).getText().toString());
    }
}
