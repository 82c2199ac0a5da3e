/*
 * Pool of detached grid children for reuse. setViewTypeCount must run before any other call,
 * because it allocates one scrap list per view type. addScrapView files a view by the viewType in
 * its grid LayoutParams, or by position when it has transient state. getScrapView and
 * getTransientView remove a view from the pool as they return it.
 */
package com.evrotec.pp3.entities;

import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;

/**
 * Keeps scrap views per view type, and transient views by position, for reuse
 */
class RecycleBin
{
	final StaggeredGridView grid;
	
	RecycleBin(StaggeredGridView v)
	{
		grid = v;
	}
	
    private int viewTypeCount;
    private ArrayList[] scrapViews;
    private SparseArray transientViews;
    /**
     * The largest child count seen so far; it caps each scrap list at what one screen has held.
     */
    private int maxActiveViews;

    public void clearAll() {

        // The piles stay allocated and only their contents are cleared.
        for(int i = 0, count = viewTypeCount; i < count; i++)
        {
            scrapViews[i].clear();
        }

        if (transientViews != null) {
            transientViews.clear();
        }
    }

    public void setViewTypeCount(int viewTypes)
    {
        if (viewTypes < 1)
        {
            throw new IllegalArgumentException("Must have at least one view type (" +
                    viewTypes + " types reported)");
        }

        // The same count keeps the existing piles. A new count replaces them, dropping every scrap
        // view held.
        if (viewTypes == viewTypeCount) {
            return;
        }

        ArrayList[] scrapViews = new ArrayList[viewTypes];
        for (int i = 0; i < viewTypes; i++)
        {
            scrapViews[i] = new ArrayList();
        }
        viewTypeCount = viewTypes;
        this.scrapViews = scrapViews;
    }

    public void addScrapView(View scrap) {

        LayoutParams lp = (LayoutParams) scrap.getLayoutParams();
        // Views for which ViewCompat.hasTransientState returns true are held by position, not by type.
        // A later view at the same position replaces the earlier one.
        if (ViewCompat.hasTransientState(scrap))
        {
            if (transientViews == null)
            {
                transientViews = new SparseArray();
            }
            transientViews.put(lp.position, scrap);
            return;
        }

        // For example, with 8 children on screen each pile keeps at most 8 views, and further
        // scrap of that type is dropped.
        final int childCount = grid.getChildCount();
        if (childCount > maxActiveViews)
        {
            maxActiveViews = childCount;
        }
        ArrayList scrapPile = scrapViews[lp.viewType];
        if (scrapPile.size() < maxActiveViews) {
            scrapPile.add(scrap);
        }
    }

    public View getTransientView(int position)
    {
        if (transientViews == null)
        {
            return null;
        }

        // A transient view is handed out once, because it is removed as soon as it is found.
        View result = (View) transientViews.get(position);
        if (result != null) {
            transientViews.remove(position);
        }

        return result;
    }

    public void clearTransient() {
        if (transientViews != null) {
            transientViews.clear();
        }
    }

    public View getScrapView(int type)
    {
        // type must lie in 0 to viewTypeCount - 1. An empty pile returns null, so the caller must
        // build a new view.
        ArrayList scrap = scrapViews[type];
        if (scrap.isEmpty()) {
            return null;
        }

        // Taking from the end avoids shifting the list when the view is removed.
        int index = scrap.size() - 1;
        final View result = (View) scrap.get(index);
        scrap.remove(index);

        return result;
    }
}
