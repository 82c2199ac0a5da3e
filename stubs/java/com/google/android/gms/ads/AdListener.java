package com.google.android.gms.ads;

// Stand-in for the ads library's listener.
public class AdListener {
	// The ad was closed.
	public void a() {
	}

	// The ad was loaded.
	public void b() {
	}
}
