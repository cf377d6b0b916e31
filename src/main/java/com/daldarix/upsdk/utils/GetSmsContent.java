/*
 * Observes content changes and, on each change, reads the newest SMS in the inbox. If its body
 * contains the code keyword, the digits are sent to the handler as message 100 with the code
 * string as obj. Registering and unregistering the observer is left to the caller.
 */
package com.daldarix.upsdk.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetSmsContent extends ContentObserver {

    public final String SMS_URI_INBOX = "content://sms/inbox";
    public final String SMS_SCOURCE_INFOS = "验证码";
    private Activity activity = null;
    private String smsContent = "";
    private Handler mHandler;

    public GetSmsContent(Activity activity, Handler mHandler) {
        // Passing the handler to super makes onChange run on that handler's thread.
        super(mHandler);
        this.activity = activity;
        this.mHandler = mHandler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Uri inboxUri = Uri.parse(SMS_URI_INBOX);
        String[] projection = new String[]{"_id", "person", "address", "date", "body"};
        // Sorted by date descending, so moveToFirst lands on the newest message only; older
        // messages are never examined.
        Cursor cur = activity.managedQuery(inboxUri, projection, null, null,
                "date desc");
        if (cur != null) {
            if (cur.moveToFirst()) {
                String body = cur.getString(cur.getColumnIndex("body"));
                if (body.contains(SMS_SCOURCE_INFOS)) {
                    // 提取短信中的数字作为验证码
                    String regEx = "[^0-9]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(body);
                    smsContent = m.replaceAll("").trim();
                    // A body with the keyword but no digits yields "", and nothing is sent.
                    if (mHandler != null && !"".equals(smsContent)) {
                        Message msg = new Message();
                        msg.obj = smsContent;
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }


}
