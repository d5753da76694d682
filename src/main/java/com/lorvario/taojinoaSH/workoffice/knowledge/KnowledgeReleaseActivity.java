/*
 * Lets the user create or edit a knowledge question or article by picking a category, entering a
 * title and content, and adding up to eight pictures and one attached file before publishing.
 * onCreate reads the caller's intent, where an "info" extra switches to edit mode, and findView
 * fills the form; picker screens report back through onActivityResult. Publishing starts in
 * checkPara, which validates the form and then starts the picture upload chain and the attachment
 * upload. mHandler receives each server reply, uploads the next picture, and calls submitKnowledge
 * once pictures and attachment are both done. Those steps share fileList, lFiles, count,
 * hasUnLoadImage and the filePath/fileUrlPath pair.
 */
package com.lorvario.taojinoaSH.workoffice.knowledge;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeInfo;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeReleaseActivity extends BaseActivity implements  View.OnClickListener {
	
	/**
	 * Result code the attachment picker returns when the user chose a document that is already on
	 * the server, as opposed to RESULT_OK for a local file.
	 */
	private int WENJIANXUANQU = 1110;
	public final static int KNOWLEDGE_TYPE_SELECT = 102;	//知识管理界面分类选择界面ID

	private TextView title_name;
	private LinearLayout ll_back;
	private LinearLayout ll_knowledge_type_select;
	private TextView tv_knowledge_type_select;
	private EditText et_knowledge_title;
	private EditText et_knowledge_content;
	private ImageView iv_add_picture;
	private GridView gv_knowledge_picture;
	private Button btn_knowledge_send;
	
	private NoticeImageAdapter imgAdapter;
	/**
	 * Backs the picture grid. Entries of type 1 are new local photos, type 3 are server paths
	 * loaded in edit mode, and type 2 is the trailing "add" cell with no path. That cell is
	 * present only while fewer than eight pictures are held.
	 */
	private List<UploadFile> fileList = new ArrayList<UploadFile>();		// 附件图片列表
	private LinearLayout ll_knowledge_enclosure_select;		// 附件的选择
	private TextView tv_knowledge_enclosure_select;
	
	private MyProgressDialog myProgressDialog;
	
	/**
	 * Server path of the attachment. Empty while a chosen local file still needs uploading, so
	 * "filePath set and fileUrlPath empty" is the test for an attachment upload still to come.
	 */
	private String fileUrlPath = "";
	private String fileName = "";
	private String fileMd5 = "";
	private String filePath;
	private KnowledgeInfo info = null;
	
	private String titleName;
	private String file_type;
	
	/**
	 * Static, so the flag is shared by every instance of this screen. It is set in submitKnowledge
	 * and cleared only when the submit reply arrives.
	 */
	private static boolean mIsSubmiting = false;
	private static boolean mIsEdit = false;
	
	/**
	 * Filled by getPhoneIp and sent as "ip". It keeps its earlier value, null at first, when no
	 * address is found.
	 */
	private static String phone_ip;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Category picker result, started from onClick with request code OA_GET_TYPE. The chosen
		// StringValue replaces mSelectType, whose id checkPara requires to be at least 1.
		if (requestCode == Constants.OA_GET_TYPE && resultCode == RESULT_OK) {
			StringValue item = (StringValue) data.getExtras().getParcelable("SELECT_ITEM");
	        mSelectType = item;
	        tv_knowledge_type_select.setText(item.getValue());
		}else if (requestCode == 1234 && resultCode == RESULT_OK) {
			
			filePath = data.getStringExtra("ENCLOSURE_PATH");
			fileName = data.getStringExtra("ENCLOSURE_NAME");
			// A newly picked local file clears the server path, so checkPara will upload it before
			// submitting.
			fileUrlPath = "";
			tv_knowledge_enclosure_select.setText(fileName);
			
		}else if (requestCode == 1234 && resultCode == WENJIANXUANQU) {
			
			fileMd5 = Constants.mCurSelectDocument.getFileMd5();
			filePath = Constants.mCurSelectDocument.getFilepath();
			// An already-uploaded document sets both paths, so checkPara skips the attachment
			// upload.
			fileUrlPath = Constants.mCurSelectDocument.getFilepath();
			fileName = Constants.mCurSelectDocument.getFilename();
			tv_knowledge_enclosure_select.setText(fileName);
			
		}else if (resultCode == 121) {
			iv_add_picture.setVisibility(View.GONE);
			gv_knowledge_picture.setVisibility(View.VISIBLE);
			// Drops the trailing "add" cell before appending. For example, two photos plus the
			// cell (size 3) become 2, the new photo makes 3, and a fresh cell makes 4.
			if (fileList.size() <= 8 && fileList.size() >= 2) {
				fileList.remove(fileList.size() - 1);
			}
			
			if (fileList.size() < 8) {
				UploadFile uf = new UploadFile();
				// 如果已经拍照返回
				uf.setPath(Icall.imgs.getImagePath());
				uf.setType(1);
				fileList.add(uf);
				// 最多只添加8张图片
				if (fileList.size() < 8) {
					UploadFile ufile = new UploadFile();
					ufile.setType(2);
					fileList.add(ufile);
				}
				if (fileList.size() > 0) {
					imgAdapter = new NoticeImageAdapter(KnowledgeReleaseActivity.this,
							fileList, mHandler);
					gv_knowledge_picture.setAdapter(imgAdapter);
				}
			}else{
				Toast.makeText(KnowledgeReleaseActivity.this, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == Utils.RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK) {
			// 手机拍照
			try {
				// 获得当前日期
				Date date = new Date(System.currentTimeMillis());
				DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String str = formatter.format(date);

				// The camera writes to this fixed file. It is copied to a per-user upload file so
				// the next shot does not overwrite it.
				String picPath = Constants.PROJECT_SAVE_ROOT
						+ "/syscamera.jpg";
				Bitmap bm = ImageUtil.getBitmap(picPath);
				if (bm != null) {

					String serverPath = "";
					// 是否是旋转照片
					int nRetVal = Utils.readPictureDegree(picPath);
					// When the photo is unrotated it is saved as is; otherwise fixedImageRotation
					// writes a corrected copy to the backpic path, and that path goes into the
					// grid.
					if (nRetVal == 0) {
						// 初始化
						serverPath = ImageUtil.savePicture(bm,
								ICallApplication.OA_USERNAME, "upload_pic_"
										+ str + ".jpg");
					} else {
						// 修正图片
						serverPath = Constants.PROJECT_SAVE_ROOT
								+ "backpic/" + ICallApplication.OA_USERNAME
								+ "/" + "upload_pic_" + str + ".jpg";
						Utils.fixedImageRotation(bm, nRetVal, serverPath);
					}

					iv_add_picture.setVisibility(View.GONE);
					gv_knowledge_picture.setVisibility(View.VISIBLE);
					// Same append rules as the picker branch above: remove the "add" cell, add the
					// photo, then add a new cell below eight.
					if (fileList.size() <= 8 && fileList.size() >= 2) {
						fileList.remove(fileList.size() - 1);
					}
					
					if (fileList.size() < 8) {
						UploadFile uf = new UploadFile();
						// 如果已经拍照返回
						uf.setPath(serverPath);
						uf.setType(1);
						fileList.add(uf);
						// 最多只添加8张图片
						if (fileList.size() < 8) {
							UploadFile ufile = new UploadFile();
							ufile.setType(2);
							fileList.add(ufile);
						}
						if (fileList.size() > 0) {
							imgAdapter = new NoticeImageAdapter(KnowledgeReleaseActivity.this,
									fileList, mHandler);
							gv_knowledge_picture.setAdapter(imgAdapter);
						}
					}else{
						Toast.makeText(KnowledgeReleaseActivity.this, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_release);
		Intent intent = getIntent();
		titleName = intent.getStringExtra("titleName");
		
		if (intent.hasExtra("info")) {
			// Static flag read later by findView and submitKnowledge to choose edit behaviour and
			// operationType.
			mIsEdit = true;
			info = (KnowledgeInfo) intent.getSerializableExtra("info");
		}else{
			mIsEdit = false;
			info = new KnowledgeInfo();
		}
		// The title text picks the server type. A title containing neither word leaves file_type
		// null.
		if (titleName.contains("问题")) {
			file_type = "question";
		}else if (titleName.contains("文章")) {
			file_type = "article";
		}
		findView();
		getPhoneIp();
	}

	private void findView() {
		//挂在View
		title_name = (TextView) findViewById(R.id.title_name);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_knowledge_type_select = (LinearLayout) findViewById(R.id.ll_knowledge_type_select);
		tv_knowledge_type_select = (TextView) findViewById(R.id.tv_knowledge_type_select);
		ll_knowledge_enclosure_select = (LinearLayout) findViewById(R.id.ll_knowledge_enclosure_select);
		et_knowledge_title = (EditText) findViewById(R.id.et_knowledge_title);
		et_knowledge_content = (EditText) findViewById(R.id.et_knowledge_content);
		iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
		gv_knowledge_picture = (GridView) findViewById(R.id.gv_knowledge_picture);
		btn_knowledge_send = (Button) findViewById(R.id.btn_knowledge_send);
		tv_knowledge_enclosure_select = (TextView) findViewById(R.id.tv_knowledge_enclosure_select);
		
		//初始化信息
		title_name.setText(titleName);
		
		//注册监听器
		ll_back.setOnClickListener(this);
		ll_knowledge_type_select.setOnClickListener(this);
		ll_knowledge_enclosure_select.setOnClickListener(this);
		iv_add_picture.setOnClickListener(this);
		// NoDoubleClickListener filters rapid repeat taps; submitKnowledge keeps its own
		// mIsSubmiting guard as well.
		btn_knowledge_send.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View arg0) {
				// The returned flag is ignored; checkPara reports problems itself with toasts.
				checkPara();
			}
		});
		
		//如果携带了参数，应该置为修改模式
		if (mIsEdit) {
			// mSelectType is created by its field initializer before onCreate runs, so it can be
			// filled here.
			mSelectType.setId(info.getCatatoryId());
			mSelectType.setValue(info.getCatatoryTitle());
			tv_knowledge_type_select.setText(info.getCatatoryTitle());
	            et_knowledge_title.setText(info.getTitle());
	            // The eight leading spaces become part of the content and are sent back on
	            // resubmit.
	            et_knowledge_content.setText("        "+info.getContent());
	            
	            // Stored image paths are comma-separated. Only split indices below 8 are used and
	            // empty pieces are skipped, so "a,,b" yields two type-3 entries.
	            String[] iamgePaths = info.getPath().split(",");
	            int nSize = iamgePaths.length; 
	            for (int i = 0; i < nSize; i++) {
	            	if (i < 8) {
	            		if (!StringUtils.isEmpty(iamgePaths[i])) {
	            			UploadFile mUploadFile = new UploadFile();
	            			mUploadFile.setPath(iamgePaths[i]);
	            			mUploadFile.setType(3);
	            			fileList.add(mUploadFile);
	            		}
	            	}
				}
	            if (fileList.size() > 0) {
					iv_add_picture.setVisibility(View.GONE);
					gv_knowledge_picture.setVisibility(View.VISIBLE);
	            }
	            // Adds the "add" cell only when fewer than eight pictures were loaded.
	            if (fileList.size() > 0 && fileList.size() < 8) {
	            	UploadFile bean = new UploadFile();
					bean.setType(2);
					fileList.add(bean);
	            }
	            if (fileList.size() > 0) {
	            	if (imgAdapter == null) {
	            		imgAdapter = new NoticeImageAdapter(KnowledgeReleaseActivity.this, fileList, mHandler);
						gv_knowledge_picture.setAdapter(imgAdapter);
					}else{
						imgAdapter.setList(fileList);
					}
				}
	            if (!StringUtils.isEmpty(info.getAttachFiles())) {
	            	fileUrlPath = info.getAttachFiles();
	            	filePath = info.getAttachFiles();
	            	// The attachment is already on the server, so fileUrlPath is set and no upload
	            	// happens unless the user picks a new file.
	            	fileName = FileUtils.getFileName(KnowledgeReleaseActivity.this, filePath);
			        tv_knowledge_enclosure_select.setText(fileName);
				}
		}
		// Ensures the grid always has an adapter, even for a new item with no pictures.
		if (imgAdapter == null) {
			imgAdapter = new NoticeImageAdapter(KnowledgeReleaseActivity.this,fileList, mHandler);
			gv_knowledge_picture.setAdapter(imgAdapter);
		}
	}
	
	/**
	 * Walks every network interface and returns the first non-loopback IPv4 address, caching it in
	 * phone_ip. It returns "" when none is found or the lookup throws.
	 */
	public static String getPhoneIp() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                    	phone_ip = inetAddress.getHostAddress().toString();
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            
        }
        return "";
    }
    
	/**
	 * Runs the grid's add/delete requests and the network replies for picture upload, attachment
	 * upload and submit, all on the thread that created the activity.
	 */
	private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		int position;
    		if(msg.what == 10101){
    			
    			// 10101 comes from the grid adapter and opens the same picture source chooser as
    			// the large add icon.
    			Utils.selectPicture(context,"上传图片","");
    			
    		}else if(msg.what == 10102){
    			
    			position = (Integer) msg.obj;
    			// At size 2 or less, deleting the one photo leaves only the "add" cell, so the
    			// list is cleared and the large add icon comes back.
    			if(fileList.size() > 2){
    				fileList.remove(position);
    			}else{
    				fileList.clear();
    				iv_add_picture.setVisibility(View.VISIBLE);
    				gv_knowledge_picture.setVisibility(View.GONE);
    			}
    			// When the last entry has a path, the grid was full at eight with no "add" cell.
    			// For example, deleting one of eight photos leaves 7, and a new cell makes 8.
    			if (!fileList.isEmpty() && !TextUtils.isEmpty(fileList.get(fileList.size()-1).getPath())) {
    				UploadFile bean = new UploadFile();
    				bean.setType(2);
    				fileList.add(bean);
    			}
    			imgAdapter = new NoticeImageAdapter(KnowledgeReleaseActivity.this, fileList, mHandler);
    			gv_knowledge_picture.setAdapter(imgAdapter);
    		}else if (msg.what == Constants.know_zengshangai) {
    			mIsSubmiting = false;
    			if (myProgressDialog != null) {
    				myProgressDialog.dismiss();
    			}
    			String result = (String) msg.obj;
    			
    			try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					
					if (errcode.equals("0")) {
						Toast.makeText(KnowledgeReleaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Toast.makeText(KnowledgeReleaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what == Constants.OA_MSG_UPLOAD_FILE) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					
					if ("0".equals(errcode)) {
						
						JSONArray jsonArr = jsonObject.optJSONArray("image");
						int nSize = jsonArr.length();
						JSONObject jsonObj;
						for (int i = 0; i < nSize; i++) {
							jsonObj = (JSONObject) jsonArr.get(i);
							// Only the last "file_path" in the array is kept as the attachment's
							// server path.
							fileUrlPath = jsonObj.getString("file_path");
						}
						// Submits once lFiles holds at least mUploadFilesCount + mFilesCount
						// entries; checkPara sets both counters to 0.
						if(lFiles.size() >= mUploadFilesCount + mFilesCount){
							submitKnowledge();
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (msg.what == Constants.OA_UPLOAD_IMAGE) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					
					if ("0".equals(errcode)) {

						JSONArray jsonArr = jsonObject.optJSONArray("image");
						int nSize = jsonArr.length();
						JSONObject jsonObj;
						for (int i = 0; i < nSize; i++) {
							jsonObj = (JSONObject) jsonArr.get(i);
							// Each reply appends the server path of the picture at index count, so
							// lFiles keeps grid order.
							lFiles.add(jsonObj.getString("image_path"));
						}
						// 是否已经循环上传完毕
						if (fileList.size() == count+1) {
							hasUnLoadImage = false;
							// If the attachment is still uploading, its NET_DISK_UPLOAD_FILE reply
							// submits instead, since hasUnLoadImage is now false.
							if (!StringUtils.isEmpty(filePath) && StringUtils.isEmpty(fileUrlPath)) {
								return;
							}
							if (myProgressDialog != null) {
								myProgressDialog.dismiss();
							}
							submitKnowledge();
						}else{
							// 上传下一张图片
							count++;
							// Scans on from the next index. A local file that exists is uploaded
							// and the loop stops until its reply comes back. count advances
							// together with i on skipped entries, so count always names the index
							// being uploaded.
							for (int i = count; i < fileList.size(); i++) {
								String path = fileList.get(i).getPath();
								if (!StringUtils.isEmpty(path) && !StringUtils.equals(path, "null")) {
									File file = new File(path);
									if (file.exists()) {
										Utils.uploadImages(path,KnowledgeReleaseActivity.this, mHandler);
										return;
									}else{
										count++;
										// 本地不存在的路径视为已上传的服务器路径
										lFiles.add(path);
									}
								}else{
									// 全部上传完毕，提交
									if (i == fileList.size() - 1) {
										hasUnLoadImage = false;
										
										if (!StringUtils.isEmpty(filePath) && StringUtils.isEmpty(fileUrlPath)) {
											return;
										}
										if (myProgressDialog != null) {
											myProgressDialog.dismiss();
										}
										submitKnowledge();
									}
								}
							}
						}
					}else{
						// A failed picture upload stops the chain; nothing is submitted.
						Toast.makeText(KnowledgeReleaseActivity.this, jsonObject.optString("errmsg"), Toast.LENGTH_SHORT).show();
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (msg.what == Constants.OA_UPLOAD_IMAGE_FAILURE) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
			}else if (msg.what == Constants.NET_DISK_UPLOAD_FILE) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					
					if ("0".equals(errcode)) {
						Toast.makeText(KnowledgeReleaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						// Storing the server path in fileUrlPath marks the attachment as uploaded
						// for the checks in the picture chain and in checkPara.
						fileMd5 = jsonObject.getString("fileMd5");
						filePath = jsonObject.getString("filePath");
						fileUrlPath = filePath;
						fileName = jsonObject.getString("fileName");
						
						// Pictures still uploading do the submit from their own reply.
						if (!hasUnLoadImage) {
							submitKnowledge();
						}
					}else{
						Toast.makeText(KnowledgeReleaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	}
    };

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}else if (view == ll_knowledge_type_select) {
			Intent intent = new Intent();
			// SeleteActivity receives a ready-made catatoryList request for this company. It maps
			// each row's "id" and "title" into a StringValue returned under "SELECT_ITEM".
			intent.setClass(context, SeleteActivity.class);
			intent.putExtra("titleName", "分类选择");
			Map<String, Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("action", "catatory");
			requestParamsMap.put("method", "catatoryList");
			requestParamsMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("companyId", ICallApplication.companyID);
			requestParamsMap.put("param", new JSONObject(paramMap));
			intent.putExtra("RequestParams",new JSONObject(requestParamsMap).toString());
			intent.putExtra("IsRequestGetMode", true);
			intent.putExtra("IdKey", "id");
			intent.putExtra("ValueKey", "title");
			intent.putExtra("ShowSelect", true);
			requestParamsMap.clear();
			this.startActivityForResult(intent, Constants.OA_GET_TYPE);
		}else if (view == ll_knowledge_enclosure_select) {			// 选择附件
			Intent intent = new Intent();
			intent.setClass(KnowledgeReleaseActivity.this, SelectEnclosureActivity.class);
			// Request code 1234 is matched in onActivityResult; type 3 is passed on to
			// SelectEnclosureActivity.
			intent.putExtra("type", 3);
			startActivityForResult(intent, 1234);
		}else if (view == iv_add_picture) {
			Utils.selectPicture(context,"上传图片","");
		}
	}
	
	/**
	 * Selected category; id below 1 counts as "not chosen".
	 */
	private StringValue mSelectType = new StringValue();
	
	/**
	 * Validates category, title and content, showing a toast and returning false on the first gap.
	 * It then starts at most one picture upload and one attachment upload, or submits directly
	 * when neither is needed.
	 */
	private boolean checkPara(){
		boolean result = false;
		
		if (mSelectType.getId() < 1) {
			Toast.makeText(KnowledgeReleaseActivity.this, "您尚未选择“分类”，请选择！", Toast.LENGTH_SHORT).show();
			return result;
		}
		String title = et_knowledge_title.getText().toString();
		if (StringUtils.isEmpty(title)) {
			Toast.makeText(KnowledgeReleaseActivity.this, "您尚未输入“标题”，请输入！", Toast.LENGTH_SHORT).show();
			return result;
		}
		String content = et_knowledge_content.getText().toString();
		if (StringUtils.isEmpty(content)) {
			Toast.makeText(KnowledgeReleaseActivity.this, "您尚未输入“内容”，请输入！", Toast.LENGTH_SHORT).show();
			return result;
		}
		
		// Resets the upload state so a retry after a failure starts from the first picture again.
		lFiles.clear();
		mFilesCount = 0;
		mUploadFilesCount = 0;
		hasUnLoadImage = false;
		
		for (int i = 0; i < fileList.size(); i++) {
			String path = fileList.get(i).getPath();
			if (!StringUtils.isEmpty(path)) {
				if (!StringUtils.equals(path, "null")) {
					File file = new File(path);
					// A path with no local file is taken to be a server path from edit mode and
					// goes straight into lFiles. The first path that does exist starts the upload
					// chain at index i, and the handler uploads the rest.
					if (file.exists()) {
						// 需要上传
						hasUnLoadImage = true;

						count = i;
						Utils.uploadImages(path,KnowledgeReleaseActivity.this, mHandler);
						myProgressDialog = new MyProgressDialog(KnowledgeReleaseActivity.this);
						myProgressDialog.show();
						break;
					}else{
						lFiles.add(path);
					}
				}
			}
		}
		
		// Only a local attachment without a server path is uploaded. The progress dialog is shown
		// here only if the picture chain has not already shown one.
		if (StringUtils.isEmpty(fileUrlPath)) {
			
			if (!StringUtils.isEmpty(filePath)) {
				if (!hasUnLoadImage) {
					myProgressDialog = new MyProgressDialog(this);
					myProgressDialog.show();
				}
				
				Utils.documentuploadFile(filePath, "26", KnowledgeReleaseActivity.this,
						mHandler, "NET_DISK_UPLOAD_FILE");
			}
		}
		// 直接发布、不需要上传图片
		if (!hasUnLoadImage) {
			// Nothing to upload but the attachment is in flight, so its reply will submit.
			if (!StringUtils.isEmpty(filePath) && StringUtils.isEmpty(fileUrlPath)) {
				return true;
			}
			submitKnowledge();
		}
		
		// true means the publish steps were started, not that the item was saved.
		return true;
	}
	
	/**
	 * Sends the doKnowledge request once. Edit mode sends operationType "1" with the item id, and
	 * a new item sends "0".
	 */
	private void submitKnowledge(){
		if(mIsSubmiting){
			Toast.makeText(this, "当前正在提交，请稍后！", Toast.LENGTH_SHORT).show();
			return;
		}
		mIsSubmiting = true;
		
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "doKnowledge");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		if (mIsEdit) {
			paramMap.put("operationType", "1");
			paramMap.put("itemId", info.getId());
		}else{
			paramMap.put("operationType", "0");
		}
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("catatoryId", mSelectType.getId());
		paramMap.put("type", file_type);
		paramMap.put("title", et_knowledge_title.getText().toString());
		paramMap.put("message", et_knowledge_content.getText().toString());
		paramMap.put("ip", phone_ip);
		
		String sImages = "";
		// Joins server image paths with commas and drops the final comma. For example,
		// ["a.jpg","b.jpg"] gives "a.jpg,b.jpg,", which is cut to "a.jpg,b.jpg". "attachs" is
		// omitted when there are no images.
		for (int i = 0; i < lFiles.size(); i++) {
			sImages += lFiles.get(i) + ",";
		}
		if (!StringUtils.isEmpty(sImages)) {
			sImages = sImages.substring(0,sImages.length()-1);
			paramMap.put("attachs", sImages);
		}
		if (!StringUtils.isEmpty(filePath)) {
			paramMap.put("attachFiles", filePath);
			// Sent as the MD5 and path joined by a comma, e.g. "m,p".
			paramMap.put("attachFilesMd5", fileMd5 + "," + filePath);
		}
		
		// info is updated before the reply so the caller receives the edited values when the
		// know_zengshangai reply reports success.
		info.setCatatoryId(mSelectType.getId());
		info.setCatatoryTitle(mSelectType.getValue());
		info.setTitle(et_knowledge_title.getText().toString());
		info.setContent(et_knowledge_content.getText().toString());
		info.setPath(sImages);
		info.setAttachFiles(fileUrlPath);
		
		reqParamMap.put("param", new JSONObject(paramMap));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		// Replaces any dialog left by the upload steps with a fresh one for the submit.
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
		myProgressDialog = new MyProgressDialog(KnowledgeReleaseActivity.this);
		myProgressDialog.show();
		HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_zengshangai, mHandler);
	}
	
	/**
	 * Server paths of pictures in grid order, rebuilt by checkPara and the upload replies, and
	 * joined into "attachs" by submitKnowledge.
	 */
	List<String> lFiles = new ArrayList<String>();	// 待提交的图片，需要提交的时候去加入
	int mFilesCount = 0;
	int mUploadFilesCount = 0;
	/**
	 * Index in fileList of the picture whose upload reply is awaited.
	 */
	private int count = 0;

	/**
	 * True while the picture upload chain is running; it tells the attachment reply to leave
	 * submitting to the chain.
	 */
	private boolean hasUnLoadImage = false;
}
