package com.google.android.gms.ads;

import android.content.Context;

// Stand-in for the ads library's interstitial: loads nothing; a load reports it loaded, a show
// reports it closed at once.
public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	// Loads the ad.
	public void a(AdRequest request) {
		if (listener != null) {
			listener.b();
		}
	}

	// Shows the ad.
	public void a() {
		// Reports a close with nothing loaded; the library would not.
		if (listener != null) {
			listener.a();
		}
	}
}
