/*
 * Menu item listener that opens GeneriCreateActivity for the bean code fixed when the listener is
 * built.
 */
package com.evlalix.ui;

import android.content.Intent;
import android.view.MenuItem;

class BeanMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final DynamicSliderActivity activity;
    private final String beanCode;

    BeanMenuItemClickListener(DynamicSliderActivity dynamicSliderActivity, String beanCode) {
        this.activity = dynamicSliderActivity;
        this.beanCode = beanCode;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(activity.context, GeneriCreateActivity.class);
        intent.putExtra("beanCode", beanCode);
        activity.startActivity(intent);
        // Returning true marks the click as consumed, so the menu does no further handling of it.
        return true;
    }

}
