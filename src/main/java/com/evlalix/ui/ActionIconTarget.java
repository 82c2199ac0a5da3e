/*
 * Picasso target that puts the loaded bitmap onto the activity's newItem as its icon; on failure
 * it uses the drawable Picasso hands back instead, and nothing is shown while loading.
 */
package com.evlalix.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;


class ActionIconTarget implements Target {

    final DynamicSliderActivity activity;

    ActionIconTarget(DynamicSliderActivity dynamicSliderActivity) {
        this.activity = dynamicSliderActivity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        activity.newItem.setIcon(new BitmapDrawable(bitmap));

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // The drawable Picasso passes here can be null when the request set no error image, which
        // leaves newItem with no icon.
        activity.newItem.setIcon(drawable);
    }

}
