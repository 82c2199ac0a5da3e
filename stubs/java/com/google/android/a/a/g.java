package com.google.android.a.a;

// Stand-in for the video player library's playback listener.
public interface g {
	// Whether a video is playing.
	void a(boolean playing);
}
