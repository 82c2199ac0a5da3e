/*
 * Drives the first screens under Robolectric. The splash starts the welcome activity with the app
 * names in the "apps" extra, and the welcome grid shows one tile per name. A tapped tile saves the
 * account, writes its properties file and starts that app's first screen. welcome() gives each
 * test a focused welcome activity, and tap() taps at a tile's centre.
 */
package com.evlalix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.evrotec.pp3.entities.StaggeredGridView;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The splash, the welcome grid of apps, and choosing an app. */
@RunWith(RobolectricTestRunner.class)
public class SplashWelcomeTest extends AppTestSupport {

	@Test
	public void splashOpensWelcomeWithServedApps() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		CharSequence[] apps = next.getCharSequenceArrayExtra("apps");
		assertEquals(2, apps.length);
		assertTrue(apps[0].toString().contains("appgen_news_user_demo"));
	}

	private WelcomeActivity welcome() throws Exception {
		Intent intent = new Intent().putExtra("apps",
				new String[] { "\"appgen_news_user_demo.properties\"", "\"appgen_shop_user_demo.properties\"" });
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
		// Setup gives the window no focus, so the tile tests get it here, as a shown screen would.
		controller.windowFocusChanged(true);
		return controller.get();
	}

	@Test
	public void welcomeShowsOneTilePerAppInColumns() throws Exception {
		WelcomeActivity welcome = welcome();
		StaggeredGridView grid = welcome.gridView;
		// Tiles may appear after setup returns, so the count is awaited before the grid is read.
		await(() -> grid.getChildCount() == 2);
		assertEquals(2, grid.getChildCount());
		View first = grid.getChildAt(0);
		View second = grid.getChildAt(1);
		// Equal tops and a larger left put the two tiles side by side in one row.
		assertEquals(first.getTop(), second.getTop());
		assertTrue(second.getLeft() > first.getLeft());
		// The first text is the name between appgen_ and _user_, so
		// "appgen_news_user_demo.properties" gives "news".
		assertEquals("news", texts(first).get(0));
		assertEquals("shop", texts(second).get(0));
		assertTrue(await(() -> first.findViewById(R.id.apgImage).getVisibility() == View.VISIBLE));
	}

	@Test
	public void welcomeOfAnEmptyAppListShowsNoTile() throws Exception {
		// "[]" from the builder reaches the welcome screen as one empty name
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent().putExtra("apps", new String[] { "" })).setup().get();
		assertEquals(0, welcome.gridView.getAdapter().getCount());
	}

	private Intent tap(WelcomeActivity welcome, int tile) throws Exception {
		View view = welcome.gridView.getChildAt(tile);
		// getLeft and getTop are relative to the grid that receives the events, so this is the
		// tile centre in the grid's coordinates.
		float x = view.getLeft() + view.getWidth() / 2f;
		float y = view.getTop() + view.getHeight() / 2f;
		welcome.gridView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up follows the down by 50 ms at the same point, so the grid sees a tap, not a long
		// press.
		welcome.gridView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		return nextStarted(welcome);
	}

	@Test
	public void tappingAnAppDownloadsItAndOpensItsMenu() throws Exception {
		WelcomeActivity welcome = welcome();
		Intent next = tap(welcome, 0);
		assertEquals("appgen_news_user_demo", Prefs.getPref(welcome, "appgen_account", null));
		assertTrue(new File(AppResources.getAppDir(), "appgen_news_user_demo.properties").exists());
		// The news app opens on the slider screen, and the shop app below opens on the menu
		// screen.
		assertEquals(DynamicSliderActivity.class.getName(), next.getComponent().getClassName());

		welcome = welcome();
		next = tap(welcome, 1);
		assertEquals("appgen_shop_user_demo", Prefs.getPref(welcome, "appgen_account", null));
		assertEquals(DynamicMenuActivity.class.getName(), next.getComponent().getClassName());
	}
}
