// A stand-in for the offer-wall ad SDK's (DOW) entry point: offers (maps, "id" an Integer) live in
// memory, added with addOffer; details answer on the main thread, downloads go to the system.
package cn.dow.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.dow.android.listener.DataListener;
import cn.dow.android.listener.DownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DOW {
	private static final List<Map<String, Object>> sNormal = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> sExtend = new ArrayList<Map<String, Object>>();
	private static DOW sInstance;

	private DownloadListener mDownloadListener;
	private String mUserId;

	public static synchronized DOW getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DOW();
		}
		return sInstance;
	}

	/** puts an offer on the normal or the extend (deep task) list */
	public static void addOffer(boolean extend, Map<String, Object> offer) {
		synchronized (sNormal) {
			(extend ? sExtend : sNormal).add(offer);
		}
	}

	/** takes every offer off both lists */
	public static void clearOffers() {
		synchronized (sNormal) {
			sNormal.clear();
			sExtend.clear();
		}
	}

	/** a new list of copies of the offers */
	public List<Map<String, Object>> getAdList(boolean extend) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (sNormal) {
			for (Map<String, Object> offer : extend ? sExtend : sNormal) {
				list.add(new HashMap<String, Object>(offer));
			}
		}
		return list;
	}

	private Map<String, Object> find(int id) {
		List<Map<String, Object>> all = getAdList(false);
		all.addAll(getAdList(true));
		for (Map<String, Object> offer : all) {
			if (String.valueOf(id).equals(String.valueOf(offer.get("id")))) {
				return offer;
			}
		}
		return null;
	}

	/** answers on the main thread with the offer's map */
	public void getAdDetail(Context context, int id, final DataListener listener) {
		final Map<String, Object> offer = find(id);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (offer == null) {
					listener.onError("没有找到该任务");
				} else {
					listener.onResponse(offer);
				}
			}
		});
	}

	/** opens the installed app, else hands the offer's "url" to the system and tells the listener */
	public void download(Context context, int id, String packageName) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch != null) {
			context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		DownloadListener listener = mDownloadListener;
		Map<String, Object> offer = find(id);
		if (listener != null) {
			listener.onDownloadStart(id);
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.get("url").toString()))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			if (listener != null) {
				listener.onDownloadFailed(id, e.toString());
			}
			return;
		}
		if (listener != null) {
			listener.onProgressChange(id, 100, 100);
			listener.onDownloadSuccess(id);
		}
	}

	/** the last registered listener hears of downloads */
	public void registerDownLoadListener(DownloadListener listener) {
		mDownloadListener = listener;
	}

	public synchronized void setUserId(String userId) {
		mUserId = userId;
	}

	public synchronized String getUserId() {
		return mUserId;
	}

	/** the wall's lifecycle: nothing to keep in the stand-in */
	public void onAOWLaunch() {
	}

	public void onResume(Context context) {
	}

	public void onAOWExit() {
	}

	public void init() {
	}
}
