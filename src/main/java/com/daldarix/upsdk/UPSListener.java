/*
 * Host callbacks for sharing and task completion, registered via setUpsListener.
 */
package com.daldarix.upsdk;

public interface UPSListener {
    void onShare(String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

    void onTaskFinished(String msg);
}
