/*
 * Ad listener that, when the ad library calls b(), runs the base b() and then has the detail
 * activity's contentLayout laid out again on the UI thread.
 */
package com.evlalix.ui;

import com.google.android.gms.ads.AdListener;

class AdLoadedListener extends AdListener {
    final GenericDetailActivity activity;

    AdLoadedListener(GenericDetailActivity genericDetailActivity) {
        this.activity = genericDetailActivity;
    }

    @Override
    public void b() {
        super.b();
        // runOnUiThread runs the runnable at once if already on the UI thread, otherwise posts it,
        // so the layout request never happens off the UI thread.
        activity.runOnUiThread(new AdLayoutRunnable(this));
    }
}
