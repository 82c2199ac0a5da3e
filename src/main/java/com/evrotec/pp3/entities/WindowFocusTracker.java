/*
 * Records a grid view's window attach count, then reports whether it still has window focus and
 * has not been re-attached since.
 */
package com.evrotec.pp3.entities;

class WindowFocusTracker {

	private int attachCount;
	final StaggeredGridView gridView;

	WindowFocusTracker(StaggeredGridView gridView) {
		this.gridView = gridView;
	}

	public void saveAttachCount() {
		attachCount = gridView.getWindowAttachCount();
	}

	public boolean isWindowStable() {
		return gridView.hasWindowFocus()
				&& gridView.getWindowAttachCount() == attachCount;
	}
}
