package com.daldarix.upsdk;

/**
 * Host callbacks for share requests and for task completion, each carrying string data.
 */
public interface UPSListener {
    void onShare(String str, String str2, String str3, String str4);

    void onTaskFinished(String str);
}
