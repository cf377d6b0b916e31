// A stand-in for the offer-wall ad SDK's extra task of an offer (a later step with its own points).
package com.daldarix.upsdk.rice.os.df;

import java.io.Serializable;

public class AppExtraTaskObject implements Serializable {
	private String adText;
	private int points;
	private int status;

	/** status 1: the task can be done now */
	public AppExtraTaskObject(String adText, int points, int status) {
		this.adText = adText;
		this.points = points;
		this.status = status;
	}

	public String getAdText() { return adText; }
	public int getPoints() { return points; }
	public int getStatus() { return status; }
}
