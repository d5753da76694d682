/*
 * A call-screen layout where the user drags an accept image to the right or a hang-up image to the
 * left, and the result goes to a Handler as a message. ACTION_DOWN picks the side by screen half,
 * hides the matching static view if it was hit, and resets the one-message-per-gesture flag.
 * ACTION_MOVE stores the finger position and redraws, and onDraw paints the scaled bitmap at that
 * position. ACTION_UP checks the unlock threshold; if it is not reached, a self-reposting runnable
 * moves locationX back step by step. setMainHandler must be called before any gesture completes,
 * because the unlock checks and the spring-back runnables all post to that handler.
 */
package com.lorvario.taojinoaSH.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.call.CallInActivity;

/**
 * 图片滑动布局
 */
public class SliderRelativeLayout extends RelativeLayout {

	// Debug
	private static final String TAG = "SliderRelativeLayout";

	// 左滑为挂断，右滑为接通
	private Bitmap dragBitmap = null;
	private Bitmap dragEndBitmap = null;
	/**
	 * Stays null until the first ACTION_DOWN, and onDraw draws nothing while it is null; the
	 * unboxing comparisons in the MOVE and UP branches rely on DOWN having set it first.
	 */
	private Boolean isLeftBtn = null;// true 是左图，false时右图
	/**
	 * Horizontal finger position in this layout's coordinates; the ACTION_UP handlers and the
	 * spring-back runnables overwrite it with offset values.
	 */
	private int locationX = 0;
	// 本次拖动是否已发送过接听/挂断消息
	private boolean unlockMsgSent = false;
	private ImageView heartView = null;
	private ImageView endView = null;
	// 关联主Activity的Handle
	private Handler handler = null;

	/**
	 * These fields are filled from resources during field initialisation, before any constructor
	 * body runs, so intiDragBitmap can already use dimen1; dimen2 and dimen3 are offsets used by
	 * the draw positions and thresholds.
	 */
	private int dimen1 = getResources().getDimensionPixelSize(R.dimen.slide_px1);
	private int dimen2 = getResources().getDimensionPixelSize(R.dimen.slide_px2);
	private int dimen3 = getResources().getDimensionPixelSize(R.dimen.slide_px3);

	// 回弹效果 持续时间，和减速逻辑
	private static int BACK_DURATION = 10;
	/**
	 * Each spring-back step moves locationX by (int)(0.9 * 10) * 5 = 9 * 5 = 45 pixels.
	 */
	private static float VE_HORIZONTAL = 0.9f;

	private Context context = null;

	public SliderRelativeLayout(Context context) {
		super(context);
		this.context = context;
		intiDragBitmap();
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		intiDragBitmap();
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		intiDragBitmap();
	}

	/**
	 * Decodes the accept and hang-up drawables and scales both to a dimen1-by-dimen1 square, so
	 * the two bitmaps have the same width; the null checks keep a second call from decoding again.
	 */
	private void intiDragBitmap() {
		if (dragBitmap == null) {
			dragBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.accept);
			dragBitmap = SliderRelativeLayout.zoomImg(dragBitmap, dimen1, dimen1);
		}
		if (dragEndBitmap == null) {
			dragEndBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.handup);
			dragEndBitmap = SliderRelativeLayout.zoomImg(dragEndBitmap, dimen1, dimen1);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * 拦截处理MotionEvent事件
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean result = true;

		int X = (int) event.getX();

		// Uses getAction rather than the masked action, so multi-touch pointer events fall through
		// to the default branch.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// 暂存坐标记录
			locationX = (int) event.getX();
			// Cleared on every new touch, so each gesture can send at most one accept or hang-up
			// message.
			unlockMsgSent = false;
			// 当用户点击右边屏幕时——》
			if (locationX > this.getScreenWidth() / 2) {
				isLeftBtn = false;
				// Returning false here when the touch misses the view means the platform stops
				// delivering this gesture's MOVE and UP events to the layout.
				result = isEndViewActionDown(event);
			} else {
				isLeftBtn = true;
				result = isHeartViewActionDown(event);
			}

