package com.evrotec.pp3.entities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.evrotec.pp3.util.Animations;
import com.evrotec.pp3.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows the item's label, rendered as a bitmap, as the image view's background.
 */
class ImageBackgroundTarget implements Target {

	private final ImageView imageView;
	final ItemView spec;

	ImageBackgroundTarget(ItemView item, ImageView view) {
		spec = item;
		imageView = view;
	}

	/**
	 * All three callbacks put the same label background on the view: the text upper-cased,
	 * rendered at size 10 in black. spec.text must not be null, or toUpperCase throws. Once the
	 * load ends, loaded or failed, the hidden view is shown.
	 */
	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
		// the loaded bitmap is not used, the label is drawn instead
		BitmapDrawable backgroundImage = new BitmapDrawable(Utils.renderText(spec.context, spec.text.toUpperCase(), 10, Color.BLACK));
		imageView.setBackgroundDrawable(backgroundImage);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPrepareLoad(Drawable drawable) {
		// This callback alone also attaches the shake animation before it sets the label
		// background.
		imageView.setAnimation(Animations.shake(spec.context));
		BitmapDrawable backgroundImage = new BitmapDrawable(Utils.renderText(spec.context, spec.text.toUpperCase(), 10, Color.BLACK));
		imageView.setBackgroundDrawable(backgroundImage);
	}

	@Override
	public void onBitmapFailed(Drawable drawable) {
		BitmapDrawable backgroundImage = new BitmapDrawable(Utils.renderText(spec.context, spec.text.toUpperCase(), 10, Color.BLACK));
		imageView.setBackgroundDrawable(backgroundImage);
		imageView.setVisibility(View.VISIBLE);
	}
}
