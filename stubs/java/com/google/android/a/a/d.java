/*
 * The library declares many more results than this one.
 */
package com.google.android.a.a;

// Stand-in for the video player library's initialization result.
public enum d {
	INTERNAL_ERROR
}
