/*
 * Opens the next screen from a menu row. The row's key is kept as the menu title and sent as
 * "screenCode" to the activity class the menu activity returns.
 */
package com.evlalix.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotec.pp3.entities.TextRowView;

class DynamicMenuItemClickListener implements AdapterView.OnItemClickListener {
    final DynamicMenuActivity activity;

    DynamicMenuItemClickListener(DynamicMenuActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView a, View v, int position, long id) {
        activity.menuTitle = ((TextRowView) a.getItemAtPosition(position)).getKey();
        Intent intent = new Intent(activity.context, activity.getNextActivityClass());
        intent.putExtra("screenCode", ((TextRowView) a.getItemAtPosition(position)).getKey());
        activity.startActivity(intent);
    }
}
