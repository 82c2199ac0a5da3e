/*
 * Shared base for the Robolectric UI tests: it starts BuilderServer once per test class and offers
 * helpers built on it. One helper polls a condition while advancing the main looper, and another
 * picks up the next started activity. useApp() switches the app to a served account's properties,
 * and texts() gathers the text of a view tree. Tests call useApp() before building an activity so
 * that the activity finds that account's file in place.
 */
package com.evlalix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotec.pp3.util.AppResources;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.BuilderServer;

/** Starts the server stand-in once, and lets the app's background work and delays run. */
public abstract class AppTestSupport {

	/**
	 * Static, so the one instance set in startServer() serves every test in the class; useApp()
	 * copies files from its dataDir.
	 */
	static BuilderServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BuilderServer.ensureStarted();
	}

	/** Advances the main looper's clock until the condition holds (or about five seconds pass). */
	static boolean await(Callable<Boolean> condition) throws Exception {
		// Runs 250 rounds of a 20 ms real sleep plus 100 ms of looper time. The sleep lets
		// background threads progress, and the idle runs main-thread work that is posted or
		// delayed.
		for (int i = 0; i < 250; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// One last check after the loop, so a condition that became true during the final idle
		// still counts; otherwise it returns false, which callers may assert or ignore.
		return condition.call();
	}

	/** The next activity the given one started, waiting for it. */
	static Intent nextStarted(Activity activity) throws Exception {
		// A one-slot array, because the lambda may only capture effectively final locals; it keeps
		// the intent the condition saw, or null if none was started in time.
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Makes the served app the current account, with its properties in AppGen/ as after a download. */
	static void useApp(String account) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("appgen_account", account).commit();
		AppResources.ensureAppDir();
		// Copied with REPLACE_EXISTING, so an earlier test's edited copy of the same account is
		// overwritten with the served original.
		Files.copy(server.dataDir.resolve(account + ".properties"), new File(AppResources.getAppDir(), account + ".properties").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		AppResources.propsFileName = account + ".properties";
	}

	/** The texts of every TextView under the view. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Depth-first in child order; views that are neither a TextView nor a ViewGroup add
		// nothing.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
