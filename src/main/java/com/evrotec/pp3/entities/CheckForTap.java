/*
 * Runnable that clicks the item at the stored position, but only if the grid's data is unchanged,
 * the adapter still covers that position, and the inherited isWindowStable check passes.
 */
package com.evrotec.pp3.entities;

import android.view.View;
import android.widget.ListAdapter;

class CheckForTap extends WindowFocusTracker implements Runnable
{
	final StaggeredGridView grid;
	/**
	 * Adapter position to click, set before the runnable runs; -1 means no click.
	 */
	int position;
	
	CheckForTap(StaggeredGridView v)
	{
		super(v);
		grid = v;
	}
	
    @Override
    public void run()
    {
        if (grid.dataChanged) {
            return;
        }
 
        final ListAdapter adapter = grid.adapter;
        final int motionPosition = position;
        if (adapter != null && grid.itemCount > 0 && motionPosition != -1
                && motionPosition < adapter.getCount() && isWindowStable())
        {
            final View view = grid.getChildAt(motionPosition - grid.firstPosition);
            if (view != null) {
                grid.performItemClick(view, motionPosition, adapter.getItemId(motionPosition));
            }
        }
    }
}
