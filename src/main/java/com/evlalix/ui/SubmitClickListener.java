/*
 * Click listener that sends every click, from any view, to the create activity's
 * sendCreateRequest.
 */
package com.evlalix.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final GeneriCreateActivity activity;

    SubmitClickListener(GeneriCreateActivity createActivity) {
        this.activity = createActivity;
    }

    @Override
    public void onClick(View view) {
        activity.sendCreateRequest();
    }
}
