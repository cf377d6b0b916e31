// A stand-in for the offer-wall ad SDK's (DOW) answer to a detail request.
package cn.dow.android.listener;

public interface DataListener {
	void onResponse(Object... data);
	void onError(String message);
}