			break;
		case MotionEvent.ACTION_MOVE:
			locationX = X;
			// During a move only the hang-up side is checked here; the accept side is checked from
			// onDraw through isLeftUnLockedSuccess after the invalidate below.
			if (isLeftBtn == false) {
				// The first MOVE inside the hang-up zone posts MSG_HANDUP_SUCESS once per gesture.
				isRightUnLockedSuccess();
			}
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// If the threshold is already past, the message has been sent and nothing springs
			// back; otherwise the image is animated back.
			if (isLeftBtn == true) {
				// 判断为滑向右边的事件
				if (!isLeftUnLockedSuccess()) {
					handleLeftActionUpEvent(event);
				}
			} else {
				/* 当判定滑向左边的位置没有解锁时 */
				Log.d("xxl", isRightUnLockedSuccess() + "");
				// Calling the check again after the log cannot send a second message, because the
				// first passing call sets unlockMsgSent.
				if (!isRightUnLockedSuccess()) {
					endView.setVisibility(View.VISIBLE);
					handleRightActionUpEvent(event);
				}
			}
			break;
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

	/**
	 * 处理MotionEvent.ACTION_UP事件(向右）
	 */
	private void handleLeftActionUpEvent(MotionEvent event) {
		int x = (int) event.getX();

		// Shifts the release position left by dimen2; for example, x = 300 and dimen2 = 100 give
		// 200, which LeftImageBack then lowers by 45 per step. If x is below dimen2, no animation
		// is scheduled.
		locationX = x - dimen2;

		if (locationX >= 0) {
			handler.postDelayed(LeftImageBack, BACK_DURATION);
		}
	}

	/**
	 * 处理MotionEvent.ACTION_UP事件 （向左）
	 */
	private void handleRightActionUpEvent(MotionEvent event) {

		int x = (int) event.getX();

		// Mirrors the position around dimen2; for example, dimen2 = 100 and x = 600 give -500, and
		// RightImageBack then raises it 45 at a time.
		locationX = dimen2 - x;

		if (locationX < (endView.getWidth())) {
			handler.postDelayed(RightImageBack, BACK_DURATION);
		}
	}

	/**
	 * 判断此布局范围内是否允许拖动heartView
	 * 
	 * @param event
	 * @return
	 */
	private boolean isHeartViewActionDown(MotionEvent event) {
		Rect rect = new Rect();
		// getHitRect gives heartView's bounds in its parent's coordinates, which are compared
		// directly with the event's coordinates in this layout.
		heartView.getHitRect(rect);

		boolean result = false;
		if (rect.contains((int) event.getX(), (int) event.getY())) {
			// The static view is hidden so that only the bitmap drawn in onDraw follows the
			// finger.
			heartView.setVisibility(GONE);
			result = true;
		}
		return result;
	}

	/**
	 * 判断此布局范围内是否允许拖动endView
	 * 
	 * @param event
	 * @return
	 */
	private boolean isEndViewActionDown(MotionEvent event) {
		Rect rect = new Rect();

		endView.getHitRect(rect);

		boolean result = false;

		if (rect.contains((int) event.getX(), (int) event.getY())) {
			endView.setVisibility(GONE);
			result = true;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isLeftBtn != null) {
			if (isLeftBtn == true) {
				invalidateDragImg(canvas);
			} else {
				invalidateEndDragImg(canvas);
			}
		}
	}

	private void invalidateDragImg(Canvas canvas) {
		// Puts the bitmap's right edge at the finger; for example, locationX = 400 and a 120-pixel
		// bitmap give drawX = 280.
		int drawX = locationX - dragBitmap.getWidth();
		int drawY = heartView.getTop();

		// Once the image is back within one bitmap width of the left edge, which happens near the
		// end of LeftImageBack, the static heartView is shown again instead of the drawn bitmap.
		if ((drawX) < (dragEndBitmap.getWidth())) {// 接听image拖动到了左边边上
			heartView.setVisibility(View.VISIBLE);
		} else {
			if (!isLeftUnLockedSuccess()) {
				heartView.setVisibility(View.GONE);
				canvas.drawBitmap(dragBitmap, drawX < 0 ? 5 : drawX, drawY,
						null);
			}
		}
	}

