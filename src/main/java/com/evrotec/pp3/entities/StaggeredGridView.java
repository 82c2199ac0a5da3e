/*
 * Layout starts in setAdapter, which clears all state and requests a layout; onLayout stacks the
 * remaining children again and calls trackMotionScroll(0). Drags and flings call the same
 * trackMotionScroll, which shifts every child and the column bounds together and then runs fill to
 * recycle and add items. itemTops, itemBottoms, firstPosition and layoutRecords are shared by all
 * these steps and must change together. Taps go through touchMode and the posted helpers
 * PressFeedback, CheckForLongPress, UnpressRunnable and CheckForTap, which reach back through the
 * package fields.
 */
package com.evrotec.pp3.entities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.Arrays;

/**
 * Shows the adapter's views top-down in columns: each item goes into the shortest column, as wide
 * as the column and as tall as it measures, with the item margin around it. Only the items that
 * fill the view are children, in position order from firstPosition; the rest are recycled.
 * <p>
 * Each column's laid out items span itemTops[c] to itemBottoms[c]; every item has the margin above
 * it inside that span. The grid's LayoutParams is the package class of that name, which the
 * inherited ViewGroup.LayoutParams hides here, so it is written out in full.
 */
public class StaggeredGridView extends ViewGroup {

	static final int TOUCH_MODE_IDLE = 0;
	static final int TOUCH_MODE_DRAGGING = 1;
	static final int TOUCH_MODE_FLINGING = 2;
	/** Down on an item; PressFeedback shows the press after the tap timeout. */
	static final int TOUCH_MODE_DOWN = 3;
	/** The press is shown; CheckForLongPress may be waiting. */
	static final int TOUCH_MODE_TAP = 4;
	/** The long press was not taken; an up still clicks. */
	static final int TOUCH_MODE_DONE_WAITING = 5;
	/** The press ended, by a click or a handled long press. */
	static final int TOUCH_MODE_REST = 6;

	ListAdapter adapter;
	/**
	 * Set from adapter.getCount() in setAdapter; 0 with no adapter, which keeps fill from adding
	 * anything.
	 */
	int itemCount;
	/**
	 * When true, the next onLayout recycles every child before laying out.
	 */
	boolean dataChanged;
	boolean hasStableIds;
	/**
	 * Adapter position of child index 0; child i shows position firstPosition + i.
	 */
	int firstPosition;
	/**
	 * Updated by every trackMotionScroll from the adapter's id of firstPosition.
	 */
	long firstItemId;
	/**
	 * Position under the last ACTION_DOWN, or -1 when it fell between items.
	 */
	int motionPosition;
	int touchMode;
	/**
	 * itemTops and itemBottoms are sized from this value once, at construction, so both arrays
	 * must be replaced if it changes.
	 */
	int columnCount = 2;
	int[] itemTops = new int[columnCount];
	int[] itemBottoms = new int[columnCount];
	/** Column offsets to restore to; none are kept, so it stays null. */
	int[] restoreOffsets;
	/**
	 * Keyed by adapter position; keeps the column of every item measured, so items scrolled back
	 * in from above return to the same column.
	 */
	final SparseArray<LayoutRecord> layoutRecords = new SparseArray<LayoutRecord>();
	final RecycleBin recycler = new RecycleBin(this);
	Drawable selector;
	CheckForLongPress pendingCheckForLongPress;

	private final GridDataObserver observer = new GridDataObserver(this);
	private final FlingScroller scroller;
	private final VelocityTracker velocityTracker = VelocityTracker.obtain();
	private final int touchSlop;
	private final int minimumVelocity;
	private final int maximumVelocity;
	private int itemMargin;
	private int columnWidth;
	private float lastTouchY;
	private int lastFlingY;
	private PressFeedback pressFeedback;
	private CheckForTap performClick;
	private GridItemClickListener onItemClickListener;
	private GridItemLongClickListener onItemLongClickListener;
	private ItemContextMenuInfo contextMenuInfo;

