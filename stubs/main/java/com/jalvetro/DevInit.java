// A stand-in for the offer-wall ad SDK's entry point (DevInit): offers live in memory, added with
// addOffer; a download opens the installed app or hands the offer's "url" to the system.
package com.jalvetro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevInit {
	private static final Map<AdType, List<HashMap<String, Object>>> sOffers = new EnumMap<AdType, List<HashMap<String, Object>>>(AdType.class);
	private static String sUserId;

	/** puts an offer (a map of the list's keys plus "url") on the list of the given type */
	public static void addOffer(AdType type, HashMap<String, Object> offer) {
		synchronized (sOffers) {
			List<HashMap<String, Object>> list = sOffers.get(type);
			if (list == null) {
				list = new ArrayList<HashMap<String, Object>>();
				sOffers.put(type, list);
			}
			list.add(offer);
		}
	}

	/** takes every offer off the lists */
	public static void clearOffers() {
		synchronized (sOffers) {
			sOffers.clear();
		}
	}

	/** a new list of the offers of the given type */
	public static List<HashMap<String, Object>> getList(Context context, AdType type) {
		synchronized (sOffers) {
			List<HashMap<String, Object>> list = sOffers.get(type);
			return list == null ? new ArrayList<HashMap<String, Object>>() : new ArrayList<HashMap<String, Object>>(list);
		}
	}

	public static synchronized void setUserId(Context context, String userId) {
		sUserId = userId;
	}

	public static synchronized String getUserId() {
		return sUserId;
	}

	/** task lists know an offer by its task_id, the ad list by its name */
	public static void download(Context context, String id, AdType type, OnAddPointsListener listener) {
		for (HashMap<String, Object> offer : getList(context, type)) {
			if (id != null && (id.equals(String.valueOf(offer.get("task_id"))) || id.equals(String.valueOf(offer.get("name"))))) {
				try {
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(String.valueOf(offer.get("pack_name")));
					if (intent == null) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.get("url").toString()));
					}
					context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					return;
				} catch (Exception e) {
					break;
				}
			}
		}
		listener.addPointsFailed(id);
	}
}
