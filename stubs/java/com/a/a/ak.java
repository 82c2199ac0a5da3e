package com.a.a;

import android.content.Context;

import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

// Stand-in for the image loader's entry point; the loading itself is done by Picasso.
public class ak {
	// Picasso holds targets weakly, so each running load is kept here until it completes.
	static final Set<Target> pending = new HashSet<Target>();

	final Context c;

	private ak(Context context) {
		this.c = context;
	}

	public static ak a(Context context) {
		return new ak(context);
	}

	public ba a(String url) {
		return new ba(this, new ax(url, 0));
	}

	public ba a(int resourceId) {
		return new ba(this, new ax(null, resourceId));
	}
}
