/*
 * Keeps the action bar title in step with the navigation drawer. Closing restores the activity's
 * original title and styles it with "right", and opening styles it with "left". The host activity
 * and drawer go to the support toggle, while the extra activity reference reaches the title
 * helpers.
 */
package com.evlalix.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class SliderDrawerToggle extends ActionBarDrawerToggle {
    final DynamicSliderActivity activity;

    SliderDrawerToggle(DynamicSliderActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDescriptionRes, int closeDescriptionRes) {
        super(hostActivity, drawerLayout, drawerImageRes, openDescriptionRes, closeDescriptionRes);
        this.activity = activity;
    }


    @Override
    public void onDrawerClosed(View view) {
        activity.getActionBar().setTitle(activity.originalTitle);
        activity.styleActionBarTitle("right");
    }


    @Override
    public void onDrawerOpened(View view) {
        activity.styleActionBarTitle("left");
    }
}
