/*
 * Listener that calls the detail activity's loadInterstitial each time the ad library invokes a()
 * on it.
 */
package com.evlalix.ui;

import com.google.android.gms.ads.AdListener;

class AdDismissListener extends AdListener {
    final GenericDetailActivity activity;

    AdDismissListener(GenericDetailActivity genericDetailActivity) {
        this.activity = genericDetailActivity;
    }

    @Override
    public void a() {
        activity.loadInterstitial();
    }

}
