/*
 * Shows one project task and lets the user act on it. The activity reads the task bean and two
 * role flags (MyMission, MyUnderling) from its launching intent, fills the header, and sets a
 * first button layout from the bean's state id. On every resume it asks the server for the task's
 * details. The shared handler takes that reply and rewrites the texts, buttons, attachment link
 * and the image, reply, review-log and completion lists, and it writes the values back into the
 * bean so the edit screen starts from them. Clicks open the comment, edit, reject, finish-log or
 * pass screens or a delete dialog, and finish, close or delete replies with errcode "0" end the
 * activity.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.view.CallOtherOpeanFile;
import com.lorvario.taojinoaSH.view.MyListView;
import com.lorvario.taojinoaSH.workoffice.mymission.FinishLogActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.finishBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.rejectBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.replyBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog.ConfirmDeleteTaskDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for back, comment, edit, delete, reject and close, and
 * the file-name view gets a separate listener.
 */
public class TaskDetailActivity extends BaseActivity implements OnClickListener{
	private Context context;
	private TextView tv_task_belongs_to,tv_task_progress,tv_task_name,tv_task_time,tv_task_detail,tv_project,tv_cc,tv_examine_user,tv_file_name;
	private ListView imagesListView;
	private imageAdapter adapter;
	/**
	 * Backs the image strip. Each details reply clears and refills this list in place and also
	 * hands it to the bean, so the bean and the adapter share one list object.
	 */
	private List<UploadFile> images = new ArrayList<UploadFile>();
	private ImageView iv_task_member_head;
	private LinearLayout ll_cc,ll_comment,ll_reply,ll_back,ll_file_show,ll_examine_apart,ll_finish,ll_reject,ll_edit,ll_delete;
	private MyListView replyListView,finishListView,rejectListView;
	private List<replyBean> replyList = new ArrayList<replyBean>();
	private List<finishBean> finishList = new ArrayList<finishBean>();
	/**
	 * MyMission decides whether bt_close opens the finish-log screen or the pass screen. Both
	 * flags steer the first button layout in initView.
	 */
	private boolean MyMission = false;
	private boolean MyUnderling = false;
	
