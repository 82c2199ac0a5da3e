/*
 * Records in preferences that the properties are loaded. It opens the slider menu when the
 * configured "menu_type" is "slider" and the tile menu otherwise, finishing the welcome activity
 * so it leaves the back stack.
 */
package com.evlalix.ui;

import android.content.Intent;

import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Prefs;

class WelcomeMenuRedirect implements Runnable {
    final WelcomeActivity activity;

    WelcomeMenuRedirect(WelcomeActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // The flag is stored as the text "true".
        Prefs.putPref(activity, "prop_loaded", "true");

        Class nextActivityClass;
        if ("slider".equals(AppResources.getProperty(ProjectIdentity.getProjectAccount(activity.context), activity.context, "menu_type"))) {
            nextActivityClass = DynamicSliderActivity.class;
        } else {
            nextActivityClass = DynamicMenuActivity.class;
        }
        Intent intent = new Intent(activity, nextActivityClass);
        activity.startActivity(intent);
        activity.finish();
    }
}
