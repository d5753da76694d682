/*
 * Draws the current drawable as a circle. onDraw turns the drawable into a bitmap and scales it so
 * it covers the shorter padded side. It centers the bitmap and paints a circle, whose diameter is
 * that side, through a clamped BitmapShader. A drawable that is not a BitmapDrawable is rendered
 * into a new bitmap on each draw.
 */
package com.lorvario.taojinoaSH.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片居中裁剪后按控件内切圆显示
 */
public class CircularImage extends ImageView {

	/**
	 * Paint and matrix are reused across draws; the matrix is reset before each use.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix mShaderMatrix = new Matrix();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn without a drawable or when padding leaves no area.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable);
		// Falls back to ImageView's normal drawing when no bitmap could be allocated.
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		float diameter = Math.min(width, height);
		// 居中裁剪
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		// Example: a 100x60 padded area and a 200x100 bitmap give diameter 60 and scale max(0.3,
		// 0.6) = 0.6. The drawn size is 120x60, so dx = paddingLeft + (100 - 120) / 2 =
		// paddingLeft - 10 and dy = paddingTop + 0.
		float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2;
		float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2;
		// The max scale makes the centered bitmap cover the whole circle, so the CLAMP edges are
		// not reached.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(dx, dy);
		shader.setLocalMatrix(mShaderMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				diameter / 2f, mPaint);
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Intrinsic size is used when positive; otherwise the view size, at least 1x1, keeps
		// createBitmap's dimensions valid.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			w = Math.max(getWidth(), 1);
			h = Math.max(getHeight(), 1);
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
