/*
 * Picasso load target that sets the loaded bitmap as the given layout's background, faded by a
 * "list_img_bg_alpha" value read through AppResources under the bean's key. Preparing and failed
 * loads leave the layout as it is.
 */
package com.evrotec.pp3.entities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.evrotec.pp3.util.AppResources;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class AlphaBackgroundTarget implements Target {

	private final LinearLayout layout;
	final ProBean bean;

	AlphaBackgroundTarget(ProBean bean, LinearLayout layout) {
		this.bean = bean;
		this.layout = layout;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
		// use the loaded bitmap as a translucent background, 200 unless configured
		Drawable backgroundImage = new BitmapDrawable(bitmap);
		String alpha = AppResources.getProperty(bean.key, bean.context, "list_img_bg_alpha");
		// A non-numeric property makes Integer.valueOf throw NumberFormatException. setAlpha works
		// on 0 to 255, so the default of 200 gives a mostly opaque fill.
		backgroundImage.setAlpha(alpha != null ? Integer.valueOf(alpha) : 200);
		layout.setBackgroundDrawable(backgroundImage);
	}

	@Override
	public void onPrepareLoad(Drawable drawable) {
	}

	@Override
	public void onBitmapFailed(Drawable drawable) {
	}
}
