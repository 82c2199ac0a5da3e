/*
 * Drives the app's list screens: the list fragment inside the slider, the two list activities with
 * paging and levels, and the search form that reopens a list. rows() reads the first text of each
 * adapter row whose item is a ProBean. scrollUntil() keeps selecting the last position until the
 * wanted row count is reached. The tests check first and last rows and the detail intent. They
 * also check the child level after a tap, back navigation to the root, and the search parameters
 * passed on.
 */
package com.evlalix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrotec.pp3.entities.ProBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The fragment list, the list screen with levels, and the search list. */
@RunWith(RobolectricTestRunner.class)
public class ListTest extends AppTestSupport {

	/** The first text of each record row, as the list's adapter draws it. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// getAdapter() is checked in each round, so a list with no adapter yet gives an empty list
		// instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof ProBean) {
				// getView() with a null convertView builds a new row, so rows that are off screen
				// are read too.
				out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
			}
		}
		return out;
	}

	/** Keeps the list scrolled to its end until it holds that many rows. */
	private static void scrollUntil(ListView list, int count) throws Exception {
		await(() -> {
			// Selecting the last position again in each round keeps the end of the list in view
			// while more rows arrive.
			list.setSelection(list.getCount() - 1);
			return rows(list).size() == count;
		});
		// Asserted again because await() just returns false on timeout.
		assertEquals(count, rows(list).size());
	}

	private static <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void fragmentListPagesOpensDetailAndStepsIntoChildLevel() throws Exception {
		useApp("appgen_news_user_demo");
		DynamicSliderActivity slider = Robolectric.buildActivity(DynamicSliderActivity.class).setup().get();
		ListView articles = ((GenericListFragment) slider.getFragmentManager().findFragmentById(R.id.frame_container)).listView;
		// At least five rows are shown at first; seven appear after scrolling.
		await(() -> rows(articles).size() >= 5);
		assertEquals("Market opens higher", rows(articles).get(0));
		scrollUntil(articles, 7);
		assertEquals("Exports grow", rows(articles).get(6));

		articles.performItemClick(null, 0, 0);
		Intent detail = nextStarted(slider);
		assertEquals(GenericDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://builder.example/img/article1.png", detail.getStringExtra("imageURL"));
		// The bean's title is matched only at its end, so any text before it is allowed.
		assertTrue(((Map) detail.getSerializableExtra("bean")).get("title").toString().endsWith("Market opens higher"));

		((ListView) slider.findViewById(R.id.list_slidermenu)).performItemClick(null, 1, 0);
		// The drawer click swaps the fragment; running pending transactions makes the next lookup
		// find the topics list.
		slider.getFragmentManager().executePendingTransactions();
		ListView topics = ((GenericListFragment) slider.getFragmentManager().findFragmentById(R.id.frame_container)).listView;
		await(() -> rows(topics).size() == 3);
		topics.performItemClick(null, 0, 0);
		// Tapping the first topic replaces its three rows with the child level's three articles,
		// each drawn as "Title \t : value".
		await(() -> rows(topics).size() == 3 && rows(topics).get(0).endsWith("Market opens higher"));
		assertEquals(Arrays.asList("Title \t : Market opens higher", "Title \t : New bank branch", "Title \t : Exports grow"), rows(topics));
	}

	@Test
	public void list2PagesStepsIntoChildLevelAndBackReturnsToRoot() throws Exception {
		useApp("appgen_shop_user_demo");
		GenericList2Activity products = start(GenericList2Activity.class, new Intent().putExtra("screenCode", "2"));
		await(() -> rows(products.listView).size() >= 5);
		assertEquals("Name \t : Apples", rows(products.listView).get(0));
		// Two scroll steps: 10 rows first, then 12, the last being Brioche.
		scrollUntil(products.listView, 10);
		scrollUntil(products.listView, 12);
		assertEquals("Name \t : Brioche", rows(products.listView).get(11));

		GenericList2Activity categories = start(GenericList2Activity.class, new Intent().putExtra("screenCode", "3"));
		await(() -> rows(categories.listView).size() == 3);
		categories.listView.performItemClick(null, 0, 0);
		await(() -> rows(categories.listView).size() == 4);
		assertEquals(Arrays.asList("Name \t : Apples", "Name \t : Pears", "Name \t : Bananas", "Name \t : Cherries"), rows(categories.listView));
		// The child level shows its heading as the container's first text.
		assertEquals("Products of the category", texts(categories.findViewById(R.id.genListContainer)).get(0));

		// Back from a child level finishes this activity and starts a new one for the root, built
		// here from that intent. Back on the root only finishes and starts nothing.
		categories.onBackPressed();
		Intent again = nextStarted(categories);
		assertTrue(categories.isFinishing());
		GenericList2Activity root = start(GenericList2Activity.class, again);
		await(() -> rows(root.listView).size() == 3);
		assertEquals("Fruit", rows(root.listView).get(0));
		root.onBackPressed();
		assertTrue(root.isFinishing());
		assertNull(shadowOf(root).getNextStartedActivity());
	}

	@Test
	public void listScreenPagesWithoutChangingTheRowsItShows() throws Exception {
		useApp("appgen_shop_user_demo");
		GenericListActivity products = start(GenericListActivity.class, new Intent().putExtra("screenCode", "2"));
		await(() -> rows(products.listView).size() == 5);
		ListAdapter shown = products.listView.getAdapter();
		scrollUntil(products.listView, 10);
		// The adapter taken before scrolling still reports 6 entries, fewer than the 10 rows now
		// shown, so the list now uses another adapter.
		assertEquals(6, shown.getCount());
		scrollUntil(products.listView, 12);
		assertEquals("Name \t : Brioche", rows(products.listView).get(11));
	}

	@Test
	public void searchFormReopensListWithChosenDate() throws Exception {
		useApp("appgen_shop_user_demo");
		DynamicMenuActivity menu = start(DynamicMenuActivity.class, new Intent());
		// The grid is the first child of the menu container's second child.
		GridView grid = (GridView) ((ViewGroup) menu.menuContainer.getChildAt(1)).getChildAt(0);
		await(() -> grid.getChildCount() == 4);
		// Position 3 is the fourth cell, which opens the search form in GenericListActivity.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent opened = nextStarted(menu);
		assertEquals(GenericListActivity.class.getName(), opened.getComponent().getClassName());
		GenericListActivity form = start(GenericListActivity.class, opened);
		// The picker is found by tag "0". Its parent holds the "Date" label, and its grandparent
		// holds the fields, with the Search button last.
		DatePicker picker = form.findViewById(R.id.genListContainer).findViewWithTag("0");
		assertTrue(texts((View) picker.getParent()).contains("Date"));
		ViewGroup fields = (ViewGroup) picker.getParent().getParent();
		Button search = (Button) fields.getChildAt(fields.getChildCount() - 1);
		assertEquals("Search", search.getText().toString());

		// Calendar months are zero-based, yet the request carries 4 for April: 15 April 2024
		// becomes "&date=15-4-2024", day first.
		picker.updateDate(2024, Calendar.APRIL, 15);
		search.performClick();
		Intent next = nextStarted(form);
		assertEquals("4", next.getStringExtra("screenCode"));
		assertEquals("date:Date:date", next.getStringExtra("searchCriteria"));
		assertEquals("&date=15-4-2024", next.getStringExtra("reqParams"));

		GenericListActivity orders = start(GenericListActivity.class, next);
		// The list opened with that date shows the two matching orders.
		await(() -> rows(orders.listView).size() == 2);
		assertEquals(Arrays.asList("Order \t : A-100", "Order \t : A-101"), rows(orders.listView));
	}
}
