package com.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

// Stand-in for the image loader's target interface.
public interface bi {
	// The image was loaded.
	void a(Bitmap bitmap, aq from);

	// The load failed.
	void b(Drawable errorDrawable);

	// The load is about to start.
	void a(Drawable placeHolderDrawable);
}
