package com.lorvario.taojinoaSH.fragment;

/**
 * 菜单类Fragment把点击的菜单项交给所在的Activity处理
 */
public interface OnFragmentClickListener {
	/** @param position 点击的菜单项 */
	public void onAIFragmentClick(int position);
}
