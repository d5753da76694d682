/*
 * Edits an existing training course: it loads the course's name, description, class and cover from
 * the server, lets the user change them, and submits an editTrain request before moving on to
 * chapter settings. onCreate reads the course id and class from the intent, and while isFlag is
 * true onResume fetches course info through toTrainInfo; the handler then fills the form from the
 * TOTRAININFO reply. Pressing next runs checkParam, which uploads a new local cover first if
 * needed. The upload reply calls addTrain, its EDITTRAIN reply opens ChapterSettingActivity, and
 * that screen returning RESULT_OK finishes this one.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
public class EditCourseActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private LinearLayout ll_back, ll_next, ll_courseClass, ll_uploadPic;
	private TextView tv_choose;
	private ImageView iv_pic;
	/**
	 * Class id sent as trainTypeId; it is set by the class picker result or by the loaded course
	 * info, and checkParam refuses to continue while it is empty.
	 */
	private String TrainTypeId = "";
	private EditText et_course_name, et_course_detail;
	/**
	 * Request code that onActivityResult treats as a camera capture.
	 */
	private int RESULT_CAPTURE_IMAGE = 11;
	/**
	 * imagePath holds the cover to show, either a local file or the server path; imagepath holds
	 * the uploaded server path sent as image. An empty imagepath means imagePath must be uploaded
	 * first. trainId and trainTypes come from the launching intent.
	 */
	private String imagePath = "", imagepath = "", trainId = "", trainTypeName,
			trainTypes;
	private MyProgressDialog myProgressDialog;
	/**
	 * Stays true until a course class or a picture is picked, so onResume reloads course info only
	 * until then.
	 */
	private boolean isFlag=true;
	/**
	 * Receives each server reply on the main thread, told apart by msg.what, with the response
	 * text in msg.obj; errcode "0" means success.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_UPLOAD_IMAGE) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");

					if ("0".equals(errcode)) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						JSONArray imageArray = jsonObject
								.getJSONArray("image");
						// An empty image array leaves the dialog dismissed and stops without
						// submitting the course.
						if (imageArray.length() > 0) {
							JSONObject imageObject = imageArray.getJSONObject(0);
							imagepath= imageObject.getString("image_path");
							// The edit goes out only after the upload returns a server path, so
							// the image field carries the server path rather than the local one.
							addTrain();
						}
					} else {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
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
			} else if (msg.what == Constants.EDITTRAIN) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						Intent intent = new Intent();
						intent.setClass(context,
								ChapterSettingActivity.class);
						// The course id is passed under the key trainTypeId, alongside the class
						// value from the launching intent.
						intent.putExtra("trainTypeId", trainId);
						intent.putExtra("trainType", trainTypes);
						// Request code 2019 is matched in onActivityResult to close this screen
						// when chapter setup ends with RESULT_OK.
						startActivityForResult(intent, 2019);
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.TOTRAININFO){
				String result2 = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result2);
					String errorCode=js.getString("errcode");
					String message=js.getString("errmsg");
					if(errorCode.equals("0")){
						// Only the first entry is used. Both path fields get the server path, so
						// checkParam skips the upload until a new picture clears imagepath.
						JSONArray valueaArray=js.getJSONArray("value");
						if(valueaArray.length()>0){
							JSONObject valueObject=valueaArray.getJSONObject(0);
							imagePath=  valueObject.getString("trainImage");
							imagepath=imagePath;
							Utils.displayImage(iv_pic, "http://oa.example/oa/" + imagePath);
							et_course_name.setText(valueObject.getString("trainName"));
							et_course_detail.setText(valueObject.getString("trainContent"));
							TrainTypeId = valueObject.getString("trainType");
						}
					}else{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Class picker result: 2500 is the request code used in onClick, and 200 is the result
		// code that carries a TrainTypeBean extra.
		if (requestCode == 2500 && resultCode == 200) {
			TrainTypeBean bean = (TrainTypeBean) data
					.getSerializableExtra("TrainTypeBean");
			tv_choose.setText(bean.getTrainTypeName());
			TrainTypeId = bean.getTrainTypeId();

		} else if (requestCode == RESULT_CAPTURE_IMAGE
				&& resultCode == RESULT_OK) {

			try {
				// A timestamp to the second gives each saved cover a distinct name: upload_pic_,
				// then 14 digits, then .jpg.
				Date date = new Date(System.currentTimeMillis());
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = dateFormat.format(date);

				String path = Constants.PROJECT_SAVE_ROOT + "/"
						+ "syscamera.jpg";

				// The camera image is read from syscamera.jpg under the project root; if it cannot
				// be read as a bitmap, the previous cover stays.
				Bitmap bitmap = ImageUtil.getBitmap(path);

				if (bitmap != null) {

					imagePath = Constants.PROJECT_SAVE_ROOT + "backpic/"
							+ ICallApplication.OA_USERNAME + "/"
							+ "upload_pic_" + time + ".jpg";
					// When the stored rotation degree is nonzero, the photo is written rotated
					// into imagePath; otherwise savePicture stores the bitmap and returns the path
					// used.
					int degree = Utils.readPictureDegree(path);

					if (degree != 0) {
						Utils.fixedImageRotation(bitmap, degree, imagePath);
					} else {
						imagePath = ImageUtil.savePicture(bitmap,
								ICallApplication.OA_USERNAME, "upload_pic_"
										+ time + ".jpg");
					}
					Utils.displayLocalImg(iv_pic, imagePath);
					// Clearing the server path forces checkParam to upload the new picture.
					imagepath = "";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == 121) {
			imagePath = Icall.imgs.getImagePath();
			Utils.displayLocalImg(iv_pic, imagePath);
			imagepath = "";
		}else if(requestCode==2019&&resultCode==RESULT_OK){
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_course);
		context = this;
		trainId=getIntent().getStringExtra("trainId");
		trainTypeName=getIntent().getStringExtra("trainTypeName");
		trainTypes=getIntent().getStringExtra("trainType");
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		ll_uploadPic = (LinearLayout) findViewById(R.id.ll_uploadPic);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		tv_choose.setText(trainTypeName);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		ll_courseClass = (LinearLayout) findViewById(R.id.ll_courseClass);
		et_course_name = (EditText) findViewById(R.id.et_course_name);
		et_course_detail = (EditText) findViewById(R.id.et_course_detail);
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		ll_uploadPic.setOnClickListener(this);
		ll_courseClass.setOnClickListener(this);
	}
	
	private void toTrainInfo() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "toTrainInfo");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Long> paramMap = new HashMap<String, Long>();
		// Long.valueOf throws NumberFormatException if trainId is null or not a decimal number, so
		// the launching intent must supply a numeric id.
		paramMap.put("trainId", Long.valueOf(trainId));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				Constants.TOTRAININFO, handler);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_courseClass:
			isFlag=false;
			Intent intent = new Intent(context, CourseClassActivity.class);
			startActivityForResult(intent, 2500);
			break;
		case R.id.ll_uploadPic:
			// 相机或相册返回后 onResume 不再重新加载，免得服务器上的旧封面盖住新图片
			isFlag=false;
			Utils.selectPicture(context, "上传图片", "");
			break;
		case R.id.ll_next:// 下一步
			checkParam();
			break;

		}
	}

	/**
	 * The checks run in order (class, name, description, picture), and only the first one that
	 * fails is shown as a toast.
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
			// 上传图片
			if (TextUtils.isEmpty(imagepath)) {
				Utils.uploadImages(imagePath, context, handler);
				// The dialog is shown only on the upload path, and each upload branch of the
				// handler dismisses it.
				myProgressDialog = new MyProgressDialog(this);
				myProgressDialog.show();
			} else {
				addTrain();
			}
		}
	}

	/**
	 * Sends method editTrain with trainId, so the course that was loaded is updated in place.
	 */
	private void addTrain() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "editTrain");
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("name", et_course_name.getText().toString());
		paramMap.put("trainTypeId", TrainTypeId);
		// This must be a server path; both callers reach this point only after imagepath is
		// filled.
		paramMap.put("image", imagepath);
		paramMap.put("trainId", trainId);
		paramMap.put("content", et_course_detail.getText().toString());
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.EDITTRAIN, handler);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so server values are written back into the form
		// each time until a class or a picture is chosen.
		if(isFlag){
			toTrainInfo();
		}
	}
}
