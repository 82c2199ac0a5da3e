/*
 * Callback for a long press on a grid item; the boolean result reports whether it was handled.
 */
package com.evrotec.pp3.entities;

import android.view.View;

public interface GridItemLongClickListener {

	public boolean onItemLongClick(StaggeredGridView grid, View view, int position, long id);

}
