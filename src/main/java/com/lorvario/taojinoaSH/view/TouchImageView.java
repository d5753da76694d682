/*
 * Shows an image fitted to the view that can be pinch-zoomed between 1x and 4x of that fit,
 * dragged with one finger once zoomed in, reset by a double tap, and clicked with a confirmed
 * single tap. onTouchEvent passes every event to both gesture detectors and then handles dragging
 * itself. Zoom and drag both call startMatrix first, which copies the fitted matrix and switches
 * to MATRIX scale type, so mScale and mMatrix only describe the picture while that type holds. A
 * double tap and setImageBitmap go back to FIT_CENTER, so the next gesture starts again from the
 * fitted matrix.
 */
package com.lorvario.taojinoaSH.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片，单击触发点击事件
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private Matrix mMatrix = new Matrix();
	/** 相对适应屏幕时的缩放倍数 */
	private float mScale = 1f;
	private PointF mLast = new PointF();

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float newScale = mScale * factor;
						// The factor is clamped so mScale lands on a limit and never passes it:
						// with mScale 3.5 and a detector factor of 1.5, newScale is 5.25, so
						// factor becomes 4/3.5 ≈ 1.143 and mScale ends at exactly 4; at mScale 1 a
						// shrinking factor becomes 1 and nothing changes.
						if (newScale < MIN_SCALE) {
							factor = MIN_SCALE / mScale;
						} else if (newScale > MAX_SCALE) {
							factor = MAX_SCALE / mScale;
						}
						mScale *= factor;
						// This must run before postScale, so the zoom is applied on top of the
						// fitted matrix rather than on an identity or stale one.
						startMatrix();
						mMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						setImageMatrix(mMatrix);
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Clicks only arrive this way, because onTouchEvent never calls super and
						// so the view's own click handling never runs.
						return performClick();
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// 双击复原
						mScale = 1f;
						// Leaving MATRIX mode drops mMatrix's effect, and the next startMatrix
						// reloads the fitted matrix.
						setScaleType(ScaleType.FIT_CENTER);
						return true;
					}
				});
	}

	/** 第一次缩放或拖动时从适应屏幕的矩阵开始 */
	private void startMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		mScale = 1f;
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageBitmap(bm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging needs one finger, no pinch in progress and a zoom above the fit, so an
			// image at its fitted size cannot be moved.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1
					&& mScale > MIN_SCALE) {
				startMatrix();
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				setImageMatrix(mMatrix);
			}
			// mLast is updated on every move, even when nothing is dragged, so the first drag step
			// after a pinch does not jump.
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Resetting mLast when a finger lifts makes the next move after a pinch start from a
			// fresh point.
			mLast.set(event.getX(), event.getY());
			break;
		}
		// Always returning true keeps the rest of each gesture coming to this view.
		return true;
	}
}
