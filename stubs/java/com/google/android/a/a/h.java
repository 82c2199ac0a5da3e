package com.google.android.a.a;

// Stand-in for the video player library's player provider.
public interface h {
}
