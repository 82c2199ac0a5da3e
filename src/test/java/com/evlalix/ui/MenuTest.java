/*
 * Tests the grid menu of the shop account and the slider menu of the news account: which cells and
 * entries show, and where a tap leads. They also check what the refresh, settings, new and logout
 * options do. grid() and slider() each switch account and build the activity. shownScreen() waits
 * until the frame's list is enabled, so no load runs past the test, and drawerSettles() steps the
 * drawer's slide by hand. The remote refresh tests set connection_type and appgen_host before the
 * activity is built.
 */
package com.evlalix.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.evrotec.pp3.entities.MenuAdapter;
import com.evrotec.pp3.entities.MenuEntry;
import com.evrotec.pp3.entities.TextRowView;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;

/** The grid and slider menus, their options, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestSupport {

	private static final String SHOP = "appgen_shop_user_demo";
	private static final String NEWS = "appgen_news_user_demo";

	private DynamicMenuActivity grid() throws Exception {
		useApp(SHOP);
		return Robolectric.buildActivity(DynamicMenuActivity.class).setup().get();
	}

	private static GridView gridView(DynamicMenuActivity menu) {
		// The grid is the first child of the menu container's second child.
		return (GridView) ((ViewGroup) menu.menuContainer.getChildAt(1)).getChildAt(0);
	}

	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void gridShowsOneCellPerTextAndOpensItsList() throws Exception {
		DynamicMenuActivity menu = grid();
		GridView grid = gridView(menu);
		await(() -> grid.getChildCount() == 4);
		// One cell per menu text, in order; the item in the fourth cell is a TextRowView.
		assertEquals(Arrays.asList("Shops", "Products", "Categories", "Orders"), texts(grid));
		assertTrue(grid.getAdapter().getItem(3) instanceof TextRowView);

		// Cell 2, Categories, opens GenericList2Activity with screenCode 3.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent next = nextStarted(menu);
		assertEquals(GenericList2Activity.class.getName(), started(next));
		assertEquals("3", next.getStringExtra("screenCode"));
	}

	@Test
	public void gridWithFewerTextsThanCellsStaysEmpty() throws Exception {
		useApp(SHOP);
		File props = new File(AppResources.getAppDir(), SHOP + ".properties");
		// Appended after the existing lines so that it comes last in the file; the grid then gets
		// no cells at all, not a partial set.
		Files.write(props.toPath(), (new String(Files.readAllBytes(props.toPath()), UTF_8) + "\nmenu_rows=3\n").getBytes(UTF_8));
		DynamicMenuActivity menu = Robolectric.buildActivity(DynamicMenuActivity.class).setup().get();
		assertEquals(0, gridView(menu).getAdapter().getCount());
	}

	@Test
	public void gridRefreshLocalCopiesTheBundledProperties() throws Exception {
		DynamicMenuActivity menu = grid();
		// RoboMenu collects the inflated items so both options can be looked up.
		Menu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);
		assertNotNull(options.findItem(R.id.action_refresh));
		assertNotNull(options.findItem(R.id.action_settings));

		File props = new File(AppResources.getAppDir(), SHOP + ".properties");
		// Deleting the copy before a local refresh shows that the refresh writes it again, without
		// any await.
		props.delete();
		shadowOf(menu).clickMenuItem(R.id.action_refresh);
		assertTrue(props.exists());
	}

	@Test
	public void gridRefreshRemoteDownloadsAndRestarts() throws Exception {
		// Set before grid() builds the activity, so its refresh goes to the server instead of the
		// bundled file.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("connection_type", "remote")
				.putString("appgen_host", "http://builder.example").commit();
		DynamicMenuActivity menu = grid();
		File props = new File(AppResources.getAppDir(), SHOP + ".properties");
		props.delete();
		shadowOf(menu).clickMenuItem(R.id.action_refresh);
		// A successful remote refresh downloads the file again, starts a new menu and finishes
		// this one.
		assertEquals(DynamicMenuActivity.class.getName(), started(nextStarted(menu)));
		assertTrue(props.exists());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void gridRefreshThatFailsKeepsTheMenu() throws Exception {
		// A host path where the download fails; the menu must then stay open.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("connection_type", "remote")
				.putString("appgen_host", "http://builder.example/none").commit();
		DynamicMenuActivity menu = grid();
		shadowOf(menu).clickMenuItem(R.id.action_refresh);
		// Here await() runs its full time, because the condition is expected to stay false.
		assertFalse(await(menu::isFinishing));
	}

	@Test
	public void settingsItemOpensSettingsThatStoreThePreferences() throws Exception {
		DynamicMenuActivity menu = grid();
		shadowOf(menu).clickMenuItem(R.id.action_settings);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(menu)).setup().get();
		((EditTextPreference) settings.findPreference("appgen_host")).setText("http://other.example");
		assertEquals("http://other.example", Prefs.getPref(menu, "appgen_host", null));
	}

	private DynamicSliderActivity slider() throws Exception {
		useApp(NEWS);
		return Robolectric.buildActivity(DynamicSliderActivity.class).setup().get();
	}

	/** The screen of the list in the frame, once it has loaded (so no load outlives the test). */
	private static String shownScreen(Activity activity) throws Exception {
		// Pending fragment transactions run first, so the lookup finds the fragment that the last
		// click or setup put in the frame.
		activity.getFragmentManager().executePendingTransactions();
		GenericListFragment shown = (GenericListFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container);
		await(() -> shown.listView.isEnabled());
		// The screen code comes from the arguments the fragment was created with.
		return shown.getArguments().getString("screenCode");
	}

	/**
	 * Whether the drawer ends open (or closed) once its slide has run. Robolectric draws no frames, so
	 * computeScroll() is called here as each frame's draw would, while await() advances the clock.
	 */
	private static boolean drawerSettles(DrawerLayout layout, View drawer, boolean open) throws Exception {
		return await(() -> {
			layout.computeScroll();
			return layout.isDrawerOpen(drawer) == open;
		});
	}

	@Test
	public void sliderDrawerOpensEachEntryInTheFrame() throws Exception {
		DynamicSliderActivity slider = slider();
		ListView drawer = slider.findViewById(R.id.list_slidermenu);
		DrawerLayout layout = slider.findViewById(R.id.drawer_layout);
		assertEquals("Topics", ((MenuEntry) drawer.getAdapter().getItem(1)).getTitle());
		// The frame starts on screen 1, the first entry, with the drawer closed.
		assertEquals("1", shownScreen(slider));
		assertFalse(layout.isDrawerOpen(drawer));

		// The home button toggles the drawer, opening it here and closing it further down.
		shadowOf(slider).clickMenuItem(android.R.id.home);
		assertTrue(drawerSettles(layout, drawer, true));
		await(() -> drawer.getChildCount() == 2);
		// The first text of the whole drawer and the first text of its second row give the two
		// entry titles.
		assertEquals(Arrays.asList("Articles", "Topics"), Arrays.asList(texts(drawer).get(0), texts(drawer.getChildAt(1)).get(0)));
		// Choosing the second entry puts screen 2 in the frame and closes the drawer; the new
		// option is hidden on that screen.
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		assertEquals("2", shownScreen(slider));
		assertTrue(drawerSettles(layout, drawer, false));
		assertFalse(shadowOf(slider).getOptionsMenu().findItem(R.id.action_new).isVisible());

		// Back with the drawer closed opens the drawer instead of leaving.
		slider.onBackPressed();
		assertTrue(drawerSettles(layout, drawer, true));
		shadowOf(slider).clickMenuItem(android.R.id.home);
		assertTrue(drawerSettles(layout, drawer, false));
	}

	@Test
	public void sliderOptionsCreateSettingsRefreshAndLogout() throws Exception {
		DynamicSliderActivity slider = slider();
		shownScreen(slider);
		Menu options = shadowOf(slider).getOptionsMenu();
		// The new option is visible on screen 1 and starts the create form with beanCode 1.
		assertTrue(options.findItem(R.id.action_new).isVisible());
		options.performIdentifierAction(R.id.action_new, 0);
		Intent next = nextStarted(slider);
		assertEquals(GeneriCreateActivity.class.getName(), started(next));
		assertEquals("1", next.getStringExtra("beanCode"));

		shadowOf(slider).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), started(nextStarted(slider)));

		File props = new File(AppResources.getAppDir(), NEWS + ".properties");
		// Refresh restarts the slider and keeps the properties file. Logout then starts the splash
		// screen and deletes the file.
		shadowOf(slider).clickMenuItem(R.id.action_refresh);
		assertEquals(DynamicSliderActivity.class.getName(), started(nextStarted(slider)));
		assertTrue(props.exists());

		shadowOf(slider).clickMenuItem(R.id.action_logout);
		assertEquals(SplashScreenActivity.class.getName(), started(nextStarted(slider)));
		assertFalse(props.exists());
	}

	@Test
	public void sliderEntryWithEmptyExternalIconStillShows() throws Exception {
		useApp(NEWS);
		// Turns external icons on by appending to the copied properties; the entry's icon string
		// is empty, and its title must still show.
		Files.write(new File(AppResources.getAppDir(), NEWS + ".properties").toPath(), "\nexternal_icons=true\n".getBytes(UTF_8), StandardOpenOption.APPEND);
		MenuAdapter adapter = new MenuAdapter(NEWS, RuntimeEnvironment.getApplication(), new ArrayList(Arrays.asList(new MenuEntry("Articles", R.drawable.ic_launcher, ""))),
				R.layout.drawer_list_item, R.id.icon, R.id.title, R.id.counter);
		assertEquals("Articles", texts(adapter.getView(0, null, null)).get(0));
	}
}
