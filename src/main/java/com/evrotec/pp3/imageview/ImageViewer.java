/*
 * Draws its drawable through one Matrix that maps image pixels to view pixels. fitImage sets the
 * base fit whenever the drawable or the view size changes and resets currentScale to 1; pinches
 * through ScaleListener and animated zooms call applyScale, and single-finger drags translate the
 * matrix. Every change ends in keepInBounds, then setImageMatrix. state keeps the gestures apart:
 * a drag starts only from NONE.
 */
package com.evrotec.pp3.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
* An image view that fits its image in the view, zooms it with a pinch about the fingers'
* focus point and lets a drag move a zoomed image within its bounds.
*/
public class ImageViewer extends ImageView 
	{
	/**
	* Told after every scale step of a pinch.
	*/
	interface OnScaleChangedListener 
		{
		void onScaleChanged();
		}

	/**
	* The zoom relative to the fitted image (1 = fit) and its allowed range.
	*/
	float currentScale = 1f;
	/**
	 * Bounds for currentScale, in the same units: relative to the fitted image.
	 */
	float minScale = 1f;
	float maxScale = 3f;

	int viewWidth;
	int viewHeight;

	OnScaleChangedListener listener;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private ZoomState state = ZoomState.NONE;
	private float lastX;
	private float lastY;

	public ImageViewer(Context context) 
		{
		super( context );
		this.scaleDetector = new ScaleGestureDetector( context, new ScaleListener( this ) );
		// The matrix is applied only in MATRIX scale type.
		setScaleType( ScaleType.MATRIX );
		}

	void setState(ZoomState state)
		{
		this.state = state;
		}

	void startAnimation(AnimatedZoom zoom)
		{
		setState( ZoomState.ANIMATE_ZOOM );
		postOnAnimation( zoom );
		}

	@Override
	public void setImageDrawable(Drawable drawable)
		{
		super.setImageDrawable( drawable );
		fitImage();
		}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
		super.onSizeChanged( w, h, oldw, oldh );
		this.viewWidth = w;
		this.viewHeight = h;
		fitImage();
		}

	/**
	* Scales the image to fit the view, centered, and resets the zoom to 1.
	*/
	private void fitImage()
		{
		Drawable drawable = getDrawable();
		// Waits for both a drawable with a real size and a measured view; the later of
		// setImageDrawable and onSizeChanged does the fit.
		if( drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || this.viewWidth == 0 || this.viewHeight == 0 )
			{
			return;
			}
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		// The smaller ratio fits the whole image: 1000x500 in a 500x500 view gives 0.5, a 500x250
		// image moved down (500 - 250) / 2 = 125.
		float scale = Math.min( this.viewWidth / width, this.viewHeight / height );
		this.matrix.setScale( scale, scale );
		this.matrix.postTranslate( (this.viewWidth - scale * width) / 2, (this.viewHeight - scale * height) / 2 );
		this.currentScale = 1f;
		setImageMatrix( this.matrix );
		}

	/**
	* Multiplies the zoom by factor about the focus point. With stretch the zoom may go a little
	* beyond [minScale, maxScale], to be brought back when the pinch ends.
	*/
	void applyScale(float factor, float focusX, float focusY, boolean stretch)
		{
		// Stretch allows 0.75 to 3.75 with the default bounds.
		float low = stretch ? this.minScale * 0.75f : this.minScale;
		float high = stretch ? this.maxScale * 1.25f : this.maxScale;
		float previous = this.currentScale;
		this.currentScale = Math.max( low, Math.min( high, previous * factor ) );
		// The factor is recomputed from the clamped result, so at currentScale 3 a factor of 1.5
		// without stretch becomes 1 and the image does not change.
		factor = this.currentScale / previous;
		this.matrix.postScale( factor, factor, focusX, focusY );
		keepInBounds();
		setImageMatrix( this.matrix );
		}

	/**
	* Centers the image on each axis where it is smaller than the view, else keeps the view
	* covered by it.
	*/
	private void keepInBounds()
		{
		Drawable drawable = getDrawable();
		if( drawable == null )
			{
			return;
			}
		RectF bounds = new RectF( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
		this.matrix.mapRect( bounds );
		// Works on the image's drawn rectangle, one axis at a time.
		this.matrix.postTranslate( correction( bounds.left, bounds.width(), this.viewWidth ), correction( bounds.top, bounds.height(), this.viewHeight ) );
		}

	private static float correction(float start, float size, float viewSize)
		{
		if( size <= viewSize )
			{
			// Centers a smaller image: size 300 in view 500 starting at 50 moves by 50, to 100.
			return (viewSize - size) / 2 - start;
			}
		if( start > 0 )
			{
			// A larger image is pulled back so it never leaves space at its start or its end.
			return -start;
			}
		if( start + size < viewSize )
			{
			return viewSize - start - size;
			}
		return 0;
		}

	@Override
	public boolean onTouchEvent(MotionEvent event)
		{
		// The scale detector sees every event first, so pinches are tracked whatever the state.
		this.scaleDetector.onTouchEvent( event );
		switch( event.getActionMasked() )
			{
			case MotionEvent.ACTION_DOWN:
				if( this.state == ZoomState.NONE )
					{
					setState( ZoomState.DRAG );
					}
				break;
			case MotionEvent.ACTION_MOVE:
				if( this.state == ZoomState.DRAG )
					{
					// Uses the first pointer's position and the one stored at the last event.
					this.matrix.postTranslate( event.getX() - this.lastX, event.getY() - this.lastY );
					keepInBounds();
					setImageMatrix( this.matrix );
					}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if( this.state == ZoomState.DRAG )
					{
					setState( ZoomState.NONE );
					}
				break;
			}
		// Stored after every event, so the first move after a down measures from the down.
		this.lastX = event.getX();
		this.lastY = event.getY();
		return true;
		}
	}
