/*
 * Holds a context, a target LinearLayout and item and line margins that both start at 10.
 */
package com.lorvario.taojinoaSH.view;

import android.content.Context;
import android.widget.LinearLayout;

public class DynAddView {
	Context context;
	public LinearLayout mllContainer;
	public int itemMargins=10;
	public int lineMargins=10;
}
