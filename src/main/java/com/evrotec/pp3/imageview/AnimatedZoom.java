/*
 * Each frame takes the time since construction as a fraction of DURATION milliseconds, eases it,
 * and moves the owner's currentScale from its starting value toward the target scale about the
 * target's focus point. The owner is told the change as a factor to applyScale, and the runnable
 * reposts itself until the time is up, then sets ZoomState.NONE.
 */
package com.evrotec.pp3.imageview;

import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
* Animates the image viewer's zoom to a target about a focus point, one step per frame.
*/
class AnimatedZoom implements Runnable 
	{
	static final float DURATION = 300f;

	final ImageViewer owner;
	final Transform target;
	final float startScale;
	final boolean stretch;
	final long startTime;
	final Interpolator interpolator = new AccelerateDecelerateInterpolator();

	AnimatedZoom(final ImageViewer owner, float targetZoom, float focusX, float focusY, boolean stretch) 
		{
		this.owner = owner;
		this.target = new Transform( owner, targetZoom, focusX, focusY, owner.getScaleType() );
		this.startScale = owner.currentScale;
		this.stretch = stretch;
		this.startTime = SystemClock.uptimeMillis();
		}

	@Override
	public void run()
		{
		// Clamped at 1, so a late frame ends exactly on the target scale.
		float t = Math.min( 1f, (SystemClock.uptimeMillis() - this.startTime) / DURATION );
		float scale = this.startScale + this.interpolator.getInterpolation( t ) * (this.target.scale - this.startScale);
		// applyScale takes a factor, so the absolute scale is divided by the current one: start 1
		// and target 3 at half time give eased 0.5 and scale 2; from currentScale 1.5 that is a
		// factor of about 1.33.
		this.owner.applyScale( scale / this.owner.currentScale, this.target.focusX, this.target.focusY, this.stretch );
		if( t < 1f )
			{
			this.owner.postOnAnimation( this );
			}
		else
			{
			this.owner.setState( ZoomState.NONE );
			}
		}
	}
