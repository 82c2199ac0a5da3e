package com.evlalix.ui;

import android.content.Intent;
import android.view.View;

class MediaClickListener implements View.OnClickListener {
    private String mediaType;
    final GenericDetailActivity activity;
    private Intent intent;

    public MediaClickListener(GenericDetailActivity activity, String mediaType, Intent intent) {
        this.activity = activity;
        this.mediaType = mediaType;
        this.intent = intent;
    }


    @Override
    public void onClick(View view) {
        // Posted first, so the interstitial step happens on every click, even when no activity is
        // started.
        activity.runOnUiThread(new MediaStartRunnable(this));

        // The extras are filled in and the activity started only while the intent has no mediaURL.
        // A type other than "video" or "image" starts it with no extras.
        if (!intent.hasExtra("mediaURL")) {
            if ("video".equals(mediaType)) {
                intent.putExtra("mediaURL", activity.videoUrl);
                intent.putExtra("mediaType", "video");
            }
            if ("image".equals(mediaType)) {
                intent.putExtra("mediaURL", activity.imageUrl);
                intent.putExtra("mediaType", "image");
            }
            activity.startActivity(intent);
        }
    }
}
