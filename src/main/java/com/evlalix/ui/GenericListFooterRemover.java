/*
 * Runs on the UI thread to detach the list's single footer view, then sets searching, which makes
 * GenericListUiUpdater skip its work.
 */
package com.evlalix.ui;

class GenericListFooterRemover implements Runnable {

	final GenericListActivity activity;
	private final boolean keepFooter;
	
	GenericListFooterRemover(GenericListActivity activity, boolean keepFooter) {
		this.activity = activity;
		this.keepFooter = keepFooter;
	}

	@Override
	public void run() {
		// With keepFooter set, the footer is removed only while a fetch is running or when
		// totalCount exceeds the per-request page size maxPerRequest.
		if(this.keepFooter) {
			if (activity.footerView!=null && activity.listView!=null && 
					activity.listView.getFooterViewsCount()==1 &&
					(activity.fetching || activity.totalCount>GenericListActivity.maxPerRequest)) {
				activity.listView.removeFooterView(activity.footerView); 
				activity.listView.invalidate();
			}
    	} else {
    		if (activity.footerView!=null && activity.listView!=null &&
    				activity.listView.getFooterViewsCount()==1) {
				activity.listView.removeFooterView(activity.footerView); 
				activity.listView.invalidate();
    		}
    	}
		activity.searching = true;
	}
}
