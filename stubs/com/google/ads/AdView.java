/*
 * Stand-in for the old AdMob SDK's AdView, which no registry here serves. There is no ad server:
 * loadAd tells the listener, once the current work on the main thread is done (as the SDK
 * answers asynchronously), that no ad was received, so the screens keep their header.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Releases the banner: its listener hears nothing more. */
	public void destroy() {
		listener = null;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}
}
