/*
 * Handles the search button. It fills the date placeholders of the activity's query with the
 * picked dates, restarts GenericListActivity with the criteria, the screen code and the resulting
 * request parameters, and then finishes the current screen.
 */
package com.evlalix.ui;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

class GenericListSearchClickListener implements View.OnClickListener {

	final GenericListActivity activity;

	GenericListSearchClickListener(GenericListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GenericListActivity.class);
		
		
		StringBuilder dateText = new StringBuilder();
		String reqParam = "";
		
		for(int i=0; i<=activity.dateRow.getChildCount()-1;i++){
			View child = activity.dateRow.getChildAt(i);
			
				if(child instanceof DatePicker){
					// DatePicker months are zero-based, so one is added; day, month and year are
					// joined with hyphens without zero padding and replace the "{tag}" placeholder
					// that matches the picker's tag.
					dateText.append(((DatePicker)child).getDayOfMonth()).append("-")
					.append(((DatePicker)child).getMonth() + 1).append("-")
					.append(((DatePicker)child).getYear());
					
					reqParam = activity.queryBuilder.toString().replace("{"+child.getTag()+"}", dateText.toString());
					
				}
			
			 
		}
		
		intent.putExtra("searchCriteria", activity.screenCriteria);
		intent.putExtra("screenCode", activity.screenCode);
		intent.putExtra("reqParams", reqParam);
		
		activity.startActivity(intent);
		activity.finish();
	}
}
