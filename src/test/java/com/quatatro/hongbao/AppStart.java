/*
 * Runs the app the way a user would see it starting. It starts the server, fills the offer walls
 * and runs the splash screen until it launches UpsMainActivity. It then opens that activity and
 * prints its header texts, its menu entries and its number of banners.
 */
package com.quatatro.hongbao;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.entity.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: plays the host (Android) for the app. Starts the rewards server stand-in, puts
 * offers into the ad walls, launches SplashActivity and prints what the home screen shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.server();
        Host.addOffers();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent home = Host.started(UpsMainActivity.class);
        final UpsMainActivity main = Host.open(UpsMainActivity.class, home);
        // A non-empty total-points text marks the moment the home data has been drawn.
        Host.until(() -> ((TextView) main.findViewById(R.id.ups_tv_main_total_points)).getText().length() > 0);
        // The real sleep gives the app's background threads time to finish; the until call with an
        // always-true condition then idles the main looper once more so their posted results reach
        // the views.
        Thread.sleep(1500);
        Host.until(() -> true);
        System.out.println("title:        " + text(main, R.id.ups_tv_head_title));
        System.out.println("tid:          " + text(main, R.id.ups_tv_main_uic));
        System.out.println("balance:      " + text(main, R.id.ups_tv_now_balance));
        System.out.println("today:        " + text(main, R.id.ups_tv_today_earn));
        System.out.println("total points: " + text(main, R.id.ups_tv_main_total_points));
        GridView menu = (GridView) main.findViewById(R.id.gv_ups_main);
        // Each grid entry comes from the adapter as a MenuItem, and the loop prints its
        // description.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("menu:         " + ((MenuItem) menu.getAdapter().getItem(i)).getItem_desc());
        }
        System.out.println("banners:      " + ((ViewPager) main.findViewById(R.id.adv_pager)).getAdapter().getCount());
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static CharSequence text(UpsMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
