package com.evlalix.ui;

import android.view.View;

/**
 * Submits the create form when clicked.
 */
class SubmitClickListener implements View.OnClickListener {
    final GeneriCreateActivity activity;

    SubmitClickListener(GeneriCreateActivity genericDetailActivity) {
        this.activity = genericDetailActivity;
    }

    @Override
    public void onClick(View view) {
        activity.sendCreateRequest();
    }
}
