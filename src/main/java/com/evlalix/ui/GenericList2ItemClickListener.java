/*
 * Handles a tap on a row of the multi-level list. It first copies the row's link-key values into
 * the activity's rowCache, where GenericList2FetchTask later substitutes them into "${key}" URL
 * placeholders. Parent/child screens then descend a level in place, and other screens open the
 * detail screen.
 */
package com.evlalix.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotec.pp3.entities.ProBean;

import java.util.LinkedHashMap;

class GenericList2ItemClickListener implements AdapterView.OnItemClickListener {

	final GenericList2Activity activity;

	GenericList2ItemClickListener(GenericList2Activity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView adapter, View view, int position, long arg) {
		
		if(adapter.getItemAtPosition(position) != null){
			
			LinkedHashMap<String, String> list = (LinkedHashMap<String, String>) ((ProBean) adapter.getItemAtPosition(position)).getAttributes();
			String beanCode = ((ProBean) adapter.getItemAtPosition(position)).getBeanCode(); 
			String[] keys= new String[0];
			// We cache relevant columns
			if (activity.linkKeys != null) {
				for (String key: activity.linkKeys) {
					// Each link key is read from the bean's extras; a null value here becomes an
					// empty string in the next fetch URL.
					activity.rowCache.put(key, ((ProBean) adapter.getItemAtPosition(position)).getExtras().getString(key));
				}
			}
			
			if ("parent/child".equals(activity.screenType)) {
				// Load child dynamically
				activity.changeLevel(((ProBean) adapter.getItemAtPosition(position)).getBeanCode(), true);
			} else {
				Intent intent = new Intent(activity.context, activity.getDetailClass());
				
				// The keys come from the bean's LinkedHashMap, so orderedKeys keep the attributes
				// in their stored order.
				intent.putExtra("orderedKeys", (String[])((ProBean) adapter.getItemAtPosition(position)).getAttributes().keySet().toArray(keys));
				intent.putExtra("bean", (LinkedHashMap<String, String>)((ProBean) adapter.getItemAtPosition(position)).getAttributes());
				intent.putExtra("beanType", activity.screenType);
				intent.putExtra("title", activity.screenTitle);
					
				activity.startActivity(intent);
			}
			
		}
	}
}
