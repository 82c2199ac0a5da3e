/*
 * Pinch-zoom handler for ImageViewer. Each scale step from the gesture detector is applied to the
 * viewer around the fingers' focus point and reported to the viewer's listener. The viewer stays
 * in ZOOM state while the gesture lasts, and on release a zoom outside the allowed range is
 * animated back to the nearest limit.
 */
package com.evrotec.pp3.imageview;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener 
	{
	final ImageViewer owner;
	
	ScaleListener(final ImageViewer owner) 
		{
		this.owner = owner;
		}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector)
		{
		this.owner.applyScale( detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true );
		
		if( this.owner.listener != null )
			{
			this.owner.listener.onScaleChanged();
			}
		return true;
		}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
		{
		this.owner.setState( ZoomState.ZOOM );
		return true;
		}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
		{
		super.onScaleEnd( detector );
		this.owner.setState(ZoomState.NONE);
		boolean animateToZoomBoundary = false;
		float targetZoom = this.owner.currentScale;
		// Example: with maxScale 3 and a release at 3.4, targetZoom becomes 3; a scale already
		// inside the range starts no animation.
		if( this.owner.currentScale > this.owner.maxScale )
			{
			targetZoom = this.owner.maxScale;
			animateToZoomBoundary = true;

			} 
		else if( this.owner.currentScale < this.owner.minScale )
			{
			targetZoom = this.owner.minScale;
			animateToZoomBoundary = true;
			}

		// Animate back into the allowed zoom range, centered on the view
		if( animateToZoomBoundary )
			{
			AnimatedZoom zoom = new AnimatedZoom( this.owner, targetZoom, this.owner.viewWidth / 2, this.owner.viewHeight / 2, true );
			this.owner.startAnimation(zoom);
			}
		}
	}
