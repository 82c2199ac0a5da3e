/*
 * Delivers the result of a Picasso load to a Target callback. complete() hands over a non-null
 * bitmap and then checks that the target left it unrecycled. error() reports failure with either a
 * drawable looked up from errorResId or the stored errorDrawable. Both read the target through
 * getTarget(), so while it gives null they do nothing.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Passes false as the last superclass argument; the target argument is what getTarget() later
 * returns in both callbacks.
 */
final class TargetAction extends Action<Target> {
	/** Picasso holds its targets weakly; the action keeps its own until the load ends. */
	private final Target keptTarget;

	/**
	 * The superclass takes errorResId before errorDrawable, the reverse of this constructor's
	 * parameter order.
	 */
	TargetAction(Picasso picasso, Target target, Request data, int memoryPolicy, int networkPolicy, Drawable errorDrawable,
			String key, Object tag, int errorResId) {
		super(picasso, target, data, memoryPolicy, networkPolicy, errorResId, errorDrawable, key, tag, false);
		keptTarget = target;
	}

	@Override
	void error() {
		Target target = getTarget();
		if (target != null) {
			// A nonzero resource id wins; only when it is 0 is errorDrawable passed on as it is,
			// null included.
			if (errorResId != 0) {
				target.onBitmapFailed(picasso.context.getResources().getDrawable(errorResId));
			} else {
				target.onBitmapFailed(errorDrawable);
			}
		}
	}

	@Override
	void complete(Bitmap result, Picasso.LoadedFrom from) {
		// A null bitmap is treated as a broken invariant and fails loudly instead of reaching the
		// target.
		if (result == null) {
			throw new AssertionError(String.format("Attempted to complete action with no result!\n%s", this));
		}

		Target target = getTarget();
		if (target != null) {
			target.onBitmapLoaded(result, from);
			// Checked after the callback, so a target that recycles the bitmap it was handed is
			// caught at once.
			if (result.isRecycled()) {
				throw new IllegalStateException("Target callback must not recycle bitmap!");
			}
		}
	}
}
