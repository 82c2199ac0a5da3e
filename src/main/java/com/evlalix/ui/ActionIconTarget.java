package com.evlalix.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.a.a.aq;
import com.a.a.bi;

/**
 * Sets the icon of the activity's newItem from whichever drawable or bitmap is delivered.
 */
class ActionIconTarget implements bi {

    final DynamicSliderActivity activity;

    ActionIconTarget(DynamicSliderActivity dynamicSliderActivity) {
        this.activity = dynamicSliderActivity;
    }

    @Override
    public void a(Bitmap bitmap, aq loadedFrom) {
        activity.newItem.setIcon(new BitmapDrawable(bitmap));

    }

    /**
     * Intentionally does nothing.
     */
    @Override
    public void a(Drawable drawable) {
    }

    @Override
    public void b(Drawable drawable) {
        activity.newItem.setIcon(drawable);
    }

}
