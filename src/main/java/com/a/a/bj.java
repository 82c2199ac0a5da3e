package com.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Passes false as the last superclass argument; the target argument is what d() later returns in
 * both callbacks.
 */
final class bj extends a {

	bj(ak picasso, bi target, ax data, int memoryPolicy, int networkPolicy, Drawable errorDrawable, String key, Object tag,
			int errorResId) {
		super(picasso, target, data, memoryPolicy, networkPolicy, errorResId, errorDrawable, key, tag, false);
	}

	@Override
	void a() {
		bi target = (bi) d();
		if (target != null) {
			if (g != 0) {
				target.b(a.c.getResources().getDrawable(g));
			} else {
				target.b(h);
			}
		}
	}

	@Override
	void a(Bitmap result, aq from) {
		// A null bitmap is treated as a broken invariant and fails loudly instead of reaching the
		// target.
		if (result == null) {
			throw new AssertionError(String.format("Attempted to complete action with no result!\n%s", this));
		}

		bi target = (bi) d();
		if (target != null) {
			target.a(result, from);
			// Checked after the callback, so a target that recycles the bitmap it was handed is
			// caught at once.
			if (result.isRecycled()) {
				throw new IllegalStateException("Target callback must not recycle bitmap!");
			}
		}
	}
}
