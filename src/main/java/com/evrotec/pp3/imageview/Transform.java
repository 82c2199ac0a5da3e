/*
 * Mutable value holder pairing a scale factor, a focus point and an ImageView scale type with the
 * ImageViewer it belongs to; the constructor stores its arguments as given, without range checks.
 */
package com.evrotec.pp3.imageview;

import android.widget.ImageView;

/**
* Holds the scale, focus point and scale type of an image in the image viewer.
*/
class Transform 
	{
	final ImageViewer owner;

	/**
	* The scale factor of the image.
	*/
	public float scale;

	/**
	* The coordinates of the focus point.
	*/
	public float focusX;
	public float focusY;

	/**
	* The scale type.
	*/
	public ImageView.ScaleType scaleType;

	public Transform(final ImageViewer owner, float scale, float focusX, float focusY, ImageView.ScaleType scaleType) 
		{
		this.owner = owner;	
		this.scale = scale;
		this.focusX = focusX;
		this.focusY = focusY;
		this.scaleType = scaleType;
		}
	}
