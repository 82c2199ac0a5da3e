/*
 * Runnable that asks the detail activity's contentLayout, reached through the listener it holds,
 * to lay out again.
 */
package com.evlalix.ui;

class AdLayoutRunnable implements Runnable {
    final AdLoadedListener task;

    AdLayoutRunnable(AdLoadedListener adLoadedListener) {
        this.task = adLoadedListener;
    }

    @Override
    public void run() {
        task.activity.contentLayout.requestLayout();
    }
}
