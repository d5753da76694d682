/*
 * A vertical LinearLayout that rebuilds all its children on every change. It shows the current
 * item and visibleItems/2 neighbours on each side, fills positions past either end with empty
 * items, and tints the current one. Dragging moves by whole item heights, clamped to the adapter's
 * range, and tapping a child selects it. Each change of index calls the change listeners with the
 * old and new index. A drag that moves at least one step also calls scroll start and scroll finish
 * around its moves.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.workoffice.video_surveillance.wheelview.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：竖直显示当前项及上下若干项，上下滑动一格切换一项，点击某项选中该项
 */
public class WheelView extends LinearLayout {

	/** 默认可见项数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 滑动多少像素算一格（按项高计，没有项高时用这个值） */
	private static final int DEF_ITEM_HEIGHT = 40;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int currentItem = 0;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private float lastY;
	private boolean scrolling = false;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * The loop draws 2*(count/2)+1 views, so a count of 4 shows 5 views, and 5 shows 5.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuildItems();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * The index is clamped to the item range: with 10 items, -3 becomes 0 and 12 becomes 9. An
	 * unchanged index means no rebuild and no listener calls.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			// currentItem is updated before the rebuild so the new children centre on it, and the
			// listeners run only after the views exist.
			currentItem = index;
			rebuildItems();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * 重新生成可见项：当前项在中间，高亮显示
	 */
	private void rebuildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// For example, with currentItem 0 and visibleItems 5, i runs from -2 to 2, and the first
		// two positions get empty items.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view;
			if (i >= 0 && i < viewAdapter.getItemsCount()) {
				view = viewAdapter.getItem(i, null, this);
			} else {
				view = viewAdapter.getEmptyItem(null, this);
			}
			// A null view is skipped, which leaves fewer children; getItemHeight then measures
			// whatever child comes first.
			if (view == null) {
				continue;
			}
			view.setBackgroundColor(i == currentItem ? Color.parseColor("#DDEEFF") : Color.TRANSPARENT);
			// The captured index may be outside the range, for padding rows; setCurrentItem clamps
			// it, so tapping the row at -2 selects item 0.
			final int index = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(view);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Taking over only after movement passes one item height lets taps still reach the child
		// views.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 滑动超过一格时由本控件处理
			return Math.abs(event.getY() - lastY) > getItemHeight();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates toward zero. With an item height of 40, moving the finger up by
			// 100 px gives 2 steps forward, and moving it down by 100 px gives -2.
			int steps = (int) ((lastY - event.getY()) / getItemHeight());
			if (steps != 0) {
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				// Only the distance used is subtracted, so in the 100 px example the leftover 20
				// px counts toward the next step.
				lastY -= steps * getItemHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Uses the first child's height once layout has given it one; before that it falls back to 40
	 * px.
	 */
	private int getItemHeight() {
		if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			return getChildAt(0).getHeight();
		}
		return DEF_ITEM_HEIGHT;
	}
}
