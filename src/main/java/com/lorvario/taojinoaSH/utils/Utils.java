/*
 * Static helpers shared across the app, grouped loosely by theme: ringtone playback through one
 * shared SoundPool, date and call-duration formatting, phone-number normalisation, photo capture,
 * rotation, compression and display through Universal Image Loader, SIP video calls through the
 * doubango engine, pinyin conversion, validation regexes and small file I/O. The network methods
 * build xUtils requests and return at once; results come back later as Message objects posted to
 * the caller's Handler, with the what code chosen per method. A few static fields carry state
 * between calls: playSound records the stream that stopSound stops, isFastClick keeps the last
 * accepted click time, and documentuploadFile uses isFirst to limit progress messages. Call
 * stopSound only after playSound has finished loading, because until then no stream ID has been
 * recorded.
 */
package com.lorvario.taojinoaSH.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.getpic.activity.AlbumsActivity;
import com.lorvario.taojinoaSH.im.video.VideoCallingActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.album.AlbumViewPagerActivity;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.util.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.lang.StringUtils;
import org.apache.http.util.EncodingUtils;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.model.NgnContact;
import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.sip.NgnSipStack;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.doubango.ngn.utils.NgnUriUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Request code for the camera branch of selectPicture. The album branch uses the literal 2, so
	 * the calling BaseActivity's onActivityResult tells the two apart by these values.
	 */
	public static final int RESULT_CAPTURE_IMAGE = 11;
	/**
	 * Dialog labels whose indexes the selectPicture switch relies on: 0 opens the camera, 1 opens
	 * the album, and 2 (cancel) falls to default.
	 */
	private static String[] picture = { "拍照", "相册", "取消" };
	/**
	 * Four-item variant used when an image path already exists. Index 2 opens the viewer on that
	 * image, and index 3 (cancel) falls to default.
	 */
	private static String[] pictureGetAndView = { "拍照", "相册", "浏览", "取消" };
	/**
	 * Time in milliseconds of the last click that isFastClick accepted. It starts at 0, so the
	 * first call always counts as not fast.
	 */
	private static long lastClickTime;
	/**
	 * One pool shared by every playSound call. It allows up to 5 simultaneous streams on the music
	 * stream type, at default sample-rate quality.
	 */
	public static SoundPool sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Stream ID of the most recently started sound. The load-complete callback writes it and
	 * stopSound reads it. It stays 0 until a load has succeeded.
	 */
	private static int streamId;

	/**
	 * 铃声播放
	 */
	public static void playSound(String filePath, Context context) {
		// 设置声音

		// SoundPool参数说明：
		// 第一个参数：maxStreams这个是同一时间能够播放的最大流的数量。
		// 第二个参数：指定声音类型，声音的分类可参考 AudioManager 类,通常为 STREAM_MUSIC 。
		// 第三个参数：指定采样率，为0是默认，也就是最高质量。
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);// 实例化AudioManager对象
		// The sound is played at the device's current music volume as a fraction of the maximum.
		// For example, a current volume of 6 out of 15 gives 0.4 on both channels.
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
		float volumnRatio = volumnCurrent / audioMaxVolumn;

		// SoundPool.load(filePath,int),这个方法用来加载声音资源。
		// play的参数说明：
		// play(soundID, leftVolume, rightVolume, priority, loop, rate)
		// 第一个参数：soundID
		// 第二个参数：leftVolume为左侧音量值（范围= 0.0到1.0）
		// 第三个参数：rightVolume = 为右的音量值（范围= 0.0到1.0）
		// 第四个参数：priority = 流的优先级，值越大优先级高，影响当同时播放数量超出了最大支持数时SoundPool对该流的处理
		// 第五个参数：loop = 0为不循环，-1为循环
		// 第六个参数：rate为播放的比率，范围为0.5到2.0(通常不改变比率)
		final float ratio = volumnRatio;
		// Setting the listener replaces any earlier one on the shared pool. Whichever listener is
		// installed when a load finishes decides whether, and how loud, that sample plays.
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Status 0 means the sample loaded. Any other status plays nothing and leaves
				// streamId at its previous value.
				if (status == 0) {
					// Priority 1, no looping, normal rate. The returned ID is kept so that
					// stopSound can end this playback.
					streamId = soundPool.play(sampleId, ratio, ratio, 1, 0, 1);
				}
			}
		});
		// load is asynchronous, so nothing plays on this line; playback starts in the callback
		// above. Every call loads the file again under a new sample ID.
		sp.load(filePath, 1);
	}

	/**
	 * 
	 * @return 两时间相差不足一天、不足一小时且分钟数不小于5时返回true
	 */
	public static boolean getDistanceTime(String str1, String str2) {
		// Both strings must match this pattern exactly. Seconds are not part of it, so minute
		// differences are the finest resolution.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date one;
		Date two;
		long day = 0;
		long hour = 0;
		long min = 0;
		try {
			one = df.parse(str1);
			two = df.parse(str2);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff;
			// The absolute difference is taken, so argument order does not matter.
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			// The difference is split into whole days, leftover hours and leftover minutes. For
			// example, 10:00 and 10:07 on the same day give diff 420000 ms, which is day 0, hour
			// 0, min 7, so the result is true. 10:00 and 11:07 give hour 1, so the result is
			// false.
			day = diff / (24 * 60 * 60 * 1000);
			hour = (diff / (60 * 60 * 1000) - day * 24);
			min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// True only when the two times are less than an hour apart and at least 5 minutes apart.
		boolean flag = (day == 0 && hour == 0 && min >= 5);
		return flag;
	}

	/**
	 * 停止铃声播放
	 */
	public static void stopSound() {
		// Stops only the last stream recorded by the playSound callback. Earlier overlapping
		// sounds keep playing.
		sp.stop(streamId);
	}

	/**
	 * 选择图片的拍照或者读取相册
	 */
	public static void selectPicture(final Context context, String title,
			final String imagePath) {
		// A null or empty path, which StringUtils.isEmpty treats the same, gives the three-item
		// dialog. A non-empty path adds a "view" entry for that image.
		if (!StringUtils.isEmpty(imagePath)) {
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setItems(pictureGetAndView,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the tapped index into pictureGetAndView. Every
									// branch casts context to BaseActivity, so the caller must
									// pass one, or the tap throws ClassCastException.
									switch (which) {
									case 0: {
										// 构建一个打开系统相机的Intent对象
										Intent imageCaptureIntent = new Intent();
										imageCaptureIntent
												.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
										// 为Intent设置Category属性
										imageCaptureIntent
												.addCategory(Intent.CATEGORY_DEFAULT);
										// Every capture uses the same fixed file under
										// PROJECT_SAVE_ROOT. Deleting it first ensures that
										// whatever is there afterwards was written by this
										// capture. Callers read the photo from this path on
										// RESULT_CAPTURE_IMAGE.
										File file = new File(
												Constants.PROJECT_SAVE_ROOT
														+ "/syscamera.jpg");
										// 打开临时文件
										if (file.exists()) {
											file.delete();
										}
										// Passing a file URI as EXTRA_OUTPUT makes the camera
										// write the full-size image there, instead of returning
										// only a thumbnail in the result data.
										Uri uri = Uri.fromFile(file);
										imageCaptureIntent.putExtra(
												MediaStore.EXTRA_OUTPUT, uri);
										((BaseActivity) context)
												.startActivityForResult(
														imageCaptureIntent,
														RESULT_CAPTURE_IMAGE);
										break;
									}
									// Opens the in-app album picker with request code 2.
									case 1: {
										Intent intent = new Intent(context,
												AlbumsActivity.class);
										((BaseActivity) context)
												.startActivityForResult(intent,
														2);
										break;
									}
									// Opens the pager viewer on a one-element array containing the
									// current image, starting at position 0. It does not expect a
									// result.
									case 2: {
										Intent intentScaleImage = new Intent(
												context,
												AlbumViewPagerActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("picsPosition", 0);
										String[] picsPath = new String[] { imagePath };
										bundle.putStringArray("picsPath",
												picsPath);
										intentScaleImage.putExtras(bundle);
										((BaseActivity) context)
												.startActivity(intentScaleImage);
										break;
									}
									default:
										break;
									}
								}
							}).show();
		} else {
			// Three-item dialog: the camera and album branches match the four-item dialog, and
			// index 2 (cancel) reaches default.
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setItems(picture, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0: {
								// 构建一个打开系统相机的Intent对象
								Intent imageCaptureIntent = new Intent();
								imageCaptureIntent
										.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								// 为Intent设置Category属性
								imageCaptureIntent
										.addCategory(Intent.CATEGORY_DEFAULT);
								// Same fixed capture file as the four-item branch, so both dialogs
								// hand back the photo at one path.
								File file = new File(
										Constants.PROJECT_SAVE_ROOT
												+ "/syscamera.jpg");
								// 打开临时文件
								if (file.exists()) {
									file.delete();
								}
								Uri uri = Uri.fromFile(file);
								imageCaptureIntent.putExtra(
										MediaStore.EXTRA_OUTPUT, uri);
								((BaseActivity) context)
										.startActivityForResult(
												imageCaptureIntent,
												RESULT_CAPTURE_IMAGE);
								break;
							}
							case 1: {
								Intent intent = new Intent(context,
										AlbumsActivity.class);
								((BaseActivity) context)
										.startActivityForResult(intent, 2);
								break;
							}
							default:
								break;
							}
						}
					}).show();
		}
	}

	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		// 0 is returned for the normal orientation, for a missing tag, for mirrored or transposed
		// orientations, and whenever reading the file throws.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are mapped to degrees.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 修正图片的旋转角度
	 * 
	 * @param bm
	 *            需要修正的图片
	 * @param orientationDegree
	 *            照片需要旋转的角度
	 * @param savePath
	 *            保存路径
	 */
	public static void fixedImageRotation(Bitmap bm, int orientationDegree,
			String savePath) {
		// A degree of 0 means there is nothing to do, and the file at savePath is left untouched.
		if (orientationDegree == 0) {
			return;
		}
		try {
			Matrix m = new Matrix();
			m.postRotate(orientationDegree);
			int width = bm.getWidth();
			int height = bm.getHeight();
			// Rotating by 90 or 270 swaps width and height in the new bitmap. filter true smooths
			// the resampled pixels.
			Bitmap bp = Bitmap.createBitmap(bm, 0, 0, width, height, m, true);
			// The output format comes from the text after the last dot of savePath, compared
			// case-insensitively.
			String pictureExt = Utils.getFileExt(savePath);
			File file = new File(savePath);
			// The old file is deleted before the format check. An extension other than png, jpg or
			// jpeg therefore leaves no file at savePath at all.
			if (file.exists()) {
				file.delete();
			}
			if (pictureExt.equalsIgnoreCase("png")) {
				FileOutputStream out = new FileOutputStream(file);
				// Quality 100; PNG ignores the quality value because it is lossless.
				bp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} else if (pictureExt.equalsIgnoreCase("jpg")
					|| pictureExt.equalsIgnoreCase("jpeg")) {
				FileOutputStream out = new FileOutputStream(file);
				bp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修正拍摄照片的旋转角度
	 * 
	 * @param imagePath
	 */
	public static void fixedImageRotation(String imagePath, Context context) {
		// Reads the EXIF orientation, rotates the decoded image, and overwrites the same file in
		// place, keeping its format.
		try {
			ExifInterface exifInterface = new ExifInterface(imagePath);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int degree = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
			// The file is rewritten only when a rotation is needed, so upright photos keep their
			// original bytes and metadata.
			if (degree != 0) {
				File file = new File(imagePath);
				// The bitmap is decoded by ImageUtil.getBitmap before rotating. If it returns
				// null, the exception is caught below and the file is left as it was.
				Bitmap bp = ImageUtil.getBitmap(imagePath);
				Matrix m = new Matrix();
				m.postRotate(degree);
				int width = bp.getWidth();
				int height = bp.getHeight();
				// Bitmap.compress writes no EXIF orientation. A second call on the rewritten file
				// therefore sees the normal orientation and does not rotate again.
				bp = Bitmap.createBitmap(bp, 0, 0, width, height, m, true);
				String pictureExt = Utils.getFileExt(imagePath);
				if (pictureExt.equalsIgnoreCase("png")) {
					// Opening the stream truncates the original file before the rotated image is
					// written.
					FileOutputStream out = new FileOutputStream(file);
					bp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
				} else if (pictureExt.equalsIgnoreCase("jpg")
						|| pictureExt.equalsIgnoreCase("jpeg")) {
					FileOutputStream out = new FileOutputStream(file);
					bp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 根据所有列表项计算并设置ListView的高度
	 * 
	 */

	public static void measureListView(ListView listview) {

		// Without an adapter, the layout params are not changed.
		ListAdapter listAdapter = listview.getAdapter();

		if (listAdapter != null) {

			int totalHeight = 0;

			// Every row is inflated fresh with a null convertView, so the cost grows with the item
			// count.
			for (int i = 0; i < listAdapter.getCount(); i++) {

				View listItem = listAdapter.getView(i, null, listview);

				// A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
				// height without a width constraint.
				listItem.measure(0, 0); // 计算子项View 的宽高

				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

			}

			ViewGroup.LayoutParams params = listview.getLayoutParams();

			// Adds one divider between each pair of rows. For example, 3 rows of 100 px with a 2
			// px divider give 304. With zero items the height becomes minus the divider height.
			params.height = totalHeight

					+ (listview.getDividerHeight() * (listAdapter.getCount() - 1));

			// Setting the params requests a new layout with the fixed height.
			listview.setLayoutParams(params);

		}
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();
		return phoneNumber;
	}

	/**
	 * 判断是否有已连接的网络
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every known network is checked, and the first one in the CONNECTED state makes the
		// result true.
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取网络状态
	 * @param context
	 * @return
	 */
	public static int getNetworkAvailableType(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					// Returns the ConnectivityManager type constant of the first connected
					// network, in array order; for example, TYPE_MOBILE is 0 and TYPE_WIFI is 1.
					return info[i].getType();
				}
			}
		}
		// -100 marks "no connected network". It cannot clash with the non-negative type constants.
		return -100;
	}

	/**
	 * 返回视频通话的对方
	 * 
	 * @param sessionId
	 * @return
	 */
	public static String getPhoneNumber(long sessionId) {

		// The ID must belong to a live session; otherwise the getRemotePartyUri calls below run on
		// a null session.
		NgnAVSession session = NgnAVSession.getSession(sessionId);
		NgnContact remoteParty = Engine.getInstance().getContactService()
				.getContactByUri(session.getRemotePartyUri());
		String phoneNumber = null;
		// Uses the stored contact's display name when the remote URI matches a contact. Otherwise
		// it uses the display name NgnUriUtils derives from the URI itself.
		if (remoteParty != null) {
			phoneNumber = remoteParty.getDisplayName();
		} else {
			phoneNumber = NgnUriUtils.getDisplayName(session.getRemotePartyUri());
		}
		return phoneNumber;
	}
	
	/**
	 * The argument is in milliseconds, despite its name. For example, 125400 gives sec 125, which
	 * is "2分5秒".
	 */
	public static String formatMillis(long resultSec) {
		int sec = (int) (resultSec / 1000);
		// Any non-zero value under 1000 ms is shown as one second, so only an exact 0 reads as not
		// connected.
		if (sec == 0 && resultSec != 0) {
			return "1秒";
		} else if (sec == 0) {
			return "未接通";
		} else if (sec < 60) {
			return sec + "秒";
		} else {
			int min = sec / 60;
			sec = sec - min * 60;
			return min + "分" + sec + "秒";
		}
	}

	/**
	 * The argument is in seconds. For example, 61 gives "1分1秒" and 0 gives "未接通".
	 */
	public static String formatMin(long resultSec) {
		if (resultSec == 0) {
			return "未接通";
		} else if (resultSec < 60) {
			return resultSec + "秒";
		} else {
			long min = resultSec / 60;
			resultSec = resultSec - min * 60;
			return min + "分" + resultSec + "秒";
		}
	}

	/**
	 * 格式化通话长度
	 * 
	 * @param second
	 * @return
	 */
	public static String formatLength(long second) {
		String min = "";
		if (second == 0) {
			return "未接通";
		} else {
			// Minutes are never carried into hours. For example, 3725 seconds gives minute 62 and
			// resultSec 5, which is "62:05".
			long minute = second / 60;
			long resultSec = second % 60;
			min = String.format("%02d:%02d",minute,resultSec);
			return min;
		}

	}

	/**
	 * These formatters show a length of time as if it were a time of day, which is why both are
	 * switched to UTC below.
	 */
	private static SimpleDateFormat msdf = new SimpleDateFormat("mm:ss");
	private static SimpleDateFormat hmsdf = new SimpleDateFormat("HH:mm:ss");

	static {
		// In UTC, new Date(ms) formats as elapsed time with no local offset added. For example,
		// 3723000 ms becomes 01:02:03.
		msdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		hmsdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * The argument is milliseconds. Anything from 1 to 999 ms shows as "00:01", and exactly 0
	 * shows as not connected.
	 */
	public static String formateDate(long ms) {
		int sec = (int) (ms / 1000);
		if (sec == 0 && ms != 0) {
			return "00" + ":" + "01";
		} else if (sec == 0) {
			return "未接通";
		} else {
			// Below one hour the mm:ss form is used; for example, 65000 ms gives 01:05. HH is hour
			// of day, so 25 hours (90000000 ms) formats as 01:00:00.
			if (sec < 3600) {
				return msdf.format(new Date(ms));
			} else {
				return hmsdf.format(new Date(ms));
			}
		}
	}

	/**
	 * 震动
	 */
	public static void virbate(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// A single 200 ms pulse. The app needs the vibrate permission.
		vibrator.vibrate(200);
	}

	/**
	 * 格式话时间
	 * 
	 * @param millSec
	 * @return
	 */
	public static String formateTime(long millSec) {
		String sDate = "";
		// A new formatter on each call, using the device's default time zone. For example, 0 ms
		// gives 1970-01-01 08:00:00 on a device set to UTC+8.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			sDate = sdf.format(new Date(millSec));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sDate;
	}

	/**
	 * 获得版本号
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			// Flag 0 asks for no extra package data; versionName is the value declared in the
			// manifest.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty versionName is returned as "". Any lookup exception is swallowed and
			// also yields "".
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {

		}
		return versionName;
	}

	/**
	 * 号码格式化
	 * @param phoneNum
	 * @return
	 */
	public static String formatTelNum(String phoneNum) {
		// A null input gives "". An input of exactly 11 characters is returned unchanged, whatever
		// its content.
		String ret = "";
		if (phoneNum == null) {
			ret = "";
		} else if (phoneNum.length() != 11) {
			// For longer inputs, only the first matching prefix in this order is removed, so
			// longer prefixes must stay ahead of their shorter forms ("00860" before "0086",
			// "+860" before "+86", "6686999" before "6686"). For example, "+86" followed by 11
			// digits is 14 characters: it fails every earlier test, matches "+86", and keeps the
			// 11 digits.
			if (phoneNum.length() > 11 && phoneNum.startsWith("00860")) {
				ret = phoneNum.substring(5);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("0086")) {
				ret = phoneNum.substring(4);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("086")) {
				ret = phoneNum.substring(3);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("862222")) {
				ret = phoneNum.substring(6);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("222286")) {
				ret = phoneNum.substring(6);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("886")) {
				ret = phoneNum.substring(3);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("86")) {
				ret = phoneNum.substring(2);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("+860")) {
				ret = phoneNum.substring(4);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("+86")) {
				ret = phoneNum.substring(3);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("6686999")) {
				ret = phoneNum.substring(7);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("6686")) {
				ret = phoneNum.substring(4);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("999")) {
				ret = phoneNum.substring(3);
			} else if (phoneNum.length() > 4 && phoneNum.startsWith("88")) {
				ret = phoneNum.substring(2);
			} else if (phoneNum.length() > 4 && phoneNum.startsWith("6686")) {
				ret = phoneNum.substring(4);
			} else if (phoneNum.length() > 3 && phoneNum.startsWith("999")) {
				ret = phoneNum.substring(3);
			} else if (phoneNum.length() > 11 && phoneNum.startsWith("33")) {
				ret = phoneNum.substring(2);
			} else {
				ret = phoneNum;
			}
		} else {
			ret = phoneNum;
		}

		return ret;
	}

	/**
	 * 保留2位小数
	 * @param number
	 * @return
	 */
	public static String Retain2Decimal(Double number) {
		String num;
		// "#.00" drops the integer zero for values below 1, so a "0" is prepended. For example,
		// 0.5 formats as ".50" and is returned as "0.50", while 1234.567 gives "1234.57".
		if(number>=1){
			num = new DecimalFormat("#.00").format(number);	
		}else{
			num = 0 + new DecimalFormat("#.00").format(number);
		}

		return num;
	}
	
	public static String getDistance(Double number) {
		String num;
		// Divides by 1000 and then formats the same way as Retain2Decimal. For example, 850 gives
		// "0.85" and 12340 gives "12.34".
		if(number/1000>=1){
			num = new DecimalFormat("#.00").format(number/1000);	
		}else{
			num = 0 + new DecimalFormat("#.00").format(number/1000);
		}
		
		return num;
	}

	/**
	 * 获取系统年
	 * @return
	 */
	public static String getYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
	
	/**
	 * 获取系统月
	 * @return
	 */
	public static String getMonth() {
		// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12. There is no zero padding.
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
    }

	/**
	 * 获取N天后的年份
	 * @param time
	 * @return
	 */
	public static String getYear2(int time) {
		  Calendar lastDate = Calendar.getInstance();
          // Adding days can cross into another year; for example, five days after the 30th of
          // December falls in the next year.
          lastDate.add(Calendar.DATE, time);
          return String.valueOf(lastDate.get(Calendar.YEAR));
        
    }
	
	/**
	 *获取后面几个月 
	 */
	public static String getMounth(int time) {
     	  Calendar lastDate = Calendar.getInstance();
          lastDate.set(Calendar.DATE, 1);//把日期设置为当月第一天  
          lastDate.add(Calendar.MONTH, time);//加减月数
          // time may be negative. For example, called in January with -1, the month becomes
          // December, which is returned as "12".
          return String.valueOf(lastDate.get(Calendar.MONTH)+1);
        
    }

	/**
	 * 获取N天后的月份
	 * 
	 * @param time
	 * @return
	 */
	public static String getMounth2(int time) {
		Calendar lastDate = Calendar.getInstance();
		// Counts days, not months, so the result changes only when the offset crosses a month end.
		lastDate.add(Calendar.DATE, time);
		return String.valueOf(lastDate.get(Calendar.MONTH) + 1);

	}
	
	/**
	 * 获取N天后的日
	 * 
	 * @param time
	 * @return
	 */
    public static String getDay(int time) {
		Calendar lastDate = Calendar.getInstance();
		lastDate.add(Calendar.DATE, time);
		// The result is the day of the month after the shift. For example, three days after the
		// 30th of January gives 2.
		return String.valueOf(lastDate.get(Calendar.DATE));
    }

	/**
	 * new Date()为获取当前系统时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6 with
		// Sunday first.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		String weekName = "";
		switch (week) {
		case 0:
			weekName = "周日";
			break;
		case 1:
			weekName = "周一";
			break;
		case 2:
			weekName = "周二";
			break;
		case 3:
			weekName = "周三";
			break;
		case 4:
			weekName = "周四";
			break;
		case 5:
			weekName = "周五";
			break;
		case 6:
			weekName = "周六";
			break;
		default:
			break;
		}
		// The default branch cannot be reached with the 0 to 6 range, so a label is always set.
		return weekName;
	}

	/**
	 * 获取N天后，星期几
	 * 
	 * @param time
	 * @return
	 */
	public static String getWeek(int time) {
		Calendar lastDate = Calendar.getInstance();
		lastDate.add(Calendar.DATE, time);
		// Same mapping as getWeek(Date), applied to today shifted by the given number of days.
		int week = lastDate.get(Calendar.DAY_OF_WEEK) - 1;
		String weekName = "";
		switch (week) {
		case 0:
			weekName = "周日";
			break;
		case 1:
			weekName = "周一";
			break;
		case 2:
			weekName = "周二";
			break;
		case 3:
			weekName = "周三";
			break;
		case 4:
			weekName = "周四";
			break;
		case 5:
			weekName = "周五";
			break;
		case 6:
			weekName = "周六";
			break;
		default:
			break;
		}
		return weekName;
	}

	/**
	 * 获取开始月份的年份
	 * 
	 * @param time
	 * @return
	 */
	public static String getYear(int time) {
		// Year of the month that lies time months from the current one. For example, in December
		// with time 1 it is the next year.
		Calendar lastDate = Calendar.getInstance();
		lastDate.set(Calendar.DATE, 1);// 把日期设置为当月第一天
		lastDate.add(Calendar.MONTH, time);// 加减月数
		return String.valueOf(lastDate.get(Calendar.YEAR));

	}

	/**
	 * 获取结束月份的天数
	 * 
	 * @param time
	 * @return
	 */
	public static String getEndDay(int time) {
		Calendar lastDate = Calendar.getInstance();
		lastDate.set(Calendar.DATE, 1);// 把日期设置为当月第一天
		lastDate.add(Calendar.MONTH, time);// 加减月数
		// getActualMaximum gives the real length of that month, so February of a leap year returns
		// 29.
		return String.valueOf(lastDate.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/*
	 * 
	 * 获取年月日格式
	 */
	public static String formatYear(String str) {
		// Converts eight digits in year-month-day order into the dashed form. On a parse error it
		// returns "". Parsing is lenient, so a month of 13 rolls into January of the next year.
		SimpleDateFormat sf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");
		String sfstr = "";
		try {
			sfstr = sf2.format(sf1.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sfstr;
	}

	/**
	 * 获取时分秒格式
	 * @param str
	 * @return
	 */
	public static String formatHour(String str) {
		// Converts six digits, hour then minute then second, into the colon-separated form. It
		// returns "" when the input cannot be parsed.
		SimpleDateFormat sf1 = new SimpleDateFormat("HHmmss");
		SimpleDateFormat sf2 = new SimpleDateFormat("HH:mm:ss");
		String sfstr = "";
		try {
			sfstr = sf2.format(sf1.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sfstr;
	}

	/**
	 * 判断是否是最快速点击
	 * 
	 * @return
	 */
	public synchronized static boolean isFastClick() {
		// The window is 10 seconds, measured from the last accepted click. A rejected click does
		// not move lastClickTime. For example, after a click accepted at t, a click at t+3s
		// returns true, and a click at t+10s returns false and becomes the new start.
		boolean flag = true;
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < 10000) {
			flag = true;
		} else {
			flag = false;
			lastClickTime = currentTime;
		}
		return flag;
	}

	/**
	 * 解析XML中指定标签的内容
	 * 
	 * @param result
	 * @return
	 */
	public static String getXmlContent(String result, String str) {
		// str is used as a regular expression. The result is the text after the first match of
		// str, then after the next '>', up to the following '<'. For example,
		// "<a><city>X</city></a>" with "city" gives content[1] ">X</", then city[1] "X</", then
		// "X". If str is not found, the index access throws.
		String[] content = result.trim().split(str);
		String[] city = content[1].split(">");
		String dd = city[1].split("<")[0];
		return dd;
	}

	/**
	 * 商户解析.htm格式,商户名字
	 */
	public static String getHtmlShopName(String result) {
		String str = "";
		// Takes the text between the first "\">" after the class marker and the closing "</h5>".
		// For example, <h5 class="title single-line">Shop</h5> gives "Shop". The marker must be
		// present, or content[1] throws.
		String[] content = result.trim().split("title single-line");
		String[] shop = content[1].split("\">");
		str = shop[1].split("</h5>")[0];

		return str;
	}
	
	/**
	 * 商户解析.htm格式,商户地址
	 */
	public static String getHtmlShopAdr(String result) {
		String str = "";
		// Same split approach as the shop name, but the address ends at the first "</div>" after
		// the marker.
		String[] content = result.trim().split("address single-line");
		String[] shop = content[1].split("\">");
		str = shop[1].split("</div>")[0];

		return str;
	}
	
	/**
	 * 商户解析.htm格式,商户连接URL
	 */
	public static String getHtmlShopUrl(String result) {
		String str = "";
		// The literal anchor prefix up to href=". The result is everything after it up to the next
		// "\">", which is the href value.
		String shop = "<a gaevent=\"imt/detail/merchant\" class=\"react\" href=\"";
		String[] content = result.trim().split(shop);
		str = content[1].split("\">")[0];
		return str;
	}

	/**
	 * 显示圆形图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 */
	public static void displayImage(CircularImage imageView, String imageUrl) {

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.headpic_call)
				.showImageForEmptyUri(R.drawable.headpic_call)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// ImageLoader must have been initialised beforehand. Its options show the headpic_call
		// placeholder on failure or for a null or empty URI, decode as RGB_565 (2 bytes per pixel,
		// no alpha), and subsample by an integer factor.
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	/**
	 * 显示图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param listener
	 */
	public static void displayImage(ImageView imageView, String imageUrl,
			ImageLoadingListener listener) {

		// EXACTLY scales the decoded image down to the target view size. The same placeholder
		// appears while loading, on failure, and for an empty URI.
		DisplayImageOptions options = new DisplayImageOptions.Builder()

				.showImageOnLoading(R.drawable.icon_detail_pic)
				.showImageOnFail(R.drawable.icon_detail_pic)
				.showImageForEmptyUri(R.drawable.icon_detail_pic)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		@SuppressWarnings("unused")
		ImageSize targetSize = new ImageSize(80, 50);
		// The listener receives the loading callbacks in addition to the view being filled.
		ImageLoader.getInstance()
				.displayImage(imageUrl, imageView, options, listener);
	}

	public static void displayImage(ImageView imageView, String imageUrl) {

		// Same options as the listener variant, without callbacks.
		DisplayImageOptions options = new DisplayImageOptions.Builder()

				.showImageOnLoading(R.drawable.icon_detail_pic)
				.showImageOnFail(R.drawable.icon_detail_pic)
				.showImageForEmptyUri(R.drawable.icon_detail_pic)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		ImageLoader.getInstance()
				.displayImage(imageUrl, imageView, options);
	}
	public static void displayImage(Context context, ImageView imageView, String imageUrl) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()

				.showImageOnLoading(R.drawable.icon_detail_pic)
				.showImageOnFail(R.drawable.icon_detail_pic)
				.showImageForEmptyUri(R.drawable.icon_detail_pic)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// ImageLoader accepts only its first init. Once it is initialised, this call is ignored,
		// so the default configuration applies only if nothing else initialised it first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		ImageLoader.getInstance()
				.displayImage(imageUrl, imageView, options);
	}

	/**
	 * 显示本地 图片 圆形
	 * 
	 * @param imageView
	 * @param imagePath
	 */
	public static void displayLocalImg(CircularImage imageView, String imagePath) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		String imageUrl = Scheme.FILE.wrap(imagePath);
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	/**
	 * 显示本地图片方形
	 * 
	 * @param imageView
	 * @param imagePath
	 */
	public static void displayLocalImg(ImageView imageView, String imagePath) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		String imageUrl = Scheme.FILE.wrap(imagePath);
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	public static void displayDrawableImg(ImageView imageView) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		String drawableUrl = Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.headpic_call));
		ImageLoader.getInstance().displayImage(drawableUrl, imageView, options);
	}

	/**
	 * 显示本地图片圆形
	 * 
	 * @param imageView
	 */
	public static void displayLocalImg(CircularImage imageView) {
		// The head picture lives at PROJECT_SAVE_ROOT/headpic/<CONTACTS_USERNAME>/headpic.jpg.
		// When the file is absent, the view is left as it was.
		File file = new File(Constants.PROJECT_SAVE_ROOT + "headpic/"
				+ ICallApplication.CONTACTS_USERNAME + "/headpic.jpg");
		String imagePath = Constants.PROJECT_SAVE_ROOT + "headpic/"
				+ ICallApplication.CONTACTS_USERNAME + "/headpic.jpg";
		if (file.exists()) {
			// No cache flags are set here, so the library's default options apply.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			String imageUrl = Scheme.FILE.wrap(imagePath);
			ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
		}

	}

	/**
	 * 小箭头开始动画
	 */
	public static void startOpenAnimation(ImageView image) {
		// Rotates 0 to 180 degrees around the view's centre over 400 ms. fillAfter keeps the final
		// angle, so the view stays flipped until startCloseAnimation turns it back.
		final RotateAnimation animation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(400);
		animation.setFillAfter(true);
		image.startAnimation(animation);
	}

	/**
	 * 小箭头结束动画
	 */
	public static void startCloseAnimation(ImageView image) {
		// The reverse of startOpenAnimation, from 180 back to 0, so the two calls toggle the arrow
		// between its positions.
		final RotateAnimation animation = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(400);
		animation.setFillAfter(true);
		image.startAnimation(animation);
	}

	/**
	 * 返回drawable中的图片或背景（通过皮肤位置）
	 */
	public static Drawable getDrawable(String name, int skinId) {
		// Skin assets are read from PROJECT_SAVE_ROOT/skin/<skinId>/<name>; decoding is done by
		// ImageUtil.getDrawable.
		String path = Constants.PROJECT_SAVE_ROOT + "skin/" + skinId + "/";
		File file = new File(path + name);
		Drawable img = ImageUtil.getDrawable(file.getPath());
		return img;
	}
	
	public static String getCfgText(int skinId) {
		String result = "";
		try {
			String path = Constants.PROJECT_SAVE_ROOT + "skin/" + skinId + "/";
			File file = new File(path + "cfg.txt");
			FileInputStream is = new FileInputStream(file);
			// available() serves as the file size for this local file, and the whole file is read
			// in one call. Any failure, including a missing file, returns "".
			byte[] b = new byte[is.available()];
			is.read(b);
			is.close();
			result = new String(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 字体颜色为本地配置
	 * @param skinId
	 * @param key
	 * @return
	 */
	public static String getColor(int skinId, String key) {
		String color = "";
		try {
			// The skin's cfg.txt must hold a JSON object whose "theme" object maps keys to colour
			// strings. A missing file gives "", which fails to parse here and ends as "".
			JSONObject jsonobject = new JSONObject(getCfgText(skinId));
			JSONObject jObject = jsonobject.getJSONObject("theme");
			color = jObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return color;
	}

	/**
	 * 字体颜色为本地配置
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getColor(Context context, String key) {
		String color = "";
		// Same "theme" lookup as the skin variant, but the JSON comes from the stored preference
		// "icall_color_cfg".
		String cfg = SharedPreferenceUtil.getInstance(context).getString("icall_color_cfg");
		try {
			JSONObject jsonobject = new JSONObject(cfg);
			JSONObject jObject = jsonobject.getJSONObject("theme");
			color = jObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return color;
	}

	/**
	 * 判断手机类型
	 * 
	 * @return
	 */
	public static boolean isXiaoMi() {
		String MANUFACTURER = Build.BRAND;
		// Compares the device brand, lowercased and trimmed, with one fixed brand string. It must
		// match exactly.
		return MANUFACTURER.toLowerCase().trim().equals("xiaomi");
	}

	/**
	 * 标红米
	 * 
	 * @return
	 */
	public static boolean isHongMi() {
		String model = Build.MODEL;
		// Exact match on the model string "hm"; a model with any extra text returns false.
		return model.toLowerCase().trim().equals("hm");
	}

	
	/**
	 * 获得传送的双JSON格式名字
	 * 
	 * @param action
	 * @param method
	 * @return
	 */
	public static String getJsonString(String action, String method) {
		// Produces {"action": action, "method": method, "params": {"ouid": ""}} as a JSON string.
		JSONObject mainJsonObject = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			param.put("ouid", "");
			mainJsonObject.put("action", action);
			mainJsonObject.put("method", method);
			mainJsonObject.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mainJsonObject.toString();
	}

	/**
	 * 查文字
	 * 
	 * @param title
	 * @return
	 */
	public static String getSearchJson(String title) {
		JSONObject mainJsonObject = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			// The search text is sent under the "url" key, with the action fixed to "content" and
			// the method to "search".
			param.put("url", title);
			mainJsonObject.put("action", "content");
			mainJsonObject.put("method", "search");
			mainJsonObject.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mainJsonObject.toString();
	}

	/**
	 * String类型转时间戳 时间转换为long
	 * 
	 * @param user_time
	 * @return
	 */
	public static long getTime(String user_time) {
		// The expected shape is year 年 month 月 day 日 hour 时 minute 分, read in the device's default
		// time zone. An unparsable string leaves d null, so the return line throws
		// NullPointerException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		Date d = null;
		try {
			d = sdf.parse(user_time);
			d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}

	/**
	 * Adds one contact every time it is called, with no check for an existing one. First an empty
	 * raw contact is inserted for its ID, then a name row and a phone row are linked to it. This
	 * needs contacts write permission.
	 */
	@SuppressWarnings("deprecation")
	public static void AddContacts(Context mcontext) {
		// 自动添加联系人
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = mcontext.getContentResolver();
		ContentValues values = new ContentValues();
		// insert returns the new row's URI, and parseId reads the numeric ID from its last
		// segment. That ID links the data rows below.
		long contact_id = ContentUris.parseId(resolver.insert(uri, values));

		uri = Uri.parse("content://com.android.contacts/data");
		// add name --> requires mime_type and contact_id
		values.put("raw_contact_id", contact_id);
		// For the name MIME type, data2 is the given-name column.
		values.put("mimetype", "vnd.android.cursor.item/name");
		values.put("data2", "互助办公语音验证码来电");
		resolver.insert(uri, values);
		// Clearing stops the name columns from carrying into the phone row, which is why
		// raw_contact_id is set again.
		values.clear();
		// add number --> requires mime_type and contact_id data2=type data1=number
		values.put("raw_contact_id", contact_id);
		values.put("mimetype", "vnd.android.cursor.item/phone_v2");
		values.put("data2", "2");// 2 is mobile
		// For the phone MIME type, data1 holds the number itself.
		values.put("data1", "13000000000");
		resolver.insert(uri, values);
	}

	public static boolean makeVideoCall(Context context, String phoneNumber,
			String showName, String Name) {
		final INgnSipService mSipService = Engine.getInstance().getSipService();
		final INgnConfigurationService mConfigurationService = Engine
				.getInstance().getConfigurationService();
		// A null or empty number is rejected before any session is created.
		if (phoneNumber == null) {
			throw new IllegalArgumentException("phoneNumber is null");
		}
		if ("".equals(phoneNumber)) {
			throw new IllegalArgumentException("phoneNumber is empty");
		}

		/**
		 * 电话号码过滤
		 */
		if (phoneNumber.contains(" ") || phoneNumber.contains("-")) {
			String formatNumber = phoneNumber.replace(" ", "");
			formatNumber = formatNumber.replace("-", "");
			phoneNumber = formatNumber;
		}

		String validUri = NgnUriUtils.makeValidSipUri(phoneNumber);
		// If no valid URI can be formed, false is returned and no session or activity is started.
		if (validUri == null) {
			return false;
		} else if (validUri.startsWith("tel:")) {
			final NgnSipStack mSipStack = mSipService.getSipStack();
			if (mSipStack != null) {
				final String phoneNumber1 = NgnUriUtils
						.getValidPhoneNumber(validUri);
				if (phoneNumber1 != null) {
					// The ENUM domain comes from configuration, with the literal shown as its
					// default.
					final String e164Domain = mConfigurationService
							.getString(
									NgnConfigurationEntry.GENERAL_ENUM_DOMAIN,
									"e164.org");
					// Looks up the "E2U+SIP" service for the number. A null answer keeps the tel:
					// URI.
					final String sipUri = mSipStack.dnsENUM("E2U+SIP",
							phoneNumber1, e164Domain);
					if (sipUri != null) {
						validUri = sipUri;
					}
				}
			}
		}

		// An audio-and-video session on the current SIP stack. Its ID is what VideoCallingActivity
		// uses to find it.
		final NgnAVSession mSession = NgnAVSession
				.createOutgoingSession(mSipService.getSipStack(),
						NgnMediaType.AudioVideo);
		mSession.setRemotePartyUri(validUri);
		Intent intent = new Intent();
		intent.setClass(context, VideoCallingActivity.class);
		intent.putExtra("EXTRAT_SIP_SESSION_ID", mSession.getId());
		intent.putExtra("telphone", showName);
		intent.putExtra("name", Name);
		// NEW_TASK lets a non-activity context start the screen. SINGLE_TOP reuses an instance
		// already at the top of the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("CALL_TYPE", "VIDEO_CALL_TYPE");
		intent.putExtra(Constant.PHONE_NUMBER_KEY, showName);
		// The calling screen is started before makeCall, so it opens even when the call attempt
		// then fails.
		context.startActivity(intent);

		// The result is makeCall's success flag, not whether the far end answers.
		return mSession.makeCall(validUri);

	}

	/**
	 * 获取本地视频缩略图
	 * 
	 * @param filePath
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Bitmap getVideoThumbnail(String filePath) {
		// Returns null when the source cannot be opened or no frame can be extracted.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// 根据文件路径获取缩略图
			retriever.setDataSource(filePath);
			// 获得第一帧图片
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				// release runs in finally, so the retriever's native resources are freed on
				// success and on failure.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * md5加密
	 * 
	 * @param input
	 * @return
	 */
	public static String getMD5Str(String input) {
		MessageDigest messageDigest = null;
		try {
			// reset clears any earlier state before this input's UTF-8 bytes are hashed.
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// If the MD5 algorithm is unavailable, the whole process exits with status -1.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		// Each of the 16 digest bytes becomes two hex digits. toHexString gives one digit for
		// values below 16 (0x0a gives "a"), so a "0" is added, and the result is always 32
		// characters.
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString().toLowerCase();
	}

	/**
	 * 将对象转化为字符串
	 * 
	 * @param WeatherList
	 * @return
	 * @throws IOException
	 */
	public static String WeatherList2String(List<String> WeatherList)
			throws IOException {
		// Java serialisation followed by Base64. The list must be Serializable, such as an
		// ArrayList, or writeObject throws.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(WeatherList);
		// With Base64.DEFAULT, line breaks are inserted in the output, and String2WeatherList
		// decodes them with the same flag.
		String WeatherListString = new String(Base64.encode(
				baos.toByteArray(), Base64.DEFAULT));
		oos.close();
		return WeatherListString;
	}

	/**
	 * 将字符串转化为对象
	 * 
	 * @param WeatherListString
	 * @return
	 * @throws StreamCorruptedException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unchecked")
	public static List<String> String2WeatherList(String WeatherListString)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		// Reverses WeatherList2String. Input not produced by it fails with one of the declared
		// exceptions, or with ClassCastException when the stored object is not a List.
		byte[] mobileBytes = Base64.decode(WeatherListString.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		List<String> WeatherList = (List<String>) ois.readObject();
		ois.close();
		return WeatherList;
	}

	/**
	 * 加载网络支持图片
	 * 
	 * @param url
	 * @param mImageView
	 * @param context
	 */
	public static void initImageLoaderConfiguration(String url,
			ImageView mImageView, Context context) {
		try {

			// 获取屏幕的宽、高
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// Screen width and height cap the in-memory decode size.
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.memoryCacheExtraOptions(width, height)
					.discCacheExtraOptions(width, width,
							Bitmap.CompressFormat.JPEG, 100, null).build();
			// The library keeps its first configuration, so this init has an effect only if
			// nothing initialised ImageLoader earlier.
			ImageLoader.getInstance().init(config);
			// No display options are passed, so the library defaults apply. Any exception in this
			// method is swallowed without a trace.
			ImageLoader.getInstance().displayImage(url, mImageView);

		} catch (Exception e) {
		}
	}
	
	@SuppressWarnings("deprecation")
	public static synchronized void uploadMeetingVoiceFile(final String imagePath,
			final Context context, final Handler handler, long meetFileId) {
		try {
			RequestParams params = new RequestParams();
			// Multipart fields: username, meetFileId as text, and the file under "voiceFile".
			// Adding a File body parameter is what makes xUtils send multipart.
			params.addBodyParameter("username", ICallApplication.OA_USERNAME);
			params.addBodyParameter("meetFileId", String.valueOf(meetFileId));
			File file = new File(imagePath);
			params.addBodyParameter("voiceFile", file);
			HttpUtils http = new HttpUtils();
			// send returns before the upload finishes. synchronized covers only building the
			// request. The result arrives through handler: OA_UPLOAD_FAILURE with the error text in
			// obj, or OA_UPLOAD_SUCCESS with the response body (the codes the meeting wallet waits for).
			http.send(HttpMethod.POST,
					"http://203.0.113.10:8080/pan/internal/meeting/uploadMeetingVoice.jhtml",
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String result) {
							Message msg = handler.obtainMessage();
							msg.obj = result;
							msg.what = Constants.OA_UPLOAD_FAILURE;
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Exceptions while posting the success message are swallowed.
							try {
								Message msg = handler.obtainMessage();
								msg.obj = arg0.result;
								msg.what = Constants.OA_UPLOAD_SUCCESS;
								handler.sendMessage(msg);
							} catch (Exception e) {

							}

						}
					});
		} catch (Exception e) {
			// This catch only covers building and starting the request. Network errors arrive
			// later through onFailure.
			Toast.makeText(context, "网络异常，文件上传失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Maps an upload type to its endpoint. Any other type gives null. The network-disk type uses a
	 * different host from the other two.
	 */
	private static String returnURL(String type){
		String path = "http://oa.example/oa";
		if(type.equals("OA_UPLOAD_FILE")){
			path = path + "/internal/imageUpdate/fileUpdate.jhtml";
		}else if(type.equals("OA_UPLOAD_IMAGE")){
			path = path + "/internal/imageUpdate/imageUpdate.jhtml";
		}else if(type.equals("NET_DISK_UPLOAD_FILE")){
			path = "http://203.0.113.10:8080/pan/internal/fileLibrary/fileUpload.jhtml";
		}else {
			path = null;
		}
		return path;
	}
	
	/**
	 * Handler what code for each upload type. Unknown types fall back to the same code as
	 * OA_UPLOAD_FILE.
	 */
	static int msgWhat(String type){
		int i = 0;
		if(type.equals("OA_UPLOAD_FILE")){
			i = Constants.OA_MSG_UPLOAD_FILE;
		}else if(type.equals("OA_UPLOAD_IMAGE")){
			i = Constants.OA_MSG_UPLOAD_IMAGE;
		}else if(type.equals("NET_DISK_UPLOAD_FILE")){
			i = Constants.NET_DISK_UPLOAD_FILE;
		}else {
			i = Constants.OA_MSG_UPLOAD_FILE;
		}
		return i;
	}
	
	@SuppressWarnings("deprecation")
	public static synchronized void uploadFile(final String imagePath, String parentFolderId,
			final Context context, final Handler handler, final String type) {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", ICallApplication.OA_USERNAME);
			// parentId places the file in a folder. type here is used directly as the request URL,
			// not resolved through returnURL.
			params.addBodyParameter("parentId", parentFolderId);
			File file = new File(imagePath);
			params.addBodyParameter("file", file);
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.GET,
					type,
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String result) {
							Message msg = handler.obtainMessage();
							msg.obj = result;
							// The failure code is fixed and does not depend on type. Success
							// always posts OA_MSG_UPLOAD_SUCCESS.
							msg.what = Constants.UPLOAD_FAILURE;
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								Message msg = handler.obtainMessage();
								msg.obj = arg0.result;
								msg.what = Constants.OA_MSG_UPLOAD_SUCCESS;
								handler.sendMessage(msg);
							} catch (Exception e) {

							}

						}
					});
		} catch (Exception e) {
			Toast.makeText(context, "网络异常，文件上传失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 上传文件
	 * @param imagePath
	 * @param context
	 * @param handler
	 * @param type  类型  上传文件和上传图片
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void uploadFile(final String imagePath,
			final Context context, final Handler handler, final String type) {
		try {
			RequestParams params = new RequestParams();
			// Identifies the uploader by oaloginID under "user_id", while the folder variants send
			// OA_USERNAME as "username".
			params.addBodyParameter("user_id", ICallApplication.oaloginID);
			File file = new File(imagePath);
			params.addBodyParameter("file", file);
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST,
					returnURL(type),
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String result) {
							Message msg = handler.obtainMessage();
							msg.obj = result;
							// Failure uses the per-type code from msgWhat, while success always
							// uses OA_MSG_UPLOAD_SUCCESS. The receiver must therefore watch both
							// codes.
							msg.what = msgWhat(type);
							handler.sendMessage(msg);
						}

						@Override 
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								Message msg = handler.obtainMessage();
								msg.obj = arg0.result;
								msg.what = Constants.OA_MSG_UPLOAD_SUCCESS;
								handler.sendMessage(msg);
							} catch (Exception e) {

							}

						}
					});
		} catch (Exception e) {
			Toast.makeText(context, "网络异常，文件上传失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shared by every upload. documentuploadFile sets it and reads it to stop progress messages
	 * once 100 percent is reached. publicdocumentuploadFile also sets it, but never reads it.
	 */
	static boolean isFirst;
	/**
	 * 上传文件
	 * @param imagePath
	 * @param context
	 * @param handler
	 * @param type  类型  上传文件和上传图片
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void publicdocumentuploadFile(final String imagePath, String parentId,
			final Context context, final Handler handler, final String type) {
		// Reset for the new upload, so progress reporting starts again even if an earlier upload
		// already reached 100.
		isFirst = true;
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", ICallApplication.OA_USERNAME);
			File file = new File(imagePath);
			params.addBodyParameter("file", file);
			// Fields: username, the file, and parentId for the target folder. The endpoint comes
			// from returnURL(type).
			params.addBodyParameter("parentId", parentId);
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST,
					returnURL(type),
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String result) {
							Message msg = handler.obtainMessage();
							msg.obj = result;
							msg.what = msgWhat(type);
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								Message msg = handler.obtainMessage();
								msg.obj = arg0.result;
								msg.what = Constants.OA_MSG_UPLOAD_SUCCESS;
								handler.sendMessage(msg);
							} catch (Exception e) {

							}

						}
					});
		} catch (Exception e) {
			Toast.makeText(context, "网络异常，文件上传失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 上传文件
	 * @param imagePath
	 * @param context
	 * @param handler
	 * @param type  类型  上传文件和上传图片
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void documentuploadFile(final String imagePath, String parentId,
			final Context context, final Handler handler, final String type) {
		isFirst = true;
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", ICallApplication.OA_USERNAME);
			File file = new File(imagePath);
			params.addBodyParameter("file", file);
			params.addBodyParameter("parentId", parentId);
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST,
					returnURL(type),
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Progress goes out as a percentage in arg1. For example, 512000 of
							// 2048000 bytes gives 25.
							if(isFirst) {
								Message msg = handler.obtainMessage();
								msg.what = Constants.OA_UPLOAD_MSG_PROGRESS;
								msg.arg1 = (int) (current * 100 / total);
								handler.sendMessage(msg);
								// After 100 percent is sent once, no further progress messages
								// follow.
								if (msg.arg1 == 100) {
									isFirst = false;
								}
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String result) {
							Message msg = handler.obtainMessage();
							msg.obj = result;
							msg.what = msgWhat(type);
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								Message msg = handler.obtainMessage();
								msg.obj = arg0.result;
								// Success posts the same what code as failure. The two differ only
								// in obj, which holds either the response body or the failure
								// text.
								msg.what = msgWhat(type);
								handler.sendMessage(msg);
							} catch (Exception e) {

							}
						}
					});
		} catch (Exception e) {
			Toast.makeText(context, "网络异常，文件上传失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("deprecation")
	public static synchronized void upFile(final File file, final Context context,
			final Handler handler) {
		try {
			RequestParams params = new RequestParams();
			// Sends only the file part, with no user field.
			params.addBodyParameter("file", file);
			HttpUtils http = new HttpUtils();
			http.send(
					HttpMethod.POST,
					"http://203.0.113.10:8080/pan/internal/fileLibrary/fileUploadView.jhtml",
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String result) {
							Message msg = handler.obtainMessage();
							msg.obj = result;
							// Failure and success codes match the other fixed-code uploads, so one
							// handler can serve several of them.
							msg.what = Constants.UPLOAD_FAILURE;
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								Message msg = handler.obtainMessage();
								msg.obj = arg0.result;
								msg.what = Constants.OA_MSG_UPLOAD_SUCCESS;
								handler.sendMessage(msg);
							} catch (Exception e) {

							}

						}
					});
		} catch (Exception e) {
			Toast.makeText(context, "网络异常，文件上传失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 下载文件
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void downloadFile(final String urlPath, String savePath,
			final Context context, final Handler handler) {
		try {
			HttpUtils http = new HttpUtils();
			// The two true arguments ask xUtils to resume a partial file and to rename the target
			// from the server's file name. download returns at once and the callbacks report
			// later.
			// 回调是 DownloadFileCallBack：接收方依次收到 OA_DOWNLOAD_START、OA_DOWNLOAD_PROCESS、OA_DOWNLOAD_FAILURE 或 OA_DOWNLOAD_SUCCESS
			http.download(urlPath, savePath, true, true, new DownloadFileCallBack(urlPath, handler, context));

		} catch (Exception e) {
			// Like the uploads, this catch only covers starting the download. Later errors reach
			// DownloadFileCallBack.
			Toast.makeText(context, "网络异常，文件下载失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 *  上传图片，并返回图片地址
	 * @param imagePath
	 * @param context
	 * @param handler
	 */
	@SuppressWarnings("deprecation")
	public static  void uploadImages_mail(final String username, final String imagePath,
			final Context context, final Handler handler) {
		try {
			RequestParams params = new RequestParams();
			// The username comes from the caller rather than from ICallApplication, so any account
			// can be named.
			params.addBodyParameter("username", username);
			File file = new File(imagePath);
			params.addBodyParameter("file", file);
			HttpUtils http = new HttpUtils();
			http.send(
					HttpMethod.POST,
					"http://203.0.113.10:8080/mail/internal/mail/fileUpload.jhtml",
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String result) {
							Message msg = handler.obtainMessage();
							msg.obj = result;
							msg.what = Constants.UPLOAD_FAILURE;
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								Message msg = handler.obtainMessage();
								msg.obj = arg0.result;
								msg.what = Constants.OA_MSG_UPLOAD_SUCCESS;
								handler.sendMessage(msg);
							} catch (Exception e) {
							}
						}
					});

		} catch (Exception e) {
			Toast.makeText(context, "网络异常，上传失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 *  上传图片，并返回图片地址
	 * @param imagePath
	 * @param context
	 * @param handler
	 */
	@SuppressWarnings("deprecation")
	public static  void uploadImages_mail(final String username, final String imagePath,
			final Context context, final Handler handler, final String type) {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", username);
			File file = new File(imagePath);
			params.addBodyParameter("file", file);
			HttpUtils http = new HttpUtils();
			http.send(
					HttpMethod.POST,
					"http://203.0.113.10:8080/mail/internal/mail/fileUpload.jhtml",
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String result) {
							Message msg = handler.obtainMessage();
							msg.obj = result;
							// The type "附件" switches both callbacks to the attachment codes. Any
							// other type uses the generic upload codes.
							msg.what = "附件".equals(type) ? Constants.OA_UPLOAD_ATTACH_FAILURE : Constants.UPLOAD_FAILURE;
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								Message msg = handler.obtainMessage();
								msg.obj = arg0.result;
								msg.what = "附件".equals(type) ? Constants.OA_UPLOAD_ATTACH : Constants.OA_MSG_UPLOAD_SUCCESS;
								handler.sendMessage(msg);
							} catch (Exception e) {
							}
						}
					});

		} catch (Exception e) {
			Toast.makeText(context, "网络异常，上传失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 *  上传图片，并返回图片地址
	 * @param imagePath
	 * @param context
	 * @param handler
	 */
	@SuppressWarnings("deprecation")
	public static  void uploadImages(final String imagePath,
			final Context context, final Handler handler) {
		try {
			RequestParams params = new RequestParams();
			// Single-image upload to the image endpoint, with user_id taken from oaloginID.
			params.addBodyParameter("user_id", ICallApplication.oaloginID);
			File file = new File(imagePath);
			params.addBodyParameter("file", file);
			HttpUtils http = new HttpUtils();
			http.send(
					HttpMethod.POST,
					"http://oa.example/oa/internal/imageUpdate/imageUpdate.jhtml",
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String result) {
							Message msg = handler.obtainMessage();
							msg.obj = result;
							msg.what = Constants.UPLOAD_FAILURE;
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								Message msg = handler.obtainMessage();
								msg.obj = arg0.result;
								msg.what = Constants.OA_MSG_UPLOAD_SUCCESS;
								handler.sendMessage(msg);
							} catch (Exception e) {
							}
						}
					});

		} catch (Exception e) {
			Toast.makeText(context, "网络异常，图片上传失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 *  上传图片，并返回图片地址
	 * @param imagePaths
	 * @param context
	 * @param handler
	 */
	@SuppressWarnings("deprecation")
	public static  void uploadImages(final List<String> imagePaths,
			final Context context, final Handler handler) {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", ICallApplication.oaloginID);
			// Each path becomes another part with the same name "file", so the server receives
			// them as repeated fields. An empty list sends only the user_id part.
			MultipartEntity entity = new MultipartEntity();  
			int nSize = imagePaths.size();
			File f;
			for(int i = 0;i < nSize;i++){
				f = new File (imagePaths.get(i));
				entity.addPart("file", new FileBody(f));  
			}
			// user_id is also added as a text part of the entity, alongside the files.
			entity.addPart("user_id", new StringBody(ICallApplication.oaloginID));
			params.setBodyEntity(entity);
			HttpUtils http = new HttpUtils();
			http.send(
					HttpMethod.POST,
					"http://oa.example/oa/internal/imageUpdate/imageUpdate.jhtml",
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String result) {
							Message msg = handler.obtainMessage();
							msg.obj = result;
							msg.what = Constants.UPLOAD_FAILURE;
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								Message msg = handler.obtainMessage();
								msg.obj = arg0.result;
								msg.what = Constants.OA_MSG_UPLOAD_SUCCESS;
								handler.sendMessage(msg);
							} catch (Exception e) {
							}
						}
					});

		} catch (Exception e) {
			Toast.makeText(context, "网络异常，图片上传失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 截取用户名的最后11位号码
	 */
	public static String getContactsUserName() {
		// For a name of 11 or more characters this returns the last 11; a shorter one comes back
		// whole. A null CONTACTS_USERNAME throws NullPointerException at length().
		String userName = StringUtils.substring(
				ICallApplication.CONTACTS_USERNAME,
				Math.max(0, ICallApplication.CONTACTS_USERNAME.length() - 11),
				ICallApplication.CONTACTS_USERNAME.length());
		return userName;
	}

	/**
	 * 获取汉字中的首字母
	 * 
	 * @param chinese
	 *            需要处理的汉字
	 * @return 汉字的首字母
	 */
	public static String getFirstSpell(String chinese) {
		// Returns the uppercase initial of the first character that yields one. For example, "张三"
		// gives "Z" and "abc" gives "A". An empty string gives "".
		StringBuffer pybf = new StringBuffer();
		char[] arr = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		String pinyin = "";
		for (char curchar : arr) {
			// Characters above 128 are looked up as Chinese. The loop stops at the first character
			// handled either way.
			if (curchar > 128) {
				try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							curchar, defaultFormat);
					// 无拼音的字符跳过，继续取下一个字符
					if (temp == null) {
						continue;
					}
					// Polyphonic characters use their first listed reading.
					pybf.append(temp[0].charAt(0));
					// \W removes anything that is not a letter, digit or underscore.
					pinyin = pybf.toString().replaceAll("\\W", "").trim();
					break;
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
					pinyin = "#";
					break;
				} catch (Exception e) {
					pinyin = "#";
					break;
				}
			} else {
				// An ASCII first character ends the loop here. If it is punctuation or a space, \W
				// strips it, so " abc" gives "".
				curchar = Character.toUpperCase(curchar);
				pybf.append(curchar);
				pinyin = pybf.toString().replaceAll("\\W", "").trim();
				break;
			}
		}
		return pinyin.toUpperCase();
	}

	/**
	 * 获取汉字中的完整字母
	 * 
	 * @param chinese
	 *            需要处理的汉字
	 * @return 汉字的完整字母
	 */
	public static String getAllSpell(String chinese) {
		String pinyinName = "";
		char[] nameChar = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// Each Chinese character adds its full toneless pinyin, ASCII is kept as is, and
		// everything is uppercased at the end. For example, "张三" gives "ZHANGSAN".
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String text;
					// A non-Chinese character above 128 gets a null array, and indexing it throws.
					// The general catch then adds "#", so "é" becomes "#".
					text = PinyinHelper.toHanyuPinyinStringArray(nameChar[i],
							defaultFormat)[0];
					pinyinName += text;
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				} catch (Exception e) {
					pinyinName += "#";
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName.toUpperCase();
	}

	public static String compareTime(String time1, String time2, String format) {
		return null;
	}

	/**
	 * 将数组中的字符串用逗号拼接
	 * 
	 * @param list 数组字符
	 * @return
	 */
	public static String splitString(List<String> list) {
		String result = "";
		// Joins with commas and no spaces: "a", "b", "c" gives "a,b,c". An empty list gives "",
		// and null elements appear as "null".
		for (int i = 0; i < list.size(); i++) {
			if(i > 0) {
				result += ",";
			}
			result += list.get(i);
		}
		return result;

	}

	/**
	 * 验证字符串是否是一个合法的电话号码
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean checkPhone(String phone) {
		// matches() must cover the whole string: exactly 11 digits with a leading 1. Spaces or a
		// country code make it fail.
		String regex = "[1]\\d{10}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * 验证字符串是否是一个合法的邮箱
	 * 
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email) {
		String regex = "";
		if (email.indexOf(".") == email.lastIndexOf(".")) {
			regex = "^([a-zA-Z0-9_\\-\\.]{3,18}+)@([a-zA-Z0-9\\-]{2,18}+\\.+)([a-zA-Z]{2,5})(\\]?)$";
		} else {
			regex = "^([a-zA-Z0-9_\\-\\.]{3,18}+)@([a-zA-Z0-9\\-]{2,18}+\\.+)([a-zA-Z]{2,5}+\\.+)([a-zA-Z]{2,5})(\\]?)$";
		}
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	/**
	 * 判断文件是不是以以下格式结尾
	 * @param fileName
	 * @return
	 */
	public static boolean isImage(String fileName) {
		boolean isImage = false;
		// pos > 0 rejects names with no dot and names whose only dot is first, such as ".png". The
		// check uses the text after the last dot, so "a.tar.png" counts as an image.
		int pos = fileName.lastIndexOf(".");
		if (pos > 0) {
			String extension = fileName.substring(pos + 1);
			if (extension.equalsIgnoreCase("jpg")
					|| extension.equalsIgnoreCase("jpeg")
					|| extension.equalsIgnoreCase("png")
					|| extension.equalsIgnoreCase("bmp")
					|| extension.equalsIgnoreCase("tiff")
					|| extension.equalsIgnoreCase("gif")) {
				isImage = true;
			}
		} else {
			isImage = false;
		}
		return isImage;

	}
	
	/**
	 * 获取消息名称
	 * @param moduleId 模块id
	 * @return
	 */
	public static String changeModuleToMsgName(String moduleId) {
		String moudleID = moduleId;
		// IDs starting with 4 are cut to their first two digits before the tens digit selects the
		// name. For example, "4123" becomes 41, which maps to case 4. "105" gives 10 and "23"
		// gives 2.
		if (moudleID.startsWith("4")) {
			moudleID = moudleID.substring(0, 2);
		}
		int nModule = 0;
		try {
			// A non-numeric ID leaves nModule at 0, which falls to the default system-message
			// name.
			nModule = Integer.parseInt(moudleID);
		} catch (Exception e) {
		}
		String name = "";
		int nFe = nModule / 10;
		switch (nFe) {
		case 1:
			name = "公告消息";
			break;
		case 2:
			name = "考勤消息";
			break;
		case 3:
			name = "外勤签到消息";
			break;
		case 4:
			name = "知识库消息";
			break;
		case 5:
			name = "日程备忘消息";
			break;
		case 6:
			name = "申请流程消息";
			break;
		case 7:
			name = "工作报告消息";
			break;
		case 8:
			name = "客户管理消息";
			break;
		case 9:
			name = "行政管理消息";
			break;
		case 10:
			name = "邮件通讯消息";
			break;
		default:
			name = "系统消息";
			break;
		}
		return name;
	}
	
	/**
	 * 将图片压缩到指定的大小范围内
	 * 
	 * @param srcPath
	 *            原始文件
	 * @return
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode reads only the size into outWidth and outHeight and returns no pixels.
		// The real decode below then uses the computed sample factor.
		newOpts.inJustDecodeBounds = true;
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// The sample factor is based on the longer side, against 480 for width and 800 for height.
		// For example, 1920x1080 gives 1920 / 480 = 4, and 1080x1920 gives 1920 / 800 = 2. Square
		// images (w == h) use the height limit. The decoder rounds inSampleSize down to a power of two,
		// so a factor of 3 decodes as 2.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);
	}

	/**
	 * 质量压缩方法
	 * 
	 * @param image
	 * @return
	 */
	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		int options = 100;
		// The size check uses integer KB, so the loop stops once the output is under 101 * 1024
		// bytes. The first pass is PNG, where quality is ignored. Each later pass is JPEG at 90,
		// 80, and so on, down to 0.
		while (baos.toByteArray().length / 1024 > 100 && options > 0) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		// The smaller encoding is decoded back into a Bitmap. The pixel size stays the same; only
		// the encoding artefacts carry over.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * 保存图片到SD卡上的指定文件夹里
	 * 
	 * @param bitmap
	 *            要保存的图片
	 * @param savePath
	 *            保存的文件夹
	 */
	public static String saveBitMap(Bitmap bitmap, String urlPath,
			String savePath) {
		File f = null;
		File file = new File(savePath);
		// Missing folders are created. savePath must end with a separator, because strImagePath
		// joins it to the name directly, while new File(savePath, picName) adds one.
		if (!file.exists()) {
			file.mkdirs();
		}
		String picName = getFilename(urlPath);
		String picExt = getFileExt(picName);
		String strImagePath = savePath + picName;

		f = new File(savePath, picName);
		if (f.exists()) {
			f.delete();
		}
		try {
			// The file name's extension picks the format. Any other extension writes nothing but
			// still returns the path.
			if (picExt.equalsIgnoreCase("PNG")) {
				FileOutputStream out = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} else if (picExt.equalsIgnoreCase("JPG")
					|| picExt.equalsIgnoreCase("JPEG")) {
				FileOutputStream out = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			// An empty string tells the caller the write failed.
			strImagePath = "";
			e.printStackTrace();
		} catch (IOException e) {
			strImagePath = "";
			e.printStackTrace();
		}
		return strImagePath;
	}

	public static String saveBitMap(Bitmap bitmap, String urlPath) {
		File f = null;
		String picName = getFilename(urlPath);
		String picExt = getFileExt(picName);
		// Writes into PROJECT_SAVE_ROOT/temp/, which is not created here. A missing folder ends in
		// FileNotFoundException and an empty return.
		String strImagePath = Constants.PROJECT_SAVE_ROOT + "temp/" + picName;
		f = new File(Constants.PROJECT_SAVE_ROOT + "temp/", picName);
		if (f.exists()) {
			f.delete();
		}
		try {
			if (picExt.equalsIgnoreCase("PNG")) {
				FileOutputStream out = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} else if (picExt.equalsIgnoreCase("JPG")
					|| picExt.equalsIgnoreCase("JPEG")) {
				FileOutputStream out = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			strImagePath = "";
			e.printStackTrace();
		} catch (IOException e) {
			strImagePath = "";
			e.printStackTrace();
		}
		return strImagePath;
	}

	/**
	 * 判断图片是否存在
	 * 
	 * @param urlPath
	 * @return
	 */
	public static boolean picIsExist(String urlPath) {
		File f = null;
		// 直接判断本地是否有指定位置的图片
		String picName = getFilename(urlPath);
		// Checks PROJECT_SAVE_ROOT/backpic/ for the name at the end of the URL. File normalises
		// the doubled slash.
		f = new File(Constants.PROJECT_SAVE_ROOT + "backpic/" + "/", picName);
		return f.exists();
	}

	/**
	 * 获取本地图片
	 * 
	 * @param picPath
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String picPath) {
		Bitmap bitmap = null;
		try {
			// Returns null when ImageUtil.getBitmap throws.
			bitmap = ImageUtil.getBitmap(picPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 获取图片名称
	 */
	public static String getFilename(String urlpath) {
		// Everything after the last "/". With no slash, lastIndexOf gives -1 and the whole string
		// is returned. For example, "a/b/c.jpg" gives "c.jpg".
		return urlpath.substring(urlpath.lastIndexOf("/") + 1,
				urlpath.length());
	}

	/**
	 * 获取图片的扩展名
	 */
	public static String getFileExt(String filename) {
		// Everything after the last dot, in its original case. With no dot, the whole name comes
		// back. For example, "photo.JPG" gives "JPG".
		return filename.substring(filename.lastIndexOf(".") + 1,
				filename.length());
	}

	/**
	 * 读取SD卡中指定的文件的内容
	 * 
	 * @param fileName
	 *            文件的名字
	 * @return 返回的文件内容
	 */
	public static String readSDFile(String fileName) {
		String res = "";
		try {
			File file = new File(fileName);
			FileInputStream fis = new FileInputStream(file);
			// available() serves as the file size and the whole file is read at once, then decoded
			// as UTF-8. Any error returns "".
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fis.close();
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 将字符串写入到指定的文件中
	 * 
	 * @param fileName
	 *            保存的文件名
	 * @param write_str
	 *            保存的数据
	 */
	public static void writeSDFile(String fileName, String write_str) {
		try {
			File file = new File(fileName);
			// Replaces the file's contents with the string's bytes in the default charset. Errors
			// are ignored without notice.
			FileOutputStream fos = new FileOutputStream(file);
			byte[] bytes = write_str.getBytes();
			fos.write(bytes);
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 高亮显示搜索的内容
	 * 
	 * @param text
	 *            搜索结果的内容
	 * @param target
	 *            搜索的内容
	 * @return
	 */
	public static SpannableStringBuilder highlight(String text, String target) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		// Pattern.quote makes target literal, so characters such as "." or "(" match themselves.
		// Matching is case-sensitive, and each occurrence gets its own colour span.
		Pattern p = Pattern.compile(Pattern.quote(target));
		Matcher m = p.matcher(text);
		while (m.find()) {
			CharacterStyle span = new ForegroundColorSpan(
					Color.parseColor("#2bb1ff"));
			spannable.setSpan(span, m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * 删除固定的文件
	 * 
	 * @param fileName
	 */
	public static void delFile(String fileName) {
		File file = new File(fileName);
		// Only regular files are deleted. Directories and missing paths are left alone.
		if (file.isFile()) {
			file.delete();
		}
		file.exists();
	}
	
	/**
	 * 将系统时间变为年月日时间显示
	 * @return
	 */
	public static String getTimeYMDHm(){
		// Current local time to the minute, in the same pattern that getDistanceTime parses, so
		// its output can be passed straight to that method.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String formatted = formatter.format(curDate);
		return formatted;
	}

}