	private replyAdapter replyAdapter;
	private rejectAdapter rejectAdapter;
	private finishAdapter finishAdapter;
	private List<rejectBean> rejectList = new ArrayList<rejectBean>();
	private ProjectTaskDetailsBean bean;
	private Button bt_reject,bt_close;
	/**
	 * Last attachment name from the server. It is only replaced when the reply has a fileName key.
	 */
	private String fileName = "";
	/**
	 * End time from the latest reply, passed on to RejectActivity.
	 */
	private String endTime = "";
	private String examineUser = "";
	private String examines = "";
	/**
	 * Set only when the reply has an examineId key; otherwise the earlier value stays, starting as
	 * empty, and that is what the reject and pass screens receive.
	 */
	private String examineId = "";
	/**
	 * The owner's head path and name from the latest reply. finishAdapter reads both for every
	 * row, and the handler sets them before it refreshes that adapter.
	 */
	private String headpic = "";
	private String userNAME = "";
	/**
	 * Preview kind chosen on each file click: "1" for png or jpg, "2" for anything else.
	 */
	private String ViewType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		context = TaskDetailActivity.this;
		initView();
	}
	private void initView() {
		// Both flags default to false, and that case falls to the last branch of the button layout
		// below.
		MyMission = getIntent().getBooleanExtra("MyMission", false);
		MyUnderling = getIntent().getBooleanExtra("MyUnderling", false);
		// The caller must put the bean under this key: initView reads it straight away and
		// getMissionInfo needs its mission id.
		bean = (ProjectTaskDetailsBean) getIntent().getSerializableExtra("ProjectTaskDetailsBean");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_file_show = (LinearLayout) findViewById(R.id.ll_file_show);
		ll_back.setOnClickListener(this);
		bt_reject = (Button) findViewById(R.id.bt_reject);
		bt_reject.setOnClickListener(this);
		tv_task_belongs_to = (TextView) findViewById(R.id.tv_task_belongs_to);
		tv_task_progress = (TextView) findViewById(R.id.tv_task_progress);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		tv_task_time = (TextView) findViewById(R.id.tv_task_time);
		tv_task_detail = (TextView) findViewById(R.id.tv_task_detail);
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_cc = (TextView) findViewById(R.id.tv_cc);
		tv_examine_user = (TextView) findViewById(R.id.tv_examine_user);
		tv_file_name = (TextView) findViewById(R.id.tv_file_name);
		tv_file_name.setOnClickListener(this);
		iv_task_member_head = (ImageView) findViewById(R.id.iv_task_member_head);
		imagesListView = (ListView) findViewById(R.id.imagesListView);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
		ll_cc = (LinearLayout) findViewById(R.id.ll_cc);
		ll_examine_apart = (LinearLayout) findViewById(R.id.ll_examine_apart);
		replyListView = (MyListView) findViewById(R.id.replyListView);
		finishListView = (MyListView) findViewById(R.id.finishListView);
		ll_reject = (LinearLayout) findViewById(R.id.ll_reject);
		rejectListView = (MyListView) findViewById(R.id.rejectListView);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		ll_edit.setOnClickListener(this);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_delete.setOnClickListener(this);
		
		tv_task_belongs_to.setText(bean.getUserName());
		tv_task_name.setText(bean.getMissionName());
		bt_close = (Button) findViewById(R.id.bt_close);
		// This layout only lasts until the details reply arrives. Example: MyMission with state id
		// "3" shows bt_close labelled 已完成. In the last branch bt_reject is only made visible for
		// state id "2"; other ids leave it as the layout has it.
		if(MyMission){
			if(bean.getStateId().equals("1")||bean.getStateId().equals("3")){
				bt_close.setText("已完成");
				bt_close.setVisibility(View.VISIBLE);
			}else{
				bt_close.setVisibility(View.INVISIBLE);
			}
		}else if(MyUnderling){
			bt_close.setVisibility(View.GONE);
		}else{
			if(bean.getStateId().equals("2")){
				bt_reject.setVisibility(View.VISIBLE);
				bt_close.setVisibility(View.VISIBLE);
			}
			if(bean.getStateId().equals("4")){
				bt_close.setVisibility(View.INVISIBLE);
			}
		}
		
		// Any state id other than "0" hides edit and delete here. The reply can show them again
		// under the project-creator rule in the handler.
		if(!bean.getStateId().equals("0")){
			ll_edit.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
		}
		// The tv_file_name listener set next replaces the one set to this earlier, so onClick has
		// no tv_file_name case.
		bt_close.setOnClickListener(this);
		tv_file_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the bean's file path and name, which the handler refreshes from each reply.
				String filepath = "http://oa.example/oa" + bean.getFilePath();
				String filename = bean.getFileName();
				// The dot is escaped because split takes a regex. Example: "plan.v2.jpg" splits
				// into three parts, suffix "jpg", ViewType "1". "README" gives one part and an
				// empty suffix, and "PNG" fails the case-sensitive test; both give "2".
				String temp[] = filename.split("\\.");
				String suffix = temp.length > 1 ? temp[temp.length - 1] : "";
				if (suffix.equals("png") || suffix.equals("jpg")) {
					ViewType = "1";
				} else {
					ViewType = "2";
				}
				// The handler is passed along. Its OA_DOWNLOAD_SUCCESS branch takes msg.obj as a
				// local file path and opens that file.
				previewUtils.isExitFile(context, filepath, filename, ViewType, handler);
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made in the comment, reject, finish-log, pass or
		// edit screens show when the user comes back.
		getMissionInfo();
	}
	private void getMissionInfo(){
		// Envelope: action, method, session key and user name at the top level, with the mission
		// id nested as a JSON object under param. The reply comes back to the handler tagged
		// MISSION_INFO.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action","project");
		paramsMap.put("method","missionInfo");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("missionId",bean.getMissionId());
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.MISSION_INFO, handler);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.MISSION_INFO) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						JSONArray jsArray = js.getJSONArray("value");
						// Only the first element of value is used. An empty array leaves the
						// screen unchanged.
						if(jsArray.length() > 0){
							JSONObject object = jsArray.getJSONObject(0);
							tv_task_detail.setText(object.getString("content"));
							tv_task_time.setText(object.getString("start") + " - " + object.getString("end"));
							tv_project.setText(object.getString("projectName"));
							tv_task_progress.setText(object.getString("state"));
							// The server's state label sets the buttons. In progress: only the
							// owner gets the finish button. Completed: reject and pass show only
							// if the reviewer name equals the logged-in real name. Closed: both
							// are hidden. Any other label keeps the layout from initView.
							if(object.getString("state").equals("进行中")){
								ll_examine_apart.setVisibility(View.GONE);
								if(MyMission){
									bt_reject.setVisibility(View.INVISIBLE);
									bt_close.setVisibility(View.VISIBLE);
									bt_close.setText("已完成");
								}else{
									bt_reject.setVisibility(View.INVISIBLE);
									bt_close.setVisibility(View.INVISIBLE);
								}
							}else if(object.getString("state").equals("已完成")){
								ll_examine_apart.setVisibility(View.VISIBLE);
								if(object.getString("examineUser").equals(ICallApplication.realName)){
									bt_reject.setVisibility(View.VISIBLE);
									bt_close.setVisibility(View.VISIBLE);
								}else{
									bt_reject.setVisibility(View.INVISIBLE);
									bt_close.setVisibility(View.INVISIBLE);
								}
								
							}else if(object.getString("state").equals("已关闭")){
								ll_examine_apart.setVisibility(View.GONE);
								bt_reject.setVisibility(View.INVISIBLE);
								bt_close.setVisibility(View.INVISIBLE);
							}
							endTime = object.getString("end");
							// Without a cc key, tv_cc and ll_cc keep their earlier state. An empty
							// or null cc hides the row.
							if(object.has("cc")){
								tv_cc.setText(object.getString("cc")); 
								if(StringUtils.isEmpty(object.getString("cc"))){
									ll_cc.setVisibility(View.GONE);
								}else{
									ll_cc.setVisibility(View.VISIBLE);
								}
							}
							// Writes the reply into the bean that the edit button hands to
							// ModifyProjectDetailsActivity, so editing starts from server values
							// rather than the intent's copy.
							bean.setBegin(object.getString("start"));
							bean.setEnd(object.getString("end"));
							bean.setMissionName(object.getString("name"));
							bean.setContent(object.getString("content"));
							bean.setUserName(object.getString("userName"));
							bean.setState(object.getString("state"));
							TaskDetailActivity.this.userNAME = object.getString("userName");
							if(object.has("cc")){
								bean.setCc(object.optString("cc"));
							}
							if(object.has("ccid")){
								bean.setCcId(object.optString("ccid"));
							}
							bean.setProjectName(object.optString("projectName"));
							bean.setFileName(object.optString("fileName"));
							bean.setFilePath(object.optString("file"));
							if(object.has("examineId"))
								examineId = object.optString("examineId");
							// An examineUser key shows the review section even in the in-progress
							// or closed states, overriding the GONE set above.
							if(object.has("examineUser")){
								ll_examine_apart.setVisibility(View.VISIBLE);
								examineUser = object.optString("examineUser");
							}
							if(object.has("examines")){
								examines = object.optString("examines");
							}
							// With neither key ever present, both strings stay empty and the view
							// reads "()".
							tv_examine_user.setText(examineUser+"("+examines+")");
							if(object.has("fileName")){
								fileName = object.getString("fileName");
								// An empty file name leaves ll_file_show as it was.
								if(!StringUtils.isEmpty(fileName)){
									ll_file_show.setVisibility(View.VISIBLE);
									tv_file_name.setText(fileName);
								}
							}
							//项目创建者且任务未开始时才可编辑、删除
							int createID = object.optInt("projectUserId");
							// optInt gives 0 when projectUserId is missing, so the check compares
							// "0" with the login id. Both the id match and the not-started label
							// are needed; anything else hides edit and delete.
							if ((String.valueOf(createID)).equals(ICallApplication.oaloginID) && object.getString("state").equals("未开始")){
								ll_edit.setVisibility(View.VISIBLE);
								ll_delete.setVisibility(View.VISIBLE);
							}else{
								ll_edit.setVisibility(View.GONE);
								ll_delete.setVisibility(View.GONE);
							}
							headpic = object.getString("head");
							Utils.displayImage(iv_task_member_head, "http://oa.example/oa/" + headpic);
							
							if(object.has("images")){
								// The same list object is cleared and refilled, then given to the
								// bean and to a new imageAdapter on every reply.
								images.clear();
								JSONArray jsones = object.getJSONArray("images");
								for(int i=0;i<jsones.length();i++){
									JSONObject json = jsones.getJSONObject(i);
									UploadFile mUploadFile = new UploadFile();
									mUploadFile.setPath(json.getString("image"));
									mUploadFile.setType(3);
									images.add(mUploadFile);
								}
								bean.setImages(images);
								adapter = new imageAdapter(context, images);
								imagesListView.setAdapter(adapter);
								Utility.setListViewHeightBasedOnChildren(imagesListView);
							}
							if(object.has("reply")){
								JSONArray jsonArray = object.getJSONArray("reply");
								if(jsonArray.length() >0 ){
									ll_reply.setVisibility(View.VISIBLE);
									replyList.clear();
									for(int i=0; i<jsonArray.length(); i++){
										JSONObject json = jsonArray.getJSONObject(i);
										// This local bean, like those in the later loops, shadows
										// the activity's task bean only inside the loop.
										replyBean bean = new replyBean();
										bean.setContent(json.getString("content"));
										bean.setRuser_head(json.getString("ruser_head"));
										bean.setRuser_id(json.getString("ruser_id"));
										bean.setRuser_name(json.getString("ruser_name"));
										bean.setTime(json.getString("time"));
										replyList.add(bean);
									}
									// The first reply creates the adapter and later replies reuse
									// it. An empty reply array hides the section but leaves the
									// old list contents in place.
									if(replyAdapter != null){
										replyAdapter.setList(replyList);
									}else{
										replyAdapter = new replyAdapter(context, replyList);
										replyListView.setAdapter(replyAdapter);
									}
									Utility.setListViewHeightBasedOnChildren(replyListView);
								}else{
									ll_reply.setVisibility(View.GONE);
								}
							}
							if(object.has("examinelog")){
								JSONArray reject = object.getJSONArray("examinelog");
								if(reject.length() > 0){
									ll_reject.setVisibility(View.VISIBLE);
									rejectList.clear();
									for(int i=0; i<reject.length(); i++){
										JSONObject json = reject.getJSONObject(i);
										rejectBean bean = new rejectBean();
										// The reviewer id is read as a number and stored as a
										// string.
										bean.setMr_userId(String.valueOf(json.getInt("examine_userId")));
										bean.setMr_userName(json.getString("examine_userName"));
										bean.setMr_head(json.getString("examine_head"));
										bean.setMr_content(json.getString("examine_content"));
										bean.setMr_time(json.getString("examine_time"));
										bean.setMr_status(json.getString("examineRes"));
										rejectList.add(bean);
									}
									if(rejectAdapter == null){
										rejectAdapter = new rejectAdapter(context, rejectList);
										rejectListView.setAdapter(rejectAdapter);
									}else{
										rejectAdapter.setList(rejectList);
									}
									Utility.setListViewHeightBasedOnChildren(rejectListView);
								}else{
									ll_reject.setVisibility(View.GONE);
								}
							}
							if(object.has("finish")){
								JSONArray finish = object.getJSONArray("finish");
								if(finish.length() > 0){
									ll_finish.setVisibility(View.VISIBLE);
									finishList.clear();
									for(int i=0; i<finish.length(); i++){
										JSONObject json = finish.getJSONObject(i);
										finishBean bean = new finishBean();
										bean.setContent(json.getString("content"));
										bean.setTime(json.getString("finishTime"));
										finishList.add(bean);
									}
									// Same reuse pattern as the reply list. These rows take their
									// name and head from userNAME and headpic, set earlier in this
									// pass.
									if(finishAdapter != null){
										finishAdapter.setList(finishList);
									}else{
										finishAdapter = new finishAdapter(context, finishList);
										finishListView.setAdapter(finishAdapter);
									}
									Utility.setListViewHeightBasedOnChildren(finishListView);
								}else{
									ll_finish.setVisibility(View.GONE);
								}
							}
						}
						
					} else {
						// A non-zero errcode shows errmsg and changes nothing else.
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.FINISH_MISSION) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.CLOSE_MISSION) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.DELETE_MISSION) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else if (msg.what == 1001) {
				modifyMission("delMission", Constants.DELETE_MISSION);
			}else if (msg.what == Constants.OA_DOWNLOAD_SUCCESS) {
				// msg.obj here is a local file path, not response text.
				String result = (String) msg.obj;
				File file = new File(result);
				CallOtherOpeanFile.openFile(TaskDetailActivity.this, file);
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back://返回
			finish();
			break;
		case R.id.ll_comment://评论
			Intent intent2 = new Intent();
			intent2.setClass(TaskDetailActivity.this, ReplyActivity.class);
			// ReplyActivity gets only the mission id. The new comment appears after the reload in
			// onResume.
			intent2.putExtra("missionId", bean.getMissionId());
			startActivity(intent2);
			break;
		case R.id.ll_edit://编辑

			Intent modifyIntent = new Intent();
			modifyIntent.setClass(TaskDetailActivity.this, ModifyProjectDetailsActivity.class);
			Bundle bundle = new Bundle();
			// Passes the bean as the last details reply left it.
			bundle.putSerializable("ProjectTaskDetailsBean", bean);
			modifyIntent.putExtras(bundle);
			startActivity(modifyIntent);
			
			break;
		case R.id.bt_reject://驳回
			Intent intent = new Intent();
			intent.setClass(TaskDetailActivity.this, RejectActivity.class);
			// examineId and endTime come from the latest reply and may still be empty if the reply
			// lacked them.
			intent.putExtra("examineId", examineId);
			intent.putExtra("endTime", endTime);
			startActivity(intent);
			break;
		case R.id.bt_close://完成/关闭
			// The owner goes to the finish-log screen with the mission id. Anyone else goes to the
			// pass screen with examineId.
			if(MyMission){
				Intent intentf = new Intent(TaskDetailActivity.this, FinishLogActivity.class);
				intentf.putExtra("missionId", bean.getMissionId());
				startActivity(intentf);
			}else{
				Intent intentf = new Intent(TaskDetailActivity.this, PassMissionActivity.class);
				intentf.putExtra("examineId", examineId);
				startActivity(intentf);
			}
			break;
		case R.id.ll_delete:
			// The dialog gets the handler; the 1001 branch there starts the delete request.
			ConfirmDeleteTaskDialog dialog = new ConfirmDeleteTaskDialog(TaskDetailActivity.this, handler);
			dialog.show();
			break;
		default:
			break;
		}
	}
	/**
	 * Review-log rows use the reply row layout, and the status line shows the examineRes text.
	 */
	private class rejectAdapter extends BaseAdapter{
		private List<rejectBean> list;
		private Context context;
		private LayoutInflater inflater;
		public rejectAdapter(Context context,List<rejectBean> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		/**
		 * Swaps the list reference and redraws. The handler passes the same list object it has
		 * just refilled.
		 */
		public void setList(List<rejectBean> list){
			this.list = list;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: views are looked up once per inflated row and kept in the tag, so
			// recycled rows skip the lookups.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_mission_reply, null);
				holder.iv_ruser_head = (ImageView) convertView.findViewById(R.id.iv_ruser_head);
				holder.tv_ruser_name = (TextView) convertView.findViewById(R.id.tv_ruser_name);
				holder.tv_ruser_time = (TextView) convertView.findViewById(R.id.tv_ruser_time);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			rejectBean bean = list.get(position);
			holder.tv_ruser_name.setText(bean.getMr_userName());
			holder.tv_status.setText(bean.getMr_status());
			holder.tv_ruser_time.setText(bean.getMr_time());
			holder.tv_content.setText(bean.getMr_content());
			Utils.displayImage(holder.iv_ruser_head, "http://oa.example/oa/" + bean.getMr_head());
			return convertView;
		}
		class ViewHolder{
			ImageView iv_ruser_head;
			TextView  tv_ruser_name;
			TextView  tv_ruser_time;
			TextView  tv_status;
			TextView  tv_content;
		}
	}
	/**
	 * Completion rows share the reply row layout. Every row shows the task owner's name and head
	 * from the activity fields and a fixed 完成 status.
	 */
	private class finishAdapter extends BaseAdapter{
		private List<finishBean> list;
		private Context context;
		private LayoutInflater inflater;
		public finishAdapter(Context context,List<finishBean> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		public void setList(List<finishBean> list){
			this.list = list;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_mission_reply, null);
				holder.iv_ruser_head = (ImageView) convertView.findViewById(R.id.iv_ruser_head);
				holder.tv_ruser_name = (TextView) convertView.findViewById(R.id.tv_ruser_name);
				holder.tv_ruser_time = (TextView) convertView.findViewById(R.id.tv_ruser_time);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			finishBean bean = list.get(position);
			holder.tv_ruser_name.setText(userNAME);
			// The status is fixed here because finishBean carries no status.
			holder.tv_status.setText("完成");
			holder.tv_ruser_time.setText(bean.getTime());
			holder.tv_content.setText(bean.getContent());
			Utils.displayImage(holder.iv_ruser_head, "http://oa.example/oa/" + headpic);
			return convertView;
		}
		class ViewHolder{
			ImageView iv_ruser_head;
			TextView  tv_ruser_name;
			TextView  tv_ruser_time;
			TextView  tv_status;
			TextView  tv_content;
		}
	}
	/**
	 * Comment rows. tv_status is looked up but never written here, so it shows whatever the row
	 * layout holds.
	 */
	private class replyAdapter extends BaseAdapter{
		private List<replyBean> list;
		private Context context;
		private LayoutInflater inflater;
		public replyAdapter(Context context,List<replyBean> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		public void setList(List<replyBean> list){
			this.list = list;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_mission_reply, null);
				holder.iv_ruser_head = (ImageView) convertView.findViewById(R.id.iv_ruser_head);
				holder.tv_ruser_name = (TextView) convertView.findViewById(R.id.tv_ruser_name);
				holder.tv_ruser_time = (TextView) convertView.findViewById(R.id.tv_ruser_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			replyBean bean = list.get(position);
			holder.tv_ruser_name.setText(bean.getRuser_name());
			holder.tv_ruser_time.setText(bean.getTime());
			holder.tv_content.setText(bean.getContent());
			Utils.displayImage(holder.iv_ruser_head, "http://oa.example/oa/" + bean.getRuser_head());
			return convertView;
		}
		class ViewHolder{
			ImageView iv_ruser_head;
			TextView  tv_ruser_name;
			TextView  tv_ruser_time;
			TextView  tv_status;
			TextView  tv_content;
		}
	}
	/**
	 * Has no setList; the handler builds a new instance on each reply that has an images key.
	 */
	public class imageAdapter extends BaseAdapter {
	 	private List<UploadFile> list = null;
	    private Context context;
	    private LayoutInflater inflater;
	    public imageAdapter(Context context,List<UploadFile> list){
	    	this.list = list;
	    	this.context = context;
	    	inflater = LayoutInflater.from(context);
	    }
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.image_item2, null);
				holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Image paths are joined to the server prefix without a slash, so they are expected to
			// begin with one.
			Utils.displayImage(holder.imgView, "http://oa.example/oa" + list.get(position).getPath(), listener);
			holder.imgView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is final so the click handler can reach the row's image; the
					// listener is set again each time a row is bound.
					viewImage("http://oa.example/oa" + list.get(position).getPath());
				}
			});
			return convertView;
		}
		class ViewHolder{
			ImageView imgView;
		}
	}
	//提交任务操作，结果按 key 发回 handler
	private void modifyMission(String method,int key){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action","project");
		paramsMap.put("method",method);
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("missionId", bean.getMissionId());
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(), key, handler);
	}
}
