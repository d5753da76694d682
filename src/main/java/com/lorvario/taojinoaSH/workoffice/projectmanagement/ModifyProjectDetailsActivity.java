/*
 * Lets the user edit an existing project task passed in as a ProjectTaskDetailsBean: initView
 * fills the form from the bean, onClick opens pickers and dialogs, and onActivityResult writes the
 * picks back into shared fields such as fileList, ccId, filePath and fileName. On save, either a
 * newly picked attachment is uploaded, or checkImg uploads each local image through
 * Utils.uploadImages. mHandler then collects the returned paths in lFiles and, once every image is
 * accounted for, calls modifyMission or modifyMissionNoCC. Those post the edit, and handler shows
 * the reply and closes the screen on success. fileList is also the grid's data, with a trailing
 * type-2 entry acting as the add tile.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeImageAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改任务页面
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class ModifyProjectDetailsActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private RelativeLayout rel_fujian,rl_add_cc;
	private Button bt_commit;
	private TextView title,tv_begin_time,tv_end_time;
	private LinearLayout ll_back,ll_choose_person;
	// 110 and 111 are sent to PersonalListActivity as PersonalSelectType and compared against
	// resultCode under requestCode 1 to tell the owner pick from the cc pick; 11 is the camera
	// request code.
	private int CHOOSE_MISSION_NAME = 110,CHOOSE_CC_NAME = 111,RESULT_CAPTURE_IMAGE = 11;
	private EditText et_mission_detail;
	private List<PeopleListBean> PeopleList = new ArrayList<PeopleListBean>();
	private List<PeopleListBean> ccPeopleList = new ArrayList<PeopleListBean>();
	// ccId and ccName hold comma-joined picks from the cc picker; filePath is a local attachment
	// chosen in SelectEnclosureActivity, fileUrlPath the server path of the task's existing
	// attachment.
	private String startTime,endtime,ccId = "",ccName = "",filePath = "",fileName = "",fileUrlPath = "";
	private TextView tv_mission_belong,tv_mission_name,tv_about_project,tv_cc_name,tv_fujian;
	// Images followed, while there is room, by one type-2 entry with no path set, shown as the add
	// tile; at most 8 entries.
	private List<UploadFile> fileList = new ArrayList<UploadFile>();
	private NoticeImageAdapter imgAdapter;
	MyProgressDialog myProgressDialog;
	private ImageView iv_add_picture;
	private GridView pictureGridView;
	private final static int SELECT_FILE = 1234; 
	private ProjectTaskDetailsBean bean;
	 // Long field starting at 0; onActivityResult adds each picked owner id onto it.
	 private long nameId;
	 // Server-side image paths sent as the images parameter: checkImg adds paths that are not
	 // local files, mHandler adds the path returned by each upload.
	 List<String> lFiles = new ArrayList<String>();
		// mFilesCount counts local images sent for upload, mUploadFilesCount counts paths already
		// on the server; their sum is how many entries lFiles must reach before the edit is
		// submitted.
		int mFilesCount = 0,mUploadFilesCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_project_detail);
		context = this;
		initView();
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		// The caller must supply this extra, since initView and the save path call methods on bean
		// without a null check.
		bean = (ProjectTaskDetailsBean) getIntent().getSerializableExtra(
				"ProjectTaskDetailsBean");
		bean.getCcId();
		// Save uploads a newly picked attachment only while this is empty.
		fileUrlPath = bean.getFilePath();
		title = (TextView) this.findViewById(R.id.title_name);
		title.setText("修改任务");
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_begin_time = (TextView) this.findViewById(R.id.tv_begin_time);
		tv_mission_belong = (TextView) this.findViewById(R.id.tv_mission_belong);
		tv_mission_name = (TextView) this.findViewById(R.id.tv_mission_name);
		tv_cc_name = (TextView) this.findViewById(R.id.tv_cc_name);
		tv_fujian = (TextView) this.findViewById(R.id.tv_fujian);
		tv_about_project = (TextView) this.findViewById(R.id.tv_about_project);
		et_mission_detail = (EditText) this.findViewById(R.id.et_mission_detail);
		tv_begin_time.setOnClickListener(this);
		tv_end_time = (TextView) this.findViewById(R.id.tv_end_time);
		tv_end_time.setOnClickListener(this);
		ll_choose_person = (LinearLayout) this.findViewById(R.id.ll_choose_person);
		ll_choose_person.setOnClickListener(this);
		rel_fujian = (RelativeLayout) findViewById(R.id.rel_fujian);
		rel_fujian.setOnClickListener(this);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		iv_add_picture = (ImageView) this.findViewById(R.id.iv_add_picture);
		iv_add_picture.setOnClickListener(this);
		rl_add_cc = (RelativeLayout) findViewById(R.id.rl_add_cc);
		rl_add_cc.setOnClickListener(this);
		pictureGridView = (GridView) this.findViewById(R.id.pictureGridView);
		tv_mission_belong.setText(bean.getUserName());//任务负责人
		tv_mission_name.setText(bean.getMissionName());//任务名
		tv_begin_time.setText(bean.getBegin());//开始时间
		tv_end_time.setText(bean.getEnd());//结束时间
		et_mission_detail.setText(bean.getContent());//任务详情
		tv_about_project.setText(bean.getProjectName());//关联项目
		tv_fujian.setText(bean.getFileName());//附件名字
		fileName = bean.getFileName();
		fileList = bean.getImages();
		if (fileList.size() > 0) {
			iv_add_picture.setVisibility(View.GONE);
			pictureGridView.setVisibility(View.VISIBLE);
		}
		// With 1 to 7 images a pathless type-2 entry is appended as the add tile, e.g. 3 images
		// become 4 entries; with 8 there is no room so none is added.
		if (fileList.size() > 0 && fileList.size() < 8) {
			UploadFile bean = new UploadFile();
			bean.setType(2);
			fileList.add(bean);
		}
		// 添加显示图片
		if (fileList.size() > 0) {
			// mHandler is given to the adapter and handles the 10101 add and 10102 delete
			// messages.
			if (imgAdapter == null) {
				imgAdapter = new NoticeImageAdapter(context,
						fileList, mHandler);
				pictureGridView.setAdapter(imgAdapter);
			} else {
				imgAdapter.setList(fileList);
			}
		}
		// bean here is the field again; the UploadFile named bean above only exists inside the if
		// block.
		tv_cc_name.setText(bean.getCc());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();//返回
			break;
		case R.id.iv_add_picture:
			// Opens the picture chooser; onActivityResult handles a camera shot (request 11) and a
			// picked image (resultCode 121).
			Utils.selectPicture(context, "上传图片", "");
			break;
		case R.id.tv_begin_time://选择开始时间
			// The current text is the dialog's starting value, and the dialog is handed the same
			// TextView, which the request later reads.
			startTime = tv_begin_time.getText().toString();
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					ModifyProjectDetailsActivity.this, startTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_begin_time);
			break;
		case R.id.tv_end_time://选择结束时间
			endtime = tv_end_time.getText().toString();
			DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
					ModifyProjectDetailsActivity.this, endtime);
			dateTimePickDialog.dateTimePicKDialog(tv_end_time);
			break;
		case R.id.bt_commit://保存
			// Checks run in order and only the first failing one shows a toast; saving proceeds
			// only when every check passes.
			if (TextUtils.isEmpty(String.valueOf(nameId))) {
				Toast.makeText(context, "您尚未选择任务指派", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(tv_mission_name.getText().toString())) {
				Toast.makeText(context, "您尚未输入任务名称", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(tv_mission_name.getText().toString())) {
				Toast.makeText(context, "您尚未输入任务名称", Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(tv_begin_time.getText().toString())) {
				Toast.makeText(context, "您尚未选择开始时间", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
				Toast.makeText(context, "您尚未选择结束时间", Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(et_mission_detail.getText().toString())) {
				Toast.makeText(context, "您尚未填写任务内容", Toast.LENGTH_SHORT).show();
			} else {
				// A picked attachment is uploaded only when the task had no attachment path; the
				// upload reports to mHandler.
				if (StringUtils.isEmpty(fileUrlPath)&& !StringUtils.isEmpty(filePath)) {
					/* 首次上传时显示进度框 */
					if (mFilesCount < 1) {
						myProgressDialog = new MyProgressDialog(this);
						myProgressDialog.show();
					}
					Utils.uploadFile(filePath, this, mHandler, "OA_UPLOAD_FILE");
				} else {//无附件修改任务
					// Without an attachment upload the file parameter is sent empty, and checkImg
					// decides whether images must be uploaded before posting.
					fileUrlPath = "";
					checkImg();
				}
			}
			break;
		case R.id.ll_choose_person://更改负责人
			// requestCode 1 is shared with the cc picker; onActivityResult tells them apart by
			// resultCode. The current selection goes in under SelectPersonal.
			Intent intent = new Intent();
			intent.setClass(context, PersonalListActivity.class);
			intent.putExtra("PersonalSelectType", CHOOSE_MISSION_NAME);
			intent.putExtra("onlyOne", true);
			Bundle baundle = new Bundle();
			baundle.putParcelableArrayList("SelectPersonal",
					(ArrayList<? extends Parcelable>) PeopleList);
			intent.putExtras(baundle);
			startActivityForResult(intent, 1);
			break;
		case R.id.rel_fujian://更改附件
			Intent intent1 = new Intent();
			intent1.setClass(ModifyProjectDetailsActivity.this,
					SelectEnclosureActivity.class);
			// The reply is read under SELECT_FILE from the ENCLOSURE_PATH and ENCLOSURE_NAME
			// extras.
			startActivityForResult(intent1, SELECT_FILE);
			break;
		case R.id.rl_add_cc://更改抄送人
			Intent intent2 = new Intent();
			intent2.setClass(context, PersonalListActivity.class);
			intent2.putExtra("PersonalSelectType", CHOOSE_CC_NAME);
			Bundle baundle2 = new Bundle();
			baundle2.putParcelableArrayList("SelectPersonal",
					(ArrayList<? extends Parcelable>) ccPeopleList);
			intent2.putExtras(baundle2);
			startActivityForResult(intent2, 1);
			break;
		default:
			break;
		}
	}
	
	 private void checkImg() {

	        // Counters and lFiles are reset so a repeated save starts counting from zero.
	        lFiles.clear();
	        mFilesCount = 0;
	        mUploadFilesCount = 0;
	        for ( int i = 0; i < fileList.size(); i++) {
	            String path =  fileList.get(i).getPath();

	            // Skips entries with an empty path or the literal text "null", such as the add
	            // tile, which is created without a path.
	            if (!StringUtils.isEmpty(path) && !StringUtils.equals(path, "null")) {
	                File file =  new File(path);

	                // An existing local file needs uploading; any other path is taken as already
	                // on the server and goes straight into lFiles.
	                if(file.exists()){
	                    Utils.uploadImages(path,this,mHandler);
	                    
	                    /* 首次上传时显示进度框 */
	    				if (mFilesCount < 1) {
	    					myProgressDialog = new MyProgressDialog(this);
	                        myProgressDialog.show();
	                    }


	                    mFilesCount++;
	                }else {
	                    lFiles.add(path);
	                    mUploadFilesCount++;
	                }

	            }
	        }
	        // No local images means submitting now; otherwise submission waits for mHandler. The
	        // request used depends on the task's original cc id, not on a cc picked on this
	        // screen.
	        if(mFilesCount < 1){
				if (bean.getCcId().equals("")){
					modifyMissionNoCC();//无抄送人修改任务
				}else {
					modifyMission();//修改任务
				}
	        }
	    }
	
	/**
	 * 修改任务
	 */
	private void modifyMission() {
		// Routing and credentials go in the outer object; the task fields go nested as a JSON
		// object under param.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");// 访问的接口模块
		paramsMap.put("method", "editMission");// 接口方法
		paramsMap.put("key", ICallApplication.key);// 用户key
		paramsMap.put("username", ICallApplication.OA_USERNAME);// 用户名
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("missionId", bean.getMissionId());
		paramMap.put("name", tv_mission_name.getText().toString());// 任务名称
		paramMap.put("start", tv_begin_time.getText().toString());// 开始时间
		paramMap.put("end", tv_end_time.getText().toString());// 结束时间
		paramMap.put("content", et_mission_detail.getText().toString());// 任务内容
		paramMap.put("file", fileUrlPath);//上传的文件
		paramMap.put("fileName", fileName);// 文件名字
		// Joins lFiles with commas and drops the trailing one: ["a.jpg","b.jpg"] gives
		// "a.jpg,b.jpg"; an empty list gives an empty string.
		String str ="";
		for (int i = 0; i <lFiles.size(); i++) {
			str += lFiles.get(i)+",";
		}
		if (!StringUtils.isEmpty(str)) {
			str = str.substring(0,str.length()-1);
		}
		
		paramMap.put("images",str);//图片
		// A cc selection made on this screen wins; otherwise the task's existing cc ids are sent
		// unchanged.
		if (TextUtils.isEmpty(ccId)) {
			paramMap.put("cc", bean.getCcId());// 抄送人
		}else {
			paramMap.put("cc", ccId);// 抄送人
		}
		
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		// The reply arrives in handler as a message whose what is EDIT_MISSION.
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.EDIT_MISSION,handler);
	}
	
	/**
	 * 修改任务无抄送人
	 */
	private void modifyMissionNoCC() {
		// Builds the same request as modifyMission but with no cc field.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");// 访问的接口模块
		paramsMap.put("method", "editMission");// 接口方法
		paramsMap.put("key", ICallApplication.key);// 用户key
		paramsMap.put("username", ICallApplication.OA_USERNAME);// 用户名
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("missionId", bean.getMissionId());
		paramMap.put("name", tv_mission_name.getText().toString());// 任务名称
		paramMap.put("start", tv_begin_time.getText().toString());// 开始时间
		paramMap.put("end", tv_end_time.getText().toString());// 结束时间
		paramMap.put("content", et_mission_detail.getText().toString());// 任务内容
		paramMap.put("file", fileUrlPath);//上传的文件
		paramMap.put("fileName", fileName);// 文件名字
		String str ="";
		for (int i = 0; i <lFiles.size(); i++) {
			str += lFiles.get(i)+",";
		}
		if (!StringUtils.isEmpty(str)) {
			str = str.substring(0,str.length()-1);
		}
		
		paramMap.put("images",str);// 图片
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.EDIT_MISSION,handler);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every server reply shows errmsg and only errcode "0" closes the screen; a reply that
			// isn't JSON or lacks either key is only logged, with no message shown.
			if (msg.what == Constants.EDIT_MISSION) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {// 任务修改成功
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						finish();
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both person pickers use request 1; resultCode says which answered, 110 for the owner and
		// 111 for cc.
		if (1 == requestCode) {
			if (CHOOSE_MISSION_NAME == resultCode) {//任务负责人指派名字
				// Adds each picked id onto nameId and shows the last picked name; onlyOne was set,
				// so one person is expected.
				PeopleList = data.getParcelableArrayListExtra("Personal");
				int nSize = PeopleList.size();
				for (int i = 0; i < nSize; i++) {
					nameId = nameId + PeopleList.get(i).getId();
					tv_mission_belong.setText(PeopleList.get(i).getRealName());
				}
			} else if (CHOOSE_CC_NAME == resultCode) {//任务抄送人
				// The cc strings are rebuilt from scratch on each pick: ids 3 and 7 give ccId
				// "3,7". An empty pick clears the label but leaves ccId empty, so modifyMission
				// falls back to the task's original cc ids.
				ccId = "";
				ccName = "";
				ccPeopleList = data.getParcelableArrayListExtra("Personal");
				int nSize = ccPeopleList.size();
				if (nSize > 0) {
					for (int i = 0; i < nSize; i++) {
						ccId += ccPeopleList.get(i).getId() + ",";
						ccName += ccPeopleList.get(i).getRealName() + ",";
					}
					if (!ccId.isEmpty()) {
						ccId = ccId.substring(0, ccId.length() - 1);
					}
					if (!ccName.isEmpty()) {
						ccName = ccName.substring(0, ccName.length() - 1);
					}
					tv_cc_name.setText(ccName);
				} else {
					tv_cc_name.setText("");
				}
			}

		}else if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {//选择附件
			// filePath only takes effect on save when the task had no attachment path.
			filePath = data.getStringExtra("ENCLOSURE_PATH");
			fileName = data.getStringExtra("ENCLOSURE_NAME");
			tv_fujian.setText(fileName);

		}//照相获取图片
		else if (requestCode ==this.RESULT_CAPTURE_IMAGE&& resultCode ==this.RESULT_OK) {
			try{
			Date date = new Date(System.currentTimeMillis());
			// The timestamp gives each saved copy its own name, upload_pic_ followed by
			// yyyyMMddHHmmss.
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = dateFormat.format(date);
			// Camera output is read from a fixed file name; if it can't be decoded, nothing is
			// added.
			String path = Constants.PROJECT_SAVE_ROOT+"/syscamera.jpg";
			Bitmap bitmap = ImageUtil.getBitmap(path);
				if (bitmap != null){

					String name2 = Constants.PROJECT_SAVE_ROOT+"backpic/"+ICallApplication.OA_USERNAME+"/"+
							"upload_pic_"+time+".jpg";
					int degree = Utils.readPictureDegree(path);
					// A rotated photo is written upright to name2; otherwise savePicture stores it
					// and its returned path replaces name2.
					if (degree!=0){
						Utils.fixedImageRotation(bitmap,degree,name2);

					}else {
						name2 = ImageUtil.savePicture(bitmap,ICallApplication.OA_USERNAME,
								"upload_pic_"+time+".jpg");
					}


			iv_add_picture.setVisibility(View.GONE);
			pictureGridView.setVisibility(View.VISIBLE);
			// The trailing add tile is dropped, the photo appended, and the tile re-added while
			// room remains: an empty list becomes photo plus tile (2); 7 photos plus tile become 8
			// photos with no tile, so the grid stops offering to add.
			if (fileList.size() <= 8 && fileList.size() >= 2) {//移除末尾的添加图片项
				fileList.remove(fileList.size() - 1);
			}
			if (fileList.size() < 8) {
				UploadFile uf = new UploadFile();
				uf.setPath(name2);//设置图片路径
				uf.setType(1);
				fileList.add(uf); // 当拍摄后add
				if (fileList.size() < 8) {//如果小于8张继续点击添加图片
					UploadFile bean = new UploadFile();
					bean.setType(2);
					fileList.add(bean);
				}
				if (fileList.size() > 0) {
					// A new adapter is set each time instead of notifying the old one.
					imgAdapter = new NoticeImageAdapter(context, fileList, mHandler);
					pictureGridView.setAdapter(imgAdapter);
				}
			} else {
				Toast.makeText(context, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
			}
				}
		} catch (Exception e) {
		             e.printStackTrace();
		}
		}else if (resultCode ==121) {
				iv_add_picture.setVisibility(View.GONE);
				pictureGridView.setVisibility(View.VISIBLE);
				if (fileList.size() <= 8 && fileList.size() >= 2) {//移除末尾的添加图片项
					fileList.remove(fileList.size() - 1);
				}
				if (fileList.size() < 8) {
					UploadFile uf = new UploadFile();
					uf.setPath(Icall.imgs.getImagePath());//设置图片路径
					uf.setType(1);
					fileList.add(uf); // 选取图片后add
					if (fileList.size() < 8) {//如果小于8张继续点击添加图片
						UploadFile bean = new UploadFile();
						bean.setType(2);
						fileList.add(bean);
					}
					if (fileList.size() > 0) {
						imgAdapter = new NoticeImageAdapter(context, fileList, mHandler);
						pictureGridView.setAdapter(imgAdapter);
					}
				} else {
					Toast.makeText(context, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
				}

		}
	}
	
	// Closes the progress dialog if one was shown and reports the failed upload.
	private void uploadFailed() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
		Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 10101 reopens the picture chooser.
			if (msg.what == 10101) {// 添加图片
				Utils.selectPicture(context, "上传图片", "");
			} else if (msg.what == 10102) {// 删除图片
				// msg.obj carries the grid position to remove.
				int position = (Integer) msg.obj;

				// If the last entry still has a path after removal, the list had been full with no
				// tile, so one is added back: 8 photos, delete one, 7 photos plus tile. With 2 or
				// fewer entries the only image is gone, so the list is emptied and the standalone
				// add button returns.
				if (fileList.size() > 2) {
					fileList.remove(position);
					if (!StringUtils.isEmpty(fileList.get(fileList.size() - 1).getPath())) {
						UploadFile bean = new UploadFile();
						bean.setType(2);
						fileList.add(bean);
					}
					imgAdapter.notifyDataSetChanged();
				} else {
					fileList.clear();
					iv_add_picture.setVisibility(View.VISIBLE);
					pictureGridView.setVisibility(View.GONE);
				}
				// The adapter is rebuilt after both branches so the grid shows the current list.
				imgAdapter = new NoticeImageAdapter(
						context, fileList, mHandler);
				pictureGridView.setAdapter(imgAdapter);
			}else if(msg.what == Constants.OA_UPLOAD_IMAGE) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");

					jsonObject.getString("errmsg");

					// A successful reply appends each image_path it lists; a missing image array
					// throws inside the try and ends in uploadFailed.
					if("0".equals(errcode)){
						JSONArray jsonArr = jsonObject.optJSONArray("image");

						JSONObject jsonObj = null;

						int nSize = jsonArr.length();

						for (int i = 0; i < nSize; i++) {
							jsonObj = (JSONObject) jsonArr.get(i);

							lFiles.add(jsonObj.getString("image_path"));
						}

						// Submits once lFiles holds as many paths as checkImg counted: 2 remote
						// plus 3 local need 5, reached when the third reply adds its path.
						if(lFiles.size() >= mUploadFilesCount+mFilesCount){
							if(myProgressDialog!=null){
								myProgressDialog.dismiss();
							}
							if (bean.getCcId().equals("")){
								modifyMissionNoCC();//无抄送人修改任务
							}else {
								modifyMission();//修改任务
							}
						}
					}else {
						// A non-zero errcode reports failure and leaves lFiles as it is; the next
						// save's checkImg clears it and starts over.
						uploadFailed();
					}

				}catch (Exception e){
					e.printStackTrace();
					uploadFailed();
				}
			}
		};
	};
	
}
