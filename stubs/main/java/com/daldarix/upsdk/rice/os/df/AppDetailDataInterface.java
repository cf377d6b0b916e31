// A stand-in for the offer-wall ad SDK's answer to a detail request.
package com.daldarix.upsdk.rice.os.df;

import android.content.Context;

public interface AppDetailDataInterface {
	void onLoadAppDetailDataSuccess(Context context, AppDetailObject data);
	void onLoadAppDetailDataFailed();
	void onLoadAppDetailDataFailedWithErrorCode(int errorCode);
}
