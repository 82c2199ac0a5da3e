/*
 * Runnable that ends a tap's pressed state. It returns the grid to rest and clears the pressed
 * state on the child and the grid, then runs the tap check when the data is unchanged.
 */
package com.evrotec.pp3.entities;

import android.view.View;

class UnpressRunnable implements Runnable
{
	final StaggeredGridView grid;
	private final View child;
	private final CheckForTap tapCheck;
	
    UnpressRunnable(StaggeredGridView grid, View child, CheckForTap tapCheck)
    {
    	this.grid = grid;
    	this.child = child;
    	this.tapCheck = tapCheck;
    }
    
    @Override
    public void run()
    {
        grid.touchMode = StaggeredGridView.TOUCH_MODE_REST;
        child.setPressed(false);
        grid.setPressed(false);
        if (!grid.dataChanged)
        {
            // The tap check runs directly on this thread rather than being posted.
            tapCheck.run();
        }
    }
}
