/*
 * Isolates the API 14 call Scroller.getCurrVelocity, which FlingScrollerApi14 uses, behind a
 * TargetApi marker.
 */
package com.evrotec.pp3.entities;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerVelocity
{
    @TargetApi(14)
    public static float getCurrentVelocity(Scroller scroller)
    {
        return scroller.getCurrVelocity();
    }
}
