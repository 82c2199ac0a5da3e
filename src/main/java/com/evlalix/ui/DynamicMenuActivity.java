/*
 * An Android activity that builds a menu screen from per-project configuration properties.
 * onCreate reads the host URL, stores the preference cache and, when a configuration exists, calls
 * buildMenuLayout, which may add a logo and then adds a grid of rows times columns items made from
 * the project texts and icons. The background is a flat color or a two-color gradient. The refresh
 * action gets the properties file again, copying it from bundled assets for a "local" connection
 * or starting a load task against the host when a network is available.
 */
package com.evlalix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrotec.pp3.callback.Callback;
import com.evrotec.pp3.entities.ItemListAdapter;
import com.evrotec.pp3.entities.TextRowView;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Prefs;
import com.evrotec.pp3.util.UrlBuilder;
import com.evrotec.pp3.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DynamicMenuActivity extends Activity implements Callback {
	LinearLayout menuContainer;
	String menuTitle;
	private GridView menuGrid;
	/**
	 * Starts true and is set true again in onResume, so the download condition in
	 * refreshProperties passes whatever the value of refreshing.
	 */
	boolean resumed = true;
	private boolean refreshing = false;
	private ImageView logoView;
	Context context;
	String layoutType;
	private String hostUrl;
	private ItemListAdapter menuAdapter;
	
	/**
	 * Static, so one toast is shared by every instance; onCreate builds it only when it is still
	 * null, using the application context.
	 */
	static Toast loadingToast;

	/**
	 * Relaunches as the slider screen only when layoutType is exactly "slider"; a null or other
	 * value restarts this class. finish() removes the current instance so the two do not stack.
	 */
	final void restartInLayout() {
		Class cls = DynamicMenuActivity.class;

		if ("slider".equals(layoutType)) {
			cls = DynamicSliderActivity.class;
		}

		Intent i = new Intent(this, cls);
		startActivity(i);
		finish();
	}

	/**
	 * Needs menuContainer and context from onCreate. The logo is added to menuContainer before the
	 * wrapper that holds the grid.
	 */
	final void buildMenuLayout() {
		LinearLayout linearLayout = new LinearLayout(context);
		
		String logoEnabled = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "menu_logo_enabled");
		
		if(logoEnabled != null && "true".equals(logoEnabled)) {
			addLogo();
			linearLayout.setGravity(Gravity.CENTER);
		}

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		linearLayout.addView(buildGrid());

		menuContainer.addView(linearLayout);
		menuContainer.setPadding(10,10,10,10);
		String bgColor = AppResources.getProperty(ProjectIdentity
				.getProjectAccount(context), context,
				"menu_screen_bg");
		
		applyBackground(menuContainer, bgColor);
	}

	private void addLogo() {
		logoView = new ImageView(context);
		menuContainer.setBackgroundResource(R.drawable.shape_graduation);
		menuContainer.addView(logoView);

		if (logoView != null && AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "menu_logo") != null) {
			logoView.setImageDrawable(AppResources.loadIcon(ProjectIdentity.getProjectAccount(context), context, AppResources.getProperty(
					ProjectIdentity.getProjectAccount(context), context, "menu_logo"), "menu_logo"));
			// padding given as "left;top;right;bottom"
			String[] properties = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "menu_logo_padding")
					.split(";");
			// Each of the four parts must parse as an integer and at least four must be present,
			// or this throws; for example "10;5;10;5" gives left 10 and top 5.
			logoView.setPadding(Integer.valueOf(properties[0]), Integer.valueOf(properties[1]), Integer.valueOf(properties[2]), Integer
					.valueOf(properties[3]));
		}
	}

	private GridView buildGrid() {
		menuGrid = new GridView(context);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		menuGrid.setGravity(Gravity.TOP);

		final List items = new ArrayList();
		String numCols = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "menu_cols");
		String numRows = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "menu_rows");

		// Both properties must be integer strings; for example 3 columns and 4 rows give 12 grid
		// slots.
		int cols = Integer.parseInt(numCols);
		int itemsNum = Integer.parseInt(numRows);
		int itemsInMenu = cols * itemsNum;

		menuGrid.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		menuGrid.setNumColumns(cols);
		menuGrid.setPadding(0, 0, 0, 0);

		List<String> texts = AppResources.getTexts(context, ProjectIdentity.getProjectAccount(context));
        String externalIcons = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "external_icons");

		// All or nothing: with 12 slots and only 10 texts no items are added and the grid is
		// empty; extra texts beyond the slot count are ignored.
		if (texts.size() >= itemsInMenu) {

			for (int i = 0; i <= itemsInMenu - 1; i++) {
				String icons = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "menu_icons");

				// The icon list must hold at least one entry per slot, since entry i is read even
				// when external icons are used.
				String allIcons[] = icons.split(";");
				String currentIcon = allIcons[i];
				TextRowView gridItem = null;
				
				// With external icons each row gets the URL from "icon_url_N", where N is 1-based
				// (slot 0 reads "icon_url_1"). Otherwise it gets a drawable loaded from the icon
				// name. The row id is also 1-based, so slot 0 gets "1".
				if(externalIcons != null && "true".equals(externalIcons)) {
					//get icon URL
					String iconURL = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "icon_url_"+(i+1));
					gridItem = new TextRowView(ProjectIdentity.getProjectAccount(context), texts.get(i), iconURL, context, i + 1 + "", R.layout.grid_item, R.id.menuItemText, R.id.menuItemImage);
				} else {
					gridItem = new TextRowView(ProjectIdentity.getProjectAccount(context), texts.get(i), AppResources.loadIcon(ProjectIdentity.getProjectAccount(context), context, currentIcon,
						"menu_icons"), context, i + 1 + "", R.layout.grid_item, R.id.menuItemText, R.id.menuItemImage);
				}
	
				items.add(gridItem);
			}
		}

		menuAdapter = new ItemListAdapter(items, context);
		menuGrid.setAdapter(menuAdapter);

		menuGrid.setOnItemClickListener(new DynamicMenuItemClickListener(this));
		return menuGrid;
	}

	private void refreshProperties() {
		// Any value other than "local", including a missing preference that falls back to "local",
		// decides which source is used.
		String connectionType = Prefs.getPref(context, "connection_type", "local");
		if ("local".equals(connectionType)) {
			// copy the bundled properties file from the assets
			try {
				// The old copy is deleted before the asset is opened. If the open or copy throws,
				// the IOException is swallowed and no properties file remains.
				File file = new File(AppResources.getAppDir() + ProjectIdentity.getProjectAccount(context) + ".properties");

				if (file.exists()) {
					file.delete();
				}

				AppResources.copyStreamToFile(getAssets().open(ProjectIdentity.getProjectAccount(context) + ".properties"), new File(
						AppResources.getAppDir() + ProjectIdentity.getProjectAccount(context) + ".properties"));
			} catch (IOException e) {

			}
		} else {
			// download the properties file from the host
			if (UrlBuilder.isNetworkAvailable(context) && (resumed || !refreshing)) {
				// The cached properties file is removed and the app directory ensured before the
				// asynchronous load starts, so the task writes into an existing directory.
				File menuPropFile = new File(AppResources.getAppDir() + File.separator + AppResources.propsFileName);

				if (menuPropFile.exists()) {
					menuPropFile.delete();
				}

				AppResources.ensureAppDir();
				new MenuConfigLoadTask(this).execute(new String[]{hostUrl + "/rest/worksWS/" + "getPropFile?fileName=mobile$app.properties"});
			}
		}
	}

	/**
	 * The choice depends on whether a criteria property exists for the current title; for example
	 * a title "orders" looks up "bean_orders_screen_criteria".
	 */
	public Class<?> getNextActivityClass() {
		if (AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" + menuTitle + "_screen_criteria") != null)
			return GenericListActivity.class;
		return GenericList2Activity.class;
	}

	/**
	 * When the gradient property is set, the two colors go to Utils.parseColorOrGradient and the
	 * result is cast to GradientDrawable. Otherwise color must be a string that Color.parseColor
	 * accepts, or it throws.
	 */
	public void applyBackground(LinearLayout layout, String color) {
		String gradientColor = AppResources.getProperty(ProjectIdentity
				.getProjectAccount(context), context,
				"app_gradient_lign_color");
		
		/**
		 * try to set a gradient
		 */
		if(gradientColor != null) {
			String colors[] = {color, gradientColor};
			
			GradientDrawable grad = (GradientDrawable) Utils.parseColorOrGradient(colors);
			layout.setBackgroundDrawable(grad);
		} else {
			
			layout.setBackgroundColor(Color.parseColor(color));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principal_menu);
		context = this;

		// hostUrl is still null here, so a missing "appgen_host" preference leaves it null.
		hostUrl = Prefs.getPref(context, "appgen_host", hostUrl);
		Prefs.putPrefs(this, AppResources.cache);

		// Marks the properties as loaded every time the screen is created, before the layout is
		// built.
		Prefs.putPref(this, "prop_loaded", "true");

		menuContainer = (LinearLayout) findViewById(R.id.mainMenuContainer);
		menuContainer.setGravity(Gravity.TOP);

		if(loadingToast == null) {
			loadingToast = Toast.makeText(getApplicationContext(), getString(R.string.loading_app_prop) + " " +
					getString(R.string.refreshing), Toast.LENGTH_SHORT);
		}

		// Without a configuration for the project account the container stays empty.
		if (AppResources.hasConfig(ProjectIdentity.getProjectAccount(context))) {
			buildMenuLayout();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.app_gen_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(context, SettingsActivity.class));
			return true;
		case R.id.action_refresh:
			// Clearing refreshing before the call lets the download condition pass.
			refreshing = false;
			refreshProperties();
			return super.onOptionsItemSelected(item);
		// Consumes the item without further action.
		case R.id.action_logout:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
	

}
