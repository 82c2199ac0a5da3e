/*
 * Splash screen that shows a shaking logo with the progress text and bar hidden, then starts
 * SplashAppsLoadTask to fetch the list of available apps from a fixed address.
 * scheduleDelayedStart posts OpenWelcomeRunnable to run three seconds after it is called. The
 * local properties path is worked out from the project account when the screen is created.
 */
package com.evlalix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Animations;
import com.evrotec.pp3.util.Prefs;

import java.io.File;

/**
 * The Class SplashScreenActivity.
 */
public class SplashScreenActivity extends Activity {

	/** Activity controller */
	private SplashScreenActivity activity;

	/** menu logo View */
	private ImageView logoView;

	/** Splash screen view */
	private LinearLayout splashContainer;

	/** Loading text view. */
	private TextView downloadProgress;

	/** Loading progress bar. */
	private View progressBar;

	/** Vendor name. */
	protected String vendorName = "examplevendor";

	/** App properties file. */
	private File propertiesFile;

	/** Available files. */
	String[] files = new String[] {};

	/**
	 * Delayed start.
	 */
	final void scheduleDelayedStart() {
		// A Handler created with no arguments binds to the calling thread's looper, so this must
		// be called on a thread with a looper, normally the UI thread; the delay is 3000 ms.
		new Handler().postDelayed(new OpenWelcomeRunnable(this), 3000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		activity = this;
		downloadProgress = (TextView) findViewById(R.id.splash_text);
		splashContainer = (LinearLayout) findViewById(R.id.splash_container);
		downloadProgress.setText("Loading properties...");

		downloadProgress.setVisibility(View.GONE);
		progressBar = findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);
		// Resolves to <appDir>/<account>.properties, the same file name that LoginActivity deletes
		// and downloads again on refresh.
		propertiesFile = new File(AppResources.getAppDir() + File.separator
				+ ProjectIdentity.getProjectAccount(activity) + ".properties");

		logoView = (ImageView) findViewById(R.id.logoAppgen);
		logoView.setImageResource(R.drawable.app_logo);
		logoView.setPadding(0, 0, 0, 100);
		logoView.setAnimation(Animations.shake(activity));

		Prefs.getPref(activity, "appgen_account", null);

		// Load the list of available apps
		new SplashAppsLoadTask(this).execute(new String[]{"http://builder.example/generator/home/listFiles.php"});

	}

}
