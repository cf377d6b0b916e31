/*
 * Tests the unlock reward through the shared cache and the unlock table. The first test drives the
 * app from the splash screen to the home screen and starts the task service. It then sends unlock
 * broadcasts until a row appears, uploads it and checks the server balance. The other tests set
 * cache keys directly through save and read the table back through rows. All tests share one
 * Robolectric application, so what one call writes to the cache or database is what the next call
 * reads.
 */
package com.daldarix.upsdk.utils;

import static com.quatatro.hongbao.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.db.UnlockImpl;
import com.daldarix.upsdk.tasks.UPSTaskService;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.quatatro.hongbao.Host;
import com.quatatro.hongbao.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import rewards.server.RewardsServer;

/** Job 13 (unlock reward), the rules of UPSUtils.onLockScreen and formatNumber, and the cache's rules. */
@RunWith(RobolectricTestRunner.class)
public class UnlockRewardTest {

    /** Job 13: with the service running an unlock earns a reward by the server's rules; the upload credits it. */
    @Test
    public void unlockEarnsAndUploads() throws Exception {
        // Host keeps the server in a static field, so the first call starts it and later tests
        // reuse the same one.
        RewardsServer server = Host.server();
        final Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the splash screen has started UpsMainActivity; after that the cache holds
        // the user id read further down.
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && UpsMainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The service is created before any unlock, because the test's premise is that unlocks
        // earn only while it runs.
        Robolectric.buildService(UPSTaskService.class).create();
        // the server's strategy gives nothing one time in five: unlock until a reward comes
        for (int i = 0; i < 50 && rows(app).isEmpty(); i++) {
            // Idling the main looper delivers each broadcast before rows is read again; the loop
            // stops at the first row or after 50 unlocks.
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idle();
        }
        String row = rows(app);
        // Exactly one row is expected, worth 1 or 2 points, still at status 0 because it has not
        // been uploaded.
        assertTrue(row, row.equals("1:0") || row.equals("2:0"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("恭喜获得解锁奖励！", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());

        String userId = Proxy_Common_CacheManager.getCache(app, "user_id", "");
        // Balances are compared in whole cents, so the decimal text the server returns is not
        // compared as a double.
        long before = cents(server.balance(userId));
        UPSUtils.unLockPost(app);
        // After the upload the same row should move to status -1, for example 2:0 becomes 2:-1.
        final String sent = row.replace(":0", ":-1");
        until(() -> rows(app).equals(sent));
        // The row's first character is its point count (one digit here, 1 or 2), and each point
        // should add one cent.
        assertEquals(before + Integer.parseInt(row.substring(0, 1)), cents(server.balance(userId)));
    }

    /** onLockScreen: off, the interval, the daily maximum, a new day, the strategy's buckets. */
    @Test
    public void lockScreenRules() {
        Application app = RuntimeEnvironment.getApplication();
        // With lock_on at 0 no row may be written, even though this strategy puts every unlock in
        // the 1-point bucket, as the later assertions show.
        save(app, "lock_on", "0");
        save(app, "lock_strategy", "0,100,0");
        UPSUtils.onLockScreen(app);
        assertEquals("", rows(app));

        save(app, "lock_on", "1");
        // The interval is in seconds (300) and the daily maximum is 2 rewards.
        save(app, "lock_time", "300");
        save(app, "lock_max", "2");
        UPSUtils.onLockScreen(app);
        assertEquals("1:0", rows(app));
        // A second unlock straight away falls inside the 300 s interval and adds nothing.
        UPSUtils.onLockScreen(app);
        assertEquals("1:0", rows(app));
        // Moving the last unlock back 301000 ms, one second past the interval, lets the next
        // unlock earn.
        save(app, "lock_last_time", String.valueOf(System.currentTimeMillis() - 301000));
        UPSUtils.onLockScreen(app);
        assertEquals("1:0,1:0", rows(app));
        // The interval has passed again, but the 2 stored rewards already meet lock_max, so no
        // third row appears.
        save(app, "lock_last_time", String.valueOf(System.currentTimeMillis() - 301000));
        UPSUtils.onLockScreen(app);
        assertEquals("1:0,1:0", rows(app));

        // the next day the rewards already sent no longer count
        UnlockImpl unlock = new UnlockImpl(app);
        ContentValues sent = new ContentValues();
        sent.put("status", -1);
        // Marks both rows sent (status -1), the state the upload leaves them in.
        unlock.update(sent, "status=?", new String[] {"0"});
        // The helper's connection is closed before onLockScreen uses the table, as rows also does
        // after each query.
        unlock.closeDBConnect();
        // A last unlock 86400000 ms ago lies on an earlier day; the expected 1:0 shows the two
        // sent rows are gone and one new reward is stored.
        save(app, "lock_last_time", String.valueOf(System.currentTimeMillis() - 86400000L));
        UPSUtils.onLockScreen(app);
        assertEquals("1:0", rows(app));

        // With the whole strategy in the first bucket, no unlock earns, so 20 unlocks leave the
        // table at its single row.
        save(app, "lock_strategy", "100,0,0");
        for (int i = 0; i < 20; i++) {
            // Resetting lock_last_time to 0 before each unlock keeps the interval from being what
            // blocks it.
            save(app, "lock_last_time", "0");
            UPSUtils.onLockScreen(app);
        }
        assertEquals("1:0", rows(app));
    }

    /**
     * formatNumber should cut to two decimals toward zero, not round: 1.239 gives 1.23 and -1.239
     * gives -1.23, while 0.29 must come back exactly.
     */
    @Test
    public void formatNumberTruncatesToCents() {
        assertEquals(1.23, UPSUtils.formatNumber(1.239), 0);
        assertEquals(-1.23, UPSUtils.formatNumber(-1.239), 0);
        assertEquals(0.29, UPSUtils.formatNumber(0.29), 0);
    }

    /** The cache: text read as a number, the default when absent or unreadable, expiry, -1 keeps. */
    @Test
    public void cacheRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The value is stored as text with a leading space; both the int and the long read should
        // parse it to 20.
        save(app, "lock_max", " 20");
        assertEquals(20, Proxy_Common_CacheManager.getCache(app, "lock_max", 0));
        assertEquals(20L, Proxy_Common_CacheManager.getCache(app, "lock_max", 0L));
        // 5000000000 is above Integer.MAX_VALUE: the long read returns it, but the int read falls
        // back to its default, 7.
        Proxy_Common_CacheManager.saveCache(app, "lock_last_time", 5000000000L, -1L);
        assertEquals(5000000000L, Proxy_Common_CacheManager.getCache(app, "lock_last_time", 0L));
        assertEquals(7, Proxy_Common_CacheManager.getCache(app, "lock_last_time", 7));
        // Text that is not a number, or a key that was never saved, returns the caller's default.
        save(app, "lock_time", "半小时");
        assertEquals(1800, Proxy_Common_CacheManager.getCache(app, "lock_time", 1800));
        assertEquals(-1, Proxy_Common_CacheManager.getCache(app, "lock_on", -1));
        assertEquals("", Proxy_Common_CacheManager.getCache(app, "cookie", ""));

        // An expiry of 1 lets the cookie vanish after the 1.1 s wait, while lock_max, saved with
        // -1, is still there.
        Proxy_Common_CacheManager.saveCache(app, "cookie", "sid=1", 1L);
        assertEquals("sid=1", Proxy_Common_CacheManager.getCache(app, "cookie", ""));
        Thread.sleep(1100);
        assertEquals("", Proxy_Common_CacheManager.getCache(app, "cookie", ""));
        assertEquals(20, Proxy_Common_CacheManager.getCache(app, "lock_max", 0));
    }

    /**
     * Every value the tests save uses expiry -1, which keeps it with no time limit.
     */
    private static void save(Context context, String key, String value) {
        Proxy_Common_CacheManager.saveCache(context, key, value, -1L);
    }

    /** The unlock table as "point:status" rows. */
    private static String rows(Context context) {
        // Each call opens its own UnlockImpl and closes both cursor and connection before
        // returning; an empty table gives "", and two rows give "1:0,1:0".
        UnlockImpl unlock = new UnlockImpl(context);
        Cursor cursor = unlock.rawQuery("select point, status from unlock order by id", null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(rows.length() > 0 ? "," : "").append(cursor.getString(0)).append(':').append(cursor.getString(1));
        }
        cursor.close();
        unlock.closeDBConnect();
        return rows.toString();
    }

    /**
     * Scales the decimal text to cents and rounds, so "0.10" gives 10 even though 0.10 times 100
     * is not exact as a double.
     */
    private static long cents(String money) {
        return Math.round(Double.parseDouble(money) * 100);
    }
}
