package com.lorvario.taojinoaSH.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 通讯录右侧的字母索引条：按住或滑过字母时列表跳到该字母的第一项，屏幕中间显示当前字母
 */
public class QuickAlphabeticBar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	private HashMap<String, Integer> alphaIndexer;
	private ListView mList;
	/** 屏幕中间显示当前字母的浮层 */
	private TextView mDialogText;
	private int mHight;
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 在页面中间加上显示字母的浮层
	 */
	public void init(Activity ctx) {
		if (mDialogText != null) {
			return;
		}
		ViewGroup content = (ViewGroup) ctx.findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		mDialogText = new TextView(ctx);
		mDialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		mDialogText.setTextColor(Color.WHITE);
		mDialogText.setGravity(Gravity.CENTER);
		mDialogText.setBackgroundColor(Color.argb(0xAA, 0x33, 0x33, 0x33));
		mDialogText.setVisibility(View.INVISIBLE);
		int size = (int) (80 * density);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size,
				Gravity.CENTER);
		content.addView(mDialogText, lp);
	}

	public void setListView(ListView mList) {
		this.mList = mList;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	/** 设置索引条的高度（布局完成后取得） */
	public void setHight(int mHight) {
		this.mHight = mHight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height <= 0) {
			return;
		}
		float singleHeight = (float) height / LETTERS.length;
		mPaint.setTextSize(Math.min(singleHeight * 0.8f,
				12 * getResources().getDisplayMetrics().scaledDensity));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.rgb(0x2E, 0x8B, 0xE6) : Color.rgb(
					0x66, 0x66, 0x66));
			mPaint.setTypeface(i == mChoose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float y = singleHeight * i + singleHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = mHight > 0 ? mHight : getHeight();
		if (height <= 0) {
			return true;
		}
		int idx = (int) (event.getY() / height * LETTERS.length);
		if (idx < 0) {
			idx = 0;
		}
		if (idx >= LETTERS.length) {
			idx = LETTERS.length - 1;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			setBackgroundColor(Color.argb(0x22, 0x00, 0x00, 0x00));
			if (idx != mChoose) {
				mChoose = idx;
				String letter = LETTERS[idx];
				if (mDialogText != null) {
					mDialogText.setText(letter);
					mDialogText.setVisibility(View.VISIBLE);
				}
				if (alphaIndexer != null && mList != null
						&& alphaIndexer.containsKey(letter)) {
					mList.setSelection(alphaIndexer.get(letter)
							+ mList.getHeaderViewsCount());
				}
				invalidate();
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mDialogText != null) {
				mDialogText.setVisibility(View.INVISIBLE);
			}
			invalidate();
		}
		return true;
	}
}
