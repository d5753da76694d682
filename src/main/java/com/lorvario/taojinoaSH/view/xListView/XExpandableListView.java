/*
 * Wraps ExpandableListView around a shared XListViewHelper, which owns the pull-down header, the
 * pull-up footer and the drag state. Touch events and computeScroll go to the helper first and
 * then to the base class. The view registers itself as the base scroll listener so the helper sees
 * item counts and still forwards them to any caller's listener. The footer is added only through
 * setAdapter.
 */
package com.lorvario.taojinoaSH.view.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新、上拉加载更多的ExpandableListView。
 * 下拉超过头部高度松开后回调 onRefresh，拉到底部继续上拉超过50像素松开后回调 onLoadMore；
 * 数据返回后调用 stopRefresh() / stopLoadMore() 复位。
 */
public class XExpandableListView extends ExpandableListView implements OnScrollListener {

	/** 头部、底部与拉动的处理，XListView 与 XExpandableListView 共用 */
	private XListViewHelper mHelper;

	public XExpandableListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHelper = new XListViewHelper(this, context);
		// Calls super because the override below only stores a listener in the helper. Registering
		// here lets the helper track totalItemCount.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// 底部只加一次，且要在setAdapter之前
		mHelper.addFooterOnce();
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mHelper.setPullRefreshEnable(enable);
	}

	/** 是否允许上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mHelper.setPullLoadEnable(enable);
	}

	/** 结束刷新，头部回弹 */
	public void stopRefresh() {
		mHelper.stopRefresh();
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		mHelper.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mHelper.onTouchEvent(ev);
		// The helper only changes header and footer size and state. The event still reaches the
		// base class for normal scrolling and expanding.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mHelper.computeScroll();
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The caller's listener is kept by the helper and called from onScroll and
		// onScrollStateChanged, not registered on the list itself.
		mHelper.setOnScrollListener(l);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mHelper.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mHelper.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	public void setXListViewListener(IXListViewListener l) {
		mHelper.setXListViewListener(l);
	}

	/**
	 * 刷新和加载更多的回调，与 XListView 的相同
	 */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}
}
