/*
 * Builds a brand-space page from one video plus up to ten rows, each with an image, a title and
 * content, and then uploads it. The video comes from VideoChooseActivity and row images come from
 * the system picker. Both arrive in onActivityResult, which either stores the video path or writes
 * a compressed image path into the row at selPosition. TemplateAdapter draws temList and edits it
 * in place through input dialogs, so that list is the state the save step reads. Saving checks the
 * rows, the name and the video, then calls HttpRequestUtil.UploadTemplate, whose reply reaches the
 * handler.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorvario.taojinoaSH.brandSpace.bean.TemplateBean;
import com.lorvario.taojinoaSH.brandSpace.file.VideoChooseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.InputDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.util.ImageCompressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TemplateVideoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Request codes for the image picker. chosPic uses RESULT_PICTURE_IMAGE below SDK 19 or when
	 * Utils.isXiaoMi() is true, and RESULT_PICTURE_IMAGE2 otherwise; both results are handled the
	 * same way.
	 */
	private static final int RESULT_PICTURE_IMAGE = 2;
	private static final int RESULT_PICTURE_IMAGE2 = 3;
	private TextView title;
	private EditText et_name;
	private TextView tv_complete;
	private Button btn_upload;
	private ListView lv_template;
	private List<TemplateBean> temList = new ArrayList<TemplateBean>();
	private TemplateAdapter adapter;
	/**
	 * Index of the row whose image is being picked; it stays -1 until a row's image is tapped, and
	 * it is set before chosPic so the picker result knows which row to update.
	 */
	private int selPosition = -1;
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * An empty string means no video is chosen; onResume, img_delete and the save checks all test
	 * against "".
	 */
	private String videoPath = ""; // 视频
	private LinearLayout ll_upload, ll_video;
	private VideoView vv_video;
	private ImageView img_delete;
	private LinearLayout btn_template_add;
	private MyProgressDialog myProgressDialog;
	/**
	 * cwtId comes from the launching intent and tempalteNum is fixed to "t1"; both are passed
	 * unchanged to the upload.
	 */
	private String cwtId;
	private String tempalteNum;
	
	/**
	 * Receives the upload reply as a String in msg.obj; messages with any other what value are
	 * ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// Both outcomes show the server's errmsg; a reply that is not valid JSON or lacks
			// errcode/errmsg shows a generic failure message, as the progress dialog is already
			// dismissed above.
			if(msg.what == ICallApplication.UPLOAD_TEMPLATE){
				String result = (String)msg.obj;
				if(myProgressDialog != null){
					myProgressDialog.dismiss();
				}
				try{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if(errcode.equals("0")){
						Toast.makeText(TemplateVideoActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						Intent intent01 = new Intent(TemplateVideoActivity.this, BrandMyBrandActivity.class);
						// On success, every activity in ICallApplication.activitiess is finished,
						// including this one, which added itself in onCreate; null entries are
						// skipped. BrandMyBrandActivity is then started so it is left on top.
						for (BaseActivity ac : ICallApplication.activitiess) {
							if (null != ac)
								ac.finish();
						}
						startActivity(intent01);
						TemplateVideoActivity.this.finish();
					}else{
						Toast.makeText(TemplateVideoActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					Toast.makeText(TemplateVideoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					
				}
			}
		}
	};
	
	private View footView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_video);
		cwtId = getIntent().getStringExtra("cwtId");
		tempalteNum = "t1";
		// Registering here lets the success handler close this screen together with the others in
		// the list.
		ICallApplication.activitiess.add(this);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts an already chosen video when the screen comes back; with no video chosen, the
		// VideoView is left alone.
		if (!"".equals(videoPath)) {
			vv_video.start();
		}
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setVisibility(View.GONE);
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setVisibility(View.VISIBLE);
		// The name field starts with a default text, so the empty-name check on save fails only if
		// the user clears it.
		et_name.setText("品牌空间名称");

		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TemplateVideoActivity.this.finish();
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
		vv_video = (VideoView) findViewById(R.id.vv_video);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_delete.setOnClickListener(this);
		// The page starts with a single empty row.
		for (int i = 0; i < 1; i++) {
			TemplateBean bean = new TemplateBean();
			temList.add(bean);
		}		
		// The footer holds the add-row button; it is removed once the list reaches ten rows.
		footView = getLayoutInflater().inflate(R.layout.template_add_layout, null);
		btn_template_add = (LinearLayout) footView.findViewById(R.id.btn_template_add);
		btn_template_add.setOnClickListener(this);
		lv_template.addFooterView(footView);
		adapter = new TemplateAdapter(this, temList);
		lv_template.setAdapter(adapter);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 200 is the video chooser's reply, carrying an UploadFile under "video". It
		// swaps the upload panel for the preview and starts playback with a MediaController
		// anchored to the VideoView.
		if (resultCode == 200) {
			UploadFile file = (UploadFile) data.getSerializableExtra("video");
			videoPath = file.getPath();
			ll_upload.setVisibility(View.GONE);
			ll_video.setVisibility(View.VISIBLE);
			MediaController mc = new MediaController(this);
			mc.setAnchorView(vv_video);
			vv_video.setMediaController(mc);
			vv_video.setVideoPath(file.getPath());
			vv_video.start();

		}
		switch (requestCode) {
		case RESULT_PICTURE_IMAGE:
			// selPosition was set by the row's image click before chosPic, so the compressed image
			// goes to that row.
			if (resultCode == RESULT_OK && data != null && !"".equals(data)) {

				String path = ImageUtil.getPath(getApplicationContext(),data.getData());
				String path1 = ImageCompressUtil.compressImage(this, path);
				temList.get(selPosition).setPath(path1);
				adapter.notifyDataSetChanged();
			}
			break;
		case RESULT_PICTURE_IMAGE2:
			if (resultCode == RESULT_OK && data != null) {
				String path = ImageUtil.getPath(getApplicationContext(),data.getData());
				String path1 = ImageCompressUtil.compressImage(this, path);
				temList.get(selPosition).setPath(path1);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload:
			Intent intent = new Intent(this, VideoChooseActivity.class);
			startActivityForResult(intent, 100);
			break;
		// Going back to the upload panel and clearing videoPath makes save stop with 请上传视频 and
		// makes onResume skip playback.
		case R.id.img_delete:
			ll_upload.setVisibility(View.VISIBLE);
			ll_video.setVisibility(View.GONE);
			videoPath = "";
			break;
		case R.id.tv_complete:
			// isNone is set when any kept row lacks an image or content; it is reported only after
			// the name check.
			boolean isNone = false;
			// Only rows with an image or content are kept; empty rows are dropped from the upload.
			// If no row is kept, the list is empty and this validation passes.
			List<TemplateBean> teList = new ArrayList<TemplateBean>();
			for(int i=0;i<temList.size();i++){
				if((temList.get(i).getPath()!=null&&!temList.get(i).getPath().equals(""))||(temList.get(i).getContent()!=null&&!temList.get(i).getContent().equals(""))){
					teList.add(temList.get(i));
				}
			}
			// Every kept row has at least an image or content. A row with only one of the two
			// shows 请填写完整 and aborts, so each row that gets past this loop has both. For example,
			// a row with an image but no text stops the save here.
			for (int i = 0; i < teList.size(); i++) {
				if (teList.get(i).getPath() == null
						|| teList.get(i).getPath().equals("")) {
					isNone = true;
				}
				if (teList.get(i).getContent() == null
						|| teList.get(i).getContent().equals("")) {
					isNone = true;
				}
				if ((teList.get(i).getPath() != null && !teList.get(i).getPath().equals(""))&&(teList.get(i).getContent() == null
						|| teList.get(i).getContent().equals(""))) {
					Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
					return;
				}
				if ((teList.get(i).getContent() != null && !teList.get(i).getContent().equals(""))&&(teList.get(i).getPath() == null
						|| teList.get(i).getPath().equals(""))) {
					Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The checks run in this order: row completeness, name, isNone, video present, then
			// video size; the first failure shows its toast and returns.
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				Toast.makeText(this, "请输入品牌空间标题", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isNone) {
				Toast.makeText(this, "请添加介绍内容", Toast.LENGTH_SHORT).show();
				return;
			}
			if (videoPath.equals("")) {
				Toast.makeText(this, "请上传视频", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!videoPath.equals("")) {
				// Converts bytes to megabytes. For example, 12,582,912 bytes gives 12.0 and is
				// refused, while exactly 10,485,760 bytes gives 10.0 and passes because only sizes
				// above 10 are rejected.
				double size = new File(videoPath).length() / 1024.0
						/ 1024;
				if (size > 10) {
					Toast.makeText(this, "您上传的视频大小超过10M，请重新选择", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The dialog is dismissed by the handler when the reply arrives.
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
			// The password is sent as its MD5 digest. Only the filtered teList is uploaded, so
			// empty rows from temList are never sent.
			HttpRequestUtil.UploadTemplate(this, ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), 
					et_name.getText().toString(), cwtId, "2", paths, videoPath, teList, tempalteNum, handler);
			// 上传模版一
			break;
		// Each tap appends an empty row. When the count reaches ten, for example from nine to ten,
		// the footer is removed so no more rows can be added.
		case R.id.btn_template_add:
			TemplateBean bean = new TemplateBean();
			temList.add(bean);
			adapter.notifyDataSetChanged();
			if(temList.size() == 10){
				lv_template.removeFooterView(footView);
			}
			break;

		}

	}

	/**
	 * All three branches build the same image GET_CONTENT intent with 1:1, 100×100 extras. The
	 * first two also ask for return-data and use RESULT_PICTURE_IMAGE; the last omits it and uses
	 * RESULT_PICTURE_IMAGE2. Both results are read through data.getData().
	 */
	private void chosPic() {

		if (Build.VERSION.SDK_INT < 19) {
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickIntent.setType("image/*");
			pickIntent.putExtra("aspectX", 1);
			pickIntent.putExtra("aspectY", 1);
			pickIntent.putExtra("outputX", 100);
			pickIntent.putExtra("outputY", 100);
			pickIntent.putExtra("return-data", true);

			startActivityForResult(pickIntent, RESULT_PICTURE_IMAGE);
		} else {
			if (Utils.isXiaoMi()) {
				Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
				pickIntent.setType("image/*");
				// 设置裁剪

				pickIntent.putExtra("aspectX", 1);
				pickIntent.putExtra("aspectY", 1);
				pickIntent.putExtra("outputX", 100);
				pickIntent.putExtra("outputY", 100);
				pickIntent.putExtra("return-data", true);

				startActivityForResult(pickIntent, RESULT_PICTURE_IMAGE);

			} else {
				Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
				pickIntent.setType("image/*");
				// 设置裁剪

				pickIntent.putExtra("aspectX", 1);
				pickIntent.putExtra("aspectY", 1);
				pickIntent.putExtra("outputX", 100);
				pickIntent.putExtra("outputY", 100);

				startActivityForResult(pickIntent, RESULT_PICTURE_IMAGE2);

			}
		}

	}

	/**
	 * The adapter holds the activity's own temList, so rows added or edited by the activity show
	 * up after notifyDataSetChanged; getView reads temList directly.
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
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled convertView reuses its ViewHolder from the tag, so the views are looked
			// up only when a row view is first inflated.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_template1, parent, false);
				viewHolder.image_add = (ImageView) convertView.findViewById(R.id.image_add);
				viewHolder.tv_title = (TextView) convertView .findViewById(R.id.tv_title);
				viewHolder.tv_content = (TextView) convertView .findViewById(R.id.tv_content);
				viewHolder.ll_content = (LinearLayout)convertView.findViewById(R.id.ll_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final TemplateBean bean = temList.get(position);
			viewHolder.tv_title.setText(bean.getTitle());
			// A null content shows the placeholder 输入内容, while an empty string is shown as it is.
			if (bean.getContent() == null) {
				viewHolder.tv_content.setText("输入内容");
			} else {
				viewHolder.tv_content.setText(bean.getContent());
			}
			viewHolder.tv_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog result is written back into temList by position and the list is
					// redrawn; the content dialog below works the same way.
					InputDialog dialog = new InputDialog(TemplateAdapter.this.context, bean.getTitle(),  new InputListener() {
						@Override
						public void input(String text) {
							temList.get(position).setTitle(text);
							TemplateAdapter.this.notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});
			viewHolder.ll_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					InputDialog dialog = new InputDialog(TemplateAdapter.this.context, bean.getContent(), new InputListener() {
						@Override
						public void input(String text) {
							temList.get(position).setContent(text);
							TemplateAdapter.this.notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});

			viewHolder.image_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the row before opening the picker, since the picked image is later
					// stored at temList.get(selPosition).
					selPosition = position;
					TemplateVideoActivity.this.chosPic();

				}
			});
			// The tag is set only for paths longer than 10 characters, and a recycled view may
			// still carry a tag from another row. Resetting to the placeholder and then loading
			// only when the tag equals this row's path keeps one row's image from showing in
			// another row.
			if (bean.getPath() != null && bean.getPath().length() > 10) {
				viewHolder.image_add.setTag(bean.getPath());
			}
			viewHolder.image_add
					.setImageResource(R.drawable.template_upload);
			if (viewHolder.image_add.getTag() != null
					&& viewHolder.image_add.getTag().equals(bean.getPath())) {
				Utils.displayLocalImg(viewHolder.image_add, bean.getPath());

			}

			return convertView;
		}

		/**
		 * Caches the four child views of one row layout so getView can rebind them without
		 * searching again.
		 */
		private class ViewHolder {
			public ImageView image_add;
			public TextView tv_title;
			public TextView tv_content;
			public LinearLayout ll_content;
		}

	}

}
