/*
 * Runnable that, through the click listener it holds, calls a() on the activity's interstitialAd
 * only if adsEnabled is true when it runs.
 */
package com.evlalix.ui;

class MediaStartRunnable implements Runnable {
    final MediaClickListener listener;

    MediaStartRunnable(MediaClickListener mediaClickListener) {
        this.listener = mediaClickListener;
    }

    @Override
    public void run() {
        if (listener.activity.adsEnabled) {
            listener.activity.interstitialAd.a();
        }
    }

}
