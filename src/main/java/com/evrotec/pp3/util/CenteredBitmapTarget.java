package com.evrotec.pp3.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.a.a.aq;
import com.a.a.bi;

class CenteredBitmapTarget implements bi {
      private final Bitmap baseBitmap;
      private final Canvas canvas;
      private final Paint paint;

      CenteredBitmapTarget(Bitmap baseBitmap, Canvas canvas, Paint paint) {
          this.baseBitmap = baseBitmap;
          this.canvas = canvas;
          this.paint = paint;
      }

      /**
       * Both Drawable methods do nothing; only the Bitmap method draws.
       */
      @Override
      public void b(Drawable drawable) {
      }

      @Override
      public void a(Bitmap bitmap, aq from) {
          final float scaledWidth = (baseBitmap.getWidth() - bitmap.getWidth()) * 0.5f;
          final float scaledHeight = (baseBitmap.getHeight() - bitmap.getHeight()) * 0.5f;
          canvas.drawBitmap(bitmap, scaledWidth, scaledHeight, paint);
      }

      @Override
      public void a(Drawable drawable) {
      }
  }
