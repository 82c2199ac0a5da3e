/*
 * Runs on the UI thread after GenericListLoadTask has filled beans, and shows the loaded rows
 * unless a search is under way.
 */
package com.evlalix.ui;

class GenericListUiUpdater implements Runnable {

	final GenericListLoadTask task;
	
	GenericListUiUpdater(GenericListLoadTask task) {
		this.task = task;
	}
	
	@Override
    public void run() {
    	// Prevent from selecting an item during this period while the adapter may point
    	// to null
    	if (task.activity.listView != null) {
    		task.activity.listView.setEnabled(false);
    	}
    	
    	if(!task.activity.searching){
    	
	    	if (task.activity.beans != null && task.activity.beans.size()>0) {
    			if (task.activity.listView!=null) {
    				// static/dynamic screens always rebind; other screens rebind once while
    				// finished is set, clearing the flag, and otherwise only refresh.
    				if("static/dynamic".equals(task.activity.screenType)){
    					task.bindAdapter();
    				}else{
		    			 if(task.activity.finished){
		    				 
				    		task.activity.finished = false;
				    		task.bindAdapter();
				    		
				    	} else {
				    		task.activity.refreshOnUiThread(true);
				    	}
    				}
    			}
    			if (GenericListActivity.toast!=null) GenericListActivity.toast.cancel();
    			task.activity.adapter.notifyDataSetChanged();
    		} else {
    			// With no beans, the shared toast is shown instead.
    			if (GenericListActivity.toast!=null) GenericListActivity.toast.show();
    		}         			
    	}
    }   
	
}
