/*
 * Stand-in for the legacy AdMob SDK's AdView (an ad service, not rebuilt here): a plain empty
 * view that shows no ad. Only the members the app calls.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * Does nothing here, while the SDK's AdView requests an ad and shows it.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
