/*
 * Loads the user's existing brand space from the server and lets them edit it. They can change its
 * title, up to ten rows of image plus text, and either a picture set or one video, then submit the
 * edit. GetMySpace answers on handler, which fills tempList, pathList and url and starts a chain
 * of main-thread handlers: picth fetches each row image one at a time, then pichandler fetches
 * each picture, or the video is played from a local copy or fetched by downvideo. Each download
 * runs on its own thread and posts back when done, so the next starts only after the previous
 * ends; the counters sub and num and the shared fields filename, fileSize and downLoadFileSize
 * depend on that order. Saving through tv_complete validates the form, compresses the pictures and
 * calls UpdataTemplate, whose reply closes the registered activities and opens
 * BrandMyBrandActivity.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.adapter.BrandShow;
import com.lorvario.taojinoaSH.brandSpace.adapter.ImageAdapter;
import com.lorvario.taojinoaSH.brandSpace.bean.TemplateBean;
import com.lorvario.taojinoaSH.brandSpace.file.VideoChooseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.getpic.activity.AlbumsActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.more.person.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.DeleteItemDialog;
import com.lorvario.taojinoaSH.view.dialog.InputDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.util.ImageCompressUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑自己的品牌空间
 */

public class EditMyBrandActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request codes for the row picture chooser. chosPic picks one by platform, and
	 * onActivityResult handles both the same way, storing the compressed image on tempList at
	 * selPosition.
	 */
	private static final int RESULT_PICTURE_IMAGE = 2;
	private static final int RESULT_PICTURE_IMAGE2 = 3;
	private TextView title, tv_complete, tv_add, tv_shanchu, tv_uplata_choose;
	private LinearLayout btn_template_add, ll_upload, ll_video;
	private ListView lv_template;
	private EditText et_name;
	private View footView;
	private TemplateAdapter adapter;
	private ImageView img_video, img_delete;
	private VideoView vv_video;
	private Button btn_upload;
	private GridView grid_img;
	/**
	 * Holds one blank row shown by TemplateAdapter until the server content arrives; after that
	 * BrandAdapter replaces the list adapter and these rows are no longer shown.
	 */
	private List<TemplateBean> temList = new ArrayList<TemplateBean>();
	/**
	 * Rows loaded from the server and edited on this screen. picth replaces each row's server
	 * image path with its downloaded local path, and saving sends only rows that have a path or
	 * content.
	 */
	private List<TemplateBean> tempList = new ArrayList<TemplateBean>();
	/**
	 * Index of the row whose picture chooser is open; it stays -1 until a row image is tapped and
	 * is read again when the chooser returns.
	 */
	private int selPosition = -1;
	/**
	 * Progress dialog for the load-time download chain; it is dismissed when the grid or video is
	 * ready, or when a download reports -1.
	 */
	private MyProgressDialog ProgressDialog;
	private List<UploadFile> fileList = new ArrayList<UploadFile>();
	/**
	 * Picture entries from the load reply, holding server-relative paths. Its size decides whether
	 * downpathList ends with an add placeholder.
	 */
	private List<UploadFile> pathList = new ArrayList<UploadFile>();
	/**
	 * Entries shown in the picture grid. Type 1 entries carry a local path; a type 2 entry without
	 * a path stands for the add tile while fewer than six pictures are shown.
	 */
	private List<UploadFile> downpathList = new ArrayList<UploadFile>();
	private ImageAdapter imgAdapter;
	private BrandAdapter sadapter;
	/**
	 * Local path of the video to show and upload. An empty value means no video, which onResume,
	 * img_delete and the save branch all test.
	 */
	private String videoPath = "";
	/**
	 * Progress dialog for album picks and the save request; the UPDATAEMPLATE and 10010 messages
	 * dismiss it.
	 */
	private MyProgressDialog myProgressDialog;
	/**
	 * Folder appended for the downloaded video; sp below is the folder for downloaded row and grid
	 * pictures.
	 */
	private static final String savePath = "/gzr/";
	private static final String sp = "/template/";
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private ArrayList<String> picurl = new ArrayList<String>();
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * bsid comes from the load reply and is passed back to UpdataTemplate with the edit.
	 */
	private String tempalteNum, bsid;
	/**
	 * Written by whichever download thread is running. The down_* methods throw when the content
	 * length is zero or negative.
	 */
	private int fileSize;
	private int downLoadFileSize;
	/** 上传类型（图片或视频） */
	private String titletype = "";

	/**
	 * num counts grid pictures downloaded and sub counts row images downloaded. Each is the index
	 * of the next download and equals its list's size when that chain is finished.
	 */
	private int num = 0;
	private int sub = 0;
	/**
	 * Full address of the video, built from the load reply; its last path segment names the local
	 * copy.
	 */
	private String url = "";
	private String filename = "";

	/**
	 * Cancels the task before the timer and nulls both, so repeated calls, or calls with nothing
	 * scheduled, do nothing.
	 */
	private void cancelTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template1);
		// The caller must pass titletype; "picture" or "video" selects the chooser opened by
		// btn_upload and the hint text.
		titletype = getIntent().getExtras().getString("titletype");
		tempalteNum = "t1";
		// Registering here lets a successful save finish this activity along with the others in
		// the list.
		ICallApplication.activitiess.add(EditMyBrandActivity.this);
		initViews();
		// The reply arrives on handler as MY_BRANDSPACE and starts the download chain.
		HttpRequestUtil
				.GetMySpace(ICallApplication.CONTACTS_USERNAME, handler);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback restarts when the screen returns, because a chosen or downloaded video has set
		// videoPath.
		if (!"".equals(videoPath)) {
			vv_video.start();
		}
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setVisibility(View.GONE);
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("保存");
		tv_complete.setVisibility(View.VISIBLE);
		tv_complete.setOnClickListener(this);

		btn_upload = (Button) findViewById(R.id.btn_upload);
		btn_upload.setOnClickListener(this);
		lv_template = (ListView) findViewById(R.id.lv_template1);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		tv_uplata_choose = (TextView) findViewById(R.id.tv_uplata_choose);
		if ("picture".equals(titletype)) {
			tv_uplata_choose.setText("可以上传6张图片");
		} else if ("video".equals(titletype)) {
			tv_uplata_choose.setText("可以上传1个视频");
		}

		vv_video = (VideoView) findViewById(R.id.vv_video);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_delete.setOnClickListener(this);
		grid_img = (GridView) findViewById(R.id.grid_img);

		// The loop adds exactly one blank row for the placeholder list.
		for (int i = 0; i < 1; i++) {
			TemplateBean bean = new TemplateBean();
			temList.add(bean);
		}
		footView = getLayoutInflater().inflate(R.layout.template_add_layout,
				null);
		tv_add = (TextView) footView.findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);
		tv_shanchu = (TextView) footView.findViewById(R.id.tv_shanchu);
		tv_shanchu.setOnClickListener(this);
		// The footer holding the add and delete buttons is attached before setAdapter, which older
		// ListView versions require for footer views.
		lv_template.addFooterView(footView);
		adapter = new TemplateAdapter(EditMyBrandActivity.this, temList);
		lv_template.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result codes, not request codes, tell the sources apart here, since both choosers start
		// with request code 100. Code 200 carries the chosen video in the "video" extra; code 121
		// means an album pick whose path is read from Icall.imgs.
		if (resultCode == 200) {
			UploadFile file = (UploadFile) data
					.getSerializableExtra("video");
			videoPath = file.getPath();
			ll_upload.setVisibility(View.GONE);
			ll_video.setVisibility(View.VISIBLE);
			MediaController controller = new MediaController(
					EditMyBrandActivity.this);
			controller.setAnchorView(vv_video);
			vv_video.setMediaController(controller);
			vv_video.setVideoPath(file.getPath());
			vv_video.start();
		} else if (resultCode == 121) {
			myProgressDialog = new MyProgressDialog(
					EditMyBrandActivity.this);
			myProgressDialog.show();
			UploadFile uf = new UploadFile();
			uf.setPath(Icall.imgs.getImagePath());
			uf.setType(1);
			// jump() removed the add placeholder before opening the album, so the new picture goes
			// at the end and the placeholder returns only while under six entries. Example: five
			// pictures plus the placeholder make six; jump leaves five, the pick makes six, and 6
			// is not below 6, so the grid stays full without a placeholder.
			downpathList.add(uf);
			if (downpathList.size() < 6) {
				UploadFile bean = new UploadFile();
				bean.setType(2);
				downpathList.add(bean);
			}
			ll_upload.setVisibility(View.GONE);
			grid_img.setVisibility(View.VISIBLE);
			// Each call builds a new ImageAdapter over downpathList, and the next line sets it on
			// the grid.
			setImage(downpathList);
			grid_img.setAdapter(imgAdapter);
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
		}
		switch (requestCode) {
		case RESULT_PICTURE_IMAGE:
			// 内容载入完之前选的图片没有对应的行
			if (resultCode == RESULT_OK && sadapter != null) {
				if (data != null && !"".equals(data)) {
					String path = ImageUtil.getPath(
							getApplicationContext(), data.getData());
					String path1 = ImageCompressUtil.compressImage(
							EditMyBrandActivity.this, path);
					// The compressed copy's path replaces the row's path, and the adapter redraws
					// that row from it.
					tempList.get(selPosition).setPath(path1);
					sadapter.notifyDataSetChanged();
				}
			}
			break;
		case RESULT_PICTURE_IMAGE2:
			if (resultCode == RESULT_OK && sadapter != null) {
				if (data != null) {
					String mFileName = ImageUtil.getPath(
							getApplicationContext(), data.getData());
					String path1 = ImageCompressUtil.compressImage(
							EditMyBrandActivity.this, mFileName);
					tempList.get(selPosition).setPath(path1);
					sadapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
			// 品牌空间的内容还没载入完（或载入失败）时，列表里没有可加的行
			if (sadapter == null) {
				break;
			}
			TemplateBean bean = new TemplateBean();
			tempList.add(bean);
			sadapter.notifyDataSetChanged();
			// When tempList reaches ten rows the footer is removed, so no more rows can be added.
			// Example: nine rows plus one makes ten, and the add and delete buttons disappear.
			if (tempList.size() == 10) {
				lv_template.removeFooterView(footView);
			}
			break;

		case R.id.btn_upload:
			// Both choosers use request code 100; onActivityResult tells their answers apart by
			// result code.
			if ("picture".equals(titletype)) {
				Intent intent = new Intent(EditMyBrandActivity.this,
						AlbumsActivity.class);
				startActivityForResult(intent, 100);
			} else if ("video".equals(titletype)) {
				Intent intent = new Intent(EditMyBrandActivity.this,
						VideoChooseActivity.class);
				startActivityForResult(intent, 100);
			}
			break;

		case R.id.img_delete:
			// Deleting the video only clears videoPath and swaps the panels back; the local file
			// is left in place.
			ll_upload.setVisibility(View.VISIBLE);
			ll_video.setVisibility(View.GONE);
			videoPath = "";
			break;
		case R.id.tv_complete:
			boolean isNone = false;
			// Only rows with an image path or content text are sent; fully blank rows are dropped.
			List<TemplateBean> teList = new ArrayList<TemplateBean>();
			for (int i = 0; i < tempList.size(); i++) {
				if ((tempList.get(i).getPath() != null
						&& !tempList.get(i).getPath().equals(""))
						|| (tempList.get(i).getContent() != null
						&& !tempList.get(i).getContent().equals(""))) {
					teList.add(tempList.get(i));
				}
			}
			paths.clear();
			// With fewer than six server pictures, the grid list is taken to end with the add
			// placeholder, so its last entry is skipped. With six or more, every entry is
			// compressed. Example: three loaded pictures give downpathList four entries, and
			// indices 0 to 2 are compressed. An empty downpathList gives a bound of -1, so nothing
			// runs.
			if (pathList.size() < 6) {
				for (int i = 0; i < downpathList.size() - 1; i++) {

					String apath = ImageCompressUtil.compressImage(
							EditMyBrandActivity.this,
							downpathList.get(i).getPath());
					// A single failed compression aborts the save with a toast, before any request
					// is sent.
					if (apath == null) {
						Toast.makeText(EditMyBrandActivity.this,
								"压缩图片失败,请重新选择！", Toast.LENGTH_SHORT).show();
						return;
					}
					paths.add(apath);
				}
			} else {
				for (int i = 0; i < downpathList.size(); i++) {

					String apath = ImageCompressUtil.compressImage(
							EditMyBrandActivity.this,
							downpathList.get(i).getPath());
					if (apath == null) {
						Toast.makeText(EditMyBrandActivity.this,
								"压缩图片失败,请重新选择！", Toast.LENGTH_SHORT).show();
						return;
					}
					paths.add(apath);
				}
			}

			// A row with an image but no content, or content but no image, stops the save with
			// "请填写完整".
			for (int i = 0; i < teList.size(); i++) {
				if (teList.get(i).getPath() == null
						|| teList.get(i).getPath().equals("")) {
					isNone = true;
				}
				if (teList.get(i).getContent() == null
						|| teList.get(i).getContent().equals("")) {
					isNone = true;
				}
				if (teList.get(i).getPath() != null
						&& !teList.get(i).getPath().equals("")) {
					if (teList.get(i).getContent() == null
							|| teList.get(i).getContent().equals("")) {
						Toast.makeText(EditMyBrandActivity.this, "请填写完整",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (teList.get(i).getContent() != null
						&& !teList.get(i).getContent().equals("")) {
					if (teList.get(i).getPath() == null
							|| teList.get(i).getPath().equals("")) {
						Toast.makeText(EditMyBrandActivity.this, "请填写完整",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			if (TextUtils.isEmpty(et_name.getText().toString())) {
				Toast.makeText(EditMyBrandActivity.this, "请输入品牌空间标题",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (isNone) {
				Toast.makeText(EditMyBrandActivity.this, "请添加介绍内容",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// At least a video or one grid entry is required.
			if (videoPath.equals("") && downpathList.size() == 0) {
				Toast.makeText(EditMyBrandActivity.this, "请上传图片或视频",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!videoPath.equals("")) {
				// Converts bytes to megabytes. Example: 10,485,760 bytes is exactly 10.0 and
				// passes, while one byte more is refused.
				double size = new File(videoPath).length() / 1024.0 / 1024;
				if (size > 10) {
					Toast.makeText(EditMyBrandActivity.this,
							"您上传的视频大小超过10M，请重新选择", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			myProgressDialog = new MyProgressDialog(EditMyBrandActivity.this);
			myProgressDialog.show();

			// The media type sent is "1" when there is no video and "2" when videoPath is set;
			// paths and the row list are sent in both cases.
			if (videoPath.equals("")) {
				HttpRequestUtil.UpdataTemplate(
						EditMyBrandActivity.this,
						ICallApplication.CONTACTS_USERNAME,
						MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
						et_name.getText().toString(), bsid, "1", paths,
						videoPath, teList, handler);
			} else {
				HttpRequestUtil.UpdataTemplate(
						EditMyBrandActivity.this,
						ICallApplication.CONTACTS_USERNAME,
						MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
						et_name.getText().toString(), bsid, "2", paths,
						videoPath, teList, handler);
			}

			break;
		case R.id.tv_shanchu:
			// Delete is ignored until the loaded rows exist; the dialog answers on handler with
			// DELETE_ITEM.
			if (sadapter == null) {
				break;
			}
			new DeleteItemDialog(EditMyBrandActivity.this,
					"是否删除上一行？", handler).show();

			break;
		default:
			break;
		}
	}

	/** 选取图片 为了兼容4.4 以下 */
	private void chosPic() {

		// Below KitKat, and on devices where Utils.isXiaoMi() holds, the request asks for returned
		// data and uses RESULT_PICTURE_IMAGE. Other devices use RESULT_PICTURE_IMAGE2 without it.
		// The extras ask for a 1:1 image of 100 by 100.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, RESULT_PICTURE_IMAGE);

		} else {
			if (Utils.isXiaoMi()) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, RESULT_PICTURE_IMAGE);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				startActivityForResult(intent, RESULT_PICTURE_IMAGE2);

			}
		}

	}

	/** 图片适配 */
	public void setImage(final List<UploadFile> files) {
		// The callbacks let ImageAdapter drive this screen. show() returns to the upload prompt;
		// refresh() makes sure an add placeholder exists, then rebinds the grid; jump() drops the
		// last entry, taken as the placeholder, then opens the album.
		imgAdapter = new ImageAdapter(EditMyBrandActivity.this, files,
				new BrandShow() {

					@Override
					public void show() {
						grid_img.setVisibility(View.GONE);
						ll_upload.setVisibility(View.VISIBLE);
					}

					@Override
					public void refresh() {
						boolean isAdd = false;
						// Scans every entry, so a placeholder is added only when none is present.
						for (int i = 0; i < downpathList.size(); i++) {
							if (downpathList.get(i).getType() == 2) {
								isAdd = true;
							}
						}
						if (!isAdd) {
							UploadFile bean = new UploadFile();
							bean.setType(2);
							downpathList.add(bean);
						}
						grid_img.setAdapter(imgAdapter);
					}

					@Override
					public void jump() {
						// This removal assumes the last entry is the placeholder; the 121 branch
						// of onActivityResult puts it back after the new picture.
						downpathList.remove(downpathList.size() - 1);
						Intent intent = new Intent(EditMyBrandActivity.this,
								AlbumsActivity.class);
						startActivityForResult(intent, 100);
					}

				});

	}

	/**
	 * 添加模板说明
	 */
	class TemplateAdapter extends BaseAdapter {

		private Context context;
		private List<TemplateBean> list;

		public TemplateAdapter(Context context, List<TemplateBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_template1, arg2, false);
				viewHolder.image_add = (ImageView) view
						.findViewById(R.id.image_add);
				viewHolder.tv_title = (TextView) view
						.findViewById(R.id.tv_title);
				viewHolder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				viewHolder.ll_content = (LinearLayout) view
						.findViewById(R.id.ll_content);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Reads temList directly, which is the same list passed in as list, so dialog edits
			// land in the blank row.
			final TemplateBean bean = temList.get(position);
			viewHolder.tv_title.setText(bean.getTitle());
			if (bean.getContent() == null) {
				viewHolder.tv_content.setText("输入内容");
			} else {
				viewHolder.tv_content.setText(bean.getContent());
			}

			viewHolder.tv_title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					InputDialog dialog = new InputDialog(context, bean
							.getTitle(), new InputListener() {
						@Override
						public void input(String content) {
							// position is captured as final, so the dialog writes to the row that
							// was tapped when it opened.
							temList.get(position).setTitle(content);
							TemplateAdapter.this.notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});
			viewHolder.ll_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					InputDialog dialog = new InputDialog(context, bean
							.getContent(), new InputListener() {
						@Override
						public void input(String content) {
							temList.get(position).setContent(content);
							TemplateAdapter.this.notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});
			viewHolder.image_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Remembers the row so the chooser result can be stored on it.
					selPosition = position;
					chosPic();
				}
			});
			// Paths of ten characters or fewer never become the tag.
			if (bean.getPath() != null) {
				if (bean.getPath().length() > 10) {
					viewHolder.image_add.setTag(bean.getPath());
				}
			}
			// The upload icon is set first so a recycled row drops its previous image. The local
			// image is then drawn only when the tag equals this row's path.
			viewHolder.image_add
					.setImageResource(R.drawable.template_upload);
			if (viewHolder.image_add.getTag() != null
					&& viewHolder.image_add.getTag().equals(bean.getPath())) {

				Utils.displayLocalImg(viewHolder.image_add,
						bean.getPath());
			}
			return view;
		}

		private class ViewHolder {
			public TextView tv_title, tv_content;
			public ImageView image_add;
			public LinearLayout ll_content;
		}
	}

	/**
	 * Handles server replies and the delete dialog. It is created as a field, so it runs on the
	 * activity's main looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A save reply with errcode "0" shows errmsg, finishes every registered activity,
			// including this one, then opens BrandMyBrandActivity. Any other code only shows
			// errmsg, and a parse error is swallowed after the dialog is dismissed.
			if (msg.what == ICallApplication.UPDATAEMPLATE) {
				String result = (String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(EditMyBrandActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
						Intent intent01 = new Intent(EditMyBrandActivity.this,
								BrandMyBrandActivity.class);
						for (BaseActivity activity : ICallApplication.activitiess) {
							if (activity != null)
								activity.finish();
						}
						startActivity(intent01);
						
						finish();
					} else {
						Toast.makeText(EditMyBrandActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

				}
			} else if (msg.what == 10010) {
				// 10010 reports a timeout: it shows a toast, stops any timer and closes the save
				// dialog if it is open.
				Toast.makeText(EditMyBrandActivity.this, "网络超时",
						Toast.LENGTH_SHORT).show();
				cancelTimer();
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
			} else if (msg.what == DeleteItemDialog.DELETE_ITEM) {
				// The last row is removed only while more than one remains.
				if (tempList.size() > 1) {
					tempList.remove(tempList.size() - 1);
					sadapter.notifyDataSetChanged();
				} else {
					Toast.makeText(EditMyBrandActivity.this, "您不能再删了",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == ICallApplication.MY_BRANDSPACE) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						// Title, space id and rows come from the reply; each row keeps its
						// server-relative image path until picth downloads it.
						et_name.setText(jsonObject.getString("bsName"));
						bsid = jsonObject.getString("bsId");
						JSONArray jsonArray = jsonObject
								.getJSONArray("arrbs_extend");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							TemplateBean template = new TemplateBean();
							template.setTitle(child.getString("title"));
							template.setContent(child.getString("content"));
							template.setPath(child.getString("imagePath"));
							tempList.add(template);
						}
						ProgressDialog = new MyProgressDialog(
								EditMyBrandActivity.this);
						ProgressDialog.show();
						// The chain message is queued before pathList and url are filled below. It
						// is handled only after this method returns on the same thread, so picth
						// sees both complete.
						picth.sendEmptyMessage(2);
						String fileType = jsonObject.getString("fileType");
						// Any fileType other than "picture" is treated as video: the first entry
						// of arrbs_pic is taken, and its topFile is appended to the base address.
						if (fileType.equals("picture")) {
							JSONArray picArray = jsonObject
									.getJSONArray("arrbs_pic");
							for (int j = 0; j < picArray.length(); j++) {
								JSONObject childPic = picArray.getJSONObject(j);
								UploadFile uf = new UploadFile();
								uf.setPath(childPic.getString("topFile"));
								uf.setType(1);
								pathList.add(uf);
							}
						} else {
							JSONArray picArray = jsonObject
									.getJSONArray("arrbs_pic");
							JSONObject childPic = picArray.getJSONObject(0);
							url = "http://server.example/app" + childPic.getString("topFile");
						}
					} else {
						Toast.makeText(EditMyBrandActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Receives the video download's outcome: 2 after the whole file is written, -1 on error. The 0
	 * sent when the download starts has no case here.
	 */
	Handler videohandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 2:
					if (ProgressDialog != null) {
						ProgressDialog.dismiss();
					}
					ll_upload.setVisibility(View.GONE);
					ll_video.setVisibility(View.VISIBLE);
					MediaController controller = new MediaController(
							EditMyBrandActivity.this);
					controller.setAnchorView(vv_video);
					vv_video.setMediaController(controller);
					vv_video.setVideoPath(Constants.PROJECT_SAVE_ROOT
							+ savePath
							+ url.substring(url.lastIndexOf("/") + 1));
					vv_video.start();
					// Setting videoPath makes onResume restart playback and makes saving send the
					// video as type "2".
					videoPath = Constants.PROJECT_SAVE_ROOT
							+ savePath
							+ url.substring(url.lastIndexOf("/") + 1);
					break;
				case -1:
					if (ProgressDialog != null) {
						ProgressDialog.dismiss();
					}
					String error = msg.getData().getString("error");
					Toast.makeText(EditMyBrandActivity.this, error,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each message 2 either starts the download of pathList at index num or, once num equals its
	 * size, shows the grid.
	 */
	Handler pichandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 2:
					// The add placeholder is appended only when fewer than six pictures came from
					// the server. Example: with two pictures, downloads start at num 0 and 1, and
					// at num 2 the placeholder makes three grid entries.
					if (pathList.size() < 6) {
						if (num == pathList.size()) {
							if (ProgressDialog != null) {
								ProgressDialog.dismiss();
							}
							UploadFile bean = new UploadFile();
							bean.setType(2);
							downpathList.add(bean);
							ll_upload.setVisibility(View.GONE);
							grid_img.setVisibility(View.VISIBLE);
							setImage(downpathList);
							grid_img.setAdapter(imgAdapter);
						} else {
							downpic("http://server.example/app"
									+ pathList.get(num).getPath(), sp);
						}
					} else {
						if (num == pathList.size()) {
							if (ProgressDialog != null) {
								ProgressDialog.dismiss();
							}
							ll_upload.setVisibility(View.GONE);
							grid_img.setVisibility(View.VISIBLE);
							setImage(downpathList);
							grid_img.setAdapter(imgAdapter);
						} else {
							downpic("http://server.example/app"
									+ pathList.get(num).getPath(), sp);
						}
					}
					break;
				case -1:
					if (ProgressDialog != null) {
						ProgressDialog.dismiss();
					}
					String error = msg.getData().getString("error");
					Toast.makeText(EditMyBrandActivity.this, error,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Each message 2 downloads the row image at index sub. Once sub equals the row count, it shows
	 * the rows through BrandAdapter and moves on to pictures or video. Example: with zero rows,
	 * sub 0 equals size 0 at once.
	 */
	Handler picth = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 2:
					if (sub == tempList.size()) {
						sadapter = new BrandAdapter(
								EditMyBrandActivity.this, tempList);
						lv_template.setAdapter(sadapter);

						if (pathList.size() > 0) {
							pichandler.sendEmptyMessage(2);
						} else {
							// A video already saved under the same file name is played directly
							// instead of being downloaded again.
							File fe = new File(Constants.PROJECT_SAVE_ROOT
									+ savePath
									+ url.substring(url.lastIndexOf("/") + 1));
							if(fe.exists()){
								if (ProgressDialog != null) {
									ProgressDialog.dismiss();
								}
								ll_upload.setVisibility(View.GONE);
								ll_video.setVisibility(View.VISIBLE);
								MediaController controller = new MediaController(
										EditMyBrandActivity.this);
								controller.setAnchorView(vv_video);
								vv_video.setMediaController(controller);
								vv_video.setVideoPath(Constants.PROJECT_SAVE_ROOT
										+ savePath
										+ url.substring(url.lastIndexOf("/") + 1));
								vv_video.start();
								videoPath = Constants.PROJECT_SAVE_ROOT
										+ savePath
										+ url.substring(url.lastIndexOf("/") + 1);
							}else{
								downvideo();
							}
						}
					} else {
						downpicth(
								"http://server.example/app"
										+ tempList.get(sub).getPath(), sp);
					}
					break;
				case -1:
					if (ProgressDialog != null) {
						ProgressDialog.dismiss();
					}
					String error = msg.getData().getString("error");
					Toast.makeText(EditMyBrandActivity.this, error,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/** 下载出错：交给 handler 的 -1，提示错误并关掉进度框 */
	private void downError(Handler handler, IOException e) {
		// Builds a -1 message carrying the text under "error" for the given handler, which
		// dismisses ProgressDialog and shows a long toast.
		android.os.Message msg = handler.obtainMessage(-1);
		Bundle data = new Bundle();
		data.putString("error", "下载失败：" + e.getMessage());
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** 下载视频 */
	private void downvideo() {
		new Thread() {
			public void run() {
				try {
					// ClientProtocolException is an IOException subclass caught first, so such
					// failures are only printed and send no message to videohandler.
					down_file(url, savePath);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					downError(videohandler, e);
				}
			}
		}.start();
	}

	/** 下载文件 */
	public void down_file(String url, String path) throws IOException {

		// Streams the address into path plus its last segment in 1024-byte chunks. A zero or
		// negative content length throws before any file is created. At end of stream it sends 2
		// to videohandler, and only then closes the streams.
		filename = url.substring(url.lastIndexOf("/") + 1);
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();

		// getContentLength gives -1 when the response has no length, which leads to the
		// IOException below.
		this.fileSize = conn.getContentLength();// 根据响应获取文件大小
		if (this.fileSize <= 0)
			throw new IOException("无法获知文件大小 ");
		if (is == null)
			throw new RuntimeException("stream is null");
		FileUtils util = new FileUtils();
		util.creatSDDir(path);
		File file1 = util.creatSDFile(path + filename);
		FileOutputStream fos = new FileOutputStream(file1);

		byte[] buf = new byte[1024];
		downLoadFileSize = 0;
		videohandler.sendEmptyMessage(0);

		while (true) {
			int numread = is.read(buf);

			if (numread == -1) {
				videohandler.sendEmptyMessage(2);
				break;
			}

			fos.write(buf, 0, numread);
			downLoadFileSize += numread;
		}
		try {
			is.close();
			fos.close();
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
	}

	/** 下载图片 */
	private void downpic(final String u, final String p) {
		new Thread() {
			public void run() {
				try {
					down_pic(u, p);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					downError(pichandler, e);
				}
			}
		}.start();
	}

	/** 下载文件 */
	public void down_pic(String url, String path) throws IOException {

		filename = url.substring(url.lastIndexOf("/") + 1);
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();

		this.fileSize = conn.getContentLength();// 根据响应获取文件大小
		if (this.fileSize <= 0)
			throw new IOException("无法获知文件大小 ");
		if (is == null)
			throw new RuntimeException("stream is null");
		FileUtils util = new FileUtils();
		util.creatSDDir(path);
		File file1 = util.creatSDFile(path + filename);
		FileOutputStream fos = new FileOutputStream(file1);

		byte[] buf = new byte[1024];
		downLoadFileSize = 0;
		pichandler.sendEmptyMessage(0);

		while (true) {
			int numread = is.read(buf);

			if (numread == -1) {
				// num is incremented and the local entry appended on this thread before message 2
				// is sent, so pichandler reads the updated count.
				num++;
				UploadFile uf = new UploadFile();
				// The grid entry points at PROJECT_SAVE_ROOT plus the picture folder plus the file
				// name taken from the address.
				uf.setPath(Constants.PROJECT_SAVE_ROOT
						+ sp
						+ url.substring(url.lastIndexOf("/") + 1));
				uf.setType(1);
				downpathList.add(uf);
				pichandler.sendEmptyMessage(2);
				break;
			}

			fos.write(buf, 0, numread);
			downLoadFileSize += numread;
		}
		try {
			is.close();
			fos.close();
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
	}

	/** 下载模板图片 */
	private void downpicth(final String u, final String p) {
		new Thread() {
			public void run() {
				try {
					down_picth(u, p);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					downError(picth, e);
				}
			}
		}.start();
	}

	/** 下载文件 */
	public void down_picth(String url, String path) throws IOException {

		filename = url.substring(url.lastIndexOf("/") + 1);
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();

		this.fileSize = conn.getContentLength();// 根据响应获取文件大小
		if (this.fileSize <= 0)
			throw new IOException("无法获知文件大小 ");
		if (is == null)
			throw new RuntimeException("stream is null");
		FileUtils util = new FileUtils();
		util.creatSDDir(path);
		File file1 = util.creatSDFile(path + filename);
		FileOutputStream fos = new FileOutputStream(file1);

		byte[] buf = new byte[1024];
		downLoadFileSize = 0;
		picth.sendEmptyMessage(0);

		while (true) {
			int numread = is.read(buf);

			if (numread == -1) {

				// The row's path is replaced with the local path, and sub is advanced before
				// message 2, so picth moves on to the next row.
				tempList.get(sub).setPath(
						Constants.PROJECT_SAVE_ROOT
								+ sp
								+ url.substring(url.lastIndexOf("/") + 1));
				sub++;
				picth.sendEmptyMessage(2);
				break;
			}

			fos.write(buf, 0, numread);
			downLoadFileSize += numread;
		}
		try {
			is.close();
			fos.close();
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
	}

	/**
	 * 品牌空间
	 */
	class BrandAdapter extends BaseAdapter {

		private Context context;
		private List<TemplateBean> list;

		public BrandAdapter(Context context, List<TemplateBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_template1, arg2, false);
				viewHolder.tv_title = (TextView) view
						.findViewById(R.id.tv_title);
				viewHolder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);

				viewHolder.image_add = (ImageView) view
						.findViewById(R.id.image_add);
				viewHolder.ll_content = (LinearLayout) view
						.findViewById(R.id.ll_content);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Bound to tempList. Title and content are shown as stored; the image shows the upload
			// icon when the path is null, otherwise the local file at that path.
			final TemplateBean bean = list.get(position);

			viewHolder.tv_title.setText(bean.getTitle());
			viewHolder.tv_content.setText(bean.getContent());
			viewHolder.tv_title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					InputDialog dialog = new InputDialog(context, bean
							.getTitle(), new InputListener() {
						@Override
						public void input(String content) {
							// Writes to tempList at the captured position, so the edit is kept for
							// saving.
							tempList.get(position).setTitle(content);
							BrandAdapter.this.notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});
			viewHolder.ll_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					InputDialog dialog = new InputDialog(context, bean
							.getContent(), new InputListener() {
						@Override
						public void input(String content) {
							tempList.get(position).setContent(content);
							BrandAdapter.this.notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});
			viewHolder.image_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					selPosition = position;
					chosPic();
				}
			});
			if (bean.getPath() == null) {
				viewHolder.image_add
						.setImageResource(R.drawable.template_upload);
			} else {
				Utils.displayLocalImg(viewHolder.image_add,
						bean.getPath());
			}
			return view;
		}

		private class ViewHolder {
			public TextView tv_title, tv_content;
			public ImageView image_add;
			public LinearLayout ll_content;
		}
	}
}
