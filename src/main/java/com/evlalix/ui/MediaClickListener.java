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
        // Posted first, so the interstitial step happens on every click.
        activity.runOnUiThread(new MediaStartRunnable(this));

        // The extras are filled in while the intent has no mediaURL; the activity is started on
        // every click. A type other than "video" or "image" starts it with no extras.
        if (!intent.hasExtra("mediaURL")) {
            if ("video".equals(mediaType)) {
                intent.putExtra("mediaURL", activity.videoUrl);
                intent.putExtra("mediaType", "video");
            }
            if ("image".equals(mediaType)) {
                intent.putExtra("mediaURL", activity.imageUrl);
                intent.putExtra("mediaType", "image");
            }
        }
        activity.startActivity(intent);
    }
}
