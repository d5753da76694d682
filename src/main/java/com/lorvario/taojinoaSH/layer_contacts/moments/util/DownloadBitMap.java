/*
 * Shows a remote picture in an ImageView, using the local file if one of at least 1 KB is already
 * there and otherwise downloading it with DownLoadHeadPic on ICallApplication.fixedThreadPool.
 * Three static maps are shared by all instances: ICallApplication.downloadPathList holds the
 * running download for each path, waitingHandlers holds the handlers of other instances waiting on
 * that path, and ICallApplication.imageCache holds decoded bitmaps by soft reference under
 * "path_width". Each instance's handler turns a what-0 reply into a cached, displayed bitmap and a
 * what-1 reply into exceptionDraw. The instance that started a download also clears its entries
 * and passes the reply on to the waiting instances.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.DecodeBMP;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadBitMap extends BitmapDrawable {
    private Drawable defaultDraw;
    private Drawable exceptionDraw;
    private String picPath;
    private ImageView view;
    public int type = 0;
    public int width;
    public int height;
    public static int TYPE_HEADPIC = 0;
    public static int TYPE_MOMENTPIC = 1;
    /**
     * TYPE_MOMENTPIC and TYPE_HORNPIC are both 1, so the TYPE_HORNPIC test in the second
     * constructor also matches moment pictures.
     */
    public static int TYPE_HORNPIC = 1;
    private Context context;
    /**
     * Filled only when a path is already in downloadPathList, and emptied by the instance whose
     * download it is.
     */
    private static final Map<String, List<Handler>> waitingHandlers = new HashMap<String, List<Handler>>();
    /**
     * True while this instance owns the pending download for picPath, so only it clears the shared
     * entries.
     */
    private boolean startedDownload;

    /**
     * The picture is decoded as a square whose side is imageWidth.
     */
    public DownloadBitMap(Context context, int imageWidth, Drawable defaultDraw,
                          Drawable exceptionDraw, String picPath, ImageView view,
                          int type) {
        this.context = context;
        this.defaultDraw = defaultDraw;
        this.exceptionDraw = exceptionDraw;
        this.picPath = picPath;
        this.view = view;
        this.type = type;
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        width = imageWidth;
        height = imageWidth;
        setImg();
    }

    public DownloadBitMap(Context context, Drawable defaultDraw,
                          Drawable exceptionDraw, String picPath, ImageView view,
                          int type) {
        // A null path or one shorter than 8 characters leaves the instance unset and loads
        // nothing, e.g. "a/b.jpg" (7 characters) is ignored.
        if (picPath == null || picPath.length() < 8)
            return;
        this.context = context;
        this.defaultDraw = defaultDraw;
        this.exceptionDraw = exceptionDraw;
        this.picPath = picPath;
        this.view = view;
        this.type = type;
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        // The size is taken from the drawable the view holds now, so the view must already have
        // one; pictures of type 1 keep width 0.
        if (type != DownloadBitMap.TYPE_HORNPIC) {
            width = view.getDrawable().getIntrinsicWidth();
            height = view.getDrawable().getIntrinsicHeight();
        }

        setImg();
    }

    private void setImg() {
        if (defaultDraw != null)
            if (view.isShown()) {
            }
        if (picPath.length() > 5 && !picPath.trim().equals("")) {
            // 如果本地已经存在图片就直接显示
            File file = new File(Constants.PROJECT_SAVE_ROOT + "Picture/"
                    + ICallApplication.mPicPath[type],
                    GetRealPicPath.getPicName(picPath));
            // Files under 1 KB count as not fully downloaded and are fetched again.
            if (file.exists() && file.length() >= 1024) {
                // Even a local hit is shown through the handler, so display happens on the
                // handler's thread after this call returns.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            } else if (!ICallApplication.downloadPathList
                    .containsKey(picPath)) {
                // 开启线程下载图片
                DownLoadHeadPic dlhp = new DownLoadHeadPic(handler,
                        picPath, type);
                // One DownLoadHeadPic per path: a second view asking for a path already in flight
                // waits for the reply to the first one.
                startedDownload = true;
                ICallApplication.downloadPathList.put(picPath, dlhp);
                ICallApplication.fixedThreadPool.execute(dlhp);
            } else {
                // Another instance is already fetching this path, so this handler is queued to
                // receive a copy of that reply.
                List<Handler> waiting = waitingHandlers.get(picPath);
                if (waiting == null) {
                    waiting = new ArrayList<Handler>();
                    waitingHandlers.put(picPath, waiting);
                }
                waiting.add(handler);
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built this instance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply, success or failure, to the download this view started clears the pending
            // entry so the path can be fetched again, and is passed on to views waiting on it. A
            // failed download also removes the part it wrote, so it is not shown as the picture.
            if (startedDownload) {
                startedDownload = false;
                if (msg.what == 1) {
                    new File(Constants.PROJECT_SAVE_ROOT + "Picture/" + ICallApplication.mPicPath[type],
                            GetRealPicPath.getPicName(picPath)).delete();
                }
                ICallApplication.downloadPathList.remove(picPath);
                List<Handler> waiting = waitingHandlers.remove(picPath);
                if (waiting != null) {
                    for (Handler h : waiting) {
                        // Each waiter gets its own copy, because one Message can't be queued to
                        // several handlers.
                        h.sendMessage(Message.obtain(msg));
                    }
                }
            }
            if (msg.what == 0) {
                if (view.isShown()) {
                    // The cache key includes the width, e.g. width 200 gives "pic/a.jpg_200", so
                    // the same path at another width is decoded again.
                    Bitmap bd = getBitmapByPath(picPath, width);
                    if (bd == null) {
                        bd = addBitmapToCache(picPath, type, width);
                    }
                    view.setImageBitmap(bd);
                    // 延时0.5秒更新图片宽度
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

    public void notifyPic(int wid) {
        width = wid;
    }

    /**
     * Decodes at width by width through DecodeBMP and stores a soft reference, so the cache entry
     * may be cleared under memory pressure.
     */
    public static Bitmap addBitmapToCache(String path, int type, int width) {
        // force decode image file
        // 将图片缓存起来
        Bitmap bitmap = DecodeBMP.DecodeBmp(type, path, width, width);
        // put bitmap to cache
        SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
        ICallApplication.imageCache.put(path + "_" + width, softBitmap);
        return bitmap;
    }

    public static Bitmap getBitmapByPath(String path, int width) {
        // reference cache,check the bitmap whether in cache
        SoftReference<Bitmap> softBitmap = ICallApplication.imageCache.get(path
                + "_" + width);
        // Returns null both when the key was never cached and when the bitmap was collected.
        if (softBitmap == null) {
            return null;
        }
        // get bitmap instance
        Bitmap bitmap = softBitmap.get();
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }
}
