/*
 * Shows the available apps in a staggered grid, built from the properties file names passed in the
 * "apps" intent extra. Each name is split into an app and a user part, and only names that have
 * both become grid items. Each item's image name comes from the same file name. delayedStart posts
 * WelcomeMenuRedirect to run three seconds after it is called.
 */
package com.evlalix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.evrotec.pp3.entities.ItemListAdapter;
import com.evrotec.pp3.entities.ItemView;
import com.evrotec.pp3.entities.StaggeredGridView;
import com.evrotec.pp3.util.Animations;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class WelcomeActivity.
 */
public class WelcomeActivity extends Activity {

	/** The available apps. */
	private String[] appProperties;

	/** The list . */
	private List appList = new ArrayList<>();

	/** Global context */
	Context context;

	/** Selected app */
	String pendingApp;

	/** Selected user */
	String pendingUser;

	/** Grid View */
	StaggeredGridView gridView;

	/**
	 * Load apps.
	 */
	private void loadApps() {
		for (String property : appProperties) {
			// Example: "\"appgen_demo_user_u1.properties\"" gives app "demo" and user "u1"; a name
			// without _user_ has no user part and is skipped.
			String[] parts = property.replace("\"appgen_", "").split("_user_");
			String app = parts[0];
			String user = parts.length > 1 ? parts[1].replace(".properties\"", "") : null;
			if (user != null && app != null && !"".equals(user) && !"".equals(app)) {

				// The image name is the entry with the .properties suffix and the quotes removed,
				// plus .png, e.g. appgen_demo_user_u1.png.
				ItemView item = new ItemView(app, app, "http://builder.example/img/"
						+ property.replace(".properties", "").replace("\"", "") + ".png", context, "2",
						R.layout.agp_item, R.id.agpText, R.id.apgImage);
				item.setLabel(app);
				item.setDescription(user);
				appList.add(item);

			}
		}

		gridView.setAnimation(Animations.slideInLeft(context));
		ItemListAdapter gridAdapter = new ItemListAdapter(appList, context);
		gridView.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Delayed start after 3 seconds.
	 */
	final void delayedStart() {
		new Handler().postDelayed(new WelcomeMenuRedirect(this), 3000);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		context = this;
		gridView = (StaggeredGridView) findViewById(R.id.agpGrid);
		gridView.setItemMargin(20);
		// Expects the launching intent to carry a CharSequence array under "apps"; loadApps
		// iterates it directly.
		appProperties = (String[]) getIntent().getExtras().getCharSequenceArray("apps");
		gridView.setOnItemClickListener(new WelcomeItemClickListener(this));
		loadApps();
	}

}
