/*
 * Tests StaggeredGridView's bookkeeping through package access: LayoutRecord's per-column margins,
 * the RecycleBin's scrap per view type and transient views per position, and the reset that an
 * adapter change causes. scrap() makes a bare view whose LayoutParams carry the type and position
 * the bin reads.
 */
package com.evrotec.pp3.entities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The staggered grid's bookkeeping: record margins, the recycle bin, and resets on data changes. */
@RunWith(RobolectricTestRunner.class)
public class GridRecyclingTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private View scrap(int type, int position) {
		View view = new View(context);
		LayoutParams lp = new LayoutParams();
		lp.viewType = type;
		lp.position = position;
		view.setLayoutParams(lp);
		return view;
	}

	@Test
	public void marginsArePairedPerColumn() {
		LayoutRecord record = new LayoutRecord();
		// With the span as built, a zero margin can be set on column 1, and its below margin reads
		// 0.
		record.setMarginAbove(1, 0);
		assertEquals(0, record.getMarginBelow(1));
		record.span = 2;
		record.setMarginAbove(1, 5);
		record.setMarginBelow(1, 7);
		assertEquals(5, record.getMarginAbove(1));
		assertEquals(7, record.getMarginBelow(1));
		assertEquals(0, record.getMarginAbove(0));
	}

	@Test
	public void scrapIsKeptPerTypeUpToTheChildCountAndTransientViewsByPosition() {
		StaggeredGridView grid = new StaggeredGridView(context, null);
		// Two children cap each scrap list at two views, so the third type-1 view below is
		// dropped.
		grid.addView(new View(context));
		grid.addView(new View(context));
		RecycleBin bin = grid.recycler;
		assertThrows(IllegalArgumentException.class, () -> bin.setViewTypeCount(0));
		bin.setViewTypeCount(2);
		View a = scrap(1, 0), b = scrap(1, 1);
		bin.addScrapView(a);
		bin.addScrapView(b);
		bin.addScrapView(scrap(1, 2));
		View kept = scrap(0, 3);
		View busy = scrap(0, 4);
		// Transient state sends a view to the by-position store instead of the scrap of its type.
		busy.setHasTransientState(true);
		bin.addScrapView(kept);
		bin.addScrapView(busy);
		// Setting the same count again leaves the stored views in place, as the reads below show.
		bin.setViewTypeCount(2);

		// Scrap comes back last in, first out: b, then a, then nothing.
		assertSame(b, bin.getScrapView(1));
		assertSame(a, bin.getScrapView(1));
		assertNull(bin.getScrapView(1));
		assertSame(kept, bin.getScrapView(0));
		assertNull(bin.getScrapView(0));
		assertNull(bin.getTransientView(3));
		assertSame(busy, bin.getTransientView(4));
		assertNull(bin.getTransientView(4));

		bin.addScrapView(kept);
		bin.addScrapView(busy);
		bin.clearAll();
		assertNull(bin.getScrapView(0));
		assertNull(bin.getTransientView(4));
	}

	@Test
	public void dataChangeDropsRecordsAndViewsAndRestartsFromTheTop() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a", "b", "c", "d")));
		StaggeredGridView grid = new StaggeredGridView(context, null);
		grid.setAdapter(adapter);
		grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// At 400 by 800 all four items fit, so each gets a child and a layout record.
		grid.layout(0, 0, 400, 800);
		assertEquals(4, grid.getChildCount());
		assertEquals(4, grid.layoutRecords.size());
		grid.firstPosition = 3;
		grid.itemTops[0] = -40;

		// remove notifies the adapter's observers at once, so the checks below need no layout
		// pass.
		adapter.remove("a");
		assertEquals(3, grid.itemCount);
		assertTrue(grid.dataChanged);
		assertEquals(0, grid.getChildCount());
		assertEquals(0, grid.layoutRecords.size());
		// The removed children went to the recycle bin, so type 0 has scrap.
		assertNotNull(grid.recycler.getScrapView(0));
		assertEquals(0, grid.firstPosition);
		// The arrays hold one entry per column, two here, and both are reset to 0.
		assertArrayEquals(new int[] { 0, 0 }, grid.itemTops);
		assertArrayEquals(new int[] { 0, 0 }, grid.itemBottoms);
	}
}
