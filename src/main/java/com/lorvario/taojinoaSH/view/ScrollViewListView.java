package com.lorvario.taojinoaSH.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌套在 ScrollView 中的 ListView：高度撑开显示全部条目（与 MyListView 相同）
 */
public class ScrollViewListView extends MyListView {

	public ScrollViewListView(Context context) {
		super(context);
	}

	public ScrollViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
