package com.evlalix.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.a.a.aq;
import com.a.a.bi;

// Puts the loaded image into the action bar icon
class SliderIconTarget implements bi {
    final DynamicSliderActivity activity;

    SliderIconTarget(DynamicSliderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Bitmap bitmap, aq from) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.getActionBar().setIcon(new BitmapDrawable(bitmap));
        }
    }


    @Override
    public void a(Drawable drawable) {
    }


    @Override
    public void b(Drawable drawable) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.getActionBar().setIcon(drawable);
        }
    }
}
