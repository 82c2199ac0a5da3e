/*
 * UI-thread step after a GenericList2Activity load. It disables the list, then, unless a search is
 * running, applies or refreshes the adapter and cancels the shared toast when beans arrived, or
 * shows the toast when none did.
 */
package com.evlalix.ui;

/**
 * The Class GenericListUpdateRunnable.
 */
class GenericListUpdateRunnable implements Runnable {

	/** Main Screen reference. */
	final GenericList2Activity activity;

	/**
	 * Instantiates a new generic list update runnable.
	 *
	 * @param activity
	 *            the activity
	 */
	GenericListUpdateRunnable(GenericList2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.listView != null) {
			activity.listView.setEnabled(false);
		}
		if (!activity.searching) {
			if (activity.beans != null && activity.beans.size() > 0) {

				if (activity.listView != null) {
					// static/dynamic screens always rebuild the adapter. Other types rebuild it
					// only after a finished page, clearing that flag, and otherwise refresh the
					// footer with the end flag set.
					if ("static/dynamic".equals(activity.screenType)) {
						activity.applyAdapter();
					} else if (activity.finished) {
						activity.finished = false;
						activity.applyAdapter();
					} else {
						activity.finished = false;
						activity.refreshOnUiThread(true);
					}
				}
				if (GenericList2Activity.toast != null) {
					GenericList2Activity.toast.cancel();
				}

				activity.adapter.notifyDataSetChanged();
			} else {
				if (GenericList2Activity.toast != null) {
					GenericList2Activity.toast.show();
				}
			}
		}
	}

}
