package com.evrotec.pp3.entities;

import android.view.ContextMenu;
import android.view.View;

/**
 * Holds the grid child view, adapter position and item id given to the constructor, for context
 * menu handlers.
 */
public class ItemContextMenuInfo implements ContextMenu.ContextMenuInfo {

	public ItemContextMenuInfo(View v, int p, long i) {
		this.targetView= v;
		this.position= p;
		this.id = i;
	}

	public View targetView;

	public int position;

	public long id;

}
