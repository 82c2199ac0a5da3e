/*
 * Serves as the Picasso target for the action bar icon. A loaded bitmap is wrapped in a
 * BitmapDrawable, and a failed load sets Picasso's error drawable instead. Picasso holds targets
 * weakly, so the activity must keep a reference to this object until loading ends.
 */
package com.evlalix.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;


// Puts the loaded image into the action bar icon
class SliderIconTarget implements Target {
    final DynamicSliderActivity activity;

    SliderIconTarget(DynamicSliderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The check is strictly greater, so API level 14 itself leaves the icon unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.getActionBar().setIcon(new BitmapDrawable(bitmap));
        }
    }


    @Override
    public void onPrepareLoad(Drawable drawable) {
    }


    @Override
    public void onBitmapFailed(Drawable drawable) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.getActionBar().setIcon(drawable);
        }
    }
}
