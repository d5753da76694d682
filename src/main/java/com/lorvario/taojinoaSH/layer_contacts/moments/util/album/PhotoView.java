/*
 * Draws its image through a matrix built in two layers: baseMatrix fits and centres the drawable
 * in the view, and suppMatrix holds the user's zoom and pan on top of that. Touches go to a
 * ScaleGestureDetector and a GestureDetector; their callbacks change suppMatrix and then call
 * applyMatrix to show the combined result. The zoom level is read from suppMatrix's x scale, so 1
 * means the fitted size. The base layer is recomputed whenever the bitmap or the view size
 * changes.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：图片先按控件大小居中显示，双指缩放、双击放大/还原，放大后可拖动。
 * 图片在原始大小（未放大）时不拦截滑动，交给外层 ViewPager 翻页。
 */
public class PhotoView extends ImageView {

	/**
	 * Upper zoom limit, measured relative to the fitted size.
	 */
	private static final float MAX_SCALE = 3.0f;

	private Matrix baseMatrix = new Matrix();	// 居中适配控件的矩阵
	private Matrix suppMatrix = new Matrix();	// 用户缩放、拖动叠加的矩阵
	/**
	 * Reused output buffer; each applyMatrix call sets it to base followed by supp.
	 */
	private Matrix drawMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				if (scale * factor > MAX_SCALE) {
					// Clamps the factor so the result lands exactly on MAX_SCALE: at scale 2.5 a
					// factor of 1.5 would give 3.75, so the factor becomes 3.0 / 2.5 = 1.2.
					factor = MAX_SCALE / scale;
				} else if (scale * factor <= 1.0f) {
					// Shrinking to the fitted size or below drops all zoom and pan at once,
					// snapping back to the centred image.
					suppMatrix.reset();
					applyMatrix();
					return true;
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: any zoom returns to the fitted size, otherwise the image zooms
				// 2x about the tapped point. Every scale here is uniform, so x and y stay equal.
				if (getScale() > 1.0f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2.0f, 2.0f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1.0f) {
					// Scroll distances are the old position minus the new one, so they are negated
					// to move the image with the finger.
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
					return true;
				}
				// At the fitted size the scroll is not consumed.
				return false;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new image starts unzoomed and centred.
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// getWidth and getHeight are 0 before layout, so the base fit is redone once the real size
		// is known.
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event; the double-tap and scroll callbacks each check the
		// current scale themselves.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大时自己处理拖动，不让外层 ViewPager 翻页
		if (getScale() > 1.0f && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Consuming every event, including the first down, keeps the detectors receiving the rest
		// of the gesture.
		return true;
	}

	/**
	 * 当前相对居中显示时的缩放倍数
	 */
	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Only the x scale of suppMatrix is read; translation has no effect on the result.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 让图片按原比例居中放进控件
	 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Does nothing until there is both an image and a laid-out size; onSizeChanged or
		// setImageBitmap calls it again later.
		if (d == null || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// Fits the whole image: a 400x200 image in a 200x200 view gets min(0.5, 1.0) = 0.5 and
		// becomes 200x100, then is offset by (0, 50) to centre it.
		float scale = Math.min((float) viewWidth / dw, (float) viewHeight / dh);
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
		applyMatrix();
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		// postConcat applies supp after base, so the user's zoom focus and pan are in view
		// coordinates.
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

}
