/*
 * Callback for a click on a staggered grid item, given its view, adapter position and id.
 */
package com.evrotec.pp3.entities;

import android.view.View;

public interface GridItemClickListener {

	public void onItemClick(StaggeredGridView grid, View view, int position, long id);

}
