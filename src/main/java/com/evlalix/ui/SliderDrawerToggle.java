package com.evlalix.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class SliderDrawerToggle extends ActionBarDrawerToggle {
    final DynamicSliderActivity activity;

    SliderDrawerToggle(DynamicSliderActivity activity, Activity activity1, DrawerLayout drawerLayout, int i, int i1, int i2) {
        super(activity1, drawerLayout, i, i1, i2);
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
