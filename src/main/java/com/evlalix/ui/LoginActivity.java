/*
 * Login screen that styles itself from account properties and then opens the app's main menu.
 * onCreate builds the screen at once when properties were already loaded, or else opens the
 * default properties file with this activity as its callback. When password checking is enabled,
 * startLoginCheck runs LoginTask against the login URL; otherwise it calls login directly. login
 * stores the credentials, picks the slider or menu activity and finishes this one. The refresh
 * menu item deletes the local properties file and downloads a fresh copy.
 */
package com.evlalix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrotec.pp3.callback.Callback;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Prefs;
import com.evrotec.pp3.util.UrlBuilder;
import com.evrotec.pp3.util.Utils;

import java.io.File;

/**
 * The Class LoginActivity.
 */
public class LoginActivity extends Activity implements Callback {

	/** Initialization flag */
	boolean ready = true;

	/** Global context */
	Context context;

	/** Login EditText */
	EditText loginField;

	/** Password EditText */
	EditText passwordField;

	/** Login button. */
	private Button loginButton;

	/** AppGen host. */
	private String appHost;

	/** The login check url */
	private String loginUrl;

	/** Login container. */
	private LinearLayout loginContainer;

	/** Password enabled property value */
	private String passwordEnabled;

	/** loading toast */
	static Toast loadingToast;

	/** Initialized */
	boolean initialized = false;

	/**
	 * Inits the views.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		// Must run after setContentView, because every view is looked up in the login_view layout.
		loginField = (EditText) findViewById(R.id.loginTxt);
		passwordField = (EditText) findViewById(R.id.passTxt);

		passwordEnabled = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "password_enabled");

		// Only the exact string "true" shows the password field; a missing property hides it.
		if ("true".equals(passwordEnabled)) {
			passwordField.setVisibility(View.VISIBLE);
		} else {
			passwordField.setVisibility(View.GONE);
		}

		loginButton = (Button) findViewById(R.id.loginBtn);
		loginContainer = (LinearLayout) findViewById(R.id.loginContainer);

		logoView = (ImageView) findViewById(R.id.imageViewLogin);

		logoView.setImageDrawable(AppResources
				.loadIcon(ProjectIdentity.getProjectAccount(context), context, "menu_logo.png", "menu_logo"));
		buttonContainer = (LinearLayout) findViewById(R.id.buttonContainer);
		textsContainer = (LinearLayout) findViewById(R.id.textsContainer);
		// Each field gets its own action listener on this activity, so the keyboard action can
		// submit from either field.
		loginField.setOnEditorActionListener(new LoginActionListener(this));
		passwordField.setOnEditorActionListener(new LoginActionListener(this));
		// Prefills the login that login() saved under last_true_login.
		loginField.setText(Prefs.getPref(context, "last_true_login", ""));
	}

	/**
	 * Start login check.
	 */
	final void startLoginCheck() {
		// The same password_enabled value that initViews reads decides between a server check and
		// logging in directly.
		if ("true".equals(passwordEnabled)) {
			loginUrl = UrlBuilder.buildLoginUrl(ProjectIdentity.getProjectAccount(context), context);
			new LoginTask(this).execute(loginUrl);
		} else {
			login();
		}
	}

	private LinearLayout buttonContainer;

	private LinearLayout textsContainer;

	private ImageView logoView;

