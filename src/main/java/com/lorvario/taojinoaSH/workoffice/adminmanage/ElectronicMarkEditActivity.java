/*
 * Edits one electronic seal passed in under the MarkInfo extra. The name and picture are shown at
 * once from that object, and then a sealInfo request refreshes them from the server. The picture
 * comes from a local copy in the seal folder when one exists, and otherwise from the seal's server
 * path. A new picture picked from the gallery or taken with the camera is only stored in imagePath
 * and previewed. On save, checkPara either sends editSeal with the existing path, or uploads the
 * new image first and lets the upload reply send editSeal with the returned path; success closes
 * the screen.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.bean.ElectronicMarkInfo;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*印章编辑*/
public class ElectronicMarkEditActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_back,ll_pic,ll_addpic;
	private TextView title_name,tv_save;
	private EditText et_yinzhang_name;
	private ElectronicMarkInfo mMarkInfo;
	private ImageView iv_pic;
	private ImageView img_addpic;
	/**
	 * Local file of a newly picked or captured picture; empty means the picture was not changed.
	 */
	private String imagePath = "";
	/**
	 * Server path sent as path in editSeal: either the seal's current path or the one returned by
	 * an upload.
	 */
	private String urlPath = "";
	 /**
	  * Request code that onActivityResult checks to recognise the camera return.
	  */
	 private static final int RESULT_CAPTURE_IMAGE = 11;//启动系统相机
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_electronicmark);
		// mMarkInfo must be non-null, because findView reads its name and localPath straight away.
		mMarkInfo = (ElectronicMarkInfo) getIntent().getSerializableExtra("MarkInfo");
		findView();
		SealDetail();
	}
	private void findView() {
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText("编辑电子印章");
		tv_save=(TextView)findViewById(R.id.tv_save);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setOnClickListener(this);
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_pic=(LinearLayout)findViewById(R.id.ll_pic);
		ll_addpic=(LinearLayout)findViewById(R.id.ll_addpic);
		ll_addpic.setOnClickListener(this);
		et_yinzhang_name=(EditText)findViewById(R.id.et_yinzhang_name);
		iv_pic=(ImageView)findViewById(R.id.iv_pic);
		ll_addpic.setVisibility(View.VISIBLE);
		ll_pic.setVisibility(View.VISIBLE);
		img_addpic=(ImageView)findViewById(R.id.img_addpic);
		img_addpic.setOnClickListener(this);
		//初始化印章管理赋值
		et_yinzhang_name.setText(mMarkInfo.name);
		// localPath must be non-null for new File; any exception while decoding is swallowed and
		// the image view stays as it was.
		String path = mMarkInfo.localPath;
		File mFile = new File(path);
		//若该文件存在
		if (mFile.exists()) {
			try {
				//显示图片
				Bitmap bitmap = ImageUtil.getBitmap(path);
				iv_pic.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
		}else{
			Utils.displayImage(iv_pic, mMarkInfo.path);
		}
	}
	//获取印章详情
		private void SealDetail() {
			Map<String, Object> reqParamMap = new HashMap<String, Object>();
			reqParamMap.put("action", "licence");
			reqParamMap.put("method", "sealInfo");
			reqParamMap.put("username", ICallApplication.OA_USERNAME);
			reqParamMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("sealId", mMarkInfo.sealId);
			reqParamMap.put("param", new JSONObject(temp));
			JSONObject signJson = new JSONObject(reqParamMap);
			HttpRequestUtil.OAGetMethod(signJson.toString(),
					Constants.SealDetail, mHandler);
		}
		// 修改印章
		private void changeSeal() {
			Map<String, Object> reqParamMap = new HashMap<String, Object>();
			reqParamMap.put("action", "licence");
			reqParamMap.put("method", "editSeal");
			reqParamMap.put("username", ICallApplication.OA_USERNAME);
			reqParamMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("sealId", mMarkInfo.sealId);
			// The name is sent as typed, without trimming; checkPara only rejects an empty field,
			// so a name of only spaces passes.
			temp.put("name", et_yinzhang_name.getText().toString());
			temp.put("path",urlPath);
			temp.put("realName", ICallApplication.realName);
			reqParamMap.put("param", new JSONObject(temp));
			JSONObject signJson = new JSONObject(reqParamMap);
			HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.changeSeal,
					mHandler);
		}
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.SealDetail) {
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String errcode = jsonObject.getString("errcode");
						@SuppressWarnings("unused")
						String errmsg = jsonObject.getString("errmsg");
						if ("0".equals(errcode)) {
							JSONArray jsonArr = jsonObject.optJSONArray("value");
							// Each element overwrites the same mMarkInfo fields, so with several
							// entries the last one wins.
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArr.get(i);
								mMarkInfo.sealId = jsonObj.optLong("sealId");
								mMarkInfo.name = jsonObj.optString("sealName");
								mMarkInfo.path = jsonObj.optString("sealPath");
								//初始化界面显示信息
								//初始化印章管理赋值
								et_yinzhang_name.setText(mMarkInfo.name);
								//查询本地是否有照片
								String path = Constants.PROJECT_SAVE_ROOT+"Adminmanage/ElectronicMark";
								// lastIndexOf keeps the leading slash; e.g. sealPath
								// upload/seal/abc.png gives the folder path plus /abc.png. A
								// sealPath with no slash makes substring throw
								// StringIndexOutOfBoundsException, which the JSONException catch
								// does not handle.
								path = path + mMarkInfo.path.substring(mMarkInfo.path.lastIndexOf("/"), mMarkInfo.path.length());
								File mFile = new File(path);
								//若该文件存在
								if (mFile.exists()) {
									try {
										// localPath changes only when the file exists; otherwise
										// it keeps the value that came with the extra.
										mMarkInfo.localPath = path;
										//显示图片
										Bitmap bitmap = ImageUtil.getBitmap(path);
										iv_pic.setImageBitmap(bitmap);
									} catch (Exception e) {
									}
								}else{
									//显示图片
									Utils.displayImage(iv_pic, mMarkInfo.path);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(msg.what == Constants.OA_UPLOAD_IMAGE){
						String result = (String) msg.obj;
						try {
							JSONObject jsonObject = new JSONObject(result);
							String errcode = jsonObject.getString("errcode");
							@SuppressWarnings("unused")
							String  errmsg = jsonObject.getString("errmsg");
							if("0".equals(errcode)){
								JSONArray jsonArr = jsonObject.optJSONArray("image");
								// Each non-empty image_path triggers its own editSeal, so an array
								// of two paths sends two edits, the second with the second path.
								for(int i=0;i<jsonArr.length();i++){
									JSONObject jsonObj = (JSONObject) jsonArr.get(i);
									urlPath= jsonObj.getString("image_path");
									if(!urlPath.equals("")){
										changeSeal();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
				
				else if (msg.what == Constants.changeSeal) {
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");
						if("0".equals(errcode)){
							Toast.makeText(context, "请电子印章提交成功",Toast.LENGTH_SHORT).show();
							// Closing returns to the screen that started this one, and the list
							// screen reloads in its onResume.
							finish();
							
						}else{
							Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	//检查用户输入的数据
		private void checkPara(){
			//公章名称
			String reportType = et_yinzhang_name.getText().toString();
			// Only an empty name is rejected, and nothing is sent in that case.
			if(StringUtils.isEmpty(reportType)){
				Toast.makeText(context, "请填写电子印章名称", Toast.LENGTH_SHORT).show();
			}else{
				// No new picture, so the current server path is reused and editSeal goes out
				// directly.
				if (StringUtils.isEmpty(imagePath)){
					urlPath = mMarkInfo.path;
					changeSeal();
				}else{
					// isFile is true when imagePath is non-empty and not the text null; for the
					// text null, editSeal is sent with whatever urlPath already holds.
					boolean isFile = !StringUtils.isEmpty(imagePath) && !StringUtils.equals(imagePath, "null");
					if(isFile){
						// When the upload reply arrives, OA_UPLOAD_IMAGE sends editSeal with the new path.
						Utils.uploadImages(imagePath,ElectronicMarkEditActivity.this,mHandler);
					}else{
						changeSeal();
					}
				}
			}
		}
	@Override
	public void onClick(View v) {
		if(v==ll_back){
			finish();
		}else if(v==img_addpic){
			// Only opens the picker; the chosen file comes back through onActivityResult.
			Utils.selectPicture(context, "上传图片", "");
		}else if(v==tv_save){
			checkPara();
		}
		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 从图片选择返回 */
		if (resultCode == 121) {
			UploadFile uf = new UploadFile();
			uf.setPath(Icall.imgs.getImagePath());
			uf.setType(1);
			// The picked path is copied into imagePath; nothing is uploaded until save.
			imagePath = Icall.imgs.getImagePath();
			//显示图片
			Utils.displayLocalImg(iv_pic, imagePath);
		}else if ((requestCode == RESULT_CAPTURE_IMAGE)
				&& (resultCode == RESULT_OK)) {
			// 照相返回到这个界面
			try {
				Date date = new Date(System.currentTimeMillis());
				// A timestamp down to the second, 14 digits long, makes saved capture names
				// distinct once per second.
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String curTime = dateFormat.format(date);
				// The camera output is read from a fixed file in the save root.
				String path = Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg";
				final Bitmap bitmap = ImageUtil.getBitmap(path);
				if (bitmap != null) {
					// Target file under backpic and the user name; the rotation branch writes
					// here, while savePicture returns its own path, which replaces this one.
					imagePath = Constants.PROJECT_SAVE_ROOT+"backpic/" + ICallApplication.OA_USERNAME + "/" + "upload_pic_" + curTime + ".jpg";
					//获得系统拍照后的图片旋转角度
					int degree = Utils.readPictureDegree(path);
					//如果需要旋转，就旋转后保存图片
					if (degree != 0) {
						Utils.fixedImageRotation(bitmap, degree, imagePath);
					}//如果不需要旋转，直接保存图片
					else {
						imagePath = ImageUtil.savePicture(bitmap,ICallApplication.OA_USERNAME, "upload_pic_" + curTime + ".jpg");
					}
					UploadFile uf = new UploadFile();
					uf.setPath(imagePath);
					uf.setType(1);
					//显示图片
					Utils.displayLocalImg(iv_pic, imagePath);
				}
			} catch (Exception e) {
				// Failures are only logged, and the preview is not updated.
				e.printStackTrace();
			}
		}

	}
}
