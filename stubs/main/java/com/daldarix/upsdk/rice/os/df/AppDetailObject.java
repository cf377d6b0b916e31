// A stand-in for the offer-wall ad SDK's offer detail, made from the offer's summary.
package com.daldarix.upsdk.rice.os.df;

public class AppDetailObject {
	final AppSummaryObject app;

	public AppDetailObject(AppSummaryObject app) {
		this.app = app;
	}

	public int getAdId() { return app.getAdId(); }
	public String getDescription() { return app.getDescription(); }
}
