/*
 * Popup window that shows the popwindow_share layout and takes focus, touches and touches outside
 * its bounds; the no-argument constructor sets none of this and leaves it without content.
 */
package com.lorvario.taojinoaSH.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.lorvario.taojinoaSH.R;

public class ShareView extends PopupWindow {
	
	private Context context;

	public ShareView() {
		
	}

	public ShareView(Context context) {
		super(context);
		
		this.context=context;
		
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		
		// A background drawable is set so the outside-touch setting above can take effect on the
		// platform's PopupWindow.
		setBackgroundDrawable(new BitmapDrawable());
		
		View myView=LayoutInflater.from(context).inflate(R.layout.popwindow_share, null);
		
		setContentView(myView);
	}

	

}
