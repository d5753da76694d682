/*
 * Binds a View's background to two drawables looked up by name: the base name, and that name plus
 * ICallApplication.STYLE. When isColor is true, the suffixed drawable is the resting state and the
 * plain one shows while pressed; when it is false, the roles are swapped. styleChange sets the
 * suffixed drawable again, looking its name up afresh. getResourceId resolves each name by
 * reflection over R.drawable.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util.newstyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;

public class StyleView implements OnStyleChange {

	private View v;
	private Context con;
	private String res;
	private boolean isColor;

	@SuppressLint("NewApi")
	public StyleView(Context con, View v, final String res, final boolean isColor) {
		this.con = con;
		this.v = v;
		this.res = res;
		this.isColor = isColor;
		if (isColor) {
			v.setBackgroundResource(getResourceId(res + ICallApplication.STYLE));
		} else {
			v.setBackgroundResource(getResourceId(res));
		}

		// Swap between the plain and the styled drawable while pressed
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isColor) {
						view.setBackgroundResource(getResourceId(res));
					} else {
						view.setBackgroundResource(getResourceId(res + ICallApplication.STYLE));
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (isColor) {
						view.setBackgroundResource(getResourceId(res + ICallApplication.STYLE));
					} else {
						view.setBackgroundResource(getResourceId(res));
					}
				}
				// Returning false leaves the touch unconsumed, so click handling on the view still
				// runs.
				return false;
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	public void styleChange(int clothes_num) {
		// clothes_num and isColor are not read; the suffixed drawable is always applied.
		v.setBackgroundResource(getResourceId(res + ICallApplication.STYLE));
	}

	/**
	 * 通过变量名取得资源id
	 */
	public static int getResourceId(String variableName) {
		try {
			// get(null) reads the static field; its boxed int is turned into text and parsed back
			// to an int.
			return Integer.parseInt(R.drawable.class.getField(variableName).get(null).toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// On any lookup failure it returns 0, and setBackgroundResource(0) clears the background.
		return 0;
	}
}
