/*
 * The library's player declares many more methods than these three.
 */
package com.google.android.a.a;

// Stand-in for the video player library's player.
public interface e {
	void a(g listener);

	void a(boolean value);

	// Plays the video.
	void a(String videoId);
}
