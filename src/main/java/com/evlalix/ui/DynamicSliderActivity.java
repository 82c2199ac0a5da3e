/*
 * Builds a navigation-drawer screen whose menu titles, colors, fonts, icons and language all come
 * from project properties read through AppResources.getProperty. onCreate picks an Arabic or
 * default layout from the app_lang value, styles the action bar, fills the drawer in setupDrawer
 * and shows the first screen. Each drawer selection goes through openScreen, which swaps in a
 * GenericListFragment with a 1-based screen code and updates the action bar items for that screen.
 * The options menu is kept in optionsMenu so updateCreateItem can show or hide the create action,
 * and refresh or logout delete the stored properties file before reloading.
 */
package com.evlalix.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotec.pp3.callback.Callback;
import com.evrotec.pp3.entities.MenuAdapter;
import com.evrotec.pp3.entities.MenuEntry;
import com.evrotec.pp3.util.Animations;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Prefs;
import com.evrotec.pp3.util.UrlBuilder;
import com.evrotec.pp3.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DynamicSliderActivity extends Activity implements Callback {

	private DrawerLayout drawerLayout;
	private ListView menuListView;
	private TypedArray menuIcons;
	/**
	 * Raw list of MenuEntry objects built in setupDrawer, one per drawer title, and handed to
	 * MenuAdapter.
	 */
	private ArrayList menuItems;
	private MenuAdapter menuAdapter;
	private CharSequence currentTitle;
	private ActionBarDrawerToggle drawerToggle;
	CharSequence originalTitle;
	private String[] menuTitles;
	/**
	 * Static, so it is shared by every instance of this activity; keyed by 0-based menu index and
	 * filled with the launcher drawable in setupDrawer.
	 */
	private static Map iconByIndex = new HashMap();
	Context context;
	/**
	 * Null until onCreateOptionsMenu runs; while null, updateCreateItem leaves the action bar
	 * items untouched.
	 */
	private Menu optionsMenu;
	private String appHost;
	private MenuItem refreshItem;
	private MenuItem logoutItem;
	MenuItem newItem;
	Toast loadingToast;
	private int screenBackgroundColor;
	String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		language = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context, "app_lang");

		// The "ar" value selects a separate layout with its own view ids, so the language checks
		// here, below and in openScreen must agree or findViewById returns views from the wrong
		// layout.
		if ("ar".equals(language)) {
			setContentView(R.layout.menu_slider_ar);
		} else {
			setContentView(R.layout.menu_slider);
		}

		// The field is still null here, so null is what is passed as the third argument.
		appHost = Prefs.getPref(context, "appgen_host", appHost);

		currentTitle = originalTitle = getTitle();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			styleActionBarTitle("left");
		}

		// load slide menu items
		menuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		if ("ar".equals(language)) {
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_ar);
			menuListView = (ListView) findViewById(R.id.list_slidermenu_ar);

		} else {
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			menuListView = (ListView) findViewById(R.id.list_slidermenu);
		}

		String menuSkinAndroid = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context,
				"menu_screen_bg");
		// The property must be in a form Color.parseColor accepts, such as "#RRGGBB", or it throws
		// and onCreate fails.
		screenBackgroundColor = Color.parseColor(menuSkinAndroid);
		menuListView.setBackgroundColor(screenBackgroundColor);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(screenBackgroundColor));

		// Must run before openScreen(0), which reads menuTitles, menuListView and drawerLayout
		// that setupDrawer depends on.
		setupDrawer();

		// On recreation the FragmentManager restores the previous fragment, so the first screen is
		// only opened on a fresh start.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			openScreen(0);
		}

		if (loadingToast == null) {
			loadingToast = Toast.makeText(context, getString(R.string.loading_app_prop) + " " + getString(R.string.refreshing),
					Toast.LENGTH_SHORT);
		}

		loadAppIcon();
	}

	private void loadAppIcon() {
		String appIconUrl = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context,
				"appgen_icon_url");

		if (appIconUrl != null && !"".equals(appIconUrl)) {
			Picasso.with(context).load(appIconUrl)
					.into(new SliderIconTarget(this));
		}
	}

	/**
	 * Diplaying fragment view for selected nav drawer list item
	 * */
	void openScreen(int position) {
		// update the main content by replacing fragments
		Fragment fragment = new GenericListFragment();
		Bundle args = new Bundle();
		// Screen codes are 1-based: position 0 gives "1", which matches the bean_1_ property keys
		// read by updateCreateItem.
		args.putString("screenCode", "" + (position + 1));
		fragment.setArguments(args);

		updateCreateItem(String.valueOf((position + 1)));

		if (fragment != null) {

			FragmentManager fragmentManager = getFragmentManager();
			if ( "ar".equals(language) ){
				fragmentManager.beginTransaction()
				.replace(R.id.frame_container_ar, fragment).commit();
			}else{
				fragmentManager.beginTransaction()
				.replace(R.id.frame_container, fragment).commit();	
			}
			

			// update selected item and title, then close the drawer
			menuListView.setItemChecked(position, true);
			menuListView.setSelection(position);
			// menuTitles shares the list's 0-based indexing because both come from the same split
			// of the texts property.
			setTitle(menuTitles[position]);
			drawerLayout.closeDrawer(menuListView);

		}
	}

	void styleActionBarTitle(String direction) {
		TextView actionBarTitle = (TextView) findViewById(getResources()
				.getIdentifier("action_bar_title", "id", "android"));
		String menuTextColor = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context,
				"menu_text_color");
		if (menuTextColor != null) {
			actionBarTitle.setTextColor(Color.parseColor(menuTextColor));
		}
		actionBarTitle.setTypeface(Utils.loadTypeface(context,
				ProjectIdentity.getProjectAccount(context), "text_font"));

		// An account such as "shop_Store" makes the title "Store"; for "a_b_c" only "b" is used,
		// and an account without an underscore keeps the existing title.
		if (ProjectIdentity.getProjectAccount(context) != null
				&& ProjectIdentity.getProjectAccount(context).contains("_")) {
			actionBarTitle
					.setText(ProjectIdentity.getProjectAccount(context).split(
							"_")[1]);
		}
		// Any direction other than exactly "right" slides from the left.
		if (direction.equals("right")) {
			actionBarTitle.setAnimation(Animations.slideWithFill(context,
					"right"));
		} else {
			actionBarTitle.setAnimation(Animations
					.slideWithFill(context, "left"));
		}
	}

	/**
	 * Deletes the stored properties file, then has AppResources make sure its directory exists
	 * again.
	 */
	private void clearAppData() {
		// delete the stored properties file

		File propFile = new File(AppResources.getAppDir() + File.separator
				+ AppResources.propsFileName);
		if (propFile.exists()) {
			propFile.delete();
		}

		AppResources.ensureAppDir();
	}

	private void updateCreateItem(String beanCode) {
		String addItemEnabled = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context, "bean_"
						+ beanCode + "_create");

		if (optionsMenu != null) {
			newItem = optionsMenu.findItem(R.id.action_new);
			// Only the exact string "true" enables creation; a missing or any other value hides
			// the item.
			if ("true".equals(addItemEnabled)) {
				if (newItem != null) {
					newItem.setVisible(true);
					newItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					// The icon arrives asynchronously through ActionIconTarget, and the click
					// listener carries beanCode so the create action belongs to the screen just
					// opened.
					Picasso.with(context)
							.load("https://cdn0.iconfinder.com/data/icons/flat-color-icons/504/plus-256.png")
							.into(new ActionIconTarget(this));
					newItem.setOnMenuItemClickListener(new BeanMenuItemClickListener(this, beanCode));
				}
			} else {
				if (newItem != null) {
					newItem.setVisible(false);
				}
			}

			// Both helpers dereference optionsMenu, which is why they only run inside this null
			// check.
			setupRefreshItem();
			setupLogoutItem();
		}
	}

	private void setupDrawer() {
		String rawItems = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), this,
				"texts");

		// The texts property is split on ';', so "Home;News" yields two entries at indexes 0 and
		// 1, read later with icon_url_1 and icon_url_2.
		String[] sliderItems = rawItems
				.split(";");

		// default icon for every menu entry
		int i = 0;
		for (String menuItem : sliderItems) {
			iconByIndex.put(i, R.drawable.ic_launcher);
			i++;
		}

		menuTitles = rawItems
				.split(";");

		menuItems = new ArrayList();

		// adding nav drawer items to array
		i = 0;
		String iconsUrl;
		for (String menuItem : rawItems
				.split(";")) {

			iconsUrl = AppResources.getProperty(
					ProjectIdentity.getProjectAccount(context), context,
					"icon_url_" + (i + 1));

			MenuEntry sliderItem = null;
			// Only values starting with "http" are passed as a remote icon address; otherwise the
			// launcher resource id, turned into a string, is passed instead.
			if (iconsUrl != null && !"".equals(iconsUrl)
					&& iconsUrl.startsWith("http")) {
				sliderItem = new MenuEntry(menuItem, (Integer) iconByIndex.get(i),
						iconsUrl
				);
			} else {
				sliderItem = new MenuEntry(menuItem, (Integer) iconByIndex.get(i),
						String.valueOf(R.drawable.ic_launcher));
			}
			menuItems.add(sliderItem);
			++i;
		}

		// Recycle the typed array
		menuIcons.recycle();

		menuListView.setOnItemClickListener(new SliderItemClickListener(this));

		// setting the nav drawer list adapter
		menuAdapter = new MenuAdapter(ProjectIdentity.getProjectAccount(context),
				getApplicationContext(), menuItems, R.layout.drawer_list_item,
				R.id.icon, R.id.title, R.id.counter);
		menuListView.setAdapter(menuAdapter);

		if ("ar".equals(language)) {
			menuListView.setLayoutMode(Gravity.RIGHT);
			drawerLayout.setLayoutMode(Gravity.RIGHT);
			// setLayoutDirection exists only from API 17, so on older devices the Arabic mode
			// relies on its separate layout alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}
		} else {
			menuListView.setLayoutMode(Gravity.LEFT);
			drawerLayout.setLayoutMode(Gravity.LEFT);
		}

		// enabling action bar app icon and behaving it as toggle button
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// drawerToggle is created here and used by onPostCreate and onConfigurationChanged, which
		// is why setupDrawer has to run inside onCreate.
		drawerToggle = new SliderDrawerToggle(this, this, drawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name);

		drawerLayout.setDrawerListener(drawerToggle);

	}

	private void setupRefreshItem() {
		refreshItem = optionsMenu.findItem(R.id.action_refresh);
		if (refreshItem != null) {
			refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			if ("ar".equals(language)){
				refreshItem.setTitle(getString(R.string.action_refresh_ar));
			}
		}
	}

	private void setupLogoutItem() {
		logoutItem = optionsMenu.findItem(R.id.action_logout);		
		if (logoutItem != null) {
			logoutItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		if ("ar".equals(language)){
			logoutItem.setTitle(getString(R.string.action_logout_ar));
		}
	}

	private void refreshApp() {
		if (UrlBuilder.isNetworkAvailable(context)) {
			File propFile = new File(AppResources.getAppDir() + File.separator
					+ AppResources.propsFileName);
			if (propFile.exists()) {
				propFile.delete();
			}

			AppResources.ensureAppDir();

			// Runs only when a network is available; the project account replaces the {provider}
			// placeholder to form the download address, and the task receives this activity.
			new PropertiesDownloadTask(this).execute(new String[]{"http://props-host.example/generator/home/gen/{provider}.properties".replace("{provider}",
					ProjectIdentity.getProjectAccount(context))});
		}
	}

	/**
	 * Starts a fresh instance and finishes this one so a new onCreate reads the properties again.
	 */
	final void restartActivity() {

		Intent intent = new Intent(this, DynamicSliderActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {

		// With the drawer closed, back opens it; default back handling runs only while the drawer
		// is open.
		if (this.drawerLayout.isDrawerOpen(this.menuListView)) {

			super.onBackPressed();
		} else {
			this.drawerLayout.openDrawer(this.menuListView);
		}
	}
	
	/**
	 * Called when the device configuration changes.
	 * 
	 * @param newConfig
	 *            New configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state restoration so the drawer indicator matches whether the drawer is
		// open.
		this.drawerToggle.syncState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Read again so setupRefreshItem and setupLogoutItem, reached through updateCreateItem
		// below, pick titles by the current value.
		language = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), this, "app_lang");
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_gen_main, menu);
		getLayoutInflater().setFactory(new MenuItemViewFactory(this));
		// keep the menu so updateCreateItem() can reach its items
		optionsMenu = menu;
		// openScreen(0) in onCreate ran before optionsMenu was set and so left the menu untouched;
		// this call applies screen 1's create setting once the menu exists.
		updateCreateItem("1");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Keeps currentTitle and writes straight to the action bar.
		currentTitle = title;
		getActionBar().setTitle(currentTitle);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {

			Intent settingsIntent = new Intent(context, SettingsActivity.class);
			startActivity(settingsIntent);
			return true;
		}

		if (id == R.id.action_logout) {
			clearAppData();

			startActivity(new Intent(context, SplashScreenActivity.class));
			finish();
			return true;
		}

		// Refresh does not return here; its id falls to the default branch of the switch, which
		// defers to super.
		if (id == R.id.action_refresh) {
			refreshApp();
		}

		switch (item.getItemId()) {
		// The home icon toggles the drawer in either direction.
		case android.R.id.home:
			// Touch the drawer icon
			if (drawerLayout.isDrawerOpen(menuListView)) {
				drawerLayout.closeDrawer(menuListView);
			} else {
				drawerLayout.openDrawer(menuListView);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
