package com.a.a;

// Stand-in for the image loader's load source: where a delivered bitmap came from.
public enum aq {
	MEMORY, DISK, NETWORK
}
