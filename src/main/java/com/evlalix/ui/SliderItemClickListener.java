package com.evlalix.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Routes a slider (drawer) tap to openScreen.
 */
class SliderItemClickListener implements AdapterView.OnItemClickListener {
    final DynamicSliderActivity activity;

    SliderItemClickListener(DynamicSliderActivity dynamicSliderActivity) {
        this.activity = dynamicSliderActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // display view for selected nav drawer item
        activity.openScreen(position);
    }

}
