/*
 * Lets the signed-in user edit their profile: the form is filled from SharedPreferences values
 * whose keys end in the username, and the result is submitted to the server. onCreate shows a
 * progress dialog and fires the position, industry, area and info requests. Their replies, and the
 * picks made in SelectTypeDialog, all arrive on one handler, which fills the positions and
 * industrys lists and the chosen text views. The avatar goes through a camera-or-gallery, then
 * crop, chain of activity results on request codes 1, 2 and 3, which leaves the decoded image in
 * bitmap. Saving validates the required fields, writes every field back to preferences, maps the
 * chosen names back to server ids and calls ModifyInfo. Its reply on the handler updates the
 * shared avatar state in ICallApplication and ends with result code 40.
 */
package com.lorvario.taojinoaSH.more;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Logger;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectTypeDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMyInfoActivity extends FragmentActivity implements OnClickListener,IMessageListener{

	private LinearLayout ll_headpic;
	private CircularImage img_headpic;
	private LinearLayout ll_sex_person;
	private LinearLayout ll_job_person;
	private LinearLayout ll_industry_person;
	private TextView tv_person_sex;
	private TextView tv_person_job;
	private TextView tv_person_industry;
	private EditText et_person_name;
	private EditText et_person_age;
	private EditText et_person_company;
	private EditText et_person_weixin;
	private EditText et_person_address;
	private EditText et_person_signature;
	private EditText et_person_introduce;
	private EditText et_person_requirement;
	private Dialog dialog;
	private final int REQUESTCODE = 1;
	private MyProgressDialog myProgressDialog = null;
	/**
	 * Menu items for the avatar dialog (take photo, album, cancel). Index 0 and index 1 select the
	 * two branches in setHeadPic; index 2 falls to the default branch and does nothing.
	 */
	private String[] picture= new String[]{"拍照","相册","取消"};
	/**
	 * Latest avatar image. It is set from the raw camera file right after capture and replaced by
	 * the cropped image when cropping succeeds; save writes it out and a success reply publishes
	 * it to ICallApplication.edthpic.
	 */
	private Bitmap bitmap;

	/**
	 * Id/name pairs filled by the GET_POSITION and GET_INDUSTRY replies. They feed the selection
	 * dialogs and are searched by display name in saveMyInfo2Net to find the id to send.
	 */
	private List<StringValue> positions = new ArrayList<StringValue>();
	private List<StringValue> industrys = new ArrayList<StringValue>();
	/**
	 * Target file of the pending camera or crop step; onActivityResult case 3 decodes the cropped
	 * avatar from it.
	 */
	private Uri imageUri;
	private InputMethodManager manager;
	private TextView title;
	/**
	 * Server ids of the chosen position and industry, as strings. They keep their previous value
	 * (null at first) when the displayed name matches no list entry.
	 */
	private String position;
	private String industry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info1);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		setInfo();
		// This single progress dialog is dismissed by the first message of any kind that reaches
		// handler, so it covers only the earliest of the replies requested below.
		myProgressDialog = new MyProgressDialog(EditMyInfoActivity.this);
		myProgressDialog.show();
		HttpRequestUtil.GetPostion(this, handler);
		HttpRequestUtil.GetIndustry(this, handler);
		HttpRequestUtil.GetArea(this, ICallApplication.CONTACTS_USERNAME, new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
			}
			
		});
		
		HttpRequestUtil.GetInfo(ICallApplication.CONTACTS_USERNAME,handler);
	}
	
	/**
	 * Keeps imageUri because the camera or crop app may run while this activity is destroyed and
	 * recreated; without it imageUri would be null when case 3 reads the cropped file.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		imageUri = savedInstanceState.getParcelable("imageUri");
	}
	/**
	 * 将保存的个人信息展示给用户
	 */
	private void setInfo(){
		// Every key is a field prefix plus the current username, matching the keys written in
		// saveMyInfo2Net, so each account keeps its own copy of the profile.
		String name = SharedPreferenceUtil.getInstance(this).getString("icall_name_"+ICallApplication.CONTACTS_USERNAME);
		SharedPreferenceUtil.getInstance(this).getString("icall_day_"+ICallApplication.CONTACTS_USERNAME);
		String company = SharedPreferenceUtil.getInstance(this).getString("icall_company_"+ICallApplication.CONTACTS_USERNAME);
		String job = SharedPreferenceUtil.getInstance(this).getString("icall_job_"+ICallApplication.CONTACTS_USERNAME);
		String indust = SharedPreferenceUtil.getInstance(this).getString("icall_industry_"+ICallApplication.CONTACTS_USERNAME);
		String age2edb = SharedPreferenceUtil.getInstance(this).getString("icall_age_"+ICallApplication.CONTACTS_USERNAME);
		String sex = SharedPreferenceUtil.getInstance(this).getString("icall_sex_"+ICallApplication.CONTACTS_USERNAME);
		String weixin = SharedPreferenceUtil.getInstance(this).getString("icall_weixin_"+ICallApplication.CONTACTS_USERNAME);
		String address = SharedPreferenceUtil.getInstance(this).getString("icall_address_"+ICallApplication.CONTACTS_USERNAME);
		String signature = SharedPreferenceUtil.getInstance(this).getString("icall_signature_"+ICallApplication.CONTACTS_USERNAME);
		String introduce = SharedPreferenceUtil.getInstance(this).getString("icall_introduce_"+ICallApplication.CONTACTS_USERNAME);
		String requirement = SharedPreferenceUtil.getInstance(this).getString("icall_requirement_"+ICallApplication.CONTACTS_USERNAME);
		et_person_name.setText(name);
		et_person_age.setText(age2edb);
		tv_person_sex.setText(sex);
		et_person_company.setText(company);
		tv_person_job.setText(job);
		tv_person_industry.setText(indust);
		et_person_weixin.setText(weixin);
		et_person_address.setText(address);
		et_person_signature.setText(signature);
		et_person_introduce.setText(introduce);
		et_person_requirement.setText(requirement);
		// When isUpdata is true, the stored server path is appended to the base address and
		// loaded. The success replies set it false after putting the fresh bitmap in edthpic, so
		// reopening this screen shows the local image instead.
		if(ICallApplication.isUpdata){
		String url = SharedPreferenceUtil.getInstance(this).getString("icall_headpic_"+ICallApplication.CONTACTS_USERNAME);
		Utils.displayImage(img_headpic, "http://server.example/app"+url);
		}else{
			img_headpic.setImageBitmap(ICallApplication.edthpic);
		}
	}

	private void initViews(){
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// saveMyInfo2Net validates first and only sends a request once all required fields are
		// filled.
		findViewById(R.id.bt_save).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				saveMyInfo2Net();

				
			}
		});
		title = (TextView) findViewById(R.id.title_name);
		title.setText("完善信息");
		img_headpic = (CircularImage) findViewById(R.id.img_headpic);
		img_headpic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Both the avatar image and its row open the same picker through onClick.
		img_headpic.setOnClickListener(this);
		ll_sex_person = (LinearLayout) findViewById(R.id.ll_sex_person);
		ll_job_person = (LinearLayout) findViewById(R.id.ll_job_person);
		ll_industry_person = (LinearLayout) findViewById(R.id.ll_industry_person);
		ll_headpic = (LinearLayout) findViewById(R.id.ll_headpic);
		ll_sex_person.setOnClickListener(this);
		ll_job_person.setOnClickListener(this);
		ll_industry_person.setOnClickListener(this);
		ll_headpic.setOnClickListener(this);
		tv_person_sex = (TextView) findViewById(R.id.tv_person_sex);
		tv_person_job = (TextView) findViewById(R.id.tv_person_job);
		tv_person_industry = (TextView) findViewById(R.id.tv_person_industry);
		
		et_person_name = (EditText) findViewById(R.id.et_person_name);
		et_person_age = (EditText) findViewById(R.id.et_person_age);
		et_person_company = (EditText) findViewById(R.id.et_person_company);
		et_person_weixin = (EditText) findViewById(R.id.et_person_weixin);
		et_person_address = (EditText) findViewById(R.id.et_person_address);
		et_person_signature = (EditText) findViewById(R.id.et_person_signature);
		et_person_introduce = (EditText) findViewById(R.id.et_person_introduce);
		et_person_requirement = (EditText) findViewById(R.id.et_person_requirement);
		et_person_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Counts bytes in the default charset, which is UTF-8 on Android: 8 Han characters
				// take 24 bytes and pass, while 9 take 27 and trigger the warning. It only warns;
				// the text stays as typed and is still sent on save.
				String saveString = et_person_name.getText().toString().trim();
				byte[] b = saveString.getBytes();
				if (b.length > 24) {
					Toast.makeText(EditMyInfoActivity.this, "您输入的昵称过长，最多16位字母或8个汉字", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}




	/**
	 * 设置头像
	 */
	private void setHeadPic(){

		new AlertDialog.Builder(this).setTitle("上传头像")
		.setItems(picture, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0:
					Log.e("选择", "调用系统相机");

					Intent intentFromCapture = new Intent();

					// Deletes any earlier capture so the camera writes a fresh file.
					// onActivityResult case 1 later reads this same path as the crop input.
					File file = new File(Constants.PROJECT_SAVE_ROOT + "/syscamera2.jpg");
					if(file.exists()){
						file.delete();
					}
					imageUri = Uri.fromFile(file);
					intentFromCapture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intentFromCapture.addCategory(Intent.CATEGORY_DEFAULT);

					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

					startActivityForResult(intentFromCapture, 1);
					break;
				case 1:
					//从相册获取图片并裁剪
					File file1 = new File(Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg");
					// The gallery branch points imageUri at syscamera.jpg, the same crop output
					// file the camera path uses. It recreates that file empty so the crop step has
					// a target to write into.
					imageUri = Uri.fromFile( file1);
					try {
						// 再次获取相册时，若之前有截取过图片，则先删除
						if (file1.exists()) {
							file1.delete();
						}
						file1.createNewFile();

					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
					intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI ,"image/*");
					intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT,imageUri );
					startActivityForResult(intentFromGallery, 2);
					break;
				default:
					break;
				}
			}
		}).show();
		// The flag is set as soon as the dialog is shown, before the user chooses and even if they
		// cancel.
		ICallApplication.edit_my_pic = 1; 

		
	}
	/**
	 * 启动照相，裁剪或照片选择
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 2 on request 1 carries an info string and a num field: num 4 fills the
		// job, num 9 fills the introduction, and any other num is ignored. Because RESULT_OK is
		// -1, such a result then passes through case 1 below without effect.
		if(resultCode == 2 && requestCode == 1){
			String info =data.getStringExtra("info");
			int num = data.getIntExtra("num", 0);

			if(num == 4){
				tv_person_job.setText(info);
			}else if(num == 9){
				et_person_introduce.setText(info);
			}
		}

		
		switch (requestCode) {
		case 1:  // 拍摄照片
			if (resultCode == RESULT_OK) {
				Logger.i("拍照", "照相完成");
				// The uncropped capture is decoded at once. If the user backs out of cropping,
				// bitmap still holds the full photo, and that photo is what saveMyInfo2Net writes
				// out.
				bitmap = ImageUtil.getBitmap(Constants.PROJECT_SAVE_ROOT+"/syscamera2.jpg");
				try {
					File file = new File( Constants.PROJECT_SAVE_ROOT+"/syscamera.jpg"); 
					if(file.exists()){
						file.delete();
					}
					imageUri = Uri.fromFile(file); 
					File file1 = new File( Constants.PROJECT_SAVE_ROOT+"/syscamera2.jpg");
					Uri tempUri = Uri.fromFile(file1); // 待裁剪图片uri
					Logger.i("拍照", "启动裁切");
					// The crop step reads the capture from syscamera2.jpg and writes a square
					// 300x300 result to syscamera.jpg through imageUri. It returns with request
					// code 3.
					Intent intent = new Intent("com.android.camera.action.CROP"); // 启动系统裁剪图片操作
					intent.setDataAndType(tempUri, "image/*");

					intent.putExtra("scale", true);

					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

					startActivityForResult(intent, 3);

				} catch(Exception e){
					Logger.i("拍照", e.toString());
				}
			}
			break;
		case 2:  // 相册获取图片，裁剪
			// A gallery pick is cropped straight from the returned content uri into the file that
			// setHeadPic pointed imageUri at. When data is null, no crop is started.
			if (resultCode == RESULT_OK && data != null) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("scale", true);
				intent.putExtra("aspectX",1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 3);
			}

			break;
		case 3:  // 裁剪完成，显示头像
			if (resultCode == RESULT_OK) {
				try {
					// Reads the crop output back through imageUri. A missing file raises
					// FileNotFoundException, which is logged and leaves the previous avatar on
					// screen.
					InputStream in = getContentResolver().openInputStream(imageUri);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// The stream is closed in finally so that a decode failure does not leave
						// it open.
						try { in.close(); } catch (IOException e) { e.printStackTrace(); }
					}
					img_headpic.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			break;
		default:break;
		}

	}

	/**
	 * One handler receives both network replies and selection-dialog picks and branches on
	 * msg.what. It is created on the main thread with the activity, so its branches update views
	 * directly.
	 */
	private Handler handler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			// Dismisses on every message, so a dialog pick also closes any progress dialog still
			// showing.
			if(myProgressDialog != null){
				myProgressDialog.dismiss();
			}

			super.handleMessage(msg);
			// Selection dialogs post a StringValue as msg.obj. Only its display value is kept, and
			// saveMyInfo2Net later maps that text back to an id by name.
			if(msg.what ==  Constants.SELECT_GENDER){
				StringValue gender = (StringValue) msg.obj;

				tv_person_sex.setText(gender.getValue());
			}else if(msg.what == Constants.SELECT_INDUSTRY){
				StringValue gender = (StringValue) msg.obj;

				tv_person_industry.setText(gender.getValue());
			}else if(msg.what == Constants.SELECT_POST){
				StringValue gender = (StringValue) msg.obj;

				tv_person_job.setText(gender.getValue());
			}else if(msg.what == ICallApplication.MODIFY_INFO){

				if(myProgressDialog != null){
				myProgressDialog.dismiss();
			}
				String info = msg.obj.toString();
				try {
					JSONObject js = new JSONObject(info);
					// A missing errcode or errmsg throws JSONException, which is caught below and
					// shows the save-failed toast.
					String code = js.getString("errcode");
					String message = js.getString("errmsg");
					if(code.equals("0")){
						// When the IM client is online, this activity registers as its listener
						// and calls modifyUserInfo with the user id and empty strings; onMessage
						// ignores anything delivered afterwards.
						if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE){
							ImClient.getInstance(EditMyInfoActivity.this).registerMessageListener(EditMyInfoActivity.this);
							ImClient.getInstance(EditMyInfoActivity.this).getImChatService().modifyUserInfo(IMGlobalEnv.FromUid, "", "", "", "", "", "", "");
						}

						String imgurl = js.getString("headImg");
						SharedPreferenceUtil.getInstance(EditMyInfoActivity.this).putString("icall_headpic_"+ICallApplication.CONTACTS_USERNAME,imgurl,true);
						// Only a newly chosen avatar replaces the shared image and switches
						// setInfo to the local copy. Otherwise setInfo keeps loading the stored
						// server path.
						if(bitmap != null){
							ICallApplication.edthpic = bitmap;	
							ICallApplication.isUpdata = false;
						}
						
						Toast.makeText(EditMyInfoActivity.this, message, Toast.LENGTH_SHORT).show();
						// Result code 40 tells the calling screen that the profile was saved.
						setResult(40);
						finish();	
					}else{
						Toast.makeText(EditMyInfoActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(EditMyInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == ICallApplication.MODIFY_INFO_Pic){
				try {
					String info = msg.obj.toString();
					System.out.println(info);
					JSONObject js = new JSONObject(info);
					String code = js.getString("errcode");
					String message = js.getString("errmsg");
					if(code.equals("0")){
						if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE){
							ImClient.getInstance(EditMyInfoActivity.this).registerMessageListener(EditMyInfoActivity.this);
							ImClient.getInstance(EditMyInfoActivity.this).getImChatService().modifyUserInfo(IMGlobalEnv.FromUid, "", "", "", "", "", "", "");
						}

						String imgurl = js.getString("headImg");
						SharedPreferenceUtil.getInstance(EditMyInfoActivity.this).putString("icall_headpic_"+ICallApplication.CONTACTS_USERNAME,imgurl,true);
						ICallApplication.edthpic = bitmap;
						ICallApplication.isUpdata = false;
						setResult(40);
						
					}else{
						Toast.makeText(EditMyInfoActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				e.printStackTrace();
				}
			}else if(msg.what == ICallApplication.MODIFY_INFO_Mes){
				try {
					String info = msg.obj.toString();
					System.out.println(info);
					JSONObject js = new JSONObject(info);
					String code = js.getString("errcode");
					String message = js.getString("errmsg");
					if(code.equals("0")){
						Toast.makeText(EditMyInfoActivity.this, message, Toast.LENGTH_SHORT).show();
						setResult(40);
						finish();	
					}else{
						Toast.makeText(EditMyInfoActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				e.printStackTrace();
				}
			}
			else if(msg.what ==  ICallApplication.GET_POSITION){
				if(myProgressDialog != null){
					myProgressDialog.dismiss();
				}
				try{
					String info = (String) msg.obj;
					JSONObject js = new JSONObject(info);

					String code = js.getString("errcode");

					if(code.equals("0")){
						js.getString("total");

						// The list is cleared only after a success code, so a failed reply leaves
						// the earlier entries intact. optLong gives 0 and optString an empty
						// string when an entry lacks that key.
						positions.clear();

						JSONArray jsonArray = js.getJSONArray("value");
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject json = jsonArray.getJSONObject(i);
							positions.add(new StringValue(json.optLong("id"),json.optString("name")));
						}
					}	
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}else if(msg.what ==  ICallApplication.GET_INDUSTRY){
				if(myProgressDialog != null){
					myProgressDialog.dismiss();
				}
				try{
					String info = (String) msg.obj;
					JSONObject js = new JSONObject(info);

					String code = js.getString("errcode");
					if(code.equals("0")){
						js.getString("total");

						// Same rules as the position list: cleared only on success, and missing
						// keys become 0 or an empty string.
						industrys.clear();

						JSONArray jsonArray = js.getJSONArray("value");
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject json = jsonArray.getJSONObject(i);
							industrys.add(new StringValue(json.optLong("id"),json.optString("name")));
						}
					}	
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}else if(msg.what == ICallApplication.ADDLIFEPIC){
				try {
					String info = msg.obj.toString();
					System.out.println(info);
					JSONObject js = new JSONObject(info);
					String code = js.getString("errcode");
					String message = js.getString("errmsg");
					if(code.equals("0")){
						Toast.makeText(EditMyInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				}else{
						Toast.makeText(EditMyInfoActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				} catch (Exception e) {
				e.printStackTrace();
				}
			}else if(msg.what ==  ICallApplication.GetInfo){
				String info = (String) msg.obj;

				try {
					JSONObject js = new JSONObject(info);
					String code = js.getString("errcode");
					if(code.equals("0")){
						String isCompleted = js.getString("isCompleted");
						isCompleted.contains("1");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	};

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ll_headpic:
		case R.id.img_headpic:
			setHeadPic();
			break;
		case R.id.ll_sex_person:
			// The gender choices are fixed locally, with ids 0 and 1. The pick comes back to
			// handler as SELECT_GENDER.
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(0l, "男"));
			list.add(new StringValue(1l, "女"));

			SelectTypeDialog dlg = new SelectTypeDialog(this, handler ,Constants.SELECT_GENDER, "", list);
			dlg.show();
			break;
		case R.id.ll_job_person:

			// Passes the positions list as it stands, which is empty until the GET_POSITION reply
			// has been handled.
			new SelectTypeDialog(this, handler ,Constants.SELECT_POST, "职位选择", positions).show();
			break;
		case R.id.ll_industry_person:
			new SelectTypeDialog(this, handler ,Constants.SELECT_INDUSTRY,"行业选择",industrys).show();
			break;
		default:
			break;
		}

	}

	private void saveMyInfo2Net(){
		
		// Required fields are checked in this order and only the first empty one is reported. The
		// remaining text fields may be left empty.
		if(TextUtils.isEmpty(et_person_name.getText().toString())){
			Toast.makeText(this, "您尚未输入昵称", Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(tv_person_sex.getText().toString())){
			Toast.makeText(this, "您尚未选择性别", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(et_person_company.getText().toString())){
			Toast.makeText(this, "您尚未输入公司", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(tv_person_job.getText().toString())){
			Toast.makeText(this, "您尚未选择职位", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(tv_person_industry.getText().toString())){
			Toast.makeText(this, "您尚未选择行业", Toast.LENGTH_SHORT).show();
		}else{
			
			String  username= ICallApplication.CONTACTS_USERNAME;
			// Preferences are written before the request is sent, so the local values change even
			// if the server later rejects the save.
			SharedPreferenceUtil.getInstance(this).putString("icall_name_"+username, et_person_name.getText().toString(),true);
			
			SharedPreferenceUtil.getInstance(this).putString("icall_age_"+username, et_person_age.getText().toString(),true);

			SharedPreferenceUtil.getInstance(this).putString("icall_sex_"+username, tv_person_sex.getText().toString(),true);
			SharedPreferenceUtil.getInstance(this).putString("icall_company_"+username, et_person_company.getText().toString(),true);
			SharedPreferenceUtil.getInstance(this).putString("icall_job_"+username, tv_person_job.getText().toString(),true);
			SharedPreferenceUtil.getInstance(this).putString("icall_industry_"+username, tv_person_industry.getText().toString(),true);
			SharedPreferenceUtil.getInstance(this).putString("icall_weixin_"+username, et_person_weixin.getText().toString(),true);
			SharedPreferenceUtil.getInstance(this).putString("icall_address_"+username, et_person_address.getText().toString(),true);
			SharedPreferenceUtil.getInstance(this).putString("icall_signature_"+username, et_person_signature.getText().toString(),true);
			SharedPreferenceUtil.getInstance(this).putString("icall_introduce_"+username, et_person_introduce.getText().toString(), true);
			SharedPreferenceUtil.getInstance(this).putString("icall_requirement_"+username, et_person_requirement.getText().toString(),true);
			
			//保存用户头像图片
			if(bitmap != null){
				// PicPath below is built and sent whether or not a bitmap was written here.
				ImageUtil.SaveBitmap(bitmap,"headpic.jpg" );
			}
			String PicPath = Constants.PROJECT_SAVE_ROOT+"headpic/"+username+"/headpic.jpg" ;
			
			// A new progress dialog replaces the field; the first message handler receives,
			// normally the save reply, dismisses it.
			myProgressDialog = new MyProgressDialog(EditMyInfoActivity.this);
			myProgressDialog.show();

			String sexs;
			// Any text other than the exact male option maps to "1"; for example, the female
			// option gives "1".
			if("男".equals(tv_person_sex.getText().toString())){
				sexs = "0";
			}else{
				sexs ="1";
			}
			
			
			// Scans the whole list, so if names repeat, the last match's id wins. If nothing
			// matches, position keeps its earlier value, which is null on a first save.
			for(int i=0;i<positions.size();i++){
					if(tv_person_job.getText().toString().equals(positions.get(i).getValue())){
						position = String.valueOf(positions.get(i).getId());
						
					}	
			}
			for(int i=0;i<industrys.size();i++){
				if(tv_person_industry.getText().toString().equals(industrys.get(i).getValue())){
					industry = String.valueOf(industrys.get(i).getId());
					
			}
			}
			//把用户信息提交到服务器
			String up=MD5.getMD5(ICallApplication.CONTACTS_PASSWORD);
			
			// Sends the value MD5.getMD5 returns for the stored password, the mapped ids and the
			// raw field text. The reply comes back to handler.
			HttpRequestUtil.ModifyInfo(ICallApplication.CONTACTS_USERNAME,up,PicPath,et_person_name.getText().toString(),
					sexs,et_person_company.getText().toString(),industry,position,et_person_age.getText().toString(),et_person_weixin.getText().toString(),et_person_address.getText().toString(),
							et_person_signature.getText().toString(),et_person_introduce.getText().toString(),et_person_requirement.getText().toString(),handler);
		}
	}
	
	@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only touches that no child view consumes reach here. A press then hides the soft
			// keyboard from whichever view has focus.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
				}
			}
			return super.onTouchEvent(event);
		}
	/**
	 * IM messages delivered after the handler registers this activity as a listener are accepted
	 * and dropped.
	 */
	@Override
	public void onMessage(Map<String, String> map) {
	}
}
