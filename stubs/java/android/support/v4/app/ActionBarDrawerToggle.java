package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

// Stand-in for the support library's drawer toggle: the drawer's listener, and the drawer image as
// the action bar's up indicator.
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final int drawerImage;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImage, int openDescription,
			int closeDescription) {
		this.activity = activity;
		this.drawerImage = drawerImage;
	}

	// The drawer was closed.
	@Override
	public void a(View drawerView) {
	}

	// The drawer was opened.
	@Override
	public void b(View drawerView) {
	}

	public void a(Configuration newConfig) {
		a();
	}

	// Syncs the indicator.
	public void a() {
		activity.getActionBar().setHomeAsUpIndicator(drawerImage);
	}
}
