/*
 * Gathers every unlock row whose status is 0, sends them in one request with the app id and an
 * MD5-based acid, and, when the reply reaches the inner handler with code 0, sets those rows'
 * status to -1. run builds the request on its own thread and leaves the id of the last row it read
 * in mLastId. The handler reads mLastId later, so its update covers only rows that existed when
 * the query ran.
 */
package com.daldarix.upsdk.net.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daldarix.upsdk.db.UnlockImpl;
import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.net.UpsHttpManager;
import com.daldarix.upsdk.net.request.UpsHttpRunnableTask;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.MD5;
import com.daldarix.upsdk.utils.common.SecurityUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the unlock records that are not committed yet and marks them as committed.
 */
public class UnlockTaskRunnable implements Runnable {

    /**
     * Created along with the instance, so it binds to the looper of the thread that constructs
     * this runnable; Handler's no-argument constructor throws if that thread has no looper.
     */
    private UnlockHandler mUnlockHandler = new UnlockHandler();
    private Context mContext;
    // the newest record in the upload; records added later stay uncommitted
    private String mLastId = "0";

    public UnlockTaskRunnable(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        // Gives the running thread a looper of its own; prepare allows only one looper per thread,
        // so a second call to run on the same thread would throw.
        Looper.prepare();

        HashMap<String, String> params = new HashMap<>();
        String ups_appid = Proxy_Common_CacheManager.getCache(mContext, "ups_appid", "");
        // acid is the MD5 of the app id followed by the value from SecurityUtils.getSsid().
        String acid = MD5.getStr2MD5(ups_appid + SecurityUtils.getSsid());
        params.put("acid", acid);
        params.put("appid", ups_appid);


        StringBuilder stringBuilder = new StringBuilder();
        UnlockImpl unlockImpl = new UnlockImpl(mContext);
        unlockImpl.openDBConnect();
        // Column 0 of each row is kept as the row id, and columns 1 and 2 form that row's entry.
        Cursor cursor = unlockImpl.rawQuery("select * from unlock where status = ?",
                new String[]{"0"});
        while (cursor.moveToNext()) {
            // Each row adds "col1|col2,", so two rows give "a|1,b|2," until the trailing comma is
            // removed below.
            stringBuilder.append(cursor.getString(1) + "|" + cursor.getString(2)).append(",");
            // Overwritten on every row, so it ends as the id of the last row the cursor returns;
            // with no rows it stays "0" and an empty earns value is still sent.
            mLastId = cursor.getString(0);
        }
        cursor.close();
        // drop the trailing comma
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        unlockImpl.closeDBConnect();
        params.put("earns", stringBuilder.toString());
        UpsHttpRunnableTask upsHttpRunnableTask = new UpsHttpRunnableTask(mContext, "https://api.rewards.example/bonus/unlock", params, mUnlockHandler);
        UpsHttpManager.getInstance(mContext).addRequest(upsHttpRunnableTask);
        // The reply goes to mUnlockHandler, so this thread ends once its own queue is empty.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

    private class UnlockHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only success messages are handled; any other code leaves the rows at status 0,
                // so a later run sends them again.
                case UpsHttpConstant.REQUEST_CODE_SUCCEED:
                    try {
                        // A reply that is not valid JSON is dropped here and the rows stay
                        // uncommitted.
                        delWithResponseJson(msg.obj.toString());
                    } catch (JSONException e) {
                    }
                    break;
                default:
                    break;
            }
        }

        private void delWithResponseJson(String responseJson) throws JSONException {
            if (TextUtils.isEmpty(responseJson)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(responseJson);
            // optInt gives 0 for a missing or non-numeric code, so a reply without a code field
            // also counts as success.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                UnlockImpl unlockImpl = new UnlockImpl(mContext);
                unlockImpl.openDBConnect();
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", -1);
                // With mLastId "7", rows with status 0 and id up to 7 become -1, while a row 8
                // written after the query keeps status 0.
                unlockImpl.update(contentValues, "status=? and id<=?", new String[]{"0", mLastId});
                unlockImpl.closeDBConnect();
            }
        }
    }
}
