/*
 * RelativeLayout that turns vertical drags into pull-to-refresh and pull-to-load-more. After
 * inflation it takes its first child as content and adds a text header and footer;
 * dispatchTouchEvent tracks pull distances at half the finger movement and updates the state, and
 * onLayout shifts header, content and footer by those distances. Releasing past the header or
 * footer height moves to REFRESHING or LOADING and calls the listener, and the layout holds that
 * state until refreshFinish or loadmoreFinish resets it.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局：内容为布局里的第一个子控件（实现Pullable时由它判断能否拉动）
 */
public class PullToRefreshLayout extends RelativeLayout {

	// 状态
	private static final int INIT = 0;// 初始状态
	private static final int RELEASE_TO_REFRESH = 1;// 释放刷新
	private static final int REFRESHING = 2;// 正在刷新
	private static final int RELEASE_TO_LOAD = 3;// 释放加载
	private static final int LOADING = 4;// 正在加载

	private int state = INIT;
	private OnRefreshListener mListener;

	private float lastY;
	private float pullDownY = 0;// 下拉的距离
	private float pullUpY = 0;// 上拉的距离（负数）
	private float refreshDist;// 释放刷新的距离
	private float loadmoreDist;// 释放加载的距离
	/**
	 * Guards a one-time read of the header and footer heights on the first layout pass.
	 */
	private boolean isLayout = false;

	private TextView refreshView;// 头部：下拉刷新
	private TextView loadmoreView;// 底部：上拉加载
	private View pullableView;// 内容

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新完成，隐藏头部
	 * @param refreshResult 0成功 其他失败
	 */
	public void refreshFinish(int refreshResult) {
		// Both distances and the state are reset at once, so the next layout snaps the header away
		// instead of animating it, and any load in progress is cleared as well.
		refreshView.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
		pullDownY = 0;
		pullUpY = 0;
		state = INIT;
		requestLayout();
	}

	/**
	 * 加载完成，隐藏底部
	 * @param loadResult 0成功 其他失败
	 */
	public void loadmoreFinish(int loadResult) {
		loadmoreView.setText(loadResult == 0 ? "加载成功" : "加载失败");
		pullDownY = 0;
		pullUpY = 0;
		state = INIT;
		requestLayout();
	}

	private TextView newStateView(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(14);
		tv.setText(text);
		// 16dp converted to pixels with the display density, for example 32 pixels at density 2.0.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before the two addView calls, while index 0 is still the content child;
		// afterwards the header and footer are children 1 and 2.
		pullableView = getChildAt(0);
		refreshView = newStateView("下拉刷新");
		loadmoreView = newStateView("上拉加载更多");
		addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 内容是否已在顶部 */
	private boolean canPullDown() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullDown();
		}
		if (pullableView instanceof AbsListView) {
			AbsListView lv = (AbsListView) pullableView;
			// A list counts as at the top when it is empty, or when its first item is visible and
			// its top edge is not above the list's top.
			return lv.getCount() == 0 || (lv.getFirstVisiblePosition() == 0
					&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= 0));
		}
		// For any other view, -1 asks whether it can still scroll up; null content never allows
		// pulling.
		return pullableView != null && !pullableView.canScrollVertically(-1);
	}

	/** 内容是否已在底部 */
	private boolean canPullUp() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullUp();
		}
		if (pullableView instanceof AbsListView) {
			AbsListView lv = (AbsListView) pullableView;
			// Mirror of canPullDown: the last item must be visible and its bottom must lie within
			// the list's measured height.
			return lv.getCount() == 0 || (lv.getLastVisiblePosition() == lv.getCount() - 1
					&& (lv.getChildCount() == 0 || lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getMeasuredHeight()));
		}
		return pullableView != null && !pullableView.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Delta from the previous event; lastY is updated on every move so the pull follows
			// incremental motion.
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// While refreshing or loading, moves pass through unchanged and the held distances
			// stay fixed.
			if (state == REFRESHING || state == LOADING) {
				break;
			}
			// An active pull down continues wherever the content is, so moving back up lowers
			// pullDownY until it clamps at 0; a new pull starts only when moving down, with no
			// pull up active and the content at its top.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
				// 下拉，阻力为一半
				pullDownY = Math.max(0, pullDownY + dy / 2);
				// With a 48 pixel header, a 100 pixel drag gives pullDownY 50, which reaches
				// refreshDist, so the state becomes RELEASE_TO_REFRESH.
				state = pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT;
				refreshView.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
			} else if (pullUpY < 0 || (dy < 0 && canPullUp())) {
				// 上拉
				pullUpY = Math.min(0, pullUpY + dy / 2);
				// pullUpY is negative, so its negation is compared with the footer height.
				state = -pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT;
				loadmoreView.setText(state == RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多");
			} else {
				break;
			}
			requestLayout();
			// 拉动时子控件不再处理这次滑动
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold locks the header at exactly its own height, so it stays
			// fully visible during the refresh.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				pullDownY = refreshDist;
				refreshView.setText("正在刷新...");
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				state = LOADING;
				pullUpY = -loadmoreDist;
				loadmoreView.setText("正在加载...");
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT) {
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			break;
		}
		// The event, possibly rewritten to ACTION_CANCEL, still reaches the children, and true is
		// always returned so this layout keeps receiving the whole gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Without content it lays out as an ordinary RelativeLayout.
		if (pullableView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		if (!isLayout) {
			isLayout = true;
			// The thresholds equal the measured header and footer heights and are read only on the
			// first layout pass.
			refreshDist = refreshView.getMeasuredHeight();
			loadmoreDist = loadmoreView.getMeasuredHeight();
		}
		// Only one of the two distances is nonzero at a time, so offset is positive when pulling
		// down and negative when pulling up.
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		int height = b - t;
		// The header sits just above the content and the footer just below it, both moving with
		// the offset; at offset 0 both lie outside the layout's bounds.
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, offset + height);
		loadmoreView.layout(0, offset + height, width, offset + height + loadmoreView.getMeasuredHeight());
	}

	/**
	 * 刷新、加载更多的监听
	 */
	public interface OnRefreshListener {
		/** 刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
