/*
 * Static helpers for SDK start-up, the screen-unlock reward, notifications, a fixed image URL
 * list, manifest meta-data and money formatting. The unlock reward flow runs through onLockScreen:
 * it checks the cached switch, interval and daily cap, picks a reward by a weighted random draw,
 * inserts a row with status 0 and posts a notification. unLockPost starts UnlockTaskRunnable
 * whenever rows with that status 0 exist.
 */
package com.daldarix.upsdk.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.dow.android.DOW;

import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.db.UnlockImpl;
import com.daldarix.upsdk.net.task.UnlockTaskRunnable;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.PhoneInfos;
import com.daldarix.upsdk.utils.common.SecurityUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class UPSUtils {


    /**
     * 初始化用户系统
     *
     * @param context
     */
    public static void initUserSystem(Context context) {
        // Called for its side effect: both singletons are created with the application context.
        PhoneInfos.getInstance(context.getApplicationContext());
        SecurityUtils.getInstance(context.getApplicationContext());
    }

    /**
     * 解锁上报
     */
    public static void unLockPost(Context context){
        UnlockImpl unlock = new UnlockImpl(context);
        unlock.openDBConnect();
        // Status "0" is the value onLockScreen gives newly inserted reward rows.
        Cursor cursor = unlock.rawQuery("select * from unlock where status = ?", new String[]{"0"});
        if(cursor.getCount() > 0){
            UnlockTaskRunnable unlockTaskRunnable = new UnlockTaskRunnable(context);
            // The runnable runs on its own new thread; this method closes its cursor and
            // connection without waiting for it.
            new Thread(unlockTaskRunnable).start();
        }
        cursor.close();
        unlock.closeDBConnect();
    }

    /**
     * 锁屏事件
     */
    public static void onLockScreen(Context context){
        // The default is -1, so only an explicit 0 turns the feature off; a missing key leaves it
        // on.
        int lock_on = Proxy_Common_CacheManager.getCache(context, "lock_on", -1);
        if(lock_on == 0){
            return ;
        }

        //获取间隔时间
        int lock_time = Proxy_Common_CacheManager.getCache(context, "lock_time", 30 * 60);
        // The default 0 makes the first call always pass the interval check.
        long last_time = Proxy_Common_CacheManager.getCache(context, "lock_last_time", 0l);

        if(System.currentTimeMillis() - last_time < lock_time * 1000){
            return ;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(last_time));
        Calendar curCalendar = Calendar.getInstance();

        //获取数据库
        UnlockImpl unlock = new UnlockImpl(context);
        unlock.openDBConnect();
        // Rows with status -1 are removed once the current year or day-of-year is later than that
        // of the last reward. For example, last reward on day 100 and now day 101 means they are
        // deleted.
        if(curCalendar.get(Calendar.YEAR) > calendar.get(Calendar.YEAR) || curCalendar.get(Calendar.DAY_OF_YEAR) > calendar.get(Calendar.DAY_OF_YEAR)){
            unlock.delete("status=?", new String[]{"-1"});
        }
        //判断当前日收益
        int lock_max = Proxy_Common_CacheManager.getCache(context, "lock_max", 20);
        int lock_total_point = 0;
        // Column 2 is summed over every remaining row, whatever its status, and compared with
        // lock_max, default 20.
        Cursor cursor = unlock.rawQuery("select * from unlock",null);
        while(cursor.moveToNext()){
            lock_total_point += cursor.getInt(2);
        }
        cursor.close();
        if(lock_total_point >= lock_max){
            unlock.closeDBConnect();
            return ;
        }

        //进行奖励

        //添加到收益记录
        String def_strategy = "20,50,30";
        String strategy = Proxy_Common_CacheManager.getCache(context, "lock_strategy", def_strategy);
        String lock_str[] = strategy.split(",");
        // Weighted draw over 0..99 with the default "20,50,30": 15 falls in bucket 0, 45 becomes
        // 25 and falls in bucket 1, and 85 becomes 65, then 15, and falls in bucket 2. If the
        // weights sum below 100, a high draw leaves position at 0. A non-numeric weight makes
        // Integer.valueOf throw.
        int random = new Random().nextInt(100);
        int position = 0;
        for(int i = 0; i < lock_str.length; i++){
            int temp = Integer.valueOf(lock_str[i]);
            if(random - temp < 0){
                position = i;
                break;
            }
            random -= temp;
        }
        // Bucket 0 means no reward. The database connection is closed, and lock_last_time is
        // not updated.
        if(position == 0){
            unlock.closeDBConnect();
            return ;
        }
        //存储数据库
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", System.currentTimeMillis());
        // The bucket index is stored as the points. The notification shows it divided by 100, so
        // bucket 2 reads 0.02.
        contentValues.put("point", position);
        contentValues.put("status", 0);
        unlock.add(contentValues);
        unlock.closeDBConnect();

        //设置提示状态栏
        try {
            sendNotification(context, "解锁奖励", "恭喜获得解锁奖励"+ (double)position/100 +"元！");
        } catch (PackageManager.NameNotFoundException e) {
            UpsLogger.e("test_unlock", e.toString());
        }

        //更新数据
        Proxy_Common_CacheManager.saveCache(context, "lock_last_time", System.currentTimeMillis(), -1l);
    }

    /**
     * Builds an auto-cancelling notification with the app's own icon. Its defaults come from
     * lock_sound and lock_vibrate: 1/1 gives all, 1 with anything else gives sound, 0/1 gives
     * vibrate, and any other combination gives none.
     */
    private static void sendNotification(Context context, String strTitle,
                                         String strContent) throws PackageManager.NameNotFoundException {

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        int icon = applicationInfo.icon;

        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence tickerText = "恭喜获得解锁奖励！";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        int sound = Proxy_Common_CacheManager.getCache(context, "lock_sound", 1);
        int vibrate = Proxy_Common_CacheManager.getCache(context, "lock_vibrate", 1);
        if(sound == 1){
            if(vibrate == 1){
                notification.defaults = Notification.DEFAULT_ALL;
            }else {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
        }else if(sound == 0){
            if(vibrate == 1){
                notification.defaults = Notification.DEFAULT_VIBRATE;
            }
        }

        Intent notificationIntent = new Intent(context, UpsMainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("ups_main_type", 3001);
        // The per-call data URI makes each Intent distinct, so FLAG_UPDATE_CURRENT with request
        // code 0 does not overwrite an earlier notification's PendingIntent.
        notificationIntent.setData(Uri.parse("custom://"+System.currentTimeMillis()));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, strTitle, strContent, contentIntent);

        if(notification != null)
            mNotificationManager.notify(new Random().nextInt(1000), notification);
        DOW.getInstance(context).init();
    }

    /**
     * 获取线上网络图片
     *
     * @return
     */
    public static String[] getPicString() {
        // A fixed list of five remote image URLs; callers get a new array on each call.
        String[] pic = {"http://img4.hao123.com/data/1_1c16e2b901491225ae77a05624240411_510",
                "http://img.hao123.com/data/1_a20369bb0f9567fa22f133ca5a64291f_510",
                "http://img2.hao123.com/data/1_eb4168f838f427c6065cf34f30a815ad_510",
                "http://img3.hao123.com/data/1_749ef623b901e55d0b1d3253a3644593_510",
                "http://img2.hao123.com/data/1_1c4805c38d52e34e676d3b234246677c_510"};
        return pic;
    }

    /**
     * Returns null for a null context, an empty name, missing meta-data or key, or a failed
     * package lookup. Bundle.getString also gives null when the value is not a string, such as an
     * integer meta-data entry.
     */
    public static String getAppMetaData(Context context,String mateName) {
        if (context == null || TextUtils.isEmpty(mateName)) {
            return null;
        }
        String appMetaData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        appMetaData = applicationInfo.metaData.getString(mateName);
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appMetaData;
    }

    /**
     * Truncates the decimal value toward zero to two decimals: 1.239 gives 1.23, -1.239 gives
     * -1.23 and 0.29 stays 0.29.
     */
    public static double formatNumber(double number){
        // BigDecimal.valueOf uses the double's shortest decimal string, so 0.29 is truncated as
        // exactly 0.29 rather than as its slightly smaller binary value.
        return BigDecimal.valueOf(number).setScale(2, RoundingMode.DOWN).doubleValue();
    }
}
