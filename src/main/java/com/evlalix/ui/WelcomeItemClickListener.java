/*
 * Handles a tap on an app tile. It toggles the tile between half and full opacity and swaps its
 * image for a progress spinner. It detaches the grid's click listener so no second app starts
 * loading meanwhile. It then records the app label and user description, saves the account name
 * and starts WelcomePropertiesDownloadTask for that app's properties file.
 */
package com.evlalix.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evrotec.pp3.entities.GridItemClickListener;
import com.evrotec.pp3.entities.ItemView;
import com.evrotec.pp3.entities.StaggeredGridView;
import com.evrotec.pp3.util.Prefs;

class WelcomeItemClickListener implements GridItemClickListener {
    final WelcomeActivity activity;

    WelcomeItemClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(StaggeredGridView parent, View view, int position, long id) {
        if (view.getAlpha() == .5f) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(.5f);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.apgImage);
        imageView.setVisibility(View.GONE);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.apgProgress);
        progressBar.setVisibility(View.VISIBLE);
        activity.gridView.setOnItemClickListener(null);
        activity.pendingApp = ((ItemView) parent.getAdapter().getItem(position)).getLabel();
        activity.pendingUser = ((ItemView) parent.getAdapter().getItem(position)).getDescription();
        // The account name is the properties file name without ".properties"; app "shop" with user
        // "ann" gives "appgen_shop_user_ann". The placeholders are filled before the suffix is
        // stripped.
        Prefs.putPref(activity, "appgen_account", "appgen_{appname}_user_{username}.properties".replace("{username}", activity.pendingUser).replace("{appname}", activity.pendingApp).replace(".properties", ""));

        // The same name pattern, with the suffix kept, forms the download path.
        new WelcomePropertiesDownloadTask(activity).execute(new String[]{"http://builder.example/generator/home/gen/appgen_{appname}_user_{username}.properties".replace("{username}", activity.pendingUser).replace("{appname}", activity.pendingApp)});
    }


}
