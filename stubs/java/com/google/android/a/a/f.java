package com.google.android.a.a;

// Stand-in for the video player library's initialized listener.
public interface f {
	// The player is ready.
	void a(h provider, e player, boolean wasRestored);

	// The player could not be initialized.
	void a(h provider, d result);
}
