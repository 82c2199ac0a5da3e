/*
 * Returns the account name stored in the appgen_account preference, or the project_identifier
 * string resource when none is stored.
 */
package com.evlalix.ui;

import android.content.Context;

import com.evrotec.pp3.util.Prefs;

public class ProjectIdentity {

	public static String getProjectAccount(Context context){
    	String accountName = Prefs.getPref(context, "appgen_account", null);
		accountName = accountName == null ? context.getString(R.string.project_identifier) : accountName;
    	return accountName;
    }
}
