/*
 * The grid replaces any other LayoutParams with this class, and addItem sets both fields each time
 * a child is added.
 */
package com.evrotec.pp3.entities;

import android.view.ViewGroup;

/**
 * Layout params of a StaggeredGridView child: its adapter position and view type, which RecycleBin
 * reads. Children are as wide as their column and as tall as they measure.
 */
class LayoutParams extends ViewGroup.LayoutParams {

	int position;

	int viewType;

	LayoutParams() {
		super(MATCH_PARENT, WRAP_CONTENT);
	}

	/**
	 * Copies only width and height; position and viewType stay 0 until addItem sets them.
	 */
	LayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
