package com.a.a;

// Stand-in for the image loader's request: the image's resource id, or its url when the id is 0.
final class ax {
	final String url;
	final int resourceId;

	ax(String url, int resourceId) {
		this.url = url;
		this.resourceId = resourceId;
	}
}
