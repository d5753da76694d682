/*
 * Collects a user's profile (head picture, nickname, sex, company, job, industry), checks it,
 * stores it locally and sends it to the server. onCreate requests the job and industry lists.
 * Their replies, the reply to the save request and the choices made in SelectTypeDialog all arrive
 * in one Handler, which branches on msg.what. The head picture comes from the camera or the
 * gallery and then passes through a crop step, chained in onActivityResult by request codes 1, 2
 * and 3, with imageUri carrying the target file between steps. A save needs a cropped bitmap, and
 * a successful save moves on to CheckingActivity.
 */
package com.lorvario.taojinoaSH.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.ImageDownloadTask;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectTypeDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_headpic,ll_sex_person,ll_industry_person,ll_job_person;
	private TextView tv_person_sex,tv_person_industry,tv_person_job,title;
	private EditText et_person_name,et_person_company;
	private CircularImage img_headpic;
	private Button bt_save;
	
	/**
	 * Item order matters: indexes 0 and 1 match the cases in setHeadPic's click switch, while
	 * index 2 has no case, so picking it only closes the dialog.
	 */
	private String[] picture={"拍照","相册","取消"};
	/**
	 * Points at the file the camera or the crop step writes into. onActivityResult case 3 decodes
	 * from it, so it is kept across recreation by onSaveInstanceState.
	 */
	private Uri imageUri;
	/**
	 * Set only by decoding a successful crop; saveMyInfo2Net refuses to save while it is null.
	 */
	private Bitmap bitmap;
	private MyProgressDialog myProgressDialog;
	/**
	 * Both lists are filled by the GET_POSITION and GET_INDUSTRY replies. The job and industry
	 * dialogs then show them, and saveMyInfo2Net searches them by name to recover the id sent to
	 * the server.
	 */
	private List<StringValue> positions = new ArrayList<StringValue>();
	private List<StringValue> industrys = new ArrayList<StringValue>();
	/**
	 * The industry id, the job id and the sex code are derived in saveMyInfo2Net just before the
	 * request, and they keep their values between saves.
	 */
	private String industry;
	private String position;
	private String sexs;
	/**
	 * Used by onTouchEvent to hide the soft keyboard.
	 */
	private InputMethodManager manager;
	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 自定义的窗口样式 **/
		setContentView(R.layout.activity_edit_info);
    	manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		/** 网络请求开始 **/
		myProgressDialog = new MyProgressDialog(this);
		// One progress dialog covers both list requests. The GET_POSITION and GET_INDUSTRY
		// branches each dismiss it, so it closes as soon as the first of the two replies is
		// handled.
		myProgressDialog.show();
		HttpRequestUtil.GetPostion(EditInfoActivity.this,handler);
		HttpRequestUtil.GetIndustry(EditInfoActivity.this, handler);
		// The area reply goes to an empty handler, so it is dropped here.
		HttpRequestUtil.GetArea(EditInfoActivity.this, ICallApplication.CONTACTS_USERNAME, new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera or crop activity can run while this activity is destroyed. Saving imageUri
		// keeps the output location for onActivityResult after recreation.
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		imageUri = savedInstanceState.getParcelable("imageUri");
	}
	/**
	 * 初始化
	 */
	private void initViews() {
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		title=(TextView) findViewById(R.id.title_name);
		title.setText("完善信息");
		img_headpic=(CircularImage) findViewById(R.id.img_headpic);
		ll_headpic=(LinearLayout) findViewById(R.id.ll_headpic);
		ll_headpic.setOnClickListener(this);
		et_person_name=(EditText) findViewById(R.id.et_person_name);
		et_person_company=(EditText) findViewById(R.id.et_person_company);
		tv_person_job=(TextView) findViewById(R.id.tv_person_job);
		tv_person_industry=(TextView) findViewById(R.id.tv_person_industry);
		tv_person_sex=(TextView) findViewById(R.id.tv_person_sex);
		ll_sex_person=(LinearLayout) findViewById(R.id.ll_sex_person);
		ll_sex_person.setOnClickListener(this);
		ll_industry_person=(LinearLayout) findViewById(R.id.ll_industry_person);
		ll_industry_person.setOnClickListener(this);
		ll_job_person=(LinearLayout) findViewById(R.id.ll_job_person);
		ll_job_person.setOnClickListener(this);
		bt_save=(Button) findViewById(R.id.bt_save);
		bt_save.setOnClickListener(this);
		et_person_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private void setHeadPic() {
		//dialog参数设置    
		AlertDialog.Builder builder=new AlertDialog.Builder(this);  //先得到构造器    
		builder.setTitle("上传头像"); //设置标题    
		builder.setItems(picture, new DialogInterface.OnClickListener() {    
		    //设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用了    
		    public void onClick(DialogInterface dialog, int which) {    
		        switch(which){    
		            case 0:    
		            	Log.e("选择", "调用系统相机");
		                Intent imageCaptureIntent = new Intent();    
		                imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);    
		                imageCaptureIntent.addCategory(Intent.CATEGORY_DEFAULT); 
		                //删除已经存在的文件
		                File v = new File(Constants.PROJECT_SAVE_ROOT+"/syscamera2.jpg");
		                if(v.exists()){
		                	v.delete(); //删除文件
		                }
		                //生成临时文件用于显示
		                imageUri = Uri.fromFile(v);
		                //将图片存放该临时文件
		                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);    
		                // Request code 1 is handled in onActivityResult, which then starts the
		                // crop on this file.
		                startActivityForResult(imageCaptureIntent, 1);    
		                break;    
		            case 1:    
		                //生成系统临时文件用于存放图片以便能到裁剪界面
		                File outputImage = new File(Constants.PROJECT_SAVE_ROOT+"/syscamera.jpg");  
	                 	imageUri=Uri.fromFile(outputImage);  
	                 	try {
							if(outputImage.exists()) {  
							    	outputImage.delete();  
							 }  
							 outputImage.createNewFile();  
						  } catch (Exception e) {
							e.printStackTrace();
						  }
	                 	//选择相册
		                Intent intent = new Intent(Intent.ACTION_PICK,null);    
		                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");    
		                //用来存放截取的图片
		                intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);    
		                startActivityForResult(intent, 2);    
		                break;
		        }    
			}    
		}).show(); //显示对话框    
	}

	@Override	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri srcUri; 
		
		// The request codes form a chain: 1 (camera) and 2 (gallery) each start the crop as 3, and
		// 3 loads the cropped picture. A result other than RESULT_OK ends the chain without
		// changing bitmap.
		switch(requestCode){
		case 1:
			if(resultCode==RESULT_OK){
				//拍照完成
				Log.v("拍照", "照相完成");
				// After capture, imageUri moves from the camera file to a fresh syscamera.jpg. The
				// crop therefore reads syscamera2.jpg and writes to a different file.
				File f = new File(Constants.PROJECT_SAVE_ROOT+"/syscamera.jpg");
                if(f.exists()){
                	f.delete(); //删除文件
                }
                imageUri=Uri.fromFile(f);
				//开始裁剪..
				File src = new File(Constants.PROJECT_SAVE_ROOT+"/syscamera2.jpg");
                srcUri = Uri.fromFile(src);
                Intent intent = new Intent("com.android.camera.action.CROP");    
                intent.setDataAndType(srcUri, "image/*");    
                intent.putExtra("scale", true);    
                //设置宽高比例.    
                intent.putExtra("aspectX", 1);    
                intent.putExtra("aspectY", 1);    
                //设置裁剪图片宽高.    
                intent.putExtra("outputX", 100);    
                intent.putExtra("outputY", 100);    
                intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);    
                startActivityForResult(intent, 3);  
			}
			break;
		case 2:
			if(resultCode == RESULT_OK && data!=null){
				//相册选择完成...也开始裁剪...
                srcUri = data.getData(); 
                Intent intent = new Intent("com.android.camera.action.CROP");    
                intent.setDataAndType(srcUri, "image/*");    
                intent.putExtra("scale", true);    
                //设置宽高比例.    
                intent.putExtra("aspectX", 1);    
                intent.putExtra("aspectY", 1);    
                //设置裁剪图片宽高.    
                intent.putExtra("outputX", 100);    
                intent.putExtra("outputY", 100);    
                intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);    
                startActivityForResult(intent, 3); 
			}
			break;
		case 3:
			if(resultCode==RESULT_OK){
				//显示裁剪后的头像
				try {
					// Reads back whatever the crop wrote to imageUri, and the stream is closed in
					// finally. If opening fails, the IOException is caught and bitmap keeps its
					// earlier value. If decoding yields null, that null is stored, which blocks
					// saving.
					InputStream in = getContentResolver().openInputStream(imageUri);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					img_headpic.setImageBitmap(bitmap);
					} catch (IOException e) {
					e.printStackTrace();
					}
				}
			break;
		default:
			break;
		}
	}	
	/** 重写回退按钮 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/** 退出到登录页 **/
			startActivity(new Intent(this,LoginActivity.class));
	    	finish();
	    	return false;
	 }
	 return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The on-screen back arrow does the same as the back key: it opens LoginActivity and
		// finishes.
		case R.id.ll_back:
			startActivity(new Intent(this,LoginActivity.class));
	    	finish();
			break;
		case R.id.ll_headpic:
			setHeadPic();
			break;
		case R.id.ll_sex_person:
			// The sex choices are built here with ids 0 and 1. Only the chosen text reaches the
			// TextView, and saveMyInfo2Net maps that text back to a code.
			List<StringValue> list=new ArrayList<StringValue>();
			list.add(new StringValue(0, "男"));
			list.add(new StringValue(1, "女"));
			SelectTypeDialog dlg=new SelectTypeDialog(EditInfoActivity.this, handler,Constants.SELECT_GENDER,"",list);
			dlg.show();
			break;
		case R.id.ll_industry_person:
			// The industry and job dialogs show whatever their list holds at that moment. Before
			// the matching reply is handled, the list is empty.
			SelectTypeDialog dlgs=new SelectTypeDialog(EditInfoActivity.this, handler, Constants.SELECT_INDUSTRY,"行业选择", industrys);
			dlgs.show();
			break;
		case R.id.ll_job_person:
			SelectTypeDialog dlgj=new SelectTypeDialog(EditInfoActivity.this, handler, Constants.SELECT_POST,"职位选择", positions);
			dlgj.show();
			break;
		case R.id.bt_save:
			saveMyInfo2Net();
			break;
		default:
			break;
		}
	}
		/**
		 * 保存到网络服务器
		 */
		private void saveMyInfo2Net() { 
			
			//判断是否上传头像
			if(bitmap==null){
				// Checks run in a fixed order: head picture, nickname, nickname length, sex,
				// company, job, industry. The first failure shows its toast and stops the save.
				Toast.makeText(EditInfoActivity.this, "您尚未上传头像", Toast.LENGTH_SHORT).show();
				return;
			}
			
			//判断是否填写姓名
			String name = et_person_name.getText().toString();
			name = name.trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(EditInfoActivity.this, "您尚未输入昵称", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Length is counted in bytes of the default charset, which is UTF-8 on Android. A
			// Latin letter takes 1 byte and a Chinese character 3, so 8 Chinese characters make 24
			// bytes and pass, while 9 make 27 and are refused.
			byte[] bb = name.getBytes();
		    if(bb.length>24){
		    	Toast.makeText(EditInfoActivity.this, "您输入的昵称过长，最多16位字母或8个汉字", Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    //判断性别
		    if(TextUtils.isEmpty(tv_person_sex.getText().toString())){
				Toast.makeText(EditInfoActivity.this, "您尚未选择性别", Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    
		    //判断是否填写公司
			if (TextUtils.isEmpty(et_person_company.getText().toString())) {
				Toast.makeText(EditInfoActivity.this, "您尚未输入公司", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断职位
			if (TextUtils.isEmpty(tv_person_job.getText().toString())) {
				Toast.makeText(EditInfoActivity.this, "您尚未选择职位", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断行业
			if (TextUtils.isEmpty(tv_person_industry.getText().toString())) {
				Toast.makeText(EditInfoActivity.this, "您尚未选择行业", Toast.LENGTH_SHORT).show();
				return;
			}
			//发送所有信息到服务器
			String sp_name = ICallApplication.CONTACTS_USERNAME;
			/** 1.保存到本地配置中 **/
			SharedPreferenceUtil.getInstance(this).putString("icall_name_"+ sp_name, et_person_name.getText().toString(), true);
			SharedPreferenceUtil.getInstance(this).putString("icall_sex_"+ sp_name, tv_person_sex.getText().toString(), true);
			SharedPreferenceUtil.getInstance(this).putString("icall_company_"+ sp_name, et_person_company.getText().toString(), true);
			SharedPreferenceUtil.getInstance(this).putString("icall_job_"+ sp_name, tv_person_job.getText().toString(), true);
			SharedPreferenceUtil.getInstance(this).putString("icall_industry_"+ sp_name, tv_person_industry.getText().toString(), true);
			
			/** 保存头像图片 **/
			if(bitmap!=null){
				ImageUtil.SaveBitmap(bitmap, "headpic.jpg");
			}
			
			// This path is built under PROJECT_SAVE_ROOT, in headpic/ plus the username, and is
			// passed to ModifyInfo as the picture path.
			String picPath=Constants.PROJECT_SAVE_ROOT+"headpic/"+sp_name+"/"+"headpic.jpg";
			
			//网络请求开始
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
			
			// Sex is sent as a code: the text 男 gives 0 and any other text gives 1. The dialog
			// offers only 男 and 女.
			if("男".equals(tv_person_sex.getText().toString())){
				sexs="0";
			}else{
				sexs="1";
			}
			// The job and industry texts are matched by name against the fetched lists to find
			// their ids. With a duplicate name the last match wins. With no match the field keeps
			// its earlier value, which is null until a match has been found.
			for (int i = 0; i < positions.size(); i++) {
				if (tv_person_job.getText().toString()
						.equals(positions.get(i).getValue())) {
					position=String.valueOf(positions.get(i)
							.getId());
				}
			}
			
			for (int i = 0; i < industrys.size(); i++) {
				if (tv_person_industry.getText()
						.toString().equals(industrys.get(i).getValue())) {
					
					   industry=String.valueOf(industrys.get(i).getId());
				}
			}
			
			//对密码进行MD5
			String up=MD5.getMD5(ICallApplication.CONTACTS_PASSWORD);
			//用账号修改信息
			HttpRequestUtil.ModifyInfo(ICallApplication.CONTACTS_USERNAME, up, picPath, et_person_name.getText().toString(), sexs, et_person_company.getText().toString(), industry, position, "", "", "", "", "", "", handler);
			
		}
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//链接网络，修改信息
				if(msg.what==ICallApplication.MODIFY_INFO){
					//取消对话框进度条
					if(myProgressDialog!=null){
						myProgressDialog.dismiss();
					}
					// msg.obj is read as the JSON reply text. A null obj, or a reply without
					// errcode or errmsg, ends in the catch below, which shows 保存失败 and keeps the
					// user on this screen.
					String result=msg.obj.toString();
					Boolean boo=false;
					try {
						JSONObject js=new JSONObject(result);
						String errcode=js.getString("errcode");
						String message=js.getString("errmsg");
						if(errcode.equals("0")){
							//修改信息成功
							Toast.makeText(EditInfoActivity.this, message, Toast.LENGTH_SHORT).show();;
							// headImg is compared with the literal string null. getString throws
							// when the key is absent, so a success reply without it also ends in
							// the catch and does not navigate.
							if(!js.getString("headImg").equals("null")){
								String url=js.getString("headImg");
								// The picture is downloaded when the local headpic.jpg for this
								// username is missing, or when the icall_headpic_ address stored
								// for the user differs from the reply. The new address is recorded
								// right after the download starts, so a later reply with the same
								// address skips the download.
								File isHead=new File(Constants.PROJECT_SAVE_ROOT+"headpic/"+ICallApplication.CONTACTS_USERNAME+"/headpic.jpg");
								/*判断本地是否有该图片，若有则判断路径，若没有则下载 执行*/
								if(isHead.exists()){
									//获取该名称下存储的头部地址 判断两地址是否相同
									String headPath=SharedPreferenceUtil.getInstance(EditInfoActivity.this).getString("icall_headpic_"+ICallApplication.CONTACTS_USERNAME,"");
									//若地址不同则下载到本地 ,相同则不作操作
									if(!headPath.equals(url)){
									/** 进行头像下载 **/
										ImageDownloadTask imageDownload=new ImageDownloadTask("1");
										// The relative headImg path is appended to a fixed server
										// base address, and the username is passed as the task's
										// second argument.
										imageDownload.execute(new String[]{"http://server.example/app"+url,ICallApplication.CONTACTS_USERNAME});
										//将该下载地址写入到配置文件中
										SharedPreferenceUtil.getInstance(EditInfoActivity.this).putString("icall_headpic_"+ICallApplication.CONTACTS_USERNAME, url, true);
										}
								}else{
									/*本地无图片 直接下载*/
									ImageDownloadTask imageDownload=new ImageDownloadTask("1");
									imageDownload.execute(new String[]{"http://server.example/app"+url,ICallApplication.CONTACTS_USERNAME});
									//将该下载地址写入到配置文件中
									SharedPreferenceUtil.getInstance(EditInfoActivity.this).putString("icall_headpic_"+ICallApplication.CONTACTS_USERNAME, url, true);
									}
								
							}
							boo=true;
							
						}
						else {
							boo=false;
							Toast.makeText(EditInfoActivity.this, message,Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(EditInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
					// boo stays false on any exception or nonzero errcode, so moving to
					// CheckingActivity happens only after a fully handled success.
					if(boo){
						//跳转最终完成页面
						startActivity(new Intent(EditInfoActivity.this,CheckingActivity.class));
				    	EditInfoActivity.this.finish();
					}
				}else if(msg.what==ICallApplication.GET_POSITION){
					//取消对话框进度条
					if(myProgressDialog!=null){
						myProgressDialog.dismiss();
					}
					try {
						String result=(String) msg.obj;
						JSONObject js= new JSONObject(result);
						String errcode=js.getString("errcode");
						if(errcode.equals("0")){
							// The list is cleared only after errcode 0, so a failed reply keeps
							// the previous entries. optLong and optString give 0 and an empty
							// string for missing fields.
							positions.clear();
							JSONArray jsonArray = js.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							StringValue pb = new StringValue(
							json.optLong("id"),
							json.optString("name"));
							positions.add(pb);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(msg.what==ICallApplication.GET_INDUSTRY){
					//取消对话框进度条
					if(myProgressDialog!=null){
						myProgressDialog.dismiss();
					}
					try {
						String result = (String) msg.obj;
						JSONObject js= new JSONObject(result);
						String errcode=js.getString("errcode");
						JSONArray jsonArray = null;		
						if(errcode.equals("0")){
							// Same rules as the position list: it is replaced only on errcode 0,
							// and missing fields become 0 and an empty string.
							industrys.clear();
							jsonArray = js.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);								
								StringValue pb = new StringValue(
										json.optLong("id"),
										json.optString("name"));
								industrys.add(pb);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(msg.what==Constants.SELECT_GENDER){//性别选择弹出框
					// The three SELECT_ branches receive the StringValue picked in
					// SelectTypeDialog and show only its text. The ids are looked up again from
					// that text when saving.
					StringValue bean=(StringValue) msg.obj;
					tv_person_sex.setText(bean.getValue());
				}else if(msg.what==Constants.SELECT_INDUSTRY){//行业选择弹出框
					StringValue bean=(StringValue) msg.obj;
					tv_person_industry.setText(bean.getValue());
				}else if(msg.what==Constants.SELECT_POST){//职业选择弹出框
					StringValue bean=(StringValue) msg.obj;
					tv_person_job.setText(bean.getValue());
				}
			}
		};
			 
		  @Override
		  public boolean onTouchEvent(MotionEvent event) {
		  // Activity.onTouchEvent sees only touches that no view consumed, so a press on empty
		  // space hides the keyboard of the focused view. The null checks skip this when nothing
		  // holds focus.
		  if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			  if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
		 
			  manager.hideSoftInputFromWindow(this
		  .getCurrentFocus().getWindowToken(),
		  InputMethodManager.HIDE_NOT_ALWAYS); } }
		 
		  return super.onTouchEvent(event);
}
}
