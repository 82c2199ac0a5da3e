/*
 * Starts loading the next page of the list when the user scrolls to its end. The activity's fields
 * are shared state: finished, totalCount, searching and firstLoad decide whether a fetch may
 * start, and loadCount picks the page.
 */
package com.evlalix.ui;

import android.widget.AbsListView;

/**
 * The Class GenericList2ScrollListener.
 */
class GenericList2ScrollListener implements AbsListView.OnScrollListener {

	/** Main Screen reference. */
	final GenericList2Activity activity;

	/**
	 * Instantiates a new generic list scroll listener.
	 *
	 * @param activity
	 *            the activity
	 */
	GenericList2ScrollListener(GenericList2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last item is on screen; an empty list with nothing visible also passes, as
		// 0 + 0 == 0.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (!activity.finished && activity.totalCount > GenericList2Activity.maxPerRequest && !activity.searching) {
				// Set before the fetch starts, so later scroll events at the bottom start no
				// second fetch while it stays true.
				activity.finished = true;
				// Integer division turns the number of items loaded into the next page index:
				// loadCount 40 with maxPerRequest 20 asks for page 2.
				activity.pageIndex = activity.loadCount / GenericList2Activity.maxPerRequest;
				// The URL must contain "page=0"; otherwise replace changes nothing and the same
				// page is requested again.
				if (activity.requestUrl != null && !activity.firstLoad) {
					new GenericList2FetchTask(activity).execute(activity.requestUrl.replace("page=0", "page="
							+ activity.pageIndex));
				}
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.fetching = true;
	}
}
