/*
 * Runnable that calls a() on the activity's adView with its adRequest, reading both fields only
 * when run.
 */
package com.evlalix.ui;

class ContentRefreshRunnable implements Runnable {
    final GenericDetailActivity activity;

    ContentRefreshRunnable(GenericDetailActivity genericDetailActivity) {
        this.activity = genericDetailActivity;
    }

    @Override
    public void run() {
        activity.adView.a(activity.adRequest);
    }

}
