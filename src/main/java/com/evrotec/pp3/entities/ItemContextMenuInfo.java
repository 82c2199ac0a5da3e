/*
 * Plain ContextMenuInfo holder that carries the target item's view, adapter position and id in
 * public fields.
 */
package com.evrotec.pp3.entities;

import android.view.ContextMenu;
import android.view.View;

public class ItemContextMenuInfo implements ContextMenu.ContextMenuInfo {

	public ItemContextMenuInfo(View targetView, int position, long id) {
		this.targetView= targetView;
		this.position= position;
		this.id = id;
	}

	public View targetView;

	public int position;

	public long id;

}
