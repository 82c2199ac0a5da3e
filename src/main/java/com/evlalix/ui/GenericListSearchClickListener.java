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
		
		
		StringBuilder obuffer = new StringBuilder();
		String reqParam = "";
		
		for(int ii=0; ii<=activity.dateRow.getChildCount()-1;ii++){
			View child = activity.dateRow.getChildAt(ii);
			
				if(child instanceof DatePicker){
					obuffer.append(((DatePicker)child).getDayOfMonth()).append("-")
					.append(((DatePicker)child).getMonth() + 1).append("-")
					.append(((DatePicker)child).getYear());
					
					reqParam = activity.queryBuilder.toString().replace("{"+child.getTag()+"}", obuffer.toString());
					
				}
			
			 
		}
		
		intent.putExtra("searchCriteria", activity.screenCriteria);
		intent.putExtra("screenCode", activity.screenCode);
		intent.putExtra("reqParams", reqParam);
		
		activity.startActivity(intent);
		activity.finish();
	}
}
