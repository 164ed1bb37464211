/*
 * Prints the launcher's screen as text instead of asserting on it. It builds Home in Robolectric,
 * walks every page of the pager, and lists each text view in depth-first order, then does the same
 * for the dock. Each page is selected and the main looper idled first, because the pager creates a
 * page's views only when that page is near the current one.
 */
package com.zentelin.launcher8;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentelin.launcher8.launcher.AppGridFragment;
import com.zentelin.launcher8.launcher.Home;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the launcher in Robolectric, the host that stands in for the phone, and prints what its
 * screen shows: each page's tiles in grid order, then the dock. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ViewPager pager = home.findViewById(R.id.all_apps);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            AppGridFragment page = (AppGridFragment) ((Home.HomePagerAdapter) pager.getAdapter()).getItem(i);
            System.out.println("Page " + (i + 1) + ": " + titles(page.container, new ArrayList<String>()));
        }
        System.out.println("Dock: " + titles(home.findViewById(R.id.faves_and_recents), new ArrayList<String>()));
    }

    /**
     * Collects every TextView depth first, in child order, so tiles come out in grid order and
     * empty spacer tiles print as empty strings.
     */
    private static List<String> titles(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
