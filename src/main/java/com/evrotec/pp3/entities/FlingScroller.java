/*
 * Wraps a platform Scroller for fling animations. create returns FlingScrollerApi14 on API 14 and
 * later so getCurrentVelocity can report real velocity. Callers start with fling, then call
 * computeScrollOffset per frame and read getCurrentY until isFinished, or stop early with abort.
 */
package com.evrotec.pp3.entities;

import android.content.Context;
import android.os.Build;
import android.widget.Scroller;

class FlingScroller
{
    Scroller scroller;

    FlingScroller(Context context)
    {
        scroller = new Scroller(context);
    }

    /**
     * Create a new FlingScroller. This will return an implementation
     * appropriate to the current platform.
     */
    public static FlingScroller create(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            return new FlingScrollerApi14(context);
        }
        else
        {
            return new FlingScroller(context);
        }
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public int getCurrentY() {
        return scroller.getCurrY();
    }

    public float getCurrentVelocity()
    {
        // Scroller has no velocity getter before API 14, so this base class reports zero.
        return 0;
    }

    public boolean computeScrollOffset()
    {
        return scroller.computeScrollOffset();
    }

    public void abort()
    {
        scroller.abortAnimation();
    }
}
