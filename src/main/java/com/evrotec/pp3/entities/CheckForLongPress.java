/*
 * Runnable, run after the long-press timeout, that fires a long press on the grid item still under
 * the touch. It reads motionPosition, firstPosition and the adapter from the grid. It only calls
 * performLongPress when the inherited isWindowStable check passes and the grid's data has not
 * changed. It then sets touchMode to REST or DONE_WAITING, depending on whether the press was
 * handled.
 */
package com.evrotec.pp3.entities;

import android.view.View;

class CheckForLongPress extends WindowFocusTracker implements Runnable
{
	final StaggeredGridView grid;
	
	CheckForLongPress(StaggeredGridView v)
	{
		super(v);
		grid = v;
	}
	
    @Override
    public void run()
    {
        final int position = grid.motionPosition;
        // The child index is the adapter position minus the first visible position: motion 12 with
        // first 10 gives child 2. The result is null if that item is no longer laid out.
        final View child = grid.getChildAt(position - grid.firstPosition);
        if (child != null)
        {
            final int longPressPosition = grid.motionPosition;
            final long longPressId = grid.adapter.getItemId(grid.motionPosition);
 
            boolean handled = false;
            if (isWindowStable() && !grid.dataChanged) {
                handled = grid.performLongPress(child, longPressPosition, longPressId);
            }
            // A handled long press ends the press state on both views. Otherwise the touch moves
            // done waiting.
            if (handled)
            {
                grid.touchMode = StaggeredGridView.TOUCH_MODE_REST;
                grid.setPressed(false);
                child.setPressed(false);
            } else {
                grid.touchMode = StaggeredGridView.TOUCH_MODE_DONE_WAITING;
            }
        }
    }
}
