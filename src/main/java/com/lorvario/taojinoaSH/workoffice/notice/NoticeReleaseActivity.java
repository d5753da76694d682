/*
 * Screen for writing a notice: a new one, or an existing one passed in as the serializable "info"
 * extra. The user picks a type from a server-backed list, enters a title and content, and adds up
 * to 8 pictures and one attachment. On submit, checkPara validates the form, then uploads local
 * pictures one at a time and any local attachment. Every reply comes back to mHandler, which
 * starts the next upload and finally posts the add or edit request. checkPara, onActivityResult
 * and mHandler share the picture list, the collected server image paths, the upload index and the
 * attachment fields.
 */
package com.lorvario.taojinoaSH.workoffice.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;
import com.lorvario.taojinoaSH.workoffice.SeleteActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeImageAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.notice.bean.NoticeInfoValue;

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

public class NoticeReleaseActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for the notice type picker; its result carries a StringValue under
	 * "SELECT_ITEM" whose id and value become the notice's type.
	 */
	public static final int NOTICE_TYPE_SELECT = 102;
	/**
	 * Request code for the attachment picker; onActivityResult tells a newly picked local file
	 * (RESULT_OK) from an already stored document (result code WENJIANXUANQU).
	 */
	private static final int SELECT_FILE = 1234;
	private TextView mTitleName;
	private LinearLayout mBackPreviousPagek;
	private LinearLayout mSelectNoticeTypeLayout;
	private TextView mSelectNoticeTypeTV;
	private LinearLayout ll_notice_enclosure_select;
	private EditText mInputNoticeTitleET;
	private EditText mInputNoticeContentET;
	private ImageView mAddPictures;
	private GridView mShowPicturesListGV;
	private Button mSubmitNoticeBtn;
	private TextView mSelectFileTV;
	
	private NoticeImageAdapter imgAdapter;
	private MyProgressDialog myProgressDialog;
	private StringValue mTypebean;
	
	/**
	 * Static, so the flag outlives a single instance; it is set when a submit request is sent and
	 * cleared only when the OA_RELEASE_NOTICE reply reaches mHandler, and it blocks a second
	 * submitNotice in between.
	 */
	private static boolean mIsSubmiting = false;
	/**
	 * Both are static and reassigned in every onCreate: true with the passed notice when the
	 * intent has "info", otherwise false with an empty NoticeInfoValue that collects the chosen
	 * type.
	 */
	private static boolean mIsEdit = false;
	private static NoticeInfoValue mNoticeInfo = null;
	/**
	 * Attachment path: the local path right after picking a file, or the server path once an
	 * upload reply or a stored-document pick fills it in; empty means no attachment is sent.
	 */
	private String filePath;
	
	/**
	 * Result code the attachment picker returns when a stored document was chosen; its details are
	 * then read from Constants.mCurSelectDocument.
	 */
	private int WENJIANXUANQU = 1110;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_release);
		Intent intent = getIntent();
		if (intent.hasExtra("info")) {
			mIsEdit = true;
			mNoticeInfo = (NoticeInfoValue) intent.getSerializableExtra("info");
		} else {
			mIsEdit = false;
			mNoticeInfo = new NoticeInfoValue();
		}
		initView();
		setContent();
	}

	private void initView() {
		mTitleName = (TextView) findViewById(R.id.title_name);
		mBackPreviousPagek = (LinearLayout) findViewById(R.id.ll_back);
		mSelectNoticeTypeLayout = (LinearLayout) findViewById(R.id.ll_notice_type_select);
		mSelectNoticeTypeTV = (TextView) findViewById(R.id.tv_notice_type_result);
		ll_notice_enclosure_select = (LinearLayout) findViewById(R.id.ll_notice_enclosure_select);
		mInputNoticeTitleET = (EditText) findViewById(R.id.et_notice_title);
		mInputNoticeContentET = (EditText) findViewById(R.id.et_notice_content);
		mAddPictures = (ImageView) findViewById(R.id.iv_add_picture);
		mShowPicturesListGV = (GridView) findViewById(R.id.gv_pictures);
		mSubmitNoticeBtn = (Button) findViewById(R.id.btn_notice_send);
		mSelectFileTV = (TextView)findViewById(R.id.tv_notice_enclosure_result);
		mSubmitNoticeBtn.setOnClickListener(new NoDoubleClickListener(){

			@Override
			public void onNoDoubleClick(View view) {
				checkPara();
			}});
		mBackPreviousPagek.setOnClickListener(this);
		mSelectNoticeTypeLayout.setOnClickListener(this);
		ll_notice_enclosure_select.setOnClickListener(this);
		mAddPictures.setOnClickListener(this);
		 mShowPicturesListGV.setSelector(new ColorDrawable(0));
	}

	private void setContent() {
		if (mIsEdit) {
			mInputNoticeTitleET.setText(mNoticeInfo.getTitle());
			mInputNoticeContentET.setText(mNoticeInfo.getContent());
			mSelectNoticeTypeTV.setText(mNoticeInfo.getType());
			// Existing images become type-3 entries, at most the first 8 and skipping empty paths;
			// with 3 images the list becomes those 3 plus one pathless type-2 entry at the end, 4
			// in all, while 8 images get no trailing entry.
			List<String> iamges = mNoticeInfo.getImages();
			int nSize = iamges.size();
			int i;
			for (i = 0; i < nSize && i < 8; i++) {
				if (!StringUtils.isEmpty(iamges.get(i))) {
					UploadFile mUploadFile = new UploadFile();
					mUploadFile.setPath(iamges.get(i));
					mUploadFile.setType(3);
					fileList.add(mUploadFile);
				}
			}
			if (fileList.size() > 0) {
				mAddPictures.setVisibility(View.GONE);
				mShowPicturesListGV.setVisibility(View.VISIBLE);
			}
			if (fileList.size() > 0 && fileList.size() < 8) {
				UploadFile bean = new UploadFile();
				bean.setType(2);
				fileList.add(bean);
			}
			if (fileList.size() > 0) {
				// The adapter is created once here; later changes in onActivityResult and mHandler
				// replace it with a new adapter over the same list.
				if (imgAdapter == null) {
					imgAdapter = new NoticeImageAdapter(this,
							fileList, mHandler);
					mShowPicturesListGV.setAdapter(imgAdapter);
				} else {
					imgAdapter.setList(fileList);
				}
			}
			// Existing attachments are shown as a comma-joined list of names, with the trailing
			// comma stripped.
			List<String> fils = mNoticeInfo.getFiles();
			nSize = fils.size();
			String filesStr = "";
			for (i = 0; i < nSize; i++) {
				filesStr += (FileUtils.getFileName(this, fils.get(i)) + ",");
			}
			if (!StringUtils.isEmpty(filesStr)) {
				filesStr = StringUtils.stripEnd(filesStr, ",");
			}
			// An empty filePath with a non-empty fileUrlPath makes checkPara skip the attachment
			// upload and submitNotice send an empty "file" value.
			filePath = "";
			fileUrlPath = filesStr;
			mSelectFileTV.setText(filesStr);
			mTitleName.setText("公告编辑");
		} else {
			mTitleName.setText("公告发布");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_add_picture:
			Utils.selectPicture(context, "上传图片", "");
			break;
		// Attachment picker opened with "type" 3; its answer arrives in onActivityResult under
		// SELECT_FILE.
		case R.id.ll_notice_enclosure_select:
			Intent intent2 = new Intent();
			intent2.putExtra("type", 3);
			intent2.setClass(context, SelectEnclosureActivity.class);
			startActivityForResult(intent2, SELECT_FILE);
			break;
		// The picker gets a ready getNoticeType request as a JSON string, plus the keys
		// ("noticeId", "name") telling it which response fields are the id and the label.
		case R.id.ll_notice_type_select:
			Intent intent = new Intent();
			intent.setClass(context, SeleteActivity.class);
			intent.putExtra("titleName", "公告类型选择");
			Map<String, Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("action", "notice");
			requestParamsMap.put("method", "getNoticeType");
			requestParamsMap.put("username", ICallApplication.OA_USERNAME);
			requestParamsMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userId", ICallApplication.oaloginID);
			requestParamsMap.put("param", new JSONObject(paramMap));
			intent.putExtra("RequestParams",
					new JSONObject(requestParamsMap).toString());
			intent.putExtra("IsRequestGetMode", true);
			intent.putExtra("IdKey", "noticeId");
			intent.putExtra("ValueKey", "name");
			intent.putExtra("ShowSelect", true);
			// Clearing does not affect the picker, because the request was already serialized into
			// the intent extra.
			requestParamsMap.clear();
			startActivityForResult(intent, NOTICE_TYPE_SELECT);
			break;
		default:
			break;
		}
	}
	/**
	 * True while a picture upload chain started by checkPara is still running; the attachment
	 * reply submits only when it is false.
	 */
	private boolean hasUnLoadImage = false;
	/**
	 * Index in fileList of the picture whose upload is in flight; mHandler advances it past
	 * entries that need no upload.
	 */
	private int count = 0;
	/**
	 * Validates type, title and content in that order, showing a toast for the first that fails
	 * and returning false; when all pass it returns true after starting uploads or submitting. The
	 * click listener ignores the result.
	 */
	private boolean checkPara() {
		boolean passed = false;
		if (StringUtils.isEmpty(mSelectNoticeTypeTV.getText().toString())
				|| mSelectNoticeTypeTV.getText().toString().equals("未选择")) {
			Toast.makeText(this, "请选择公告的类型", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(mInputNoticeTitleET.getText().toString())) {
			Toast.makeText(this, "请输入公告标题", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(mInputNoticeContentET.getText()
				.toString())) {
			Toast.makeText(this, "请输入公告内容", Toast.LENGTH_SHORT).show();
		} else {
			// Scans fileList from the start: a path that exists as a local file is uploaded, the
			// scan stops and its index goes into count; any other non-empty path, such as a server
			// path from edit mode, goes into lFiles as it is; pathless entries are skipped.
			lFiles.clear();
			hasUnLoadImage = false;
			for(int i=0 ; i<fileList.size();i++){
				String path = fileList.get(i).getPath();
				if(!StringUtils.isEmpty(path) && !StringUtils.equals(path, "null")){
					File file = new File(path);
					if(file.exists()){
						hasUnLoadImage = true;
						count = i;
						Utils.uploadImages(path, this, mHandler);
						myProgressDialog = new MyProgressDialog(this);
						myProgressDialog.show();
						break;
					}else{
						lFiles.add(path);
					}
				}
			}
			// A locally picked attachment (filePath set, fileUrlPath empty) is uploaded alongside
			// the pictures; the progress dialog is replaced so only one is shown.
			if(StringUtils.isEmpty(fileUrlPath)&&!StringUtils.isEmpty(filePath)){
				if(myProgressDialog!=null){
					myProgressDialog.dismiss();
				}
				myProgressDialog = new MyProgressDialog(this);
				myProgressDialog.show();
				Utils.documentuploadFile(filePath, "27", this, mHandler, "NET_DISK_UPLOAD_FILE");
			}
			// Submit at once only when no picture upload was started and the attachment is either
			// absent or already on the server; otherwise the last upload reply in mHandler
			// submits.
			if(hasUnLoadImage == false && (StringUtils.isEmpty(filePath)||!StringUtils.isEmpty(fileUrlPath))){
				submitNotice();
			}
			return true;
			
			}
		return passed;

	}

	/**
	 * Builds the add or edit request from the current fields and posts it; mHandler handles the
	 * reply under OA_RELEASE_NOTICE.
	 */
	private void submitNotice() {
		if(mIsSubmiting){
			Toast.makeText(this, "当前正在提交，请稍后！", Toast.LENGTH_SHORT).show();
			return;
		}
		mIsSubmiting = true;
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "notice");
		if (mIsEdit) {
			jsonMap.put("method", "editNotice");
		} else {
			jsonMap.put("method", "addNotice");
		}
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		if (mIsEdit) {
			paramMap.put("noticeId", mNoticeInfo.getNoticeId());
		}
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("type", mNoticeInfo.getTypeId());
		paramMap.put("title", mInputNoticeTitleET.getText().toString());
		paramMap.put("content", mInputNoticeContentET.getText().toString());
		
		// lFiles is joined with commas in fileList order, so [p1, p2] gives "p1,p2" and no images
		// give an empty string.
		String imagePath = "";
		for(int i = 0;i<lFiles.size();i++){
			imagePath += lFiles.get(i)+",";
		}
		if(!StringUtils.isEmpty(imagePath)){
			imagePath = imagePath.substring(0, imagePath.length()-1);
		}
		paramMap.put("image",imagePath);
		// With an attachment, the request also carries attachFilesMd5, an object keyed by filePath
		// that holds fileMd5 and fileName.
		if(!StringUtils.isEmpty(filePath)){
			paramMap.put("file", filePath);
			HashMap<String, Object> partMap = new HashMap<String, Object>();
			partMap.put("fileMd5", fileMd5);
			partMap.put("fileName", fileName);
			JSONObject jsonbb = new JSONObject();
			try {
				jsonbb.put(filePath, new JSONObject(partMap));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			paramMap.put("attachFilesMd5", jsonbb);
		}else{
			paramMap.put("file", "");
		}
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject jsonObject = new JSONObject(jsonMap);
		if(myProgressDialog!=null){
			myProgressDialog.dismiss();
		}
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		HttpRequestUtil.OAPostMethod(jsonObject.toString(),
				Constants.OA_RELEASE_NOTICE, mHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NOTICE_TYPE_SELECT && resultCode == RESULT_OK) {
			mTypebean = (StringValue) data.getExtras().getParcelable(
					"SELECT_ITEM");
			mNoticeInfo.setTypeId(mTypebean.getId());
			mNoticeInfo.setType(mTypebean.getValue());
			mSelectNoticeTypeTV.setText(mNoticeInfo.getType());
		} else if (resultCode == 121) {
			mAddPictures.setVisibility(View.GONE);
			mShowPicturesListGV.setVisibility(View.VISIBLE);
			// The trailing pathless entry is removed before the new picture goes in and is put
			// back while there is room: [a, empty] becomes [a, b, empty], and 7 pictures plus the
			// empty entry become 8 pictures with no empty entry.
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
				// A new adapter is set each time instead of updating the old one.
				if (fileList.size() > 0) {
					imgAdapter = new NoticeImageAdapter(this, fileList,
							 mHandler);
					mShowPicturesListGV.setAdapter(imgAdapter);
				}
			} else {
				Toast.makeText(this, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == Utils.RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK) {
			try {
				Date date = new Date(System.currentTimeMillis());
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String time = dateFormat.format(date);
				// The camera image is read from syscamera.jpg and saved under a timestamped
				// upload_pic_ name, rotated first when its stored orientation degree is not 0.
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
					mAddPictures.setVisibility(View.GONE);
					mShowPicturesListGV.setVisibility(View.VISIBLE);
					// Same list update as for a gallery pick.
					if (fileList.size() <= 8 && fileList.size() >= 2) {
						fileList.remove(fileList.size() - 1);
					}
					if (fileList.size() < 8) {
						UploadFile uf = new UploadFile();
						uf.setPath(imagePath);
						uf.setType(1);
						fileList.add(uf);
						if (fileList.size() < 8) {
							UploadFile bean = new UploadFile();
							bean.setType(2);
							fileList.add(bean);
						}
						if (fileList.size() > 0) {
							imgAdapter = new NoticeImageAdapter(this,fileList,  mHandler);
							mShowPicturesListGV.setAdapter(imgAdapter);
						}
					} else {
						Toast.makeText(this, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Any failure while reading or saving the photo leaves the list unchanged and is
				// only printed.
				e.printStackTrace();
			}
		} else if(requestCode == SELECT_FILE && resultCode == RESULT_OK){
			// A newly picked local file: clearing fileUrlPath and fileMd5 makes checkPara upload
			// it before submitting.
			fileMd5 = "";
			filePath = data.getStringExtra("ENCLOSURE_PATH");
			fileName = data.getStringExtra("ENCLOSURE_NAME");
			fileUrlPath = "";
			mSelectFileTV.setText(fileName);
		}else if (requestCode == SELECT_FILE && resultCode == WENJIANXUANQU) {
			// A stored document is already on the server, so filePath and fileUrlPath both take
			// its path and no upload happens; its md5 goes into attachFilesMd5.
			fileMd5 = Constants.mCurSelectDocument.getFileMd5();
			filePath = Constants.mCurSelectDocument.getFilepath();
			fileUrlPath = Constants.mCurSelectDocument.getFilepath();
			fileName = Constants.mCurSelectDocument.getFilename();
			mSelectFileTV.setText(fileName);
		}
	}
	/**
	 * Non-empty once the attachment is on the server; in edit mode it holds the joined names of
	 * the existing attachments.
	 */
	private String fileUrlPath = "";
	private String fileName = "";
	private String fileMd5 = "";
	/**
	 * Entries behind the picture grid: type 3 for the notice's existing images, type 1 for newly
	 * added ones, and a pathless type-2 entry kept last while fewer than 8 are present.
	 */
	private List<UploadFile> fileList = new ArrayList<UploadFile>();
	/**
	 * Server-side image paths collected for the "image" parameter, in fileList order.
	 */
	List<String> lFiles = new ArrayList<String>();
	/**
	 * 接口返回数据的解析
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 10101) {// 添加图片
				Utils.selectPicture(context, "上传图片", "");
			} else if (msg.what == 10102) {// 删除图片
				// With more than 2 entries, the entry at that position is removed; with 2 or
				// fewer, the grid is emptied and the add button shown again. If the last entry
				// then has a path, as after deleting from 8 pictures, a pathless entry is
				// appended: 8 minus one gives 7 plus the empty entry.
				int position = (Integer) msg.obj;
				if (fileList.size() > 2) {
					fileList.remove(position);
				} else {
					fileList.clear();
					mAddPictures.setVisibility(View.VISIBLE);
					mShowPicturesListGV.setVisibility(View.GONE);
				}
				if (!fileList.isEmpty() && !TextUtils.isEmpty(fileList.get(fileList.size() - 1)
						.getPath())) {
					UploadFile bean = new UploadFile();
					bean.setType(2);
					fileList.add(bean);
				}
				imgAdapter = new NoticeImageAdapter(NoticeReleaseActivity.this,fileList, mHandler);
				mShowPicturesListGV.setAdapter(imgAdapter);
			}else if (msg.what == Constants.OA_MSG_UPLOAD_FILE) {//上传文件的返回值
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.optJSONArray("image");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							fileUrlPath = jsonObj.getString("file_path");
						}
						if(lFiles.size() >= count+1){
							submitNotice();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (msg.what == Constants.OA_UPLOAD_IMAGE) {// 请求网络会返回的数据
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.optJSONArray("image");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							lFiles.add(jsonObj.getString("image_path"));
						}
						// count is the last index, so all pictures are done; if the attachment
						// upload is still pending, its reply submits instead and the dialog stays
						// open.
						if(fileList.size() == count+1){
							hasUnLoadImage = false;
							if(!StringUtils.isEmpty(filePath)&&StringUtils.isEmpty(fileUrlPath)){
								return;
							}else{
								if(myProgressDialog!=null){
									myProgressDialog.dismiss();
								}
								submitNotice();
							}
						}else{
							// Resumes the scan after count. With [local A, server B, empty] and A
							// just uploaded, count goes to 1, B is added to lFiles and count goes
							// to 2, and the empty last entry triggers the submit.
							count++;
							for(int i=count ; i<fileList.size();i++){
								String path = fileList.get(i).getPath();
								if(!StringUtils.isEmpty(path) && !StringUtils.equals(path, "null")){
									File file = new File(path);
									if(file.exists()){
										// Only one picture upload runs at a time; its reply comes
										// back here with count at its index.
										Utils.uploadImages(path, NoticeReleaseActivity.this, mHandler);
										return;
									}else{
										count++;
										lFiles.add(path);
									}
								}else{
									if(i == fileList.size()-1){
										hasUnLoadImage = false;
										if(!StringUtils.isEmpty(filePath)&&StringUtils.isEmpty(fileUrlPath)){
											return;
										}else{
											if(myProgressDialog!=null){
												myProgressDialog.dismiss();
											}
											submitNotice();
										}
									}
								}
							}
						}
					}else{
						// A non-zero errcode ends the chain, closes the dialog and shows a failure
						// toast.
						if(myProgressDialog!=null){
							myProgressDialog.dismiss();
						}
						Toast.makeText(NoticeReleaseActivity.this, "公告提交失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(myProgressDialog!=null){
						myProgressDialog.dismiss();
					}
					Toast.makeText(NoticeReleaseActivity.this, "公告提交失败", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.OA_UPLOAD_IMAGE_FAILURE) {// 请求网络失败
				if(myProgressDialog!=null){
					myProgressDialog.dismiss();
				}
			} else if (msg.what == Constants.OA_RELEASE_NOTICE) {//提交公告的返回值
				// The flag is cleared first so that a failed submit can be retried.
				mIsSubmiting = false;
				if(myProgressDialog!=null){
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// errmsg is read before errcode is checked, so a reply without it falls
					// through to the failure toast.
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(NoticeReleaseActivity.this, "公告提交成功", Toast.LENGTH_SHORT).show();
						NoticeReleaseActivity.this.finish();
					} else {
						Toast.makeText(NoticeReleaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NoticeReleaseActivity.this, "公告提交失败", Toast.LENGTH_SHORT).show();
				}
			} else if(msg.what ==Constants.NET_DISK_UPLOAD_FILE){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(NoticeReleaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						fileMd5 = jsonObject.getString("fileMd5");
						filePath = jsonObject.getString("filePath");
						fileName = jsonObject.getString("fileName");
						fileUrlPath = filePath;
						if(!hasUnLoadImage){
							submitNotice();
						}
					}else{
						if(myProgressDialog!=null){
							myProgressDialog.dismiss();
						}
						Toast.makeText(NoticeReleaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(myProgressDialog!=null){
						myProgressDialog.dismiss();
					}
					Toast.makeText(NoticeReleaseActivity.this, "公告提交失败", Toast.LENGTH_SHORT).show();
				}
			
			}
			};
	};

}
