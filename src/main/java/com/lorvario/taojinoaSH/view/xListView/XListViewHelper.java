/*
 * Shared pull-to-refresh and load-more logic for a ListView. The constructor adds the header and
 * measures its content after layout. onTouchEvent turns vertical drags into header height or
 * footer bottom margin and decides on release whether to refresh or load. computeScroll plays the
 * Scroller spring-back started by the reset methods. mPullRefreshing and mPullLoading stay true
 * from the callback until stopRefresh or stopLoadMore, which blocks repeated callbacks.
 */
package com.lorvario.taojinoaSH.view.xListView;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.lorvario.taojinoaSH.R;

/**
 * XListView 与 XExpandableListView 共用的下拉刷新、上拉加载更多逻辑。
 * 下拉超过头部高度松开后回调 onRefresh，拉到底部继续上拉超过50像素松开后回调 onLoadMore；
 * 数据返回后调用 stopRefresh() / stopLoadMore() 复位。
 */
class XListViewHelper implements OnScrollListener {

	private final ListView mListView;

	/**
	 * Raw Y of the previous touch event; -1 means no gesture is tracked, and the next event seeds
	 * it.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;

	private XListView.IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	/**
	 * Laid-out height of the header content. It is the threshold for READY and for starting a
	 * refresh, and the height kept while refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Item count from the last onScroll. The last visible position must equal this minus one for
	 * footer handling.
	 */
	private int mTotalItemCount;

	/** 回弹的是头部还是底部 */
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	private final static int SCROLL_DURATION = 400;
	/** 上拉超过此距离松开时加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** 拉动的阻尼 */
	private final static float OFFSET_RADIO = 1.8f;

	XListViewHelper(ListView listView, Context context) {
		mListView = listView;
		mScroller = new Scroller(context, new DecelerateInterpolator());

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		mListView.addHeaderView(mHeaderView);

		mFooterView = new XListViewFooter(context);

		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Read on a global layout pass, when the content has its real height;
						// until then it is 0.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	/** setAdapter之前调用：底部只加一次 */
	void addFooterOnce() {
		if (mIsFooterReady == false) {
			mIsFooterReady = true;
			mListView.addFooterView(mFooterView);
		}
	}

	/** 是否允许下拉刷新 */
	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) {
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/** 是否允许上拉加载更多 */
	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears the loading flag and makes the footer clickable to start a load.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 结束刷新，头部回弹 */
	void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			// Springs the header from its shown height back to 0.
			resetHeaderHeight();
		}
	}

	/** 结束加载更多 */
	void stopLoadMore() {
		if (mPullLoading == true) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void updateHeaderHeight(float delta) {
		// delta is added to the current height. For example, a 36 px finger move arrives here as
		// 20 after the 1.8 damping. setSelection(0) keeps the list at its first row so the growing
		// header stays in view.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		mListView.setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// 正在刷新且头部没有完全显示时不回弹
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// While refreshing, a header pulled past full height springs back to full height;
		// otherwise it collapses to 0. Example: height 150 and mHeaderViewHeight 100 while
		// refreshing give startScroll from 150 with a change of -50.
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		mListView.invalidate();
	}

	private void updateFooterHeight(float delta) {
		// Unlike the header, the sum is not clamped here, because setBottomMargin ignores a
		// negative result. Passing 50 switches the footer to READY unless a load is already
		// running.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			mListView.invalidate();
		}
	}

	private void startLoadMore() {
		// Stops a second onLoadMore from a footer click or release while one is pending.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** 列表的 onTouchEvent 先交给这里处理 */
	void onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when the first event seen for a gesture is not ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag is handled by position. At the top, a downward move or an already visible
			// header resizes the header. At the bottom, an upward move or a raised footer changes
			// the footer margin, with deltaY negated so that pulling up makes it bigger.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mListView.getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部，头部已显示或在下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mListView.getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部，底部已拉起或在上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Every action other than DOWN and MOVE, such as ACTION_UP or ACTION_CANCEL, ends the
			// gesture and decides on refresh and load.
			mLastY = -1;
			if (mListView.getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header was pulled past its content height. The
				// reset below then holds it at full height until stopRefresh.
				if (mEnablePullRefresh
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight
						&& !mPullRefreshing) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mListView.getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA
						&& !mPullLoading) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
	}

	/** 列表的 computeScroll 先交给这里处理 */
	void computeScroll() {
		// While the Scroller runs, its current Y is applied to the view that mScrollBack names,
		// and postInvalidate requests the next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			mListView.postInvalidate();
		}
	}

	void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	void setXListViewListener(XListView.IXListViewListener l) {
		mListViewListener = l;
	}
}
