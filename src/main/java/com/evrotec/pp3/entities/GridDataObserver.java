/*
 * Reacts to adapter changes by marking the grid's data as changed, refreshing its item count and
 * dropping transient views, then requesting a new layout. Saved layout state is discarded when ids
 * aren't stable, and scroll offsets are reset when the first item is gone.
 */
package com.evrotec.pp3.entities;

import android.database.DataSetObserver;

import java.util.Arrays;

class GridDataObserver extends DataSetObserver
{
	final StaggeredGridView grid;
	
	GridDataObserver(StaggeredGridView v)
	{
		grid = v;
	}
	
    @Override
    public void onChanged()
    {
        grid.dataChanged = true;
        grid.itemCount = grid.adapter.getCount();
        grid.recycler.clearTransient();
        // Without stable ids, saved records and views can't be matched to items again. They are
        // dropped, and each column's bottom collapses onto its top.
        if (!grid.hasStableIds)
        {
            grid.layoutRecords.clear();
            grid.recycleAllViews();
            
            final int columnCount = grid.columnCount;
            for (int i = 0; i < columnCount; i++)
            {
                grid.itemBottoms[i] = grid.itemTops[i];
            }
        }
        
        // Start over from the top if the first position is out of range or its item id changed
        if (grid.firstPosition > grid.itemCount - 1 || grid.adapter.getItemId(grid.firstPosition) != grid.firstItemId)
        {
            grid.firstPosition = 0;
            Arrays.fill(grid.itemTops, 0);
            Arrays.fill(grid.itemBottoms, 0);
            if (grid.restoreOffsets != null)
            {
                Arrays.fill(grid.restoreOffsets, 0);
            }
        }
        grid.requestLayout();
    }

    /**
     * Invalidation is ignored; only onChanged triggers a relayout.
     */
    @Override
    public void onInvalidated()
    {
    	
    }
}
