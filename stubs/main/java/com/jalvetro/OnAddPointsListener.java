// A stand-in for the offer-wall ad SDK's (DevInit) points listener.
package com.jalvetro;

public interface OnAddPointsListener {
	void addPointsSucceeded(String id, String message, int pointsLeft);
	void addPointsFailed(String id);
}
