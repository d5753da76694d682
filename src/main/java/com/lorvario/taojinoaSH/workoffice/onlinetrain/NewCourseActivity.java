/*
 * Builds a new training course from a chosen category, a picture, a name and a description, then
 * hands off to chapter setup. Pressing "next" validates the inputs, uploads the local picture, and
 * only after the upload succeeds posts the course, so every server reply arrives in the shared
 * handler keyed by a Constants message code. The first successful add stores the returned id in
 * mytrainTypeId and flips isAdd, so later submissions send editTrain for that same course.
 * Pressing back after a course was created asks the server to delete it before closing.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainTypeBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NewCourseActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_back;
	private LinearLayout ll_next;
	private LinearLayout ll_uploadPic;
	private TextView tv_choose;
	private ImageView iv_pic;
	private LinearLayout ll_courseClass;
	private EditText et_course_name;

	private EditText et_course_detail;
	/**
	 * Category id, preset from the "TrainTypeId" extra or replaced by the category screen's
	 * result; checkParam refuses to submit while it is empty.
	 */
	private String TrainTypeId = "";
	/**
	 * Request code that onActivityResult matches to treat a result as a camera capture.
	 */
	private int RESULT_CAPTURE_IMAGE = 0x0b;
	/**
	 * Local file path of the picked or captured picture; empty means no picture yet, which blocks
	 * submission.
	 */
	private String imagePath = "";
	
	private MyProgressDialog myProgressDialog;
	
	/**
	 * Server-side path read from the upload reply and sent as the course's "image" field.
	 */
	private String imagepath = "";
	
	private String trainName = "";
	
	/**
	 * Id of the course created on this screen, taken from errmsg of the first successful ADDTRAIN
	 * reply; non-empty means back must delete it.
	 */
	private String mytrainTypeId = "";
	
	/**
	 * True until the first course is created; selects addTrain versus editTrain and whether the
	 * reply's errmsg is kept as the id.
	 */
	private boolean isAdd = true;
	
	/**
	 * Receives each network reply as a JSON string in msg.obj; msg.what tells which request it
	 * answers.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.DELETETRAIN) {
				String result = (String) msg.obj;
				try {
					// The dialog is dismissed before parsing, so a JSONException still leaves the
					// screen usable; success closes the screen, failure shows errmsg and stays.
					if (myProgressDialog !=null && myProgressDialog.isShowing()) {
						myProgressDialog.dismiss();
					}
					JSONObject js =new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						finish();
					}else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.OA_UPLOAD_IMAGE){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = null;
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Only the first entry of the "image" array is used; an empty array ends the
					// flow silently with the dialog closed and no course posted.
					if("0".equals(errcode)){
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						JSONArray imageArray = jsonObject.getJSONArray("image");
						if (imageArray.length() > 0) {
							JSONObject  imageObject = imageArray.getJSONObject(0);
							imagepath = imageObject.getString("image_path");
							addTrain();
						}
					}else{
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.OA_UPLOAD_IMAGE_FAILURE) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
			}else if (msg.what == Constants.ADDTRAIN) {
				String result = (String) msg.obj;
				try {
					JSONObject js =new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						
						
						Intent intent = new Intent();
						intent.setClass(context,
								ChapterSettingActivity.class);
						// Only the first success records the id; for example, if that reply
						// carries errmsg "57", later submits send editTrain with trainId "57".
						if (isAdd) {
							isAdd = false;
							mytrainTypeId = message;
						}
						intent.putExtra("trainTypeId",
								mytrainTypeId);
						// 传入1证明是添加课程进入的该页面
						intent.putExtra("trainType", "1");
						
						// Request 2010 returning RESULT_OK makes onActivityResult close this
						// screen too.
						startActivityForResult(intent, 2010);
					}else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_course);
		context = this;
		if (getIntent().hasExtra("trainName")) {
			trainName = getIntent().getStringExtra("trainName");
		}
		if (getIntent().hasExtra("TrainTypeId")) {
			TrainTypeId = getIntent().getStringExtra("TrainTypeId");
		}
		
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		ll_uploadPic = (LinearLayout) findViewById(R.id.ll_uploadPic);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		if (!TextUtils.isEmpty(trainName)) {
			tv_choose.setText(trainName);
			tv_choose.setTextColor(Color.parseColor("#000000"));
		}
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		ll_courseClass = (LinearLayout) findViewById(R.id.ll_courseClass);
		et_course_name = (EditText) findViewById(R.id.et_course_name);
		et_course_detail = (EditText) findViewById(R.id.et_course_detail);
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		ll_uploadPic.setOnClickListener(this);
		ll_courseClass.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_back:
			// With a created course, finish happens only after the server confirms the delete in
			// the DELETETRAIN branch.
			if (!TextUtils.isEmpty(mytrainTypeId)) {
				deleteTrain();
			}else {
				finish();
			}
			
			break;
		case R.id.ll_courseClass:
			intent = new Intent(context, CourseClassActivity.class);
			startActivityForResult(intent, 2500);
			break;
		case R.id.ll_uploadPic:
			// The chosen or captured picture returns through onActivityResult, by the camera
			// request code or by result code 0x79.
			Utils.selectPicture(context, "上传图片", "");
			break;
		case R.id.ll_next:
			checkParam(); // 检验页面输入的参数
			break;

		default:
			break;
		}
	}

	/**
	 * Sends delTrain inside the usual action/method/key/username envelope, with the stored id
	 * converted to a Long in the nested param object.
	 */
	private void deleteTrain() {
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context, "请稍等");
		}
		myProgressDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "delTrain");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Long> paramMap = new HashMap<String, Long>();
		paramMap.put("trainId", Long.valueOf(mytrainTypeId));

		JSONObject param = new JSONObject(paramMap);
		paramsMap.put("param", param);
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.DELETETRAIN, handler);
	}

	/**
	 * Checks run in order and only the first missing item is reported; when all are present the
	 * upload starts and its reply drives addTrain.
	 */
	private void checkParam() {
		if (TextUtils.isEmpty(TrainTypeId)) {
			Toast.makeText(context, "您尚未选择课程分类", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_course_name.getText().toString())) {
			Toast.makeText(context, "您尚未输入课程名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_course_detail.getText().toString())) {
			Toast.makeText(context, "您尚未输入课程介绍", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(imagePath)) {
			Toast.makeText(context, "您尚未上传课程图片", Toast.LENGTH_SHORT).show();
		} else {
			Utils.uploadImages(imagePath, context, handler);
			// A new dialog is created on each submit, replacing any earlier instance in the field.
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
			
		}

	}

	/**
	 * Posts the course with the same envelope as deleteTrain; the trainId field is added only when
	 * editing, and imagepath must already hold the uploaded path.
	 */
	private void addTrain(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		if (isAdd) {
			paramsMap.put("method", "addTrain");
		}else {
			paramsMap.put("method", "editTrain");
		}
		
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("name", et_course_name.getText().toString());
		paramMap.put("trainTypeId", TrainTypeId);
		if (!isAdd) {
			paramMap.put("trainId", mytrainTypeId);
		}
		
		paramMap.put("image", imagepath);
		paramMap.put("content", et_course_detail.getText().toString());

		JSONObject param = new JSONObject(paramMap);
		paramsMap.put("param", param);
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.ADDTRAIN, handler);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent data) {
		super.onActivityResult(requestCode, resultcode, data);
		// The category screen answers with result code 200 and a serialized TrainTypeBean whose
		// name is shown and whose id is stored.
		if (requestCode == 2500 && resultcode == 200) {
			TrainTypeBean bean = (TrainTypeBean) data
					.getSerializableExtra("TrainTypeBean");
			tv_choose.setText(bean.getTrainTypeName());
			tv_choose.setTextColor(Color.parseColor("#000000"));
			TrainTypeId = bean.getTrainTypeId();
		} else if (requestCode == RESULT_CAPTURE_IMAGE
				&& resultcode == RESULT_OK) {
			try {
				// The timestamp to the second makes each saved copy's file name distinct between
				// captures.
				Date date = new Date(System.currentTimeMillis());
				DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = format.format(date);
				// The camera writes to this fixed file, which is then copied to a per-user file so
				// later captures do not overwrite the chosen picture.
				String path = Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg";
				Bitmap bitmap = ImageUtil.getBitmap(path);
				if (bitmap != null) {
					imagePath = Constants.PROJECT_SAVE_ROOT
							+ "backpic/" + ICallApplication.OA_USERNAME + "/" + "upload_pic_" + time
							+ ".jpg";
					// A rotated photo is written straight to imagePath; otherwise savePicture
					// returns the path it wrote, replacing imagePath.
					int degree = Utils.readPictureDegree(path);
					if (degree != 0) {
						// 图片旋转
						Utils.fixedImageRotation(bitmap, degree, imagePath);
					} else {
						imagePath = ImageUtil.savePicture(
								bitmap,ICallApplication.OA_USERNAME, "upload_pic_" + time + ".jpg");
					}
					Utils.displayLocalImg(iv_pic, imagePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultcode == 0x79) {
			// 访问相册获得的图片
			imagePath = Icall.imgs.getImagePath();
			Utils.displayLocalImg(iv_pic, imagePath);
		} else if (requestCode == 2010 && resultcode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
