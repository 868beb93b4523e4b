/*
 * Stand-in for Google Analytics for Android v2's Tracker, which no registry here serves. There is
 * no analytics server: each event is written to the log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("Tracker", trackingId + " event: " + category + " | " + action + " | " + label + " | " + value);
	}
}
