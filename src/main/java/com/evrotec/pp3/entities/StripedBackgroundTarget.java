package com.evrotec.pp3.entities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.evrotec.pp3.R;
import com.evrotec.pp3.util.AppResources;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Uses a loaded bitmap as a translucent background. Before the load, given a placeholder, it shows
 * the launcher icon, and on failure a striped color.
 */
class StripedBackgroundTarget implements Target {

	private final LinearLayout layout;
	final ProBean bean;

	StripedBackgroundTarget(ProBean bean, LinearLayout layout) {
		this.bean = bean;
		this.layout = layout;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
		// use the loaded bitmap as a translucent background, 200 unless configured
		Drawable backgroundImage = new BitmapDrawable(bean.context.getResources(), bitmap);
		String alpha = AppResources.getProperty(bean.key, bean.context, "list_img_bg_alpha");
		backgroundImage.setAlpha(alpha != null ? Integer.valueOf(alpha) : 200);
		layout.setBackgroundDrawable(backgroundImage);
	}

	@Override
	public void onPrepareLoad(Drawable drawable) {
		// Only a non-null drawable triggers the change, and the launcher icon is shown instead of
		// it.
		if (drawable != null) {
			layout.setBackgroundResource(R.drawable.ic_launcher);
		}
	}

	@Override
	public void onBitmapFailed(Drawable drawable) {
		// alternate white and light grey rows
		if (ProBean.rowIndex % 2 == 0) {
			layout.setBackgroundColor(Color.WHITE);
		} else {
			layout.setBackgroundColor(bean.context.getResources().getColor(R.color.LightGrey));
		}
		
		ProBean.rowIndex++;
	}
}