	private void invalidateEndDragImg(Canvas canvas) {

		// Offsets the hang-up image by dimen2 + dimen3 so that its position lines up with the
		// hang-up threshold arithmetic.
		int drawX = locationX - (dimen2 + dimen3);
		int drawY = endView.getTop();

		// Below heartView's width nothing is drawn here, and endView is not made visible again by
		// this method.
		if (drawX >= heartView.getWidth()) {// 挂断按钮未拖到左边时
			endView.setVisibility(View.GONE);
			if (!isRightUnLockedSuccess()) {
				canvas.drawBitmap(dragEndBitmap, drawX < 0 ? 5 : drawX,
						drawY, null);
			}
		}
	}

	/**
	 * 判断是否解锁成功(向右)
	 * 
	 * @return
	 */
	private boolean isLeftUnLockedSuccess() {
		// Not a pure test: the first call past screen width - heartView width + dimen3 in a
		// gesture posts MSG_ACCEPT_SUCESS; later calls, such as from onDraw, do not.
		boolean result = false;

		// Example: screen width 1080, heartView width 150 and dimen3 20 give an accept threshold
		// of locationX > 950.
		if (locationX > this.getScreenWidth() - heartView.getWidth()
				+ dimen3) {
			if (!unlockMsgSent) {
				unlockMsgSent = true;
				handler.obtainMessage(CallInActivity.MSG_ACCEPT_SUCESS).sendToTarget();
			}
			result = true;
		}
		return result;
	}

	/**
	 * 判断是否解锁成功(向左)
	 * 
	 * @return
	 */
	private boolean isRightUnLockedSuccess() {
		// Not a pure test: the first call with locationX <= heartView width + dimen3 in a
		// gesture posts MSG_HANDUP_SUCESS; later calls do not.
		boolean result = false;

		// Example: heartView width 150 and dimen3 20 mean the hang-up fires at locationX <= 170.
		if (locationX <= heartView.getWidth() + dimen3) {
			if (!unlockMsgSent) {
				unlockMsgSent = true;
				handler.obtainMessage(CallInActivity.MSG_HANDUP_SUCESS).sendToTarget();
			}
			result = true;
		}
		return result;
	}

	/**
	 * 得到手机屏幕宽度
	 * 
	 */
	@SuppressWarnings("deprecation")
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// This is the display width, not this view's width, so the thresholds assume the layout
		// spans the screen from x = 0.
		return wm.getDefaultDisplay().getWidth();
	}

	/***
	 * 绑定与电话界面 的handle
	 * 
	 * @param handler
	 */
	public void setMainHandler(Handler handler) {
		// This handler receives the accept and hang-up messages and also runs both spring-back
		// runnables.
		this.handler = handler;
	}

	/**
	 * 向右滑回退的runnable
	 */
	private Runnable RightImageBack = new Runnable() {
		@Override
		public void run() {
			// Repeats every 10 ms, adding 45 pixels each time, until locationX reaches the screen
			// width minus endView's width.
			locationX = locationX + (int) (VE_HORIZONTAL * BACK_DURATION) * 5;
			if (locationX < SliderRelativeLayout.this.getScreenWidth()
					- endView.getWidth()) {
				handler.postDelayed(RightImageBack, BACK_DURATION);
				SliderRelativeLayout.this.invalidate();
			}
		}
	};
	/**
	 * 向左滑回退的runnable
	 */
	private Runnable LeftImageBack = new Runnable() {
		@Override
		public void run() {
			locationX = locationX - (int) (VE_HORIZONTAL * BACK_DURATION) * 5;
			if (locationX >= 0) {
				// BACK_DURATION / 100 is integer division, which gives 0, so this step is reposted
				// with no delay.
				handler.postDelayed(LeftImageBack, BACK_DURATION / 100);
				SliderRelativeLayout.this.invalidate();
			}
		}
	};

	/**
	 * 
	 * @param bm
	 *            要缩放的图片
	 * @param newWidth
	 *            缩放后的宽
	 * @param newHeight
	 *            缩放后的高
	 * @return Bitmap 返回值
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		// Separate scale factors per axis; for example, scaling a 200x100 bitmap to 60x60 uses 0.3
		// and 0.6. createBitmap filters the result, and the source bitmap is left as it is.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 计算尺寸权重
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);

		return newbm;
	}

}
