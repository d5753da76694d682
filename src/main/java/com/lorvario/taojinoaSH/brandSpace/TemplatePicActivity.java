/*
 * Lets the user build a brand space from a name, a grid of album pictures and up to ten rows that
 * each pair a title and content with a picture, then uploads it all. Album pictures come back from
 * AlbumsActivity through onActivityResult into fileList, whose last entry is a type-2 add-button
 * placeholder while fewer than six pictures exist. Row pictures come from the system picker and go
 * into the row at selPosition. Saving compresses the album pictures, checks the rows and the name,
 * and passes everything to HttpRequestUtil.UploadTemplate. Its answer reaches the handler, which
 * on success finishes each activity in ICallApplication.activitiess and opens
 * BrandMyBrandActivity.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.adapter.BrandShow;
import com.lorvario.taojinoaSH.brandSpace.adapter.ImageAdapter;
import com.lorvario.taojinoaSH.brandSpace.bean.TemplateBean;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.getpic.activity.AlbumsActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.InputDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.util.ImageCompressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TemplatePicActivity extends BaseActivity implements OnClickListener{
	private TextView title,tv_complete;
	private EditText et_name;
	private ListView lv_template;
	private LinearLayout ll_video,ll_upload,btn_template_add;
	private Button btn_upload;
	private GridView grid_img;
	/**
	 * Backing list for the template rows. The same object is given to TemplateAdapter, which also
	 * reads this field directly, so changes show once notifyDataSetChanged runs.
	 */
	private List<TemplateBean> temList=new ArrayList<TemplateBean>();
	private TemplateAdapter adapter;
	private ImageAdapter imgAdapter,iadapter;
	private View footView;
	/**
	 * Index of the row whose picture is being picked. It is set by a row's image click just before
	 * chosPic and is read when the picker result arrives.
	 */
	private int selPosition=-1;
	/**
	 * Album grid entries: type 1 holds a picture path and type 2 is the add-button placeholder,
	 * kept as the last entry while fewer than six pictures are held.
	 */
	private List<UploadFile> fileList=new ArrayList<UploadFile>();
	/**
	 * Compressed album picture paths for the upload. It is refilled on every save.
	 */
	private ArrayList<String> paths=new ArrayList<String>();
	/**
	 * videoPath stays empty in the shown code and is sent as is. The template number is set to t1
	 * in onCreate.
	 */
	private String videoPath="",tempalteNum,cwtId;
	private MyProgressDialog myProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_pic);
		cwtId=getIntent().getStringExtra("cwtId");
		tempalteNum="t1";
		// Registering here lets the upload success handler finish this screen together with the
		// other registered activities.
		ICallApplication.activitiess.add(this);
		initViews();
	}

	private void initViews() {
		title=(TextView) findViewById(R.id.title_name);
		title.setVisibility(View.GONE);
		et_name=(EditText) findViewById(R.id.et_name);
		et_name.setVisibility(View.VISIBLE);
		et_name.setText("品牌空间名称");
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_complete=(TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("保存");
		tv_complete.setVisibility(View.VISIBLE);
		tv_complete.setOnClickListener(this);
		
		btn_upload=(Button) findViewById(R.id.btn_upload);
		btn_upload.setOnClickListener(this);
		lv_template=(ListView) findViewById(R.id.lv_template1);
		ll_upload=(LinearLayout) findViewById(R.id.ll_upload);
		ll_video=(LinearLayout) findViewById(R.id.ll_video);
		grid_img=(GridView) findViewById(R.id.grid_img);

		// The loop runs once, so the list starts with a single empty row.
		for(int i=0;i<1;i++){
			TemplateBean bean=new TemplateBean();
			temList.add(bean);
		}
		footView=getLayoutInflater().inflate(R.layout.template_add_layout, null);
		btn_template_add=(LinearLayout) footView.findViewById(R.id.btn_template_add);
		btn_template_add.setOnClickListener(this);
		
		// The footer holds the add-row button and is removed once ten rows exist.
		lv_template.addFooterView(footView);
		adapter=new TemplateAdapter(TemplatePicActivity.this, temList);
		lv_template.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Result code 121 marks a picture returned by AlbumsActivity; its path is read from
		// Icall.imgs, not from the intent.
		if(resultCode==121){
			UploadFile uf=new UploadFile();
			uf.setPath(Icall.imgs.getImagePath());
			uf.setType(1);
			fileList.add(uf);
			// The placeholder is re-added only while the list holds fewer than six entries.
			// Example: jump removed the placeholder, leaving 4 pictures; the new one makes 5, so a
			// placeholder makes 6. With 5 pictures before, the sixth picture makes 6 and no
			// placeholder is added.
			if(fileList.size()<6){				
				UploadFile bean=new UploadFile();
				bean.setType(2);
				fileList.add(bean);
			}
			ll_upload.setVisibility(View.GONE);
			grid_img.setVisibility(View.VISIBLE);
			imgAdapter=new ImageAdapter(this, fileList, new BrandShow() {
				@Override
				public void show() {
					grid_img.setVisibility(View.GONE);
					ll_upload.setVisibility(View.VISIBLE);
				}
				@Override
				public void refresh() {
					// Re-adds the placeholder if it is missing, for example after a picture is
					// removed from a full grid, then rebinds the grid.
					boolean isAdd=false;
					for(int i=0;i<fileList.size();i++){
						if(fileList.get(i).getType()==2){
							isAdd=true;
						}
					}
					if(isAdd==false){
						UploadFile bean=new UploadFile();
						bean.setType(2);
						fileList.add(bean);
					}
					grid_img.setAdapter(imgAdapter);
				}
				@Override
				public void jump() {
					// Drops the trailing placeholder before opening the album so the returned
					// picture is appended after the real pictures.
					fileList.remove(fileList.size()-1);
					Intent intent=new Intent(TemplatePicActivity.this, AlbumsActivity.class);
					startActivityForResult(intent, 100);
				}
			});
			grid_img.setAdapter(imgAdapter);
		}
		// The album was left without a picture, so the placeholder that jump removed is put back.
		if(requestCode==100&&resultCode!=121&&!fileList.isEmpty()&&fileList.get(fileList.size()-1).getType()!=2){
			UploadFile bean=new UploadFile();
			bean.setType(2);
			fileList.add(bean);
			grid_img.setAdapter(imgAdapter);
		}
		switch (requestCode) {
		case RESULT_PICTURE_IMAGE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if(!"".equals(data)){              			
						String path = ImageUtil.getPath(getApplicationContext(), data.getData());						
						String path1=ImageCompressUtil.compressImage(TemplatePicActivity.this, path);
						// Both picker request codes land here. The chosen image is compressed and
						// its path is stored on the row that was tapped.
						temList.get(selPosition).setPath(path1);
						adapter.notifyDataSetChanged();	
					}
				}
			}
			break;
		case RESULT_PICTURE_IMAGE2:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String mFileName = ImageUtil.getPath(getApplicationContext(), data.getData());
					String path=ImageCompressUtil.compressImage(TemplatePicActivity.this, mFileName);
					temList.get(selPosition).setPath(path);
					adapter.notifyDataSetChanged();	
				}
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
			Intent intent = new Intent(TemplatePicActivity.this,AlbumsActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.tv_complete://完成
			boolean isNone=false;
			List<TemplateBean> teList=new ArrayList<TemplateBean>();
			// Rows with neither a picture path nor content are left out. Only the remaining rows
			// are checked below and sent in the upload.
			for(int i=0;i<temList.size();i++){
				if((temList.get(i).getPath()==null||temList.get(i).getPath().equals(""))&&(temList.get(i).getContent()==null||temList.get(i).getContent().equals(""))){
				}else{
					teList.add(temList.get(i));
				}		
			}
			// num is a field reused as the count of real pictures, type-1 entries only.
			num=0;
			paths.clear();
			for(int i=0;i<fileList.size();i++){
				if(fileList.get(i).getType()==1){
					num++;
				}
			}
			
			// Below six pictures the last entry is the placeholder and is skipped. Example: 3
			// pictures plus placeholder gives size 4, so indexes 0 to 2 are compressed. At six
			// there is no placeholder and all entries are compressed.
			if(num<6){//不足6张时最后一项为添加按钮
				for(int i=0;i<fileList.size()-1;i++){
					String path=ImageCompressUtil.compressImage(TemplatePicActivity.this,fileList.get(i).getPath());
					if(path==null){
						Toast.makeText(TemplatePicActivity.this, "压缩图片失败,请重新选择！", Toast.LENGTH_SHORT).show();
						return;
					}
					paths.add(path);
				}	
			}else{
				for(int i=0;i<fileList.size();i++){
					String path=ImageCompressUtil.compressImage(TemplatePicActivity.this,fileList.get(i).getPath());
					if(path==null){
						Toast.makeText(TemplatePicActivity.this, "压缩图片失败,请重新选择！", Toast.LENGTH_SHORT).show();
						return;
					}
					paths.add(path);
				}	
			}
			
			// A kept row holding only a picture or only content stops the save with a toast, so
			// only rows that have both reach the upload.
			for(int i=0;i<teList.size();i++){
				if(teList.get(i).getPath()==null||teList.get(i).getPath().equals("")){
					isNone=true;
				}
				if(teList.get(i).getContent()==null||teList.get(i).getContent().equals("")){
					isNone=true;
				}
				if(teList.get(i).getPath()!=null&&!teList.get(i).getPath().equals("")&&(teList.get(i).getContent()==null||teList.get(i).getContent().equals(""))){
					Toast.makeText(TemplatePicActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
					return;
				}
				if(teList.get(i).getContent()!=null&&!teList.get(i).getContent().equals("")&&(teList.get(i).getPath()==null||teList.get(i).getPath().equals(""))){
					Toast.makeText(TemplatePicActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(TextUtils.isEmpty(et_name.getText().toString())){
				Toast.makeText(TemplatePicActivity.this, "请输入品牌空间标题", Toast.LENGTH_SHORT).show();
				break;
			}
			if(isNone){
				Toast.makeText(TemplatePicActivity.this, "请添加介绍内容", Toast.LENGTH_SHORT).show();
				break;
			}
			// The size counts the placeholder too, so this stops the save only while fileList is
			// empty.
			if(fileList.size()==0){
				Toast.makeText(TemplatePicActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
				break;
			}
			
			myProgressDialog = new MyProgressDialog(TemplatePicActivity.this);
			myProgressDialog.show();
			// The password is sent as its MD5 hash. The reply comes back to the handler as an
			// UPLOAD_TEMPLATE message.
			HttpRequestUtil.UploadTemplate(TemplatePicActivity.this,ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), et_name.getText().toString(), cwtId,"1",paths,videoPath,teList,tempalteNum,handler);
			break;
		case R.id.btn_template_add:
			TemplateBean bean=new TemplateBean();
			temList.add(bean);
			adapter.notifyDataSetChanged();
			// Ten is the row limit: removing the footer hides the add-row button.
			if(temList.size()==10){
				lv_template.removeFooterView(footView);
			}
			break;

		default:
			break;
		}
	}

	private static final int RESULT_PICTURE_IMAGE = 2, RESULT_PICTURE_IMAGE2 = 3;
	//选择图片
	private void chosPic() {

		// All three branches open the system picker for images. Below API 19, or when
		// Utils.isXiaoMi() is true, the request asks for return-data and uses
		// RESULT_PICTURE_IMAGE; otherwise it uses RESULT_PICTURE_IMAGE2. onActivityResult handles
		// both codes the same way.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, RESULT_PICTURE_IMAGE);
		} else {
			if (Utils.isXiaoMi()) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, RESULT_PICTURE_IMAGE);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				startActivityForResult(intent, RESULT_PICTURE_IMAGE2);
			}
		}

	}
	/**
	 * Shows one row per TemplateBean. Title and content are edited through InputDialog, and the
	 * image opens the picker for that row.
	 */
	class TemplateAdapter extends BaseAdapter{
		private Context context;
		private List<TemplateBean> list;
		public TemplateAdapter(Context context,List<TemplateBean> list){
			this.context=context;
			this.list=list;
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_template1, parent, false);
				viewHolder.image_add = (ImageView)view.findViewById(R.id.image_add);
				viewHolder.tv_title = (TextView)view.findViewById(R.id.tv_title);
				viewHolder.tv_content = (TextView)view.findViewById(R.id.tv_content);
				viewHolder.ll_content=(LinearLayout) view.findViewById(R.id.ll_content);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)view.getTag();
			}	
			// The row is read from temList, the same list the constructor received.
			final TemplateBean bean=temList.get(position);
			viewHolder.tv_title.setText(bean.getTitle());
			// A null content shows a prompt text in its place; an empty string is shown as is.
			if(bean.getContent()==null){
				viewHolder.tv_content.setText("输入内容");
			}else{
				viewHolder.tv_content.setText(bean.getContent());
			}
			
			viewHolder.tv_title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The dialog starts with the current title. The callback writes into temList
					// at this position and redraws the list.
					InputDialog dialog=new InputDialog(context, bean.getTitle(),new InputListener() {
						@Override
						public void input(String content) {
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
					InputDialog dialog=new InputDialog(context,bean.getContent(), new InputListener() {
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
				public void onClick(View v) {
					// Recording the position first is required, because the picker result only
					// carries the image and onActivityResult uses selPosition to find the row.
					selPosition=position;
					chosPic();
				}
			});
			// Only paths longer than ten characters are put in the tag. The image is then reset to
			// the upload drawable, and the local picture is loaded only when the tag matches this
			// row's path. A recycled view that still has another row's path in its tag therefore
			// keeps the default drawable.
			if(bean.getPath()!=null &&bean.getPath().length()>10){
				viewHolder.image_add.setTag(bean.getPath());
			}
			viewHolder.image_add.setImageResource(R.drawable.template_upload);
			if(viewHolder.image_add.getTag()!=null && viewHolder.image_add.getTag().equals(bean.getPath())){
				Utils.displayLocalImg(viewHolder.image_add, bean.getPath());
			}
			return view;
		}
		private class ViewHolder {
			public ImageView image_add;
			public TextView tv_title;
			public TextView tv_content;
			public LinearLayout ll_content;
		}		
	}
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Shared with onClick as the picture counter used during a save.
	 */
	private int num=0;
	/**
	 * Runs on the main thread that created the activity, so the toasts and the activity changes
	 * here happen on the UI thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==ICallApplication.UPLOAD_TEMPLATE){//上传模板结果
				String result=(String) msg.obj;
				// The dialog is dismissed before parsing, so it closes even when the result is not
				// valid JSON, in which case a failure message is shown.
				if(myProgressDialog != null){
					myProgressDialog.dismiss();
				 }
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode=jsonObject.getString("errcode");
					String errmsg=jsonObject.getString("errmsg");
					// An errcode of "0" means success, and errmsg is shown in both cases.
					if(errcode.equals("0")){
						Toast.makeText(TemplatePicActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						Intent intent01 = new Intent(TemplatePicActivity.this, BrandMyBrandActivity.class);
						// This activity registered itself in onCreate, so it is finished here as
						// well. The explicit finish below covers the same screen.
						for(BaseActivity activity : ICallApplication.activitiess){
							if(activity != null){
								activity.finish();
							}
						}
		    			startActivity(intent01);
		    			finish();
					}else{
						Toast.makeText(TemplatePicActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Reached when the result cannot be parsed as JSON or lacks errcode or errmsg.
					Toast.makeText(TemplatePicActivity.this, "保存失败,请重试", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
}
