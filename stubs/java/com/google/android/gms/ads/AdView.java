package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// Stand-in for the ads library's banner view: loads nothing; a load reports the ad as loaded at once.
public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	// Loads the ad.
	public void a(AdRequest request) {
		// Never reports a failure, which the library can.
		if (listener != null) {
			listener.b();
		}
	}
}
