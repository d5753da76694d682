/*
 * Shows one notice's details, lets its author delete or edit it, and opens its attachment or
 * images. onCreate takes the notice from the "info" extra, binds and fills the views, and marks
 * the related message as read in local SQLite. onResume then asks the OA server for fresh details.
 * The reply comes back through mHandler as message 1111, which replaces mNoticeInfo and refills
 * the views. Deleting goes through a confirmation dialog that posts Constants.OA_DLG_DELETE_MSG to
 * the same handler; that sends the delete request, whose reply returns as 2222.
 */
package com.lorvario.taojinoaSH.workoffice.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.notice.bean.NoticeInfoValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailsActivity extends BaseActivity implements OnClickListener{

	private LinearLayout ll_back;//返回
	private TextView title_name;
	private LinearLayout mDelete;//删除
	private LinearLayout mEdit;//编辑	
	private TextView mNoticeTitle;
	private TextView mNoticeTime;
	private TextView mNoticeType;
	private TextView mNotcieIssuer;
	private TextView mNoticeContent;
	private LinearLayout mBtnLayout;
	private LinearLayout about_file;//附件
	private TextView tv_file_name;//附件名称
	private MyProgressDialog myProgressDialog;
    private String ViewType = "";
    private String filepath = "";//附件路径
	
	/**
	 * Fixed set of eight image slots, so updateValueToWnd shows at most the first eight images of
	 * a notice.
	 */
	private  ImageView[] imageViews = new ImageView[8];
	private NoticeInfoValue mNoticeInfo = null;
	
	/**
	 * Dispatches on msg.what: 1111 is the detail reply, OA_DLG_DELETE_MSG is the delete
	 * confirmation, and 2222 is the delete reply.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1111)
			{
				if(NoticeDetailsActivity.this.myProgressDialog != null)
				{
					NoticeDetailsActivity.this.myProgressDialog.dismiss();
				}
				String result = (String)msg.obj;				
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					
					// errcode is compared as the string "0"; any other value shows the server's
					// errmsg instead of updating the screen.
					if(!"0".equals(errcode))
					{
						Toast.makeText(NoticeDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
					else 
					{
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						// An empty value array leaves the current notice and the views as they
						// were.
						if(jsonArray.length() > 0)
						{
							mNoticeInfo = NoticeInfoValue.analyzeJson(jsonArray.getJSONObject(0));
							updateValueToWnd();
						}					
					}
				} catch (Exception e) {
					Toast.makeText(NoticeDetailsActivity.this, "获取公告信息失败！", Toast.LENGTH_SHORT).show();
				}
		
			}
			else if(msg.what == Constants.OA_DLG_DELETE_MSG)
			{
				deleteNotice();//确定删除
			}
			else if(msg.what == 2222)
			{
				//删除返回
				if(NoticeDetailsActivity.this.myProgressDialog != null)
				{
					NoticeDetailsActivity.this.myProgressDialog.dismiss();
				}
				String result = (String)msg.obj;				
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					
					// On success the screen closes, so it never shows a deleted notice.
					if(errcode.equals("0"))
					{
						Toast.makeText(NoticeDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(NoticeDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NoticeDetailsActivity.this, "删除公告失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}	
	};
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_details);
		
		Intent intent = getIntent();
		// findView calls getFiles on this object, so the screen needs the "info" extra to be
		// present.
		mNoticeInfo = (NoticeInfoValue) intent.getSerializableExtra("info");		
		
		findView();//绑定控件id
		updateValueToWnd();
		//通知已读
		MessageInfoSQLite messageInfoSQLite=new MessageInfoSQLite(context);
		// Read state is keyed by the "module" and "Id" extras, which are separate from the notice
		// passed in "info".
		messageInfoSQLite.updateHasReadByMsgId(intent.getStringExtra("module"), intent.getStringExtra("Id"));
	}
	
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the edit screen, so saved edits are
		// reloaded from the server.
		getDetail();
	}
	
	private void getDetail() {		
		//从网络获取		
		if(mNoticeInfo != null && mNoticeInfo.getNoticeId()>=1)
		{
			// Each call makes a new dialog, and the handler dismisses whichever one is stored
			// last.
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
			Map<String, Object> jsonMap=new HashMap<String, Object>();
			jsonMap.put("action", "notice");	
			jsonMap.put("method", "noticeInfo");
			jsonMap.put("username", ICallApplication.OA_USERNAME);
			jsonMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object>  paramMap = new HashMap<String, Object>();
			paramMap.put("noticeId",mNoticeInfo.getNoticeId());
			jsonMap.put("param",new JSONObject(paramMap));
			JSONObject jsonObject= new JSONObject(jsonMap);
			// The body nests noticeId under "param" next to the action, method and credentials;
			// the handler receives the reply as what 1111.
			HttpRequestUtil.OAGetMethod(jsonObject.toString(),1111,mHandler);
		}else{
			Toast.makeText(this, "获取公告信息失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void deleteNotice() {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String, Object> jsonMap=new HashMap<String, Object>();
		jsonMap.put("action", "notice");	
		jsonMap.put("method", "delNotice");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object>  paramMap = new HashMap<String, Object>();
		// Reached only after the user confirms, when mNoticeInfo has already been set by onCreate.
		paramMap.put("noticeId",mNoticeInfo.getNoticeId());
		jsonMap.put("param",new JSONObject(paramMap));
		JSONObject jsonObject= new JSONObject(jsonMap);
		// Deleting uses the POST helper; the handler receives its reply as what 2222.
		HttpRequestUtil.OAPostMethod(jsonObject.toString(),2222,mHandler);
	}
	
	private void findView()
	{
		//返回
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		//标题
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText("公告详情");
		//删除
		mDelete=(LinearLayout) findViewById(R.id.ll_mydetail_del);
		//编辑
		mEdit=(LinearLayout) findViewById(R.id.ll_mydetail_edit);

		mNoticeTitle = (TextView) findViewById(R.id.tv_notice_details_title);
		mNoticeTime = (TextView) findViewById(R.id.tv_notice_details_time);
		mNoticeType = (TextView) findViewById(R.id.tv_notice_details_category);
		mNotcieIssuer = (TextView) findViewById(R.id.tv_notice_details_user);
		mNoticeContent = (TextView) findViewById(R.id.tv_notice_details_content);
		
		about_file=(LinearLayout) findViewById(R.id.about_file);
		tv_file_name=(TextView) findViewById(R.id.tv_file_name);
		//点击事件
		tv_file_name.setOnClickListener(this);
		
		imageViews[0] = (ImageView)findViewById(R.id.iv_images_1);
		imageViews[1] = (ImageView)findViewById(R.id.iv_images_2);
		imageViews[2] = (ImageView)findViewById(R.id.iv_images_3);
		imageViews[3] = (ImageView)findViewById(R.id.iv_images_4);
		imageViews[4] = (ImageView)findViewById(R.id.iv_images_5);
		imageViews[5] = (ImageView)findViewById(R.id.iv_images_6);
		imageViews[6] = (ImageView)findViewById(R.id.iv_images_7);
		imageViews[7] = (ImageView)findViewById(R.id.iv_images_8);
		
		ll_back.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		
		mBtnLayout = (LinearLayout)findViewById(R.id.id_ll_notice_detail_btn_layout);
		
		//判断有无附件
		if(mNoticeInfo.getFiles().size()>0){
			about_file.setVisibility(View.VISIBLE);
			tv_file_name.setText(mNoticeInfo.getFiles().get(0));
		}else{
			about_file.setVisibility(View.GONE);
		}
		// This listener replaces the one set just above, so taps on the file name are handled here
		// and not in onClick.
		tv_file_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					if(mNoticeInfo.getFiles().get(0).startsWith("http")){//完整地址直接使用
						filepath =mNoticeInfo.getFiles().get(0);
					}else{//相对路径补全服务器地址
						filepath ="http://oa.server.example/officeapp"+mNoticeInfo.getFiles().get(0);
					}
					final String  filename = mNoticeInfo.getFiles().get(0);
						// Names ending in png or jpg get ViewType "1" and all others get "2"; the
						// check is case-sensitive, so "A.PNG" gets "2".
						if(filename.endsWith("png")||filename.endsWith("jpg"))
						{
							ViewType = "1";
							previewUtils.isExitFile(context, filepath , filename, ViewType, mHandler);
						}else{
							ViewType = "2";
							previewUtils.isExitFile(context, filepath , filename, ViewType, mHandler);
						}
			}
		});
		
	}
	
	private void updateValueToWnd()
	{
		// A null mNoticeTime means findView has not run yet, so nothing is filled.
		if(mNoticeTime != null)
		{
			// Drops the seconds, so a time of 14:05:30 is shown as 14:05; if parsing fails, the
			// time view keeps its previous text and the other fields are still filled.
			SimpleDateFormat formatString =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());		
		
			Date date;
			try {
				date = formatString.parse(mNoticeInfo.getDate());
				String newDate = formatDate.format(date);				
				mNoticeTime.setText(newDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}	
			
			mNoticeTitle.setText(mNoticeInfo.getTitle());
			mNoticeType.setText(mNoticeInfo.getType());
			mNotcieIssuer.setText(mNoticeInfo.getUserName());			
			mNoticeContent.setText(mNoticeInfo.getContent());
			List<String> images = mNoticeInfo.getImages();

			
			int nSize = images.size();
			// All slots are hidden first, so slots from an earlier, longer image list do not stay
			// visible after a refill.
			for(int i = 0; i < 8; i++)
			{
				imageViews[i].setVisibility(View.GONE);				
			}
			
			for(int i = 0; i < nSize && i < 8; i++)
			{
				// A slot is made visible before the empty-URL check, so an empty entry leaves a
				// visible slot with no image and no click handler.
				imageViews[i].setVisibility(View.VISIBLE);
				String urlPath = images.get(i);
				
				if(StringUtils.isEmpty(urlPath))
				{
					continue;
				}
								
				//相对路径补全服务器地址
				if(!urlPath.startsWith("http"))
				{
					// Same prefixing rule as for attachments: relative image paths are joined to
					// the server base.
					urlPath = "http://oa.server.example/officeapp"+urlPath;				
				}			
				Utils.displayImage(imageViews[i], urlPath, listener);
				// A final copy lets each slot's click handler capture its own URL instead of the
				// loop variable.
				final String imagePath = urlPath;
				imageViews[i].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewImage(imagePath);
					}
				});
				
			}
			
			
			// Edit and delete buttons appear only when the notice's userId equals the logged-in OA
			// id; getUserId must not return null here.
			if(mNoticeInfo.getUserId().equals(ICallApplication.oaloginID))
			{
				mBtnLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				mBtnLayout.setVisibility(View.GONE);
			}
		}
	
		
	}

	@Override
	public void onClick(View view) {
		if(view == ll_back)
		{
			finish();
		}		
		else if(view == mDelete)
		{
			//删除公告
			OKCancelDialog dlg = new OKCancelDialog(context,mHandler,Constants.OA_DLG_DELETE_MSG,"您确认要删除该公告吗？");
			dlg.show();
		}
		else if(view == mEdit)
		{
			Intent intent = new Intent();
			intent.setClass(this, NoticeReleaseActivity.class);
			Bundle bundle = new Bundle();
			// Passes the current notice to the edit screen under the same "info" key this screen
			// reads in onCreate.
			bundle.putSerializable("info", mNoticeInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
	
	

}
