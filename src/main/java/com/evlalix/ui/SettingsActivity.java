/*
 * Shows a preference screen built only from the settings XML resource, with no code of its own
 * beyond loading it.
 */
package com.evlalix.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the connection preferences (host, connection type, HTTPS credentials and certificate) in
 * the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

}
