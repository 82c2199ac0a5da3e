/*
 * Runs on the UI thread to detach the single load-more footer from a GenericList2Activity list.
 * With the end flag set, the footer is removed only while a fetch has started or the total count
 * exceeds one page. Without it, the footer is removed whenever present and the activity is marked
 * as searching.
 */
package com.evlalix.ui;

/**
 * The Class GenericFooterRemoveRunnable.
 */
class GenericFooterRemoveRunnable implements Runnable {
	/** Tells if reach the end of the list */
	private final boolean atEnd;

	/** Screen reference. */
	final GenericList2Activity activity;

	/**
	 * Generic footer removal runnable.
	 *
	 * @param activity
	 *            the activity
	 * @param finished
	 *            the end flag
	 */
	GenericFooterRemoveRunnable(GenericList2Activity activity, boolean finished) {
		this.activity = activity;
		atEnd = finished;
	}

	@Override
	public void run() {
		if (atEnd) {
			// The footer-count check means the footer is removed only while it is actually
			// attached, so posting this runnable more than once does nothing extra.
			if (activity.footerView != null && activity.listView != null && activity.listView.getFooterViewsCount() == 1
					&& (activity.fetching || activity.totalCount > GenericList2Activity.maxPerRequest)) {
				activity.listView.removeFooterView(activity.footerView);
				activity.listView.invalidate();
			}
		} else {
			if (activity.footerView != null && activity.listView != null && activity.listView.getFooterViewsCount() == 1) {
				activity.listView.removeFooterView(activity.footerView);
				activity.listView.invalidate();
				activity.searching = true;
			}
		}
	}

}
