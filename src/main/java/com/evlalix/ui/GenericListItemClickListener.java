/*
 * Opens the detail screen for a tapped row of the single-level list, passing the bean's attribute
 * map, its keys in map order and the screen title.
 */
package com.evlalix.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotec.pp3.entities.ProBean;

import java.util.LinkedHashMap;

class GenericListItemClickListener implements AdapterView.OnItemClickListener {

	final GenericListActivity activity;

	GenericListItemClickListener(GenericListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		
		
		if(parent.getItemAtPosition(position) != null){
			Intent intent = new Intent(activity.context, activity.getDetailClass());
			String[] temp = new String[0];
			intent.putExtra("orderedKeys", (String[])((ProBean) parent.getItemAtPosition(position)).getAttributes().keySet().toArray(temp));
			intent.putExtra("bean", (LinkedHashMap<String, String>)((ProBean) parent.getItemAtPosition(position)).getAttributes());
			// Unlike the multi-level listener, beanType comes from the bean itself rather than
			// from the screen type.
			intent.putExtra("beanType", ((ProBean) parent.getItemAtPosition(position)).getBeanType());
			intent.putExtra("title", activity.screenTitle);
							
			activity.startActivity(intent);
		}
	}
}
