package com.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

// Stand-in for the image loader's action: one load for one target, completed by a() or a(Bitmap, aq).
abstract class a {
	final ak a;
	final int g;
	final Drawable h;
	private final Object target;

	a(ak loader, Object target, ax data, int memoryPolicy, int networkPolicy, int errorResId, Drawable errorDrawable,
			String key, Object tag, boolean noFade) {
		this.a = loader;
		this.target = target;
		this.g = errorResId;
		this.h = errorDrawable;
	}

	abstract void a();

	abstract void a(Bitmap result, aq from);

	Object d() {
		return target;
	}
}
