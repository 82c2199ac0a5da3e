/*
 * Single-method callback that is handed a Rect.
 */
package com.evrotec.pp3.entities;

import android.graphics.Rect;

public interface RectListener
{
	public void onRect(Rect r);
}