	/**
	 * One frame of a fling: scrolls to the scroller's position, and posts the next frame until the
	 * fling ends or stops at an end of the content.
	 */
	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset() && trackMotionScroll(scroller.getCurrentY() - lastFlingY)) {
				lastFlingY = scroller.getCurrentY();
				postOnAnimation(this);
			} else {
				scroller.abort();
				touchMode = TOUCH_MODE_IDLE;
			}
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minimumVelocity = vc.getScaledMinimumFlingVelocity();
		maximumVelocity = vc.getScaledMaximumFlingVelocity();
		// The selector needs this view as its callback for invalidateDrawable, which
		// verifyDrawable accepts.
		scroller = FlingScroller.create(context);
		selector = context.getResources().getDrawable(android.R.drawable.list_selector_background);
		selector.setCallback(this);
	}

	public void setItemMargin(int margin) {
		itemMargin = margin;
		requestLayout();
	}

	public void setOnItemClickListener(GridItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(GridItemLongClickListener listener) {
		onItemLongClickListener = listener;
		// A null listener leaves the grid long-clickable.
		if (listener != null) {
			setLongClickable(true);
		}
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter newAdapter) {
		// The observer is removed from the old adapter first, so its later changes no longer reach
		// this grid.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		removeAllViewsInLayout();
		recycler.clearAll();
		layoutRecords.clear();
		adapter = newAdapter;
		firstPosition = 0;
		Arrays.fill(itemTops, 0);
		Arrays.fill(itemBottoms, 0);
		// A null adapter leaves itemCount 0, so the next layout shows no items.
		dataChanged = true;
		itemCount = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			recycler.setViewTypeCount(adapter.getViewTypeCount());
			hasStableIds = adapter.hasStableIds();
			itemCount = adapter.getCount();
		}
		requestLayout();
	}

	/**
	 * Re-declared so that the press helpers of this package can read it.
	 */
	@Override
	protected int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the given sizes as they are, whatever the spec mode; the grid never sizes itself
		// from its items.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The margins between columns come out first: width 720, no padding, margin 10 and two
		// columns give (720 - 10) / 2 = 355, so column 1 starts at 365 and ends at 720.
		columnWidth = (r - l - getPaddingLeft() - getPaddingRight() - itemMargin * (columnCount - 1)) / columnCount;
		if (dataChanged) {
			recycleAllViews();
		}
		// The children that stay are measured again and stacked in their columns from the top
		System.arraycopy(itemTops, 0, itemBottoms, 0, columnCount);
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final int column = layoutRecords.get(firstPosition + i).column;
			final int top = itemBottoms[column] + itemMargin;
			measureItem(child, firstPosition + i, column);
			child.layout(columnLeft(column), top, columnLeft(column) + columnWidth, top + child.getMeasuredHeight());
			itemBottoms[column] = child.getBottom();
		}
		// Fills any gap the new sizes left and pins the content to the ends.
		trackMotionScroll(0);
		dataChanged = false;
	}

	/**
	 * Moves the items by dy, refills the view, and stops at the ends of the content. Returns false
	 * when the move was cut short at an end.
	 */
	private boolean trackMotionScroll(int dy) {
		offsetItems(dy);
		fill();
		boolean stopped = false;
		// Past the last item the content comes down to the bottom, then past the first up to the top
		final int bottomGap = getHeight() - itemBottoms[indexOfMax(itemBottoms)] - itemMargin;
		if (firstPosition + getChildCount() == itemCount && bottomGap > 0) {
			offsetItems(bottomGap);
			fill();
			stopped = true;
		}
		// The top check runs after the bottom check, so content shorter than the view ends up
		// pinned to the top.
		final int topGap = itemTops[indexOfMin(itemTops)];
		if (firstPosition == 0 && topGap > 0) {
			offsetItems(-topGap);
			fill();
			stopped = true;
		}
		// Skips the adapter call when there are no items.
		if (firstPosition < itemCount) {
			firstItemId = adapter.getItemId(firstPosition);
		}
		invalidate();
		return !stopped;
	}

	/**
	 * Children and column bounds move by the same amount, keeping itemTops and itemBottoms matched
	 * to the children.
	 */
	private void offsetItems(int dy) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetTopAndBottom(dy);
		}
		for (int c = 0; c < columnCount; c++) {
			itemTops[c] += dy;
			itemBottoms[c] += dy;
		}
	}

	/**
	 * Recycles the children that left the view, then adds items below, each into the shortest
	 * column, and above, each back into the column it had.
	 */
	private void fill() {
		final int height = getHeight();
		// Removes only from index 0 while that child is above the view, so a later child already
		// off the top stays until the ones before it go. The column's top line becomes the removed
		// child's bottom, which is the line above the next item's margin.
		while (getChildCount() > 0 && getChildAt(0).getBottom() < 0) {
			itemTops[layoutRecords.get(firstPosition).column] = getChildAt(0).getBottom();
			recycleChild(0);
			firstPosition++;
		}
		int last;
		while ((last = getChildCount() - 1) >= 0 && getChildAt(last).getTop() > height) {
			// The column's bottom drops to the previous item's bottom, as every item has the
			// margin above it.
			itemBottoms[layoutRecords.get(firstPosition + last).column] = getChildAt(last).getTop() - itemMargin;
			recycleChild(last);
		}

		while (firstPosition + getChildCount() < itemCount) {
			// Ties go to the lower index, so equal columns fill from column 0.
			final int column = indexOfMin(itemBottoms);
			final int top = itemBottoms[column] + itemMargin;
			if (top >= height) {
				break;
			}
			final View child = addItem(firstPosition + getChildCount(), column, -1);
			child.layout(columnLeft(column), top, columnLeft(column) + columnWidth, top + child.getMeasuredHeight());
			itemBottoms[column] = child.getBottom();
		}

		// Runs while any column's top line is below the view's top edge, adding the previous
		// position each time until no gap is left or position 0 is shown.
		while (firstPosition > 0 && itemTops[indexOfMax(itemTops)] > 0) {
			final int position = firstPosition - 1;
			final LayoutRecord record = layoutRecords.get(position);
			// Without a record (the records were cleared) the item goes to the column lowest at the top
			final int column = record != null ? record.column : indexOfMax(itemTops);
			final View child = addItem(position, column, 0);
			final int bottom = itemTops[column];
			child.layout(columnLeft(column), bottom - child.getMeasuredHeight(), columnLeft(column) + columnWidth, bottom);
			itemTops[column] = child.getTop() - itemMargin;
			firstPosition = position;
		}
	}

	/**
	 * Gets the view of position from the recycler and the adapter, adds it at index and measures it.
	 */
	private View addItem(int position, int column, int index) {
		// Index -1 appends the child and index 0 inserts it before the others.
		final int type = adapter.getItemViewType(position);
		View child = recycler.getTransientView(position);
		if (child == null) {
			// A scrap view of the same type is passed as convertView so the adapter can reuse it.
			child = adapter.getView(position, recycler.getScrapView(type), this);
		}
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		} else if (!checkLayoutParams(params)) {
			params = generateLayoutParams(params);
		}
		// The checks above make this cast hold for every child.
		final com.evrotec.pp3.entities.LayoutParams lp = (com.evrotec.pp3.entities.LayoutParams) params;
		lp.position = position;
		lp.viewType = type;
		// Passing true keeps the add from requesting another layout while scrolling or laying out.
		addViewInLayout(child, index, lp, true);
		measureItem(child, position, column);
		return child;
	}

	/**
	 * Measures child at the column width and its own height, and keeps its LayoutRecord.
	 */
	private void measureItem(View child, int position, int column) {
		// Exactly the column width, and no limit on height, so the item takes its natural height.
		child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		LayoutRecord record = layoutRecords.get(position);
		if (record == null) {
			record = new LayoutRecord();
			layoutRecords.put(position, record);
		}
		record.column = column;
		record.height = child.getMeasuredHeight();
		// The record is created once per position and overwritten on each measure.
		record.id = adapter.getItemId(position);
	}

	/**
	 * Column c starts after c columns and c margins.
	 */
	private int columnLeft(int column) {
		return getPaddingLeft() + column * (columnWidth + itemMargin);
	}

	private static int indexOfMin(int[] values) {
		// Returns the first of equal values, so ties favour the lower column.
		int index = 0;
		for (int i = 1; i < values.length; i++) {
			if (values[i] < values[index]) {
				index = i;
			}
		}
		return index;
	}

	private static int indexOfMax(int[] values) {
		int index = 0;
		for (int i = 1; i < values.length; i++) {
			if (values[i] > values[index]) {
				index = i;
			}
		}
		return index;
	}

	private void recycleChild(int index) {
		// The view goes to the recycler before it leaves the grid.
		recycler.addScrapView(getChildAt(index));
		removeViewsInLayout(index, 1);
	}

	void recycleAllViews() {
		for (int i = 0; i < getChildCount(); i++) {
			recycler.addScrapView(getChildAt(i));
		}
		removeAllViewsInLayout();
	}

	@Override
	protected com.evrotec.pp3.entities.LayoutParams generateDefaultLayoutParams() {
		return new com.evrotec.pp3.entities.LayoutParams();
	}

	@Override
	protected com.evrotec.pp3.entities.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new com.evrotec.pp3.entities.LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof com.evrotec.pp3.entities.LayoutParams;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new gesture must not mix velocities from the last one.
			velocityTracker.clear();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Catching a fast fling holds the content for a drag rather than pressing an item
			final boolean caught = touchMode == TOUCH_MODE_FLINGING
					&& Math.abs(scroller.getCurrentVelocity()) > minimumVelocity;
			// Any fling stops at a down, whether the touch catches it or presses an item.
			scroller.abort();
			removeCallbacks(flingStep);
			if (caught) {
				touchMode = TOUCH_MODE_DRAGGING;
			} else {
				touchMode = TOUCH_MODE_DOWN;
				if (pressFeedback == null) {
					pressFeedback = new PressFeedback(this);
				}
				postDelayed(pressFeedback, ViewConfiguration.getTapTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final float y = ev.getY();
			if (touchMode != TOUCH_MODE_DRAGGING) {
				// Moves within touch slop keep the press; past it the press is cancelled and
				// scrolling starts from this point, with no jump.
				if (Math.abs(y - lastTouchY) < touchSlop) {
					break;
				}
				cancelPress();
				touchMode = TOUCH_MODE_DRAGGING;
				lastTouchY = y;
			}
			// lastTouchY 100.0 and y 105.7 give dy 5 and a new lastTouchY of 105.0.
			final int dy = (int) (y - lastTouchY);
			// The fraction left over stays in lastTouchY for the next move
			lastTouchY += dy;
			trackMotionScroll(dy);
			break;
		case MotionEvent.ACTION_UP:
			if (touchMode == TOUCH_MODE_DRAGGING) {
				// Velocity in pixels per second, capped at maximumVelocity.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				final int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minimumVelocity) {
					touchMode = TOUCH_MODE_FLINGING;
					lastFlingY = 0;
					// The fling runs over an unbounded range from 0; flingStep feeds each change
					// in position to trackMotionScroll, which stops it at an end.
					scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
					postOnAnimation(flingStep);
				} else {
					touchMode = TOUCH_MODE_IDLE;
				}
			} else if (touchMode >= TOUCH_MODE_DOWN && touchMode <= TOUCH_MODE_DONE_WAITING) {
				tapUp();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelPress();
			touchMode = TOUCH_MODE_IDLE;
			break;
		}
		// Always true, so the grid gets the rest of every gesture it sees.
		return true;
	}

	/**
	 * Shows the press on the touched child for a moment, then UnpressRunnable delivers the click
	 * through CheckForTap.
	 */
	private void tapUp() {
		removeCallbacks(pressFeedback);
		removeCallbacks(pendingCheckForLongPress);
		final View child = getChildAt(motionPosition - firstPosition);
		// A null child covers a down between items, or one whose item has scrolled out; an item
		// with focusable content gets no click from the grid.
		if (child == null || child.hasFocusable()) {
			touchMode = TOUCH_MODE_REST;
			return;
		}
		if (performClick == null) {
			performClick = new CheckForTap(this);
		}
		performClick.position = motionPosition;
		performClick.saveAttachCount();
		child.setPressed(true);
		setPressed(true);
		positionSelector(motionPosition, child);
		// The press stays visible for the pressed state duration before the click is delivered.
		postDelayed(new UnpressRunnable(this, child, performClick), ViewConfiguration.getPressedStateDuration());
	}

	private void cancelPress() {
		removeCallbacks(pressFeedback);
		removeCallbacks(pendingCheckForLongPress);
		// With motionPosition -1 or off screen, getChildAt returns null and only the grid itself
		// is unpressed.
		final View child = getChildAt(motionPosition - firstPosition);
		if (child != null) {
			child.setPressed(false);
		}
		setPressed(false);
	}

	private int pointToPosition(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// Child index turns into adapter position through firstPosition.
				return firstPosition + i;
			}
		}
		return -1;
	}

	public void performItemClick(View view, int position, long id) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(this, view, position, id);
		}
	}

	/**
	 * Offers the long press to the long click listener, or else opens the context menu with an
	 * ItemContextMenuInfo of the item.
	 */
	boolean performLongPress(View child, int position, long id) {
		boolean handled = false;
		if (onItemLongClickListener != null) {
			handled = onItemLongClickListener.onItemLongClick(this, child, position, id);
		}
		if (!handled) {
			// Kept so that getContextMenuInfo returns it while the menu is built.
			contextMenuInfo = new ItemContextMenuInfo(child, position, id);
			handled = showContextMenuForChild(this);
		}
		if (handled) {
			// Haptic feedback only when the listener or the menu took the press.
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
		return handled;
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return contextMenuInfo;
	}

	void positionSelector(int position, View child) {
		// The selector covers exactly the child's rectangle.
		selector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The selector is drawn over the children only while the grid is pressed.
		if (isPressed()) {
			selector.draw(canvas);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The View constructor can get here before the selector is made
		if (selector != null) {
			selector.setState(getDrawableState());
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == selector || super.verifyDrawable(who);
	}
}
