/*
 * Lets the user create a new agenda entry or edit one passed in the intent, then posts it to the
 * OA server. onCreate fills the form and the picture grid from the passed AgendaInfo. Taps open a
 * date picker, an importance dialog, a picture chooser or the reminder screen, and their results
 * come back through onActivityResult or the shared mHandler. On send, checkPara validates the
 * fields and uploads local images, collecting server paths in lFiles. submit then posts the entry
 * once lFiles holds a path for every image.
 */
package com.lorvario.taojinoaSH.workoffice.agendawidget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.ImportanceDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeImageAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaInfo;
import com.lorvario.taojinoaSH.workoffice.bean.RemindInfo;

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
import org.json.JSONObject;

/**
 * 新建/修改日程
 */
public class AgendaEditActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back,ll_agenda_startime;
	private Button btn_agenda_send;
	private TextView title_name,tv_agenda_startime,tv_agenda_importance,
	 tv_agenda_remaind;
	private RelativeLayout rel_importance,ll_remind_set;
	private GridView gv_notice_picture;
	private ImageView iv_add_picture;
	private EditText et_title,et_content;
	private NoticeImageAdapter imgAdapter;
	/**
	 * Grid entries, capped at eight: type 3 for a server path loaded on edit, type 1 for a newly
	 * picked local file, and a pathless type 2 entry appended at the end while fewer than eight
	 * are used.
	 */
	private List<UploadFile> fileList = new ArrayList<UploadFile>();
	// 重要提醒选择
	public static final int NOTICE_TYPE_SELECT = 102;
	public static final int REMIND_SET = 103;
	private static final int RESULT_CAPTURE_IMAGE = 0x0b;// 调用照相机
	/**
	 * Image paths sent by submit, filled in checkPara with paths that are not local files and in
	 * the upload handler with each returned image_path.
	 */
	List<String> lFiles=new ArrayList<String>();
	/**
	 * Count of local files sent for upload by the current checkPara run; with mUploadFilesCount it
	 * gives how many paths lFiles must reach before submit.
	 */
	int mFilesCount=0;
	int mUploadFilesCount=0;
	/**
	 * Reminder settings shown as on or off, sent to AgendaRemindSetActivity and replaced by what
	 * it returns.
	 */
	RemindInfo mRemindInfo=new RemindInfo();
	AgendaInfo mAgendaInfo;
	private MyProgressDialog myProgressDialog;
	/**
	 * Set by submit and cleared when the SUBMIT_AGENDA response arrives, so a second post cannot
	 * start while one is pending.
	 */
	private boolean mIsSubmiting=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agendaedit);
		
		mAgendaInfo=(AgendaInfo) getIntent().getSerializableExtra("AgendaInfo");
		if(mAgendaInfo==null){//新建日程
			mAgendaInfo=new AgendaInfo();
		}
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		btn_agenda_send = (Button) findViewById(R.id.btn_agenda_send);
		btn_agenda_send.setOnClickListener(new NoDoubleClickListener(){

			@Override
			public void onNoDoubleClick(View view) {				
				checkPara();
			}});
		rel_importance = (RelativeLayout) findViewById(R.id.rel_importance);
		rel_importance.setOnClickListener(this);
		tv_agenda_importance=(TextView) findViewById(R.id.tv_agenda_importance);
		ll_remind_set= (RelativeLayout) findViewById(R.id.ll_remind_set);
		ll_remind_set.setOnClickListener(this);
		
		iv_add_picture=(ImageView) findViewById(R.id.iv_add_picture);
		iv_add_picture.setOnClickListener(this);
		ll_agenda_startime=(LinearLayout) findViewById(R.id.ll_agenda_startime);
		ll_agenda_startime.setOnClickListener(this);
		tv_agenda_startime=(TextView) findViewById(R.id.tv_agenda_startime);
		tv_agenda_remaind=(TextView) findViewById(R.id.tv_agenda_remaind);
		gv_notice_picture=(GridView) findViewById(R.id.gv_notice_picture);
		et_title=(EditText) findViewById(R.id.et_title);
		et_content=(EditText) findViewById(R.id.et_content);
		
		// An id below 1 marks a new entry, here and in submit, where it chooses addMemorandum over
		// editMemorandum and omits memorandumId.
		if(mAgendaInfo.id<1L){
			title_name.setText("新建日程");
			imgAdapter = new NoticeImageAdapter(context, fileList, mHandler);
			gv_notice_picture.setAdapter(imgAdapter);
		}
		else{
			title_name.setText("修改日程");
			et_title.setText(mAgendaInfo.title);
			et_content.setText(mAgendaInfo.context);
			tv_agenda_startime.setText(mAgendaInfo.starTime);
			tv_agenda_importance.setText(mAgendaInfo.importance);
			
			// Only the first eight indices are read, and empty paths are skipped, so fewer than
			// eight type 3 entries may result.
			int nSize=mAgendaInfo.imagesList.size();
			for(int i=0;i<nSize;i++){
				if(i>=8){
					break;
				}
				if(!StringUtils.isEmpty(mAgendaInfo.imagesList.get(i))){					
					UploadFile mUploadFile=new UploadFile();
					mUploadFile.setPath(mAgendaInfo.imagesList.get(i));
					mUploadFile.setType(3);
					fileList.add(mUploadFile);
				}
			}
			if (fileList.size() > 0) {
				iv_add_picture.setVisibility(View.GONE);
				gv_notice_picture.setVisibility(View.VISIBLE);
			}
			// For example, three stored images give four entries, the last being the pathless one;
			// eight images fill the grid and get none.
			if(fileList.size()>0&&fileList.size()<8){
				UploadFile bean = new UploadFile();
				bean.setType(2);
				fileList.add(bean);
			}
			
			if (fileList.size() > 0) {
				if (imgAdapter == null) {
					imgAdapter = new NoticeImageAdapter(this, fileList,
							mHandler);
					gv_notice_picture.setAdapter(imgAdapter);
				} else {
					imgAdapter.setList(fileList);
				}
			}
			mRemindInfo.setIsEnable(mAgendaInfo.remind.equals("提醒"));
			mRemindInfo.setTimeInterval(mAgendaInfo.intervals);
			mRemindInfo.setStartTime(mAgendaInfo.remindStart);
			String startTime=mRemindInfo.getStartTime();
			// With no stored reminder start, the default is now plus ten minutes, so at 09:55 it
			// becomes 10:05 in yyyy-MM-dd HH:mm form.
			if(StringUtils.isEmpty(startTime)){
				Date nowDate = new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date nowDate1 = new Date(nowDate.getTime() + 10 * 60 * 1000);
				mRemindInfo.setStartTime(simpleDateFormat.format(nowDate1));
			}
			
		}
		// For a new entry mRemindInfo is still a fresh RemindInfo, so the label shows its default
		// state.
		if(mRemindInfo.getIsEnable()){
			tv_agenda_remaind.setText("已开启");
		} else {
			tv_agenda_remaind.setText("未开启");
		}
	}
	
	/**
	 * mHandler is passed to the image adapter, the importance dialog and the upload and post
	 * helpers, and dispatches on msg.what; handling runs on the thread that created it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 10035) {// 重要程度：重要
				tv_agenda_importance.setText("重要");
			}
			else if(msg.what==10036) {//重要程度：普通
				tv_agenda_importance.setText("普通");
			}
			else if (msg.what == 10101) {// 照片上传
				Utils.selectPicture(context, "上传图片", "");
			} else if (msg.what == 10102) {// 删除照片
				int position = (Integer) msg.obj;
				// With more than two entries, the tapped one is removed and a pathless entry is
				// re-added if the last entry now has a path; eight images minus one gives seven
				// plus the trailing entry. Otherwise, such as one image and its trailing entry,
				// the grid is emptied and the add icon returns.
				if (fileList.size() > 2) {
					fileList.remove(position);
					if (!StringUtils.isEmpty(fileList.get(fileList.size() - 1).getPath())) {
						UploadFile bean = new UploadFile();
						bean.setType(2);
						fileList.add(bean);
					}
				} else {
					fileList.clear();
					iv_add_picture.setVisibility(View.VISIBLE);
					gv_notice_picture.setVisibility(View.GONE);
				}
				// The adapter is rebuilt over the same list rather than notified.
				imgAdapter = new NoticeImageAdapter(context, fileList, mHandler);
				gv_notice_picture.setAdapter(imgAdapter);
			}
			else if (msg.what == Constants.OA_UPLOAD_IMAGE) {
				String result=(String) msg.obj;				
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					
					if ("0".equals(errcode)) {
						// Each upload answers separately and appends its image_path values. Two
						// server paths plus three local files start lFiles at two and need five,
						// so only the third response dismisses the dialog and calls submit.
						JSONArray jsonArr=jsonObject.optJSONArray("image");
						int nSize=jsonArr.length();
						for(int i=0;i<nSize;i++){
							JSONObject jsonObj=(JSONObject) jsonArr.get(i);
							lFiles.add(jsonObj.getString("image_path"));
						}
						if(lFiles.size()>=mUploadFilesCount+mFilesCount){
							if(myProgressDialog!=null){
								myProgressDialog.dismiss();
							}
							submit();
						}
					}
					else{
						if(myProgressDialog!=null){
							myProgressDialog.dismiss();
						}
						Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					if(myProgressDialog!=null){
						myProgressDialog.dismiss();
					}
					Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
				}
			}
			else if(msg.what==Constants.OA_UPLOAD_IMAGE_FAILURE){
				// On an upload failure the dialog closes and submit is not called.
				if(myProgressDialog!=null){
					myProgressDialog.dismiss();
				}
			}
			else if (msg.what == Constants.SUBMIT_AGENDA) {
				// Cleared for every response, success or not, so the user can send again after an
				// error.
				mIsSubmiting=false;
				if(myProgressDialog!=null){
					myProgressDialog.dismiss();
				}
				String result=(String) msg.obj;				
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					
					if ("0".equals(errcode)) {
						// The screen closes only after a successful save.
						Toast.makeText(context, "日程备忘提交成功", Toast.LENGTH_SHORT).show();
						finish();
						}
					else{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_agenda_startime:// 日程開始時间
			// The picker is seeded with the current text and writes the chosen time back into
			// tv_agenda_startime.
			DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(AgendaEditActivity.this,tv_agenda_startime.getText().toString());
			dateTimePicKDialog.dateTimePicKDialog(tv_agenda_startime);
			break;
		case R.id.iv_add_picture:
			Utils.selectPicture(context, "上传图片", "");
			break;
		case R.id.ll_remind_set:
			//取手机目前时间，加10分钟，传递给AgendaRemindSetActivity
			Intent intent=new Intent(context,AgendaRemindSetActivity.class);
			// A default start is computed only when none is set. A start of 14:30 gives 14:20; an
			// empty or unparsable start gives now plus ten minutes.
			if(StringUtils.isEmpty(mRemindInfo.getStartTime())) {//没有提醒开始时间，
				//开始时间：如果，日程开始时间为空，则为当前时间+10分钟，否则为日程开始时间-10分钟
				String startTime=tv_agenda_startime.getText().toString();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				if (StringUtils.isEmpty(startTime)) {
					Date nowDate = new Date();					
					Date nowDate1 = new Date(nowDate.getTime() + 10 * 60 * 1000);
					startTime=simpleDateFormat.format(nowDate1);
				}
				else{
					try {
						Date nowDate=simpleDateFormat.parse(startTime);
						Date nowDate1 = new Date(nowDate.getTime() - 10 * 60 * 1000);
						startTime=simpleDateFormat.format(nowDate1);
					} catch (Exception e) {//解析失败，取当前时间
						Date nowDate = new Date();					
						Date nowDate1 = new Date(nowDate.getTime() + 10 * 60 * 1000);
						startTime=simpleDateFormat.format(nowDate1);
					}
				}			
				mRemindInfo.setStartTime(startTime);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("RemindInfo", mRemindInfo);		    
			intent.putExtras(bundle);
			// The returned RemindInfo is read in onActivityResult under REMIND_SET.
			startActivityForResult(intent, REMIND_SET);
			break;

		case R.id.rel_importance:
			ImportanceDialog mdialog=new ImportanceDialog(AgendaEditActivity.this,mHandler);
			mdialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 检查日程必填项是否符合条件
	 */
	private boolean checkPara() {
		// Returns false with a toast at the first empty field, and true once uploads or the submit
		// have started.
		boolean success = false;
		
		String title = et_title.getText().toString();
		if (StringUtils.isEmpty(title)) {
			Toast.makeText(context, "您尚未输入“标题”，请输入！", Toast.LENGTH_SHORT).show();
			return success;
		}
		String reportContent = et_content.getText().toString();
		if (StringUtils.isEmpty(reportContent)) {
			Toast.makeText(context, "您尚未输入“报告内容”，请输入！", Toast.LENGTH_SHORT).show();
			return success;
		}
		
		String startTime = tv_agenda_startime.getText().toString();
		if (StringUtils.isEmpty(startTime)) {
			Toast.makeText(context, "您尚未选择“开始时间”，请选择！", Toast.LENGTH_SHORT).show();
			return success;
		}
		String importance = tv_agenda_importance.getText().toString();
		if (StringUtils.isEmpty(importance)) {
			Toast.makeText(context, "您尚未选择“重要程度”，请选择！", Toast.LENGTH_SHORT).show();
			return success;
		}
		// Reset on each send so paths and counts from an earlier attempt do not carry over.
		lFiles.clear();
		mFilesCount=0;
		mUploadFilesCount=0;
		for(int i=0;i<fileList.size();i++){
			String path=fileList.get(i).getPath();
			// Pathless entries and the literal text "null" are skipped.
			if(!StringUtils.isEmpty(path)&&!StringUtils.equals(path, "null")){
				File file=new File(path);
				// A path that exists on the device is uploaded; any other path is taken as already
				// on the server and kept as is. The progress dialog is created only before the
				// first upload.
				if(file.exists()){
					Utils.uploadImages(path, context, mHandler);
					if(mFilesCount<1){
						myProgressDialog = new MyProgressDialog(AgendaEditActivity.this);
						myProgressDialog.show();
					}					
					mFilesCount++;
				}
				else{
					lFiles.add(path);
					mUploadFilesCount++;
				}
			}
		}
		// With no local files, nothing will call back, so submit runs at once with the collected
		// server paths.
		if(mFilesCount<1){
			submit();
		}
		
		success = true;
		return success;
	}

	/**
	 * 提交日程备忘录
	 */
	private void submit() {	
// Blocks a second post while mIsSubmiting is still set by an earlier one.
if(mIsSubmiting){
	Toast.makeText(context, "当前正在提交，请稍后！", Toast.LENGTH_SHORT).show();
	return;
}
mIsSubmiting=true;
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "memorandum");
		if(mAgendaInfo.id<1L){
			reqParamMap.put("method", "addMemorandum");
		}
		else{
			reqParamMap.put("method", "editMemorandum");
		}
		
		reqParamMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		if(mAgendaInfo.id>0L){
			paramMap.put("memorandumId", mAgendaInfo.id);
		}
		paramMap.put("userId", ICallApplication.oaloginID);

		paramMap.put("interval", mRemindInfo.getTimeInterval());// 间隔分钟
		paramMap.put("title", et_title.getText().toString());// 标题
		paramMap.put("content", et_content.getText().toString());

		// Type is 1 only for the text 重要; 普通 or an empty label sends 0.
		if(tv_agenda_importance.getText().toString().equals("重要")){
			paramMap.put("type", "1");
		}
		else{
			paramMap.put("type", "0");
		}
		if(mRemindInfo.getIsEnable()){
			paramMap.put("remind", "1");
		}
		else{
			paramMap.put("remind", "0");
		}		
		// begin carries the reminder start, while time carries the agenda start.
		paramMap.put("begin", mRemindInfo.getStartTime());// 开始时间
		String startTime=tv_agenda_startime.getText().toString();
		// min is the text after the first space, so yyyy-MM-dd HH:mm yields HH:mm; with no space,
		// indexOf returns -1 and the whole string is sent.
		paramMap.put("min", startTime.substring(startTime.indexOf(" ")+1, startTime.length()));// 时间
		paramMap.put("time", startTime);// 时间
		// Paths are joined with commas and the trailing comma dropped, so two paths a and b give
		// a,b and an empty list gives an empty string.
		String imagePath="";
		for(int i=0;i<lFiles.size();i++){
			imagePath+=lFiles.get(i)+",";
		}
		if(!StringUtils.isEmpty(imagePath)){
			imagePath = imagePath.substring(0, imagePath.length() - 1);
		}
				
		paramMap.put("image", imagePath);// 图片
				
		reqParamMap.put("param", new JSONObject(paramMap));
		
		JSONObject jsonObject = new JSONObject(reqParamMap);
		
		// This dialog stays until the SUBMIT_AGENDA message dismisses it.
		myProgressDialog = new MyProgressDialog(AgendaEditActivity.this);
		myProgressDialog.show();
		HttpRequestUtil.OAPostMethod(jsonObject.toString(),
				Constants.SUBMIT_AGENDA, mHandler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0x79 is handled whatever the request code, taking the picked path from
		// Icall.imgs.
		if (resultCode == 0x79) {// sd卡
			iv_add_picture.setVisibility(View.GONE);
			gv_notice_picture.setVisibility(View.VISIBLE);
			// The last entry is dropped before appending; three images plus the trailing entry
			// become three, then the new image and a fresh trailing entry make five.
			if (fileList.size() <= 8 && fileList.size() >= 2) {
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
					gv_notice_picture.setAdapter(imgAdapter);
				}
			} else {
				Toast.makeText(context, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
			}

		}
		else if (requestCode == RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK) {// 拍照
			Date date = new Date(System.currentTimeMillis());
			// The timestamp makes each saved file name distinct.
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = dateFormat.format(date);
			// The camera writes to this fixed file, which is read back here.
			String filePath = Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg";

			Bitmap bitmap = ImageUtil.getBitmap(filePath);
			if (bitmap != null) {
				String saveFilePath = Constants.PROJECT_SAVE_ROOT + "backpic/"
						+ ICallApplication.OA_USERNAME + "/" + "upload_pic"
						+ "_" + time + ".jpg";
				// 如果图片被旋转
				int degree = Utils.readPictureDegree(filePath);
				// A nonzero rotation writes a rotated copy to saveFilePath; otherwise
				// ImageUtil.savePicture stores the bitmap and returns the path used.
				if (degree != 0) {
					Utils.fixedImageRotation(bitmap, degree, saveFilePath);
				} else {
					saveFilePath = ImageUtil.savePicture(bitmap,
							ICallApplication.OA_USERNAME, "upload_pic" + "_"
									+ time + ".jpg");
				}

				iv_add_picture.setVisibility(View.GONE);
				gv_notice_picture.setVisibility(View.VISIBLE);

				if (fileList.size() <= 8 && fileList.size() >= 2) {
					fileList.remove(fileList.size() - 1);
				}
				if (fileList.size() < 8) {
					UploadFile uf = new UploadFile();
					uf.setPath(saveFilePath);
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
						gv_notice_picture.setAdapter(imgAdapter);
					}
				} else {
					Toast.makeText(context, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if(requestCode == REMIND_SET) {
			// The returned settings replace mRemindInfo wholesale and the label is refreshed from
			// them.
			mRemindInfo=(RemindInfo) data.getSerializableExtra("RemindInfo");						
			if(mRemindInfo.getIsEnable()){
				tv_agenda_remaind.setText("已开启");
			} else {
				tv_agenda_remaind.setText("未开启");
			}

		}
		
	}
	
}
