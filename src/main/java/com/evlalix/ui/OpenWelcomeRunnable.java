/*
 * Opens the welcome screen, passing as "apps" the names SplashAppsLoadTask stored in
 * activity.files. It then finishes the splash activity so Back does not return to it.
 */
package com.evlalix.ui;

import android.content.Intent;

class OpenWelcomeRunnable implements Runnable {
    final SplashScreenActivity activity;

    OpenWelcomeRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        final Intent mainIntent = new Intent(activity, WelcomeActivity.class);
        mainIntent.putExtra("apps", activity.files);
        activity.startActivity(mainIntent);
        activity.finish();
    }
}
