/*
 * Picasso target that draws a loaded bitmap centered onto a canvas backed by a base bitmap; failed
 * and pending loads draw nothing.
 */
package com.evrotec.pp3.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;


class CenteredBitmapTarget implements Target {
      private final Bitmap baseBitmap;
      private final Canvas canvas;
      private final Paint paint;

      CenteredBitmapTarget(Bitmap baseBitmap, Canvas canvas, Paint paint) {
          this.baseBitmap = baseBitmap;
          this.canvas = canvas;
          this.paint = paint;
      }

      @Override
      public void onBitmapFailed(Drawable drawable) {
      }

      @Override
      public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
          // Offsets are half the size difference: a 200x100 base and a 100x50 image give 50 and
          // 25; a larger image gets negative offsets and is cropped evenly on both sides.
          final float scaledWidth = (baseBitmap.getWidth() - bitmap.getWidth()) * 0.5f;
          final float scaledHeight = (baseBitmap.getHeight() - bitmap.getHeight()) * 0.5f;
          canvas.drawBitmap(bitmap, scaledWidth, scaledHeight, paint);
      }

      @Override
      public void onPrepareLoad(Drawable drawable) {
      }
  }
