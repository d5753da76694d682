/*
 * Shows a picture in an ImageView from a path, downloading it first when needed. If the file
 * exists in the picture folder for the given type and is at least 1 KiB, setImg posts message 0 to
 * this instance's handler. The handler then takes the bitmap from a soft-reference cache keyed by
 * path and width, or decodes it, and sets it on the view. If the file is missing, only the first
 * instance for a path starts a DownLoadHeadPic task on the shared thread pool. Later instances
 * queue their handlers in waitingHandlers, and the starting instance passes each reply on to them.
 * The shared state is CDApplication's imageCache and downloadPathList plus waitingHandlers, and it
 * is touched only from setImg and handleMessage.
 */
package com.lorvario.taojinoaSH.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lorvario.taojinoaSH.layer_contacts.moments.util.DownLoadHeadPic;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.GetRealPicPath;
import com.lorvario.taojinoaSH.utils.DecodeBMP;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadBitMap extends BitmapDrawable {
	private Context context;
	private ImageView view;
	private Drawable defaultDraw;
	private Drawable exceptionDraw;
	private String picPath;
	public int width, height;
	public static int TYPE_HEADPIC = 0, TYPE_MOMENTPIC = 1, TYPE_HORNPIC = 1;
	public int type = 0; // 0 头像 1 发帖
	/**
	 * Handlers of instances waiting on a download that another instance started, keyed by picPath.
	 * The map is static so every instance for the same path finds the same list.
	 */
	private static final Map<String, List<Handler>> waitingHandlers = new HashMap<String, List<Handler>>();
	/**
	 * Set only on the instance that put picPath into downloadPathList, so only that instance
	 * clears the entry and notifies waiters.
	 */
	private boolean startedDownload;

	/**
	 * Decodes the file named by getPicName at width x width and stores it under "path_width". For
	 * example, "a.jpg" at 80 is keyed "a.jpg_80", so the same path at another width gets its own
	 * entry.
	 */
	public static Bitmap addBitmapToCache(String picPath, int type, int width) {
		Bitmap bitmap = DecodeBMP.DecodeBmp(type,
				GetRealPicPath.getPicName(picPath), width, width);
		SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
		CDApplication.imageCache.put(picPath + "_" + width, softBitmap);
		return bitmap;
	}

	/**
	 * Returns null both when there is no entry and when the soft reference has been cleared, so
	 * callers decode again in either case.
	 */
	public static Bitmap getBitmapByPath(String picPath, int width) {
		SoftReference<Bitmap> softBitmap = CDApplication.imageCache
				.get(picPath + "_" + width);
		if (softBitmap == null) {
			return null;
		}
		Bitmap bitmap = softBitmap.get();
		if (bitmap == null) {
			return null;
		}
		return bitmap;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The in-flight marker of the download this view started is dropped on success and on
			// failure, so a later setImg for this path can download again, and the reply is passed
			// on to views waiting on it.
			if (startedDownload) {
				startedDownload = false;
				CDApplication.downloadPathList.remove(picPath);
				List<Handler> waiting = waitingHandlers.remove(picPath);
				if (waiting != null) {
					for (Handler h : waiting) {
						// Message.obtain(msg) gives each waiter its own copy, because the original
						// message is still being handled here.
						h.sendMessage(Message.obtain(msg));
					}
				}
			}
			if (msg.what == 0) {
				// When the view is not shown, nothing is decoded or set.
				if (view.isShown()) {
					Bitmap bd = getBitmapByPath(picPath, width);
					if (bd == null) {
						bd = addBitmapToCache(picPath, type, width);
					}
					view.setImageBitmap(bd);
					// After 500 ms the view's laid-out width replaces width, so later cache keys
					// from this instance use that width.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							notifyPic(view.getWidth());
						}
					}, 500);
				}
			} else if (msg.what == 1) {
				if (exceptionDraw != null) {
					if (view.isShown()) {
						view.setImageDrawable(exceptionDraw);
					}
				}
			}
		}
	};

	public DownloadBitMap(Context context, int width, Drawable defaultDraw,
			Drawable exceptionDraw, String picPath, ImageView view, int type) {
		this.context = context;
		this.defaultDraw = defaultDraw;
		this.exceptionDraw = exceptionDraw;
		this.picPath = picPath;
		this.view = view;
		this.type = type;
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		this.width = width;
		// Square target: height follows width, and FIT_XY stretches the image to the view.
		this.height = width;
		setImg();
	}

	public DownloadBitMap(Context context, Drawable defaultDraw,
			Drawable exceptionDraw, String picPath, ImageView view, int type) {
		// For a null path or one shorter than 8 characters, every field stays unset and nothing is
		// loaded.
		if (picPath == null || picPath.length() < 8) {
			return;
		}
		this.context = context;
		this.defaultDraw = defaultDraw;
		this.exceptionDraw = exceptionDraw;
		this.picPath = picPath;
		this.view = view;
		this.type = type;
		// For any type other than value 1, the view must already hold a drawable, whose intrinsic
		// size becomes the target; for type 1, width and height stay 0.
		if (type != TYPE_HORNPIC) {
			this.width = view.getDrawable().getIntrinsicWidth();
			this.height = view.getDrawable().getIntrinsicHeight();
		}

		setImg();
	}

	public void notifyPic(int wid) {
		width = wid;
	}

	private void setImg() {
		if (defaultDraw != null) {
			if (view.isShown()) {
			}
		}
		if (picPath.length() > 5 && !picPath.trim().equals("")) {
			File pic = new File(CDApplication.picPath[type],
					GetRealPicPath.getPicName(picPath));
			if (pic.exists()) {
				// 文件过小视为未下载完整，不显示
				if(pic.length()>=1*1024){
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
				
			} else {
				// At most one download runs per path. The handler removes the entry when the
				// download reports back; a second view for the same path waits for that reply.
				if (!CDApplication.downloadPathList.containsKey(picPath)) {
					DownLoadHeadPic dlhp = new DownLoadHeadPic(handler,
							GetRealPicPath.formatPicName(picPath), type);
					startedDownload = true;
					CDApplication.downloadPathList.put(picPath, dlhp);
					CDApplication.fixedThreadPool.execute(dlhp);
				} else {
					List<Handler> waiting = waitingHandlers.get(picPath);
					if (waiting == null) {
						waiting = new ArrayList<Handler>();
						waitingHandlers.put(picPath, waiting);
					}
					waiting.add(handler);
				}
			}
		}
	}

}
