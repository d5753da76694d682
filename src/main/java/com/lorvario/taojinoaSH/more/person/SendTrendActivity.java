/*
 * Lets the user write a text post, attach up to six pictures chosen in AlbumsActivity, and publish
 * it. The publish button checks the text, then takes one of two paths. If the grid shows pictures,
 * it compresses each one into `paths` and calls HttpRequestUtil.SendTrendPic. If not, it calls
 * SendTrend with the text alone. Both paths pass the shared `handler`, which dismisses the
 * progress dialog and reads the errcode/errmsg JSON reply. `pics` is one list shared by the
 * activity and every ImageAdapter built over it, so each add or remove rebuilds the adapter on
 * that same list.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.getpic.activity.AlbumsActivity;
import com.lorvario.taojinoaSH.getpic.bean.PhotoUpImageItem;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.util.ImageCompressUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发布动态的界面
 */
public class SendTrendActivity extends BaseActivity {
	private EditText et_text_trend;
	private GridView gv_send_trend;
	private ImageView iv_add_picture;
	private Button btn_messa_create;
	private TextView title;
	/**
	 * Created anew on each publish and dismissed by the handler or by a failed compression.
	 */
	private MyProgressDialog myProgressDialog;

	/**
	 * Pictures picked so far; the add button keeps this at six or fewer, and ImageAdapter removes
	 * entries from this same list.
	 */
	private ArrayList<PhotoUpImageItem> pics = new ArrayList<PhotoUpImageItem>();
	/**
	 * Compressed file paths for the current publish only; cleared at the start of each attempt so
	 * paths from an earlier, aborted attempt are not sent again.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_trend);

		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("发布动态");

		btn_messa_create = (Button) findViewById(R.id.btn_messa_create);
		btn_messa_create.setText("发布");
		btn_messa_create.setVisibility(View.VISIBLE);
		et_text_trend = (EditText) findViewById(R.id.et_text_trend);

		btn_messa_create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an exactly empty string is rejected; text made only of spaces passes
				// because nothing is trimmed.
				if (et_text_trend.getText().toString().equals("")) {
					Toast.makeText(SendTrendActivity.this, "请输入发布文字的内容", Toast.LENGTH_SHORT).show();
				} else {
					// Uses the grid's count, not pics.size(); before any picture is added the grid
					// has no adapter and counts 0, and after deleting every picture the rebuilt
					// adapter is empty, so both cases take the text-only path.
					if (gv_send_trend.getCount() != 0) {
						myProgressDialog = new MyProgressDialog(SendTrendActivity.this);
						myProgressDialog.show();

						paths.clear();
						for (int i = 0; i < pics.size(); i++) {
							// Each picture is compressed in turn inside this click handler, on the
							// main thread, after the dialog is shown.
							String path = ImageCompressUtil.compressImage(SendTrendActivity.this, pics.get(i).getImagePath());
							if (path != null) {
								paths.add(path);
							} else {
								// One failed compression aborts the whole publish: nothing is sent
								// and the user is asked to pick the pictures again.
								myProgressDialog.dismiss();
								Toast.makeText(SendTrendActivity.this, "压缩图片失败,请重新选择！", Toast.LENGTH_SHORT).show();
								return;
							}

						}
						// The password is sent as its MD5 hash; the reply arrives later in
						// `handler`.
						HttpRequestUtil.SendTrendPic(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), et_text_trend.getText().toString(), paths, handler);
					} else {

						myProgressDialog = new MyProgressDialog(SendTrendActivity.this);
						myProgressDialog.show();

						HttpRequestUtil.SendTrend(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), et_text_trend.getText().toString(), handler);
					}

				}

			}
		});

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
		iv_add_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checked before opening the picker, and each accepted result adds one picture, so
				// the list can reach exactly six.
				if (pics.size() < 6) {
					Intent intent = new Intent(SendTrendActivity.this, AlbumsActivity.class);
					// Request code 2 is not checked on return; only the result code is.
					startActivityForResult(intent, 2);
				} else {
					Toast.makeText(SendTrendActivity.this, "当前最多只能添加6张图片", Toast.LENGTH_SHORT).show();
				}
			}
		});

		gv_send_trend = (GridView) findViewById(R.id.gv_send_trend);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 121 counts; the chosen picture is read from the static Icall.imgs, not
		// from the Intent, and the adapter is rebuilt over the same `pics` list.
		if (resultCode == 121) {
			pics.add(Icall.imgs);
			adapter = new ImageAdapter(this, pics);
			gv_send_trend.setAdapter(adapter);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed for every message received, before parsing, so a failed reply still clears
			// the dialog.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			super.handleMessage(msg);
			// Both reply types are handled the same way: errcode "0" means success, and anything
			// else shows the server's errmsg; a reply that is not JSON or lacks either key is only
			// printed, leaving the screen open.
			if (msg.what == ICallApplication.SEND_TREND) {
				try {
					String temp = msg.obj.toString();
					System.out.println(temp);
					JSONObject js = new JSONObject(temp);
					String errcode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(SendTrendActivity.this, "动态发布成功", Toast.LENGTH_SHORT).show();
						// Result code 2 tells the calling screen that a post was published.
						setResult(2);
						finish();
					} else {
						Toast.makeText(SendTrendActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == ICallApplication.SEND_TREND_PIC) {
				try {
					String temp = msg.obj.toString();
					System.out.println(temp);
					JSONObject js = new JSONObject(temp);
					String errcode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(SendTrendActivity.this, "动态发布成功", Toast.LENGTH_SHORT).show();
						setResult(2);
						finish();
					} else {
						Toast.makeText(SendTrendActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * 图片加载
	 * 
	 */
	private class ImageAdapter extends BaseAdapter {
		/**
		 * Builds one grid cell per picked picture; long press marks a cell for deletion and a tap
		 * on a marked cell deletes it.
		 */
		private Context context;
		/**
		 * The activity's own `pics` list, not a copy, so removals in the click listener change
		 * what the activity uploads.
		 */
		private ArrayList<PhotoUpImageItem> list;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public ImageAdapter(Context context, ArrayList<PhotoUpImageItem> list) {
			this.context = context;
			this.list = list;

			// 显示图片时的配置 (当图片加载失败/有错时候显示的默认图片)

			imageLoader = ImageLoader.getInstance();
			// Loading, empty URI and failure all show the same placeholder; images are cached in
			// memory and on disc and decoded with in-sample downscaling.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.album_default_loading_pic).showImageForEmptyUri(R.drawable.album_default_loading_pic).showImageOnFail(R.drawable.album_default_loading_pic).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The recycled view is ignored and a new cell is inflated on every call, so each marker's
		 * state lives only in that cell instance.
		 */
		public View getView(int position, View view, ViewGroup arg2) {
			final ViewHolder holder = new ViewHolder();
			final PhotoUpImageItem file = list.get(position);
			view = View.inflate(context, R.layout.item_img_list_show, null);
			holder.image = (ImageView) view.findViewById(R.id.iv_img_list_show);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 下面这一句设置图片，由于使用了Universal-Image-Loader异步加载，所以只要这一句就完成了异步加载图片。
			imageLoader.displayImage("file://" + file.getImagePath(), holder.image, options);

			holder.dian = (ImageView) view.findViewById(R.id.iv_trend_delete_dian);

			// Toggles the delete marker between VISIBLE and GONE; returning true consumes the long
			// press so the click listener does not also fire.
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					if (holder.dian.getVisibility() == View.VISIBLE) {
						holder.dian.setVisibility(View.GONE);
					} else {
						if (holder.dian.getVisibility() == View.GONE) {
							holder.dian.setVisibility(View.VISIBLE);
						}
					}
					return true;
				}
			});

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Deletes only when the marker is showing; the new adapter re-inflates every
					// cell, so all other markers return to their layout state.
					if (holder.dian.getVisibility() == View.VISIBLE) {
						pics.remove(file);
						adapter = new ImageAdapter(SendTrendActivity.this, pics);
						gv_send_trend.setAdapter(adapter);
					} else {
						holder.dian.getVisibility();
					}
				}
			});

			return view;
		}

		/**
		 * A new holder is made per getView call and is never stored on the view.
		 */
		class ViewHolder {
			ImageView image, dian;
		}
	}

}
