/*
 * Collects the fields of a new task under a project, uploads its attachment and images, and posts
 * the task to the OA server. onCreate asks the server how many approval levels there are, and the
 * reply builds one approver row per level in levelList. Pickers started for result fill in the
 * assignee, the CC list, the approvers, the attachment and the image grid. On commit, checkPara
 * validates the form, then the attachment upload and the image uploads run in turn through
 * mHandler replies until addMission posts the task, whose reply on handler closes the screen on
 * success. Fields such as fileUrlPath, lFiles and the two upload counters carry state between
 * these steps.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeImageAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建任务详情界面
 * 
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class CreateProjectDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 选择类型页面跳转标识
	 */
	public static final int NOTICE_TYPE_SELECT = 102;

	/**
	 * 选择抄送人identify
	 */
	private final static int PERSONAL_SELECT_TYPE_CC = 103;

	/**
	 * 审批人
	 */
	private final static int PERSONAL_SELECT_TYPE_EXAMINE = 104;

	private Context context;
	private TextView title, tv_begin_time, tv_end_time, tv_mission_belong,
			tv_cc_name, tv_mission_name, tv_fujian;
	private LinearLayout ll_back, ll_choose_person;
	/**
	 * 创建项目所属于的项目Id
	 */
	private String projectId, projectName;
	private EditText et_mission_detail;
	private Button bt_commit;
	private RelativeLayout rel_fujian, rl_add_cc;

	/**
	 * 开始时间、结束时间
	 */
	private String startTime, endtime;

	// 选择时：任务指派
	private int CHOOSE_MISSION_NAME = 110;
	// 选择抄送人
	private int CHOOSE_CC_NAME = 111;
	// 相机
	private int RESULT_CAPTURE_IMAGE = 11;

	// Assignee chosen in the picker, handed back to it as the preselection; nameId stays 0 until
	// onActivityResult takes it from this list.
	private List<PeopleListBean> PeopleList = new ArrayList<PeopleListBean>();
	// 抄送人列表
	private List<PeopleListBean> ccPeopleList = new ArrayList<PeopleListBean>();

	// 人员id
	private long nameId = 0;
	// Comma-joined ids and real names of the CC people, e.g. ids 3 and 7 give "3,7"; both start
	// empty, and addMission sends ccId as the cc value.
	private String ccId = "", ccName = "";

	// 选择附件的请求码
	private static final int SELECT_FILE = 1234;
	// 附件的地址
	private String filePath = "";
	// Server path of the uploaded attachment; while it is empty and filePath is set, checkPara
	// uploads the chosen file before anything else.
	private String fileUrlPath = "";
	// 附件名称
	private String fileName = "";
	// 附件上传 服务器返回的附件名称
	private String uploadfilename = "";
	// Image paths sent as the images value: entries whose file does not exist locally are added as
	// they are, and each image upload reply appends the returned paths.
	List<String> lFiles = new ArrayList<String>();
	// Number of local images whose upload was started in the current round; checked against 1 so
	// the progress dialog opens once per round.
	int mFilesCount = 0;
	// Number of paths put into lFiles without an upload; added to mFilesCount, it gives how many
	// paths must be collected before the task is posted.
	int mUploadFilesCount = 0;
	
	private MyProgressDialog myProgressDialog;

	/**
	 * 显示图片的GridView
	 */
	private GridView pictureGridView;
	/**
	 * 图像列表适配器
	 */
	private NoticeImageAdapter imgAdapter;
	/**
	 * 选择图片布局
	 */
	private ImageView iv_add_picture;
	
	/**审批人级别数量*/
	private int maxcount;
	
	// Grid entries: type 1 entries hold an image path, and while the list has fewer than 8 entries
	// a pathless type 2 entry sits at its end as the add slot.
	private List<UploadFile> fileList = new ArrayList<UploadFile>();

	private ListView lv_examinelevel;
	/** 审批人等级集合 */
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
	/**
	 * 审核适配器
	 */
	private ShenPiRenAdapter mShenPiRenAdapter;


	// The level-count reply handler sets its adapter on lv_examinelevel, which is bound in
	// initView.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_project_detail);
		context = this;
		levelcount();
		initView();
	}

	// Reads projectId and projectName from the launching intent, binds views and listeners, and
	// wires the image grid and the approver rows.
	private void initView() {
		projectId = getIntent().getStringExtra("projectId");
		projectName = getIntent().getStringExtra("projectName");

		title = (TextView) findViewById(R.id.title_name);
		title.setText("新建任务");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
		tv_mission_belong = (TextView) findViewById(R.id.tv_mission_belong);

		tv_mission_name = (TextView) findViewById(R.id.tv_mission_name);
		tv_cc_name = (TextView) findViewById(R.id.tv_cc_name);

		et_mission_detail = (EditText) findViewById(R.id.et_mission_detail);

		// The start time defaults to now in the same yyyy-MM-dd HH:mm pattern that checkPara
		// parses; the end time has no default, so an untouched end field fails validation.
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(System.currentTimeMillis());
		tv_begin_time.setText(sdFormat.format(date));
		tv_begin_time.setOnClickListener(this);

		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_end_time.setOnClickListener(this);

		tv_about_project = (TextView) findViewById(R.id.tv_about_project);
		tv_fujian = (TextView) findViewById(R.id.tv_fujian);
		tv_about_project.setText(projectName);

		ll_choose_person = (LinearLayout) findViewById(R.id.ll_choose_person);
		ll_choose_person.setOnClickListener(this);

		rel_fujian = (RelativeLayout) findViewById(R.id.rel_fujian);
		rel_fujian.setOnClickListener(this);

		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);

		iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
		iv_add_picture.setOnClickListener(this);

		rl_add_cc = (RelativeLayout) findViewById(R.id.rl_add_cc);
		rl_add_cc.setOnClickListener(this);

		lv_examinelevel = (ListView) findViewById(R.id.lv_examinelevel);

		pictureGridView = (GridView) findViewById(R.id.pictureGridView);
		// The adapter shares fileList and is given mHandler, which handles the picture add and
		// delete messages; later grid changes replace it with a new adapter.
		if (imgAdapter == null) {
			imgAdapter = new NoticeImageAdapter(context, fileList, mHandler);
			pictureGridView.setAdapter(imgAdapter);
		}

		// Each row opens a single-choice picker whose select type is the row index plus
		// PERSONAL_SELECT_TYPE_EXAMINE, with the row's current approver preselected;
		// onActivityResult subtracts the same constant from the result code, so result code 106
		// maps to row 2.
		lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(CreateProjectDetailsActivity.this,
						PersonalListActivity.class);
				intent.putExtra("PersonalSelectType",
						postion + PERSONAL_SELECT_TYPE_EXAMINE);
				intent.putExtra("onlyOne", true);
				List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
				PeopleListBean Personal = new PeopleListBean();
				Personal.setId(levelList.get(postion).getExamineUserId());
				lSelectPersonal.add(Personal);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList(
						"SelectPersonal",
						(ArrayList<? extends Parcelable>) lSelectPersonal);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});

	}

	// Requests the number of approval levels for the logged-in user; the reply is handled in
	// mHandler under Constants.LEVEL_COUNT.
	private void levelcount() {
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "report");
		todaySignMap.put("method", "getExamineLevel");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),
				Constants.LEVEL_COUNT, mHandler);

	}

	// All person pickers use request code 1, and onActivityResult tells them apart by comparing
	// the result code with CHOOSE_MISSION_NAME, CHOOSE_CC_NAME or the approver level offset.
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 退出
		case R.id.ll_back:
			finish();
			break;
		// 添加图片
		case R.id.iv_add_picture:
			Utils.selectPicture(context, "上传图片", "");
			break;
		// 开始时间
		case R.id.tv_begin_time:
			// The current text is the picker's starting value, and the picked time is written back
			// into the same field, which is what checkPara and addMission read.
			startTime = tv_begin_time.getText().toString();
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, startTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_begin_time);

			break;

		// 结束时间
		case R.id.tv_end_time:
			endtime = tv_end_time.getText().toString();
			DateTimePickDialogUtil dateTimePicKDialog2 = new DateTimePickDialogUtil(
					this, endtime);
			dateTimePicKDialog2.dateTimePicKDialog(tv_end_time);
			break;

		// 提交
		case R.id.bt_commit:
			checkPara();
			break;

		// 任务指派
		case R.id.ll_choose_person:
			Intent intent = new Intent();
			intent.setClass(context, PersonalListActivity.class);
			intent.putExtra("PersonalSelectType",
					CHOOSE_MISSION_NAME);// 人员选择：任务指派
			intent.putExtra("onlyOne", true); // 单选
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("SelectPersonal",
					(ArrayList<? extends Parcelable>) PeopleList);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;

		// 相关附件
		case R.id.rel_fujian:
			// The attachment picker returns on SELECT_FILE with the path and display name as
			// extras.
			Intent intent5 = new Intent();
			intent5.putExtra("type", 3);
			intent5.setClass(this, SelectEnclosureActivity.class);
			startActivityForResult(intent5, SELECT_FILE);
			break;
		// 选择抄送人
		case R.id.rl_add_cc:
			// Unlike the assignee and approver pickers, the CC picker is not limited to one
			// person, and the previous CC list is preselected.
			Intent intent2 = new Intent();
			intent2.setClass(context, PersonalListActivity.class);
			intent2.putExtra("PersonalSelectType",
					CHOOSE_CC_NAME);// 抄送人选择：人员选择
			Bundle bundle2 = new Bundle();
			bundle2.putParcelableArrayList("SelectPersonal",
					(ArrayList<? extends Parcelable>) ccPeopleList);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * 新建任务提交前先校验数据是否有效
	 * 
	 * @return 校验通过并开始提交时返回true
	 */
	private boolean checkPara() {
		// Checks stop at the first failure and show a toast; the boolean only says whether
		// submission started, and onClick ignores it.
		boolean result = false;
		// 任务指派
		if (nameId == 0) {
			Toast.makeText(context, "您尚未选择任务指派", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_mission_name.getText().toString())) {
			Toast.makeText(context, "您尚未输入任务名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_mission_name.getText().toString())) {
			Toast.makeText(context, "您尚未输入任务名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_begin_time.getText().toString())) {
			Toast.makeText(context, "您尚未选择开始时间", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
			Toast.makeText(context, "您尚未选择结束时间", Toast.LENGTH_SHORT).show();
		} else {
			// Both times are parsed with the display pattern; if one fails to parse, its Calendar
			// keeps the current time from getInstance.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			try {
				c1.setTime(df.parse(tv_begin_time.getText().toString()));
				c2.setTime(df.parse(tv_end_time.getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 结果，要么大，要么小，小于就是-1，大于就是1，等于0
			int results = c1.compareTo(c2);
			// The end must be strictly later: 09:00 to 09:00 gives 0 and is rejected, 09:00 to
			// 10:00 gives -1 and passes.
			if (results >= 0) {
				Toast.makeText(this, "结束时间不得早于或等于开始时间，请重新选择！",
						Toast.LENGTH_SHORT).show();
			}
			// 任务内容
			else if (TextUtils.isEmpty(et_mission_detail.getText().toString())) {
				Toast.makeText(context, "您尚未填写任务内容", Toast.LENGTH_SHORT).show();
			} else {
				result = true;
				// An attachment chosen but not yet uploaded goes first; on a successful reply
				// mHandler stores fileUrlPath and then calls checkImg, so the images follow the
				// attachment.
				if ((StringUtils.isEmpty(fileUrlPath)) && (!StringUtils.isEmpty(filePath))) {
					// The progress dialog is opened only while no image upload has started in this
					// round. It is dismissed when the attachment reply arrives.
					if(mFilesCount<1){
						myProgressDialog = new MyProgressDialog(CreateProjectDetailsActivity.this);
						myProgressDialog.show();
					}
					Utils.uploadFile(filePath, this, mHandler, "OA_UPLOAD_FILE");
				} else {
					// With no attachment chosen the server path is cleared, so no old path is
					// sent.
					if (StringUtils.isEmpty(filePath)) {
						fileUrlPath = "";
					}
					checkImg();
				}
			}
		}
		return result;
	}

	/**
	 * 检查所选图片：本地存在的先上传，否则把路径直接加入图片列表；没有需要上传的图片时直接提交任务
	 */
	private void checkImg() {
		// Lists and counters restart each round, so committing again after a failed upload starts
		// the image uploads over.
		lFiles.clear();
		mFilesCount = 0;
		mUploadFilesCount = 0;
		for (int i = 0; i < fileList.size(); i++) {
			String path = fileList.get(i).getPath();
			// Pathless add-slot entries and the literal string "null" are skipped.
			if (!(StringUtils.isEmpty(path) || StringUtils.equals(path, "null"))) {
				File file = new File(path);
				// Existing local files are uploaded and counted in mFilesCount; any other path
				// goes straight into lFiles and is counted in mUploadFilesCount.
				if (file.exists()) {
					Utils.uploadImages(path, this, mHandler);
					if (mFilesCount < 1) {
						myProgressDialog = new MyProgressDialog(
								CreateProjectDetailsActivity.this);
						myProgressDialog.show();
					}
					mFilesCount++;
				} else {
					lFiles.add(path);
					mUploadFilesCount++;
				}
			}
		}
		// With nothing to upload the task is posted at once; otherwise an OA_UPLOAD_IMAGE reply
		// posts it. Example: two local images and one other path give mFilesCount 2,
		// mUploadFilesCount 1 and lFiles size 1, and the task is posted once two replies bring
		// lFiles to 3.
		if (mFilesCount < 1) {
			addMission();
		}
	}

	// 添加任务
	private void addMission() {
		// Packs the form into an addMission request; every value inside param is a string, and the
		// reply goes to handler, not mHandler.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");
		paramsMap.put("method", "addMission");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("projectId", projectId);
		paramMap.put("userId", nameId + "");
		paramMap.put("name", tv_mission_name.getText().toString());
		paramMap.put("start", tv_begin_time.getText().toString());
		paramMap.put("end", tv_end_time.getText().toString());
		paramMap.put("content", et_mission_detail.getText().toString());
		paramMap.put("file", fileUrlPath);
		paramMap.put("fileName", fileName);

		String imagePath = "";
		// Paths are comma-joined and the trailing comma cut, e.g. a and b give "a,b"; no images
		// give an empty string.
		for (int i = 0; i < lFiles.size(); i++) {
			imagePath += lFiles.get(i) + ",";
		}
		if (!StringUtils.isEmpty(imagePath))
			imagePath = imagePath.substring(0, imagePath.length() - 1);
		paramMap.put("images", imagePath);

		if (TextUtils.isEmpty(ccId)) {
			paramMap.put("cc", "");
		} else {
			paramMap.put("cc", ccId);
		}

		String reportExamine = "";
		// Only levels with a chosen approver (id above 0) are listed, e.g. ids 5, 0, 9 give "5,9",
		// while examines below joins the names of every level.
		for (int i = 0; i < levelList.size(); i++) {
			if (levelList.get(i).getExamineUserId() > 0) {
				reportExamine += levelList.get(i).getExamineUserId() + ",";
			}
		}
		if (!reportExamine.isEmpty()) {
			reportExamine = reportExamine.substring(0,
					reportExamine.length() - 1);
		}
		paramMap.put("examine", reportExamine);

		String ExamineNames = "";
		for (int j = 0; j < levelList.size(); j++) {
			ExamineNames += levelList.get(j).getExamineName() + ",";
		}
		if (!ExamineNames.isEmpty()) {
			ExamineNames = ExamineNames.substring(0, ExamineNames.length() - 1);
		}
		paramMap.put("examines", ExamineNames);

		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.ADD_MISSION, handler);
	}

	// Handles the addMission reply: errcode "0" shows the server message and closes the screen,
	// any other code shows the message and leaves the form open for another try; an unparsable
	// reply is only logged.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.ADD_MISSION) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is shared by all person pickers, so the result code picks the branch.
		if (1 == requestCode) {
			if (CHOOSE_MISSION_NAME == resultCode) {
				// The picker is single choice, so the loop leaves the only person's id in nameId
				// and name on the label.
				PeopleList = data
						.getParcelableArrayListExtra("Personal");
				int nSize = PeopleList.size();
				for (int i = 0; i < nSize; i++) {
					nameId = PeopleList.get(i).getId();
					tv_mission_belong.setText(PeopleList.get(i).getRealName());
				}
			} else if (CHOOSE_CC_NAME == resultCode) {
				// The CC strings are rebuilt from scratch, so an empty pick clears both the ids
				// sent and the label.
				ccName = "";
				ccId = "";
				ccPeopleList = data
						.getParcelableArrayListExtra("Personal");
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
					tv_cc_name.setText(ccName + "");
				} else {
					tv_cc_name.setText("");
				}
			} else if (data != null) {
				// 多级审批人
				List<PeopleListBean> ExaminePeopleList = data.getExtras()
						.getParcelableArrayList(
								"Personal");
				if (ExaminePeopleList != null
						&& ExaminePeopleList.size() >= 1) {
					// With exactly one person, the level index comes from the result code, and a
					// person already set at another level is refused with a toast, leaving
					// levelList unchanged.
					if (ExaminePeopleList.size() <= 1) {
						int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
						for (int i = 0; i < levelList.size(); i++) {
							if (i != position
									&& levelList.get(i).getExamineUserId() == ExaminePeopleList
											.get(0).getId()) {
								Toast.makeText(this, "审核人重复,请重新选择",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						levelList.get(position).setExamineName(
								ExaminePeopleList.get(0).getRealName() );
						levelList.get(position).setExamineUserId(
								ExaminePeopleList.get(0).getId());
						mShenPiRenAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, "审核人唯一", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// An empty pick clears that level; its id 0 keeps it out of the examine value
					// in addMission.
					int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
					levelList.get(position).setExamineName("");
					levelList.get(position).setExamineUserId(Long.valueOf(0));
					mShenPiRenAdapter.notifyDataSetChanged();
				}

			}
		}else if(requestCode ==RESULT_CAPTURE_IMAGE&&resultCode==RESULT_OK) {
			// Camera result: the shot is read from syscamera.jpg under PROJECT_SAVE_ROOT and saved
			// again under a timestamped upload_pic_ name, rotated first when
			// Utils.readPictureDegree reports a non-zero angle.
			try {
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String time = dateFormat.format(date);
				String path = Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg";
				Bitmap bitmap = ImageUtil.getBitmap(path);

				if (bitmap != null) {
					String imagePath = Constants.PROJECT_SAVE_ROOT
							+ "backpic/" + ICallApplication.OA_USERNAME + "/"
							+ "upload_pic_" + time + ".jpg";
					int degree = Utils.readPictureDegree(path);
					if (degree != 0) {
						Utils.fixedImageRotation(bitmap, degree, imagePath);
					} else {
						imagePath = ImageUtil.savePicture(bitmap,
								ICallApplication.OA_USERNAME, "upload_pic_"
										+ time + ".jpg");
					}						
					iv_add_picture.setVisibility(View.GONE);
					pictureGridView.setVisibility(View.VISIBLE);
					// The trailing entry is dropped so the new image takes its place and the add
					// slot is appended after it, e.g. one image plus slot (2 entries) becomes two
					// images plus slot (3).
					if (fileList.size() >= 2 &&fileList.size()<=8) {
						fileList.remove(fileList.size() - 1);
					}
					if (fileList.size() < 8) {
						UploadFile uf = new UploadFile();
						uf.setPath(imagePath);
						uf.setType(1);
						fileList.add(uf);
						// No add slot is appended once the list reaches 8 entries.
						if (fileList.size() < 8) {
							UploadFile bean = new UploadFile();
							bean.setType(2);
							fileList.add(bean);
						}
						if (fileList.size() > 0) {
							imgAdapter = new NoticeImageAdapter(context,
									fileList, mHandler);
							pictureGridView.setAdapter(imgAdapter);
						}
					} else {
						Toast.makeText(context, "最多只能上传8张图片",
								Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (resultCode == 121) {

			// Result code 121 is matched for any request code other than 1; the image path comes
			// from Icall.imgs and the grid is updated the same way as for a camera shot.
			iv_add_picture.setVisibility(View.GONE);
			pictureGridView.setVisibility(View.VISIBLE);
			if (fileList.size() >= 2&&fileList.size()<=8) {
				fileList.remove(fileList.size() - 1);
			}
			if (fileList.size() < 8) {
				UploadFile uf = new UploadFile();
				uf.setPath(Icall.imgs.getImagePath());
				uf.setType(1);
				fileList.add(uf);
				if (fileList.size() < 8) {
					UploadFile bean = new UploadFile();
					bean.setType(2);
					fileList.add(bean);
				}

				if (fileList.size() > 0) {
					imgAdapter = new NoticeImageAdapter(context, fileList,
							mHandler);
					pictureGridView.setAdapter(imgAdapter);
				}
			} else {
				Toast.makeText(context, "最多只能上传8张图片", Toast.LENGTH_SHORT)
						.show();
			}

		} else if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
			// 选择的附件
			filePath = data.getStringExtra("ENCLOSURE_PATH");
			fileName = data.getStringExtra("ENCLOSURE_NAME");
			// 新选的附件需重新上传
			fileUrlPath = "";
			// Long names are cut for display: a 20-character name shows its first 13 characters
			// plus "...".
			if (fileName.length() > 15) {
				tv_fujian.setText(fileName.substring(0, 13) + "...");
			} else {
				tv_fujian.setText(fileName);
			}
		}
	}

	// Closes the progress dialog and reports failure; the task is not posted, and the next commit
	// runs the pending uploads again.
	private void uploadFailed() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
		Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
	}

	// Message codes for the image grid handled in mHandler: one reopens the picture chooser, the
	// other removes the entry whose index is msg.obj.
	private static final int SELECT_PIC__SUCCESS = 10101;

	private static final int SELECT_PIC__DELETE = 10102;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == SELECT_PIC__SUCCESS) {
				Utils.selectPicture(context, "上传图片", "");
			} else if (msg.what == SELECT_PIC__DELETE) {
				int position = (Integer) msg.obj;
				// With more than two entries the chosen one is removed and an add slot is appended
				// if the new last entry has a path, as when a full list of 8 images loses one;
				// otherwise the list is emptied and the add icon returns.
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
				imgAdapter = new NoticeImageAdapter(context, fileList, mHandler);
				pictureGridView.setAdapter(imgAdapter);
			} else if (msg.what == Constants.OA_MSG_UPLOAD_FILE) {
				// Attachment reply: the last element of image sets fileUrlPath and uploadfilename;
				// on success the dialog closes and checkImg continues the submit, while a missing
				// array or any parse error ends in uploadFailed.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.optJSONArray("image");
						int nSize = jsonArr.length();

						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							fileUrlPath = jsonObj.getString("file_path");
							uploadfilename = jsonObj.getString("file_name");
						}
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						checkImg();
					} else {
						uploadFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					uploadFailed();
				}
			} else if (msg.what == Constants.OA_UPLOAD_IMAGE) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.optJSONArray("image");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							lFiles.add(jsonObj.getString("image_path"));
						}
						// Posts the task once lFiles holds at least as many paths as were added
						// directly plus the uploads started in this round.
						if (lFiles.size() >= (mUploadFilesCount + mFilesCount)) {
							// 加载完成
							if (myProgressDialog != null) {
								myProgressDialog.dismiss();
							}
							addMission();
						}
					} else {
						uploadFailed();
					}

				} catch (Exception e) {
					e.printStackTrace();
					uploadFailed();
				}

			} else if (msg.what == Constants.LEVEL_COUNT) {
				String result = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						// The level count is read as an int from the name field of the first value
						// element, e.g. 3 gives three rows ordered 1 to 3; a missing field gives 0
						// and no rows.
						JSONArray jsonObj = jsonObject.optJSONArray("value");
						JSONObject jso = jsonObj.getJSONObject(0);
						maxcount = jso.optInt("name");
						levelList.clear();
						for (int i = 0; i < maxcount; i++) {
							ExamineLevelInfo ExamineLevelInfo1 = new ExamineLevelInfo();
			                ExamineLevelInfo1.setExamineOrder(i+1);
							levelList.add(ExamineLevelInfo1);
						}
						// The adapter is built on the first reply and afterwards only handed the
						// new list.
						if (mShenPiRenAdapter != null) {
							mShenPiRenAdapter.setList(levelList);
						} else {
							mShenPiRenAdapter = new ShenPiRenAdapter(context,
									levelList, mHandler);
							lv_examinelevel.setAdapter(mShenPiRenAdapter);
						}
						Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	// Shows projectName, set in initView.
	private TextView tv_about_project;

}
