package com.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

// Stand-in for the image loader's request builder; hands the load to Picasso and results for a bi
// target to a bj.
public class ba {
	private final ak loader;
	private final ax data;

	ba(ak loader, ax data) {
		this.loader = loader;
		this.data = data;
	}

	public void a(ImageView view) {
		creator().into(view);
	}

	public void a(bi target) {
		Target delivery = new Delivery(new bj(loader, target, data, 0, 0, null, null, null, 0));
		ak.pending.add(delivery);
		creator().into(delivery);
	}

	private RequestCreator creator() {
		Picasso picasso = Picasso.with(loader.c);
		return data.resourceId != 0 ? picasso.load(data.resourceId) : picasso.load(data.url);
	}

	// Passes Picasso's callbacks to the bj and its target.
	private static final class Delivery implements Target {
		private final bj action;

		Delivery(bj action) {
			this.action = action;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			ak.pending.remove(this);
			action.a(bitmap, aq.valueOf(from.name()));
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			ak.pending.remove(this);
			action.a();
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			((bi) action.d()).a(placeHolderDrawable);
		}
	}
}
