package com.lorvario.taojinoaSH.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（0~100），中间显示百分比
 */
public class TasksCompletedView extends View {

	private int mTotalProgress = 100;
	private int mProgress = 0;

	private Paint mCirclePaint;
	private Paint mRingPaint;
	private Paint mTextPaint;
	private RectF mOval = new RectF();

	public TasksCompletedView(Context context) {
		super(context);
		initPaint();
	}

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(6 * density);
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setColor(Color.rgb(0x2E, 0x8B, 0xE6));
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(6 * density);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		mTextPaint.setTextSize(18 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = mRingPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		mOval.set(left, top, left + size, top + size);
		canvas.drawArc(mOval, 0, 360, false, mCirclePaint);
		if (mProgress > 0) {
			canvas.drawArc(mOval, -90, 360f * mProgress / mTotalProgress, false,
					mRingPaint);
		}
		String text = mProgress + "%";
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f
				- (fm.ascent + fm.descent) / 2, mTextPaint);
	}

	/** 设置进度（0~100） */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mTotalProgress) {
			progress = mTotalProgress;
		}
		mProgress = progress;
		postInvalidate();
	}
}
