/*
 * Picasso target for the video thumbnail. While the image loads, a progress bar is shown. On
 * success it hides the bar, shows videoThumb and sets as its background the drawable built by
 * Utils.loadBackgroundBitmap. On failure it also swaps the bar for videoThumb, but sets no
 * background.
 */
package com.evlalix.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.evrotec.pp3.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class BackgroundImageTarget implements Target {
    private final String imageUrl;
    private final ProgressBar progressBar;
    final GenericDetailActivity activity;

    BackgroundImageTarget(GenericDetailActivity genericDetailActivity, ProgressBar progressBar,
                                 String imageUrl) {
        this.activity = genericDetailActivity;
        this.progressBar = progressBar;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        progressBar.setVisibility(View.GONE);
        activity.videoThumb.setVisibility(View.VISIBLE);
        // When no imageUrl was given, a fixed fallback image address is passed to
        // loadBackgroundBitmap instead, so the call never receives null.
        BitmapDrawable bd = Utils.loadBackgroundBitmap(bitmap, activity.context,
                imageUrl != null ? imageUrl : "https://cdn2.iconfinder.com/data/icons/micon-social-pack/512/youtube-128.png");
        bd.invalidateSelf(); //force redraw

        activity.videoThumb.setBackgroundDrawable(bd);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // videoThumb is still made visible on failure, so the thumbnail area shows with whatever
        // background it already had.
        progressBar.setVisibility(View.GONE);
        activity.videoThumb.setVisibility(View.VISIBLE);
    }
}
