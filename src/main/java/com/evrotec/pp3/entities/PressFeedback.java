/*
 * Runnable, run after a touch down, that turns a pending touch into a visible pressed state on the
 * grid item under the finger. It moves touchMode from DOWN to TAP, marks the child and the grid as
 * pressed, and places the selector. It also starts a selector transition timed to the long-press
 * timeout and schedules CheckForLongPress when the grid is long-clickable. Otherwise, or when the
 * data has changed, it moves touchMode to DONE_WAITING.
 */
package com.evrotec.pp3.entities;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class PressFeedback implements Runnable
{
	final StaggeredGridView grid;
	
	PressFeedback(StaggeredGridView v)
	{
		grid = v;
	}
	
	@Override
    public void run() {
        // Does nothing unless the touch is still down on the item. It moves the touch to tap before
        // checking the child.
        if (grid.touchMode != StaggeredGridView.TOUCH_MODE_DOWN) {
            return;
        }

        grid.touchMode = StaggeredGridView.TOUCH_MODE_TAP;
        
        // Same lookup as the other grid runnables: position minus firstPosition. If the item isn't
        // laid out, the child is null and touchMode stays at TAP.
        final View child = grid.getChildAt(grid.motionPosition - grid.firstPosition);

        // Ensure focus was not claimed from the first touch down
        if (child != null && !child.hasFocusable())
        {

            if (!grid.dataChanged)
            {
                // Found a view and it didn't take focus, so let's give pressed state to it
                child.setSelected(true);
                child.setPressed(true);
                grid.setPressed(true);
                grid.positionSelector(grid.motionPosition, child);
                grid.refreshDrawableState();

                final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                final boolean longClickable = grid.isLongClickable();

                if (grid.selector != null)
                {
                    final Drawable d = grid.selector.getCurrent();
                    if (d != null)
                    {
                        // A TransitionDrawable selector fades over exactly the long-press timeout
                        // when a long press is possible; otherwise it is reset to its first layer.
                        if (d instanceof TransitionDrawable) {
                            if (longClickable)
                            {
                                ((TransitionDrawable) d).startTransition(longPressTimeout);
                            }
                            else
                            {
                                ((TransitionDrawable) d).resetTransition();
                            }
                        }
                    }
                }

                if (longClickable)
                {
                    // A single CheckForLongPress is created lazily and reused for later presses.
                    if (grid.pendingCheckForLongPress == null) {
                        grid.pendingCheckForLongPress = new CheckForLongPress(grid);
                    }
                    // Called just before posting, so the isWindowStable check in the delayed run
                    // compares against this moment.
                    grid.pendingCheckForLongPress.saveAttachCount();
                    grid.postDelayed(grid.pendingCheckForLongPress, longPressTimeout);
                }
                else
                {
                    grid.touchMode = StaggeredGridView.TOUCH_MODE_DONE_WAITING;
                }

                // postInvalidate queues a redraw of the new pressed and selector state.
                grid.postInvalidate();
            } else {
                // With changed data nothing is marked pressed and no long press is scheduled.
                grid.touchMode = StaggeredGridView.TOUCH_MODE_DONE_WAITING;
            }
        }
    }
}
