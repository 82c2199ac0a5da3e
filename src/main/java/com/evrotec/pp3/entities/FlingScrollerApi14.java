/*
 * Fling scroller for API 14 and later that reports live velocity through ScrollerVelocity.
 */
package com.evrotec.pp3.entities;

import android.content.Context;

class FlingScrollerApi14 extends FlingScroller
{
    public FlingScrollerApi14(Context context)
    {
        super(context);
    }

    @Override
    public float getCurrentVelocity() {

        return ScrollerVelocity.getCurrentVelocity(scroller);
    }
}
