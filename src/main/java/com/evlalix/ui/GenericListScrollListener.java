/*
 * Pages a GenericListActivity list as the user scrolls. When the last row becomes visible and more
 * than one page exists, it marks the activity as finished, computes the next page index and
 * requests that page by rewriting page=0 in the stored URL. Any change of scroll state sets the
 * activity's fetching flag.
 */
package com.evlalix.ui;

import android.widget.AbsListView;

class GenericListScrollListener implements AbsListView.OnScrollListener {

	final private GenericListActivity activity;

	GenericListScrollListener(GenericListActivity activity) {
		this.activity = activity;
	}
	 public void onScroll(AbsListView view,
	            int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		 //when scrolled down fetching next set of data
	        if (firstVisibleItem + visibleItemCount == totalItemCount &&
	        		!activity.finished && activity.totalCount>GenericListActivity.maxPerRequest && !activity.searching) {
	        	activity.finished = true;
	        	// Example: loadCount 20 with maxPerRequest 10 gives page 2; integer division
	        	// ignores a partly loaded page.
	        	activity.pageIndex = activity.loadCount / GenericListActivity.maxPerRequest;
	        	
	            //start downloading the items
	        	if (activity.requestUrl != null && !activity.firstLoad) {
	        		// Send next request to server
		        	new GenericListLoadTask(activity).execute(new String[]{activity.requestUrl.replace("page=0", "page="+activity.pageIndex)});
	        	}
	        }
	    }

	
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	       activity.fetching = true;
	    }
}
