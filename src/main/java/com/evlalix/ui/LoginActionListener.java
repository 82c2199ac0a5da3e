/*
 * Starts the login check either from the login button or from the keyboard's Done action.
 */
package com.evlalix.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginActionListener implements View.OnClickListener, TextView.OnEditorActionListener {

	final LoginActivity activity;

	LoginActionListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		
		activity.startLoginCheck();
		
		return;
	}
	
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent arg2) {
		
		switch (actionId & EditorInfo.IME_MASK_ACTION){
			
			case EditorInfo.IME_ACTION_DONE:
				
				// Done on the login field moves focus to the password field, and Done on the
				// password field submits; returning false lets the system still apply its default
				// handling.
				if(view.getId() == activity.loginField.getId()){
					activity.passwordField.requestFocus();
				}
				
				if(view.getId() == activity.passwordField.getId()){
					activity.startLoginCheck();
				}
				
				break;
				
			default:
				break;
		}	
    	
		return false;
	}
	
}