	/**
	 * Apply paddings.
	 */
	private void applyPaddings() {
		String values = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"login_screen_paddings");
		// Applied only when the property and both containers exist, so initViews must have run
		// first. The value is left;top;right;bottom, e.g. "20;10;20;10", and is applied to both
		// containers.
		if (values != null && textsContainer != null && buttonContainer != null) {
			String[] valSplit = values.split(";");
			textsContainer.setPadding(Integer.valueOf(valSplit[0]), Integer.valueOf(valSplit[1]),
					Integer.valueOf(valSplit[2]), Integer.valueOf(valSplit[3]));
			buttonContainer.setPadding(Integer.valueOf(valSplit[0]), Integer.valueOf(valSplit[1]),
					Integer.valueOf(valSplit[2]), Integer.valueOf(valSplit[3]));
		}
	}

	/**
	 * Setup screen.
	 */
	final void setupScreen() {
		// Runs first because the styling below uses the fields that initViews assigns.
		initViews();

		loginButton.setOnClickListener(new LoginActionListener(this));
		String color = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "login_screen_bg");
		styleLayout(loginContainer, color);
		color = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"login_screen_buttons_bg");
		styleButton(loginButton, color);
		applyPaddings();
		Prefs.putPrefs(this, AppResources.cache);

	}

	/**
	 * Refresh properties (<account>.properties)
	 */
	private void refreshProperties() {

		// Refreshes only when the network is up and no login is in progress; login clears ready
		// until a configuration is present.
		if (UrlBuilder.isNetworkAvailable(context) && ready) {

			AppResources.propsFileName = ProjectIdentity.getProjectAccount(context) + ".properties";
			final File propertiesFile = new File(AppResources.getAppDir() + File.separator
					+ AppResources.propsFileName);

			// The old file is deleted before the download starts, so a failed download does not
			// leave the previous copy in place.
			if (propertiesFile.exists()) {
				propertiesFile.delete();
			}
			AppResources.ensureAppDir();
			String url = appHost + "/rest/worksWS/" + "getPropFile?fileName=mobile$app.properties";

			// downloading a fresh properties file
			new LoginDownloadTask(this).execute(url);
		}

	}

	/**
	 * Login with typed username and password (In case of password enabled)
	 */
	final void login() {
		// Saved first so initViews can prefill it the next time this screen opens.
		Prefs.putPref(this, "last_true_login", loginField.getText().toString());
		// While false, refreshProperties does nothing. If the account already has a configuration,
		// the screen is rebuilt and ready is set back to true.
		ready = false;
		if (loadingToast != null) {
			loadingToast.show();
		}
		if (AppResources.hasConfig(ProjectIdentity.getProjectAccount(context))) {
			setupScreen();
			ready = true;
		}
		Class<?> clazz;
		// menu_type "slider" opens DynamicSliderActivity; any other value, or none, opens
		// DynamicMenuActivity.
		if ("slider".equals(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"menu_type"))) {
			clazz = DynamicSliderActivity.class;
		} else {
			clazz = DynamicMenuActivity.class;
		}
		Intent intent = new Intent(context, clazz);
		Prefs.putPref(this, "user", loginField.getText().toString());
		Prefs.putPref(this, "password", passwordField.getText().toString());
		startActivity(intent);
		// finish removes the login screen from the back stack, so pressing back in the menu does
		// not return here.
		finish();

	}

	/**
	 * Style button.
	 *
	 * @param button
	 *            the button
	 * @param background
	 *            the background color or gradient.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void styleButton(Button button, String background) {

		// Draws a rounded background with radius 20 filled with the given colour, which must be a
		// string that Color.parseColor accepts. The text size defaults to 20 and is replaced when
		// login_screen_buttons_text_size is set.
		if (button != null) {

			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(20);
			drawable.setColor(Color.parseColor(background));

			button.setBackgroundDrawable(drawable);

			button.setTextSize(20);
			String textSize = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
					"login_screen_buttons_text_size");
			String textColor = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
					"login_screen_buttons_text_color");
			if (textSize != null) {
				button.setTextSize(Integer.valueOf(textSize));
			}
			if (textColor != null) {
				button.setTextColor(Color.parseColor(textColor));
			}
		}
	}

	/**
	 * Style layout, set background color or gradient to a linear layout
	 *
	 * @param layout
	 *            the layout
	 * @param background
	 *            the background
	 */
	@SuppressWarnings("deprecation")
	public void styleLayout(LinearLayout layout, String background) {
		String gradientColor = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"app_gradient_lign_color");
		// When a gradient colour is configured, the background and that colour are combined into a
		// GradientDrawable; otherwise the background is a plain colour.
		if (gradientColor != null) {
			GradientDrawable gradient = (GradientDrawable) Utils.parseColorOrGradient(new String[] { background,
					gradientColor });
			layout.setBackgroundDrawable(gradient);
		} else {
			layout.setBackgroundColor(Color.parseColor(background));
		}
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		context = this;

		// The saved host becomes the base of the properties download URL in refreshProperties.
		appHost = Prefs.getPref(context, "appgen_host", appHost);
		// prop_loaded "true" means properties are already available, so the screen is built now;
		// otherwise openProps loads the defaults and reports back to this activity as its
		// callback.
		if ("true".equals(Prefs.getPref(this, "prop_loaded", "false"))) {
			setupScreen();
		} else {
			AppResources.openProps(AppResources.defaultPropsFileName, context, this);
		}
		// Created once and kept in a static field; login shows it while the app loads.
		if (loadingToast == null) {
			loadingToast = Toast.makeText(getApplicationContext(), getString(R.string.loading_app_prop) + " " + getString(R.string.refreshing),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_gen_main, menu);

		// The logout action is hidden on the login screen.
		MenuItem logout = menu.findItem(R.id.action_logout);
		if (logout != null) {
			logout.setVisible(false);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result;
		int id = item.getItemId();
		// Settings is handled here and consumed. Refresh starts a properties download but still
		// falls through to the default handling.
		if (id == R.id.action_settings) {
			Intent intent = new Intent(context, SettingsActivity.class);
			startActivity(intent);
			result = true;
		} else {
			if (id == R.id.action_refresh) {
				refreshProperties();
			}
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
