/*
 * Lets the user build a brand-space page from a list of text rows (title, content and image each)
 * plus either a grid of pictures or one video, then uploads it. onActivityResult fills the media
 * area from the video and photo result codes, and fills row images from the gallery picker, with
 * selPosition tying a gallery result back to the row that asked for it. On save, onClick checks
 * the rows, the title and the media, compresses the pictures into paths and calls
 * HttpRequestUtil.UploadTemplate. The handler reads the JSON reply; on errcode 0 it finishes every
 * activity in ICallApplication.activitiess and opens BrandMyBrandActivity.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.lorvario.taojinoaSH.brandSpace.file.ChooseTypeActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.InputDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.util.ImageCompressUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 模板管理one页面
 *
 */
public class Template1Activity extends BaseActivity implements OnClickListener{
	private TextView title,tv_complete;
	private ListView lv_template;
	private EditText et_name;
	private Button btn_upload;
	/**
	 * Rows shown by TemplateAdapter. The list starts with one empty row and is capped at ten,
	 * because onClick removes the add-row footer at that size.
	 */
	private List<TemplateBean> temList = new ArrayList<TemplateBean>();
	private static final int RESULT_PICTURE_IMAGE=2;
	private static final int RESULT_PICTURE_IMAGE2=3;
	/**
	 * Row whose image tile was tapped last; the gallery result is written into temList at this
	 * index, so it must be set before chosPic runs. Starts at -1.
	 */
	private int selPosition = -1;
	private TemplateAdapter adapter;
	private LinearLayout ll_upload;//划过添加
	private LinearLayout ll_video;//视频视图
	private ImageView img_delete;
	private VideoView vv_video;
	private GridView grid_img;
	/**
	 * Entries of type 1 are pictures; an entry of type 2 is the add tile the grid shows, appended
	 * after a photo while the list has fewer than six entries.
	 */
	private List<UploadFile> fileList = new ArrayList<UploadFile>();//图片数据源
	private ImageAdapter imgAdapter;
	/**
	 * Compressed copies of the picture paths, cleared and rebuilt on each save and sent with the
	 * upload.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private MyProgressDialog myProgressDialog;//加载框
	/**
	 * An empty string means no video is chosen; save uses this to pick upload type 1 (pictures) or
	 * 2 (video).
	 */
	private String videoPath = "";
	private Timer mTimer = null;  
	private TimerTask mTimerTask = null;//定时器
	private int num = 0;//类型为1的图片个数
	private ImageAdapter iadapter;
	/**
	 * cwtId comes from the launching intent and tempalteNum is always t1 here; both are passed to
	 * the upload.
	 */
	private String cwtId,tempalteNum;
	private LinearLayout btn_template_add;
	private View footView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template1);
		cwtId = getIntent().getStringExtra("cwtId");
		tempalteNum = "t1";
		// Registers this screen so the success handler can finish it together with the other
		// screens of the template flow.
		ICallApplication.activitiess.add(this);
		initViews();
	}
	//初始化控件
	private void initViews(){
		title = (TextView) findViewById(R.id.title_name);
		title.setVisibility(View.GONE);
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setVisibility(View.VISIBLE);
		et_name.setText("品牌空间名称");
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			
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
		vv_video = (VideoView) findViewById(R.id.vv_video);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_delete.setOnClickListener(this);
		grid_img = (GridView) findViewById(R.id.grid_img);
		// Starts the list with a single empty row.
		for (int i = 0; i < 1; i++) {
			TemplateBean bean = new TemplateBean();
			temList.add(bean);
		}
		footView = getLayoutInflater().inflate(R.layout.template_add_layout, null);
		btn_template_add = (LinearLayout) footView.findViewById(R.id.btn_template_add);
		btn_template_add.setOnClickListener(this);
		// The footer holds the add-row button; it is added before setAdapter, which older ListView
		// versions require.
		lv_template.addFooterView(footView);
		adapter = new TemplateAdapter(Template1Activity.this, temList);
		lv_template.setAdapter(adapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 400 carries the chosen video as an UploadFile under the video extra; the
		// upload area is swapped for a player that starts at once. These result-code checks run
		// independently of the requestCode switch below.
		if (resultCode == 400) {
			UploadFile file = (UploadFile) data.getSerializableExtra("video");
			videoPath = file.getPath();
			ll_upload.setVisibility(View.GONE);
			ll_video.setVisibility(View.VISIBLE);
			MediaController controller = new MediaController(this);
			controller.setAnchorView(vv_video);
			vv_video.setMediaController(controller);
			vv_video.setVideoPath(file.getPath());
			vv_video.start();
		} else if (resultCode == 500) {// 拍摄照片添加到列表中
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
			UploadFile uf = new UploadFile();
			// The picture path comes from the shared Icall.imgs holder, not from the intent.
			uf.setPath(Icall.imgs.getImagePath());
			uf.setType(1);

			fileList.add(uf);
			// An add tile (type 2) is appended only while the list still has fewer than six
			// entries, so the grid stops offering more once it is full.
			if (fileList.size() < 6) {
				UploadFile bean = new UploadFile();
				bean.setType(2);
				fileList.add(bean);
			}
			ll_upload.setVisibility(View.GONE);
			grid_img.setVisibility(View.VISIBLE);
			imgAdapter = new ImageAdapter(this, fileList, new BrandShow() {
				
				@Override
				public void show() {
					grid_img.setVisibility(View.GONE);
					ll_upload.setVisibility(View.VISIBLE);
				}

				@Override
				public void refresh() {
					
					// Re-adds an add tile when the list has none, then rebinds the grid.
					boolean isAdd = false;
					for (int i = 0; i < fileList.size(); i++) {
						if (fileList.get(i).getType() == 2) {
							isAdd = true;
						}
					}
					if (!isAdd) {
						UploadFile bean = new UploadFile();
						bean.setType(2);
						
						fileList.add(bean);
					}
					grid_img.setAdapter(imgAdapter);
				}

				@Override
				public void jump() {
					 // Drops the last entry (the add tile when the list ends with one), so the
					 // list passed to ChooseTypeActivity under request code 100 holds pictures.
					 fileList.remove(fileList.size()-1);
						Intent intent = new Intent(Template1Activity.this, ChooseTypeActivity.class);
						intent.putExtra("imgList",(Serializable) fileList);
						startActivityForResult(intent, 100);
					}
			});
			grid_img.setAdapter(imgAdapter);
			
			if(myProgressDialog!=null){
				myProgressDialog.dismiss();
			}
		}
		// Gallery results for a row image: both branches turn the returned Uri into a file path
		// and store it on the row at selPosition.
		switch (requestCode) {
		case RESULT_PICTURE_IMAGE:
			if(resultCode==RESULT_OK && null != data && !"".equals(data)){
				Uri mOriginalUri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};  
				// Used for the RESULT_PICTURE_IMAGE request from chosPic; the path is read from
				// the MediaStore DATA column of the returned Uri.
				Cursor cursor = managedQuery(mOriginalUri, proj, null, null, null);  
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
				cursor.moveToFirst();  
				String path = cursor.getString(column_index);  
				temList.get(selPosition).setPath(path);
				adapter.notifyDataSetChanged();
			}
			break;
		case RESULT_PICTURE_IMAGE2:
			if (resultCode == RESULT_OK && null != data) {
				// Used for the RESULT_PICTURE_IMAGE2 request; ImageUtil.getPath turns the returned
				// Uri into a path.
				String mFileName = ImageUtil.getPath(getApplicationContext(),data.getData());
				temList.get(selPosition).setPath(mFileName);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload:
			// Opens the media chooser with request code 100, passing the current picture list.
			Intent intent = new Intent( this, ChooseTypeActivity.class);
			intent.putExtra("imgList",(Serializable) fileList);
			startActivityForResult(intent, 100);
			break;
			
		case R.id.img_delete:
			ll_upload.setVisibility(View.VISIBLE);
			ll_video.setVisibility(View.GONE);
			// Clearing videoPath makes the next save treat the template as a picture upload.
			videoPath = "";
			break;
		case R.id.tv_complete:
			boolean isNone = false;
			num = 0;
			paths.clear();
			List<TemplateBean> teList = new ArrayList<TemplateBean>();
			// Rows that have an image path or text are checked and uploaded. Empty rows are left
			// out.
			for (int i = 0; i < temList.size(); i++) {
				if((temList.get(i).getPath()!=null&&!temList.get(i).getPath().equals(""))||(temList.get(i).getContent()!=null&&!temList.get(i).getContent().equals(""))){
					teList.add(temList.get(i));
				}
			}
			for (int i = 0; i < fileList.size(); i++) {
				if(fileList.get(i).getType() == 1){
				   num++;
				}
			}
			// With fewer than six pictures, the last entry is left out of compression, because the
			// 500 handler appends the type-2 add tile at the end while space remains. For example,
			// three pictures plus a tile give four entries, and the loop compresses i = 0 to 2.
			// With six or more, every entry is compressed. Any failed compression stops the save.
			if(num <6){
				for (int i = 0; i < fileList.size() - 1; i++) {
					String path = ImageCompressUtil.compressImage(this,
							fileList.get(i).getPath());
					if (path == null) {
						Toast.makeText(this, "压缩图片失败,请重新选择！", Toast.LENGTH_SHORT).show();
						return;
					}
					paths.add(path);
				}
			}else{
				for (int i = 0; i < fileList.size(); i++) {
					String path = ImageCompressUtil.compressImage(this,
							fileList.get(i).getPath());
					if (path == null) {
						Toast.makeText(this, "压缩图片失败,请重新选择！", Toast.LENGTH_SHORT).show();
						return;
					}
					paths.add(path);
				}
			}
			
			// Each kept row must have both an image path and content; a row with only one of them
			// stops the save with a prompt.
			for (int i = 0; i < teList.size(); i++) {
				if(teList.get(i).getPath()==null||teList.get(i).getPath().equals("")){
					isNone = true;
				}
				if(teList.get(i).getContent()==null||teList.get(i).getContent().equals("")){
					isNone = true;
				}
				if(teList.get(i).getPath()!=null&&!teList.get(i).getPath().equals("")&&(teList.get(i).getContent()==null||teList.get(i).getContent().equals(""))){
					Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(teList.get(i).getContent()!=null&&!teList.get(i).getContent().equals("")&&(teList.get(i).getPath()==null||teList.get(i).getPath().equals(""))){
					Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				Toast.makeText(this, "请输入品牌空间标题", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isNone) {
				Toast.makeText(this, "请添加介绍内容", Toast.LENGTH_SHORT).show();
				return;
			}
			// Requires either a video or a non-empty picture list; a chosen video is also checked
			// against the size limit below.
			if (videoPath.equals("")&&fileList.size()==0) {
				Toast.makeText(this, "请上传图片或视频",Toast.LENGTH_SHORT).show();
				return;
			} else if (!videoPath.equals("")) {
				File file = new File(videoPath);
				// The size is computed in fractional MB, so any file larger than 10 MB is
				// rejected.
				double size = file.length() / 1024.0 / 1024;
				if (size > 10) {// 当文件的大小超过10M时
					Toast.makeText(this, "您上传的视频大小超过10M，请重新选择", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The dialog stays up until the handler receives the upload result.
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
			// The upload type is 1 for pictures and 2 for a video; the other arguments are
			// identical.
			if (videoPath.equals("")) {//保存图片
				HttpRequestUtil.UploadTemplate(Template1Activity.this, ICallApplication.CONTACTS_USERNAME,
						MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
						et_name.getText().toString(), cwtId, "1", paths,
						videoPath, teList, tempalteNum, handler);
			} else {//保存视频
				HttpRequestUtil.UploadTemplate(Template1Activity.this, ICallApplication.CONTACTS_USERNAME,
						MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
						et_name.getText().toString(), cwtId, "2", paths,
						videoPath, teList, tempalteNum, handler);
			}
			
			break;

		case R.id.btn_template_add:
			TemplateBean bean = new TemplateBean();
			temList.add(bean);
			adapter.notifyDataSetChanged();
			// At ten rows the footer with the add-row button is removed, so no more rows can be
			// added.
			if (temList.size() == 10) {
				lv_template.removeFooterView(footView);
			}
			break;
		default:
			break;
		}
	}
	//选择图片
	private void chosPic() {
		// Picks the request code, which decides how onActivityResult turns the returned Uri into a
		// path: RESULT_PICTURE_IMAGE below API 19 or when Utils.isXiaoMi() is true,
		// RESULT_PICTURE_IMAGE2 otherwise.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, RESULT_PICTURE_IMAGE);
		}else if (Utils.isXiaoMi()) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, RESULT_PICTURE_IMAGE);
		}else{			
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
			intent.setType("image/*");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
			startActivityForResult(intent, RESULT_PICTURE_IMAGE2);
		}
	}
	//适配器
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

		/**
		 * Binds one row. It reads from temList directly; the list field refers to the same list,
		 * since the adapter is built with temList.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_template1, parent,false);
				viewHolder.image_add = (ImageView) view.findViewById(R.id.image_add);
				viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				viewHolder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			final TemplateBean bean = temList.get(position);
			viewHolder.tv_title.setText(bean.getTitle());
			// A null content shows a prompt text; an empty string is shown as it is.
			if (bean.getContent() == null) {
				viewHolder.tv_content.setText("输入内容");
			}else {
				viewHolder.tv_content.setText(bean.getContent());
			}
			// Title and content are edited through InputDialog, seeded with the current value; the
			// callback writes into temList at this position and redraws the list.
			viewHolder.tv_title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					InputDialog dialog = new InputDialog(context,
							bean.getTitle(),new InputListener() {
								
								@Override
								public void input(String content) {
									
									temList.get(position).setTitle(content);
									notifyDataSetChanged();
								}
							});
					dialog.show();
				}
			});
			viewHolder.ll_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					InputDialog dialog = new InputDialog(context,
							bean.getContent(),new InputListener() {
								
								@Override
								public void input(String content) {
									temList.get(position).setContent(content);
									notifyDataSetChanged();
								}
							});
					dialog.show();
				}
			});
			viewHolder.image_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Records which row asked for a picture before opening the picker, because the
					// result arrives later in onActivityResult.
					selPosition = position;
					chosPic();
				}
			});
			// Recycled views keep the tag of the row they last showed; the tag is replaced only
			// when the path is longer than ten characters.
			if (bean.getPath()!=null) {
				if (bean.getPath().length() > 10) {
					viewHolder.image_add.setTag(bean.getPath());
				}
			}

				// The placeholder is set first so a recycled view never keeps another row's
				// picture; the local file is loaded only when the tag matches this row's path.
				viewHolder.image_add.setImageResource(R.drawable.template_upload);
			if (viewHolder.image_add.getTag()!=null) {
				if (viewHolder.image_add.getTag().equals(bean.getPath())) {
					Utils.displayLocalImg(viewHolder.image_add, bean.getPath());
				}
			}
			return view;
		}

		private class ViewHolder {
			public ImageView image_add;
			public TextView tv_title,tv_content;
			public LinearLayout ll_content;
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Upload replies arrive here. The JSON must contain errcode and errmsg, and errmsg is
			// shown in either case.
			if (msg.what == ICallApplication.UPLOAD_TEMPLATE) {
				String result = (String) msg.obj;
				if(myProgressDialog!=null){
					myProgressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(Template1Activity.this, errmsg, Toast.LENGTH_SHORT).show();
						Intent intent01 = new Intent(Template1Activity.this,
								BrandMyBrandActivity.class);
						// On errcode 0, every registered activity in the flow is finished,
						// including those from earlier screens, before the brand list opens.
						for (BaseActivity activity : ICallApplication.activitiess) {
			     			if (activity!=null) {
			     				activity.finish();
			     			}
			     		}
						startActivity(intent01);
						finish();
					}else {
						Toast.makeText(Template1Activity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			}
		};
	};
}
