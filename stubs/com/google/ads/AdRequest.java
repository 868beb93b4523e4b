/*
 * Stand-in for the old AdMob SDK's AdRequest, which no registry here serves. It only keeps the
 * test devices it is given; there is no ad server to send it to.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}

	private final Set<String> testDevices = new HashSet<String>();

	public AdRequest addTestDevice(String device) {
		testDevices.add(device);
		return this;
	}
}
