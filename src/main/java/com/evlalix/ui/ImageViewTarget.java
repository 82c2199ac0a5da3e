/*
 * Picasso target that shows a loaded bitmap in the detail activity's mediaImage. On success it
 * hides the progress bar, shows the image with 5px vertical padding and appends mediaImage to
 * contentLayout. On failure it only swaps visibility.
 */
package com.evlalix.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;


class ImageViewTarget implements Target {
    private final ProgressBar progressBar;
    final GenericDetailActivity activity;

    ImageViewTarget(GenericDetailActivity genericDetailActivity, ProgressBar progressBar) {
        this.activity = genericDetailActivity;
        this.progressBar = progressBar;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        progressBar.setVisibility(View.GONE);
        activity.mediaImage.setVisibility(View.VISIBLE);
        activity.mediaImage.setImageBitmap(bitmap);
        activity.mediaImage.setPadding(0, 5, 0, 5);

        // addView throws if mediaImage already has a parent, so this success path can run only
        // once per mediaImage.
        activity.contentLayout.addView(activity.mediaImage);
        activity.mediaImage.invalidate();
        activity.contentLayout.invalidate();
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // On failure mediaImage is made visible but gets no bitmap and is not added to
        // contentLayout.
        activity.mediaImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
