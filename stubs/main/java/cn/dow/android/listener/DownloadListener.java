// A stand-in for the offer-wall ad SDK's (DOW) download listener.
package cn.dow.android.listener;

public interface DownloadListener {
	void onDownloadStart(int id);
	void onProgressChange(int id, long max, long progress);
	void onDownloadSuccess(int id);
	void onDownloadFailed(int id, String message);
}
