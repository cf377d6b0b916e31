// A stand-in for the offer-wall ad SDK's download listener.
package com.daldarix.upsdk.rice.os.df;

public interface DiyAppNotify {
	void onDownloadProgressUpdate(int adId, long startSize, long downloadSize, int percent, long downloadSpeed);
	void onDownloadSuccess(int adId);
	void onDownloadFailed(int adId);
	void onInstallSuccess(int adId);
}
