/*
 * Shows a form for adding a finance entry and hands all work on it to an AddYingShouFuController.
 * onCreate sets up the data side first: intent extras, click listener, handler, progress dialog
 * and controller. Only then does it inflate the layout. The controller reads the eight text fields
 * back through getEditTextByIndex by position. Taps on the related-project and manager rows start
 * picker screens through the controller, and onActivityResult stores the picks in the controller
 * and echoes them in the hint texts. Submitting posts through the controller, and the nested
 * handler takes the server reply, closing the screen with RESULT_OK when the reply parses as JSON.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.PayAndGetManager;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.RelatedProject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class AddYingShouFuActivity extends BaseActivity {
	
	/**
	 * Field ids in index order, which the controller relies on: for example, index 3 is sent as
	 * companyName and index 7 as content.
	 */
	private int[] ids = new int[]{R.id.et1,R.id.et2,R.id.et3,R.id.et4,R.id.et5,R.id.et6,R.id.et7,R.id.et8};
	private EditText[] ets;
	private LinearLayout ll_back;
	private TextView title_name;
	private Button btn_submit;
	private RelativeLayout rl_project;
	private TextView txt_hint1;
	private RelativeLayout rl_people;
	private TextView txt_hint2;
	private ClickImpl impl;
	private MyProgressDialog pd;
	
	private int type/*标识，见AddPayActivity中initData*/;
	private String titleStr;
	private AddYingShouFuController controller;
	private MyHandler handler;
	
	/**
	 * Lets the controller read a form field by position; index must be 0 to 7, and initView must
	 * already have run.
	 */
	public EditText getEditTextByIndex(int index){
		return ets[index];
	}

	public MyHandler getHandler() {
		return handler;
	}
	
	public int getPayType(){
		return type;
	}

	public MyProgressDialog getProgressDialog() {
		return pd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first, because initView attaches impl as the listener, fills ets and
		// reads titleStr, and all of these are created or set there.
		initData();
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the controller drop its activity reference and clear its picked people.
		controller.onDestroy();
	}
	
	private void initData(){
		type = super.getIntent().getIntExtra("type", 0);
		titleStr = super.getIntent().getStringExtra("titleStr");
		impl = new ClickImpl();
		handler = new MyHandler(this);
		ets = new EditText[8];
		pd = new MyProgressDialog(this);
		controller = new AddYingShouFuController(this);
		// onCreate allocates the controller's people list, which selectProjectManager later puts
		// into the picker intent.
		controller.onCreate(null);
	}
	
	private void initView(){
		super.setContentView(R.layout.activity_finance_add_yingshoufu);
		initToolBar();
		for(int i=0;i<8;i++){
			ets[i] = (EditText)super.findViewById(ids[i]);
		}
		btn_submit = (Button)super.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(impl);
		rl_project = (RelativeLayout)super.findViewById(R.id.rl_project);
		rl_project.setOnClickListener(impl);
		rl_people = (RelativeLayout)super.findViewById(R.id.rl_people);
		rl_people.setOnClickListener(impl);
		txt_hint1 = (TextView)super.findViewById(R.id.txt_hint1);
		txt_hint2 = (TextView)super.findViewById(R.id.txt_hint2);
	}
	
	private void initToolBar(){
		ll_back = (LinearLayout)super.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(impl);
		title_name = (TextView)super.findViewById(R.id.title_name);
		// With no titleStr extra, the default title is used.
		if(!TextUtils.isEmpty(titleStr)){
			title_name.setText(titleStr);
		}else{
			title_name.setText("添加应收应付");
		}
	}

	private class ClickImpl implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v==ll_back){
				AddYingShouFuActivity.this.finish();
			}else if(v==btn_submit){
				controller.submit();
			}else if(v==rl_project){
				controller.selectRelatedProject();
			}else if(v==rl_people){
				controller.selectProjectManager();
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The project picker answers with RESULT_OK, but the people picker answers with the custom
		// RESULT_SELECTE_MANAGER code, so the people branch is reached only for a non-OK result.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==controller.REQUEST_SELECTE_RELATED_PROJECT&&data!=null){
				controller.setProject((RelatedProject)data.getSerializableExtra("project"));
				txt_hint1.setText(controller.getProject().getName());
			}
		}else if(resultCode==controller.RESULT_SELECTE_MANAGER){
			if(requestCode==controller.REQUEST_SELECTE_MANAGER&&data!=null){
				ArrayList<PeopleListBean> mPeopleList = data.getExtras().getParcelableArrayList("Personal");
				controller.setmCCPeopleList(mPeopleList);
				// Joins the picked real names with commas and trims the trailing one. Picks A and
				// B give "A,B," and then "A,B"; with no picks the hint is set to an empty string.
				String caoSong = "";
				int len = controller.getmCCPeopleList().size();
				for (int j = 0; j < len; j++) {
					caoSong += controller.getmCCPeopleList().get(j).getRealName() + ",";
				}
				if (!caoSong.isEmpty()) {
					caoSong = caoSong.substring(0, caoSong.length() - 1);
				}
				txt_hint2.setText(caoSong);
				// Only the first picked person becomes the manager. With no picks, a manager with
				// nothing set is still stored, so the controller's null check on manager still
				// passes.
				PayAndGetManager manager = new PayAndGetManager();
				if(len>0){
					PeopleListBean people = controller.getmCCPeopleList().get(0);
					manager.setId((int)people.getId());
					manager.setName(people.getRealName());
				}
				controller.setManager(manager);
			}
		}
	}

	/**
	 * Holds the activity weakly so a pending reply does not keep a closed screen in memory; a
	 * reply that arrives after the activity is collected is dropped.
	 */
	static class MyHandler extends Handler{
		private WeakReference<AddYingShouFuActivity> wr;
		MyHandler(AddYingShouFuActivity activity){
			wr = new WeakReference<AddYingShouFuActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final AddYingShouFuActivity f = wr.get();
			if(f!=null){
				switch(msg.what == Constants.PAY_AND_GET_ADD_NEW ? 1 : 0){
				case 1: // Constants.PAY_AND_GET_ADD_NEW 不是编译期常量
					f.pd.dismiss();
					String json = (String)msg.obj;
					// Success is judged only by whether the reply parses as a JSON object; any
					// other reply text is shown as the toast.
					if(checkIfJsonVaild(json)){
						Toast.makeText(f, "添加成功！", Toast.LENGTH_SHORT).show();
						f.setResult(Activity.RESULT_OK);
						f.finish();
					}else{
						Toast.makeText(f, json, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
		
		/**
		 * Returns false on any exception from parsing, so it never throws.
		 */
		private boolean checkIfJsonVaild(String json){
			try {
				new JSONObject(json);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
