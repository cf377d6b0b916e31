// A stand-in for the offer-wall ad SDK's manager: offers live in memory, added with addOffer;
// details answer off the main thread and downloads go to the system.
package com.daldarix.upsdk.rice.os.df;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiyOfferWallManager {
	private static final Map<Integer, AppSummaryObjectList> sOffers = new HashMap<Integer, AppSummaryObjectList>();
	private static DiyOfferWallManager sInstance;

	private final Context mContext;
	private final List<DiyAppNotify> mListeners = new ArrayList<DiyAppNotify>();
	private String mUserId;

	private DiyOfferWallManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DiyOfferWallManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DiyOfferWallManager(context);
		}
		return sInstance;
	}

	/** puts an offer on the wall's list of the given type (1 normal, 6 extend) */
	public static void addOffer(int type, AppSummaryObject offer) {
		synchronized (sOffers) {
			AppSummaryObjectList list = sOffers.get(type);
			if (list == null) {
				list = new AppSummaryObjectList();
				sOffers.put(type, list);
			}
			list.add(offer);
		}
	}

	/** takes every offer off the wall */
	public static void clearOffers() {
		synchronized (sOffers) {
			sOffers.clear();
		}
	}

	/** page counts from 1 */
	public AppSummaryObjectList getOfferWallAdList(int type, int page, int count) {
		AppSummaryObjectList result = new AppSummaryObjectList();
		synchronized (sOffers) {
			AppSummaryObjectList list = sOffers.get(type);
			for (int i = (page - 1) * count; list != null && i < list.size() && i < page * count; i++) {
				result.add(list.get(i));
			}
		}
		return result;
	}

	public synchronized void setUserId(String userId) {
		mUserId = userId;
	}

	public synchronized String getUserId() {
		return mUserId;
	}

	/** answers a little later from a background thread */
	public void loadAppDetailData(final AppSummaryObject app, final AppDetailDataInterface listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				if (app == null) {
					listener.onLoadAppDetailDataFailed();
				} else {
					listener.onLoadAppDetailDataSuccess(mContext, new AppDetailObject(app));
				}
			}
		}).start();
	}

	/** opens the app when installed, else hands its address to the system and tells the listeners */
	public void openOrDownloadApp(Context context, AppDetailObject detail) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(detail.app.getPackageName());
		if (launch != null) {
			context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		int adId = detail.getAdId();
		List<DiyAppNotify> listeners;
		synchronized (this) {
			listeners = new ArrayList<DiyAppNotify>(mListeners);
		}
		for (DiyAppNotify l : listeners) {
			l.onDownloadProgressUpdate(adId, 0, 0, 0, 0);
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detail.app.getUrl()))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			for (DiyAppNotify l : listeners) {
				l.onDownloadFailed(adId);
			}
			return;
		}
		for (DiyAppNotify l : listeners) {
			l.onDownloadProgressUpdate(adId, 0, 0, 100, 0);
			l.onDownloadSuccess(adId);
		}
	}

	public synchronized void registerListener(DiyAppNotify listener) {
		mListeners.add(listener);
	}

	public synchronized void removeListener(DiyAppNotify listener) {
		mListeners.remove(listener);
	}

	/** nothing to report in the stand-in */
	public void onAppLaunch() {
	}
}
