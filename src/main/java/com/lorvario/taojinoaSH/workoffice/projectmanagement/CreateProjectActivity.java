/*
 * Screen for creating a project: the user types a name, picks start and end dates through date
 * dialogs bound to two text views, then submits. On submit, onClick checks that all three values
 * are filled and that the end date is strictly after the start. It then shows a progress dialog
 * and posts a nested JSON request with Constants.NEW_PROJECT as the reply code. The handler reads
 * errcode and errmsg from the reply, toasts the message, dismisses the dialog, and closes the
 * screen only when errcode is "0".
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.annotation.SuppressLint;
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

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.DatePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CreateProjectActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_back;
	private Button bt_commit;
	/**
	 * Receives the reply to the post made in onClick and ignores any other message code; msg.obj
	 * is cast to String, so the request helper must deliver the response body there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.NEW_PROJECT) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					// getString throws JSONException if either field is absent; the catch below
					// then logs it and shows a generic toast.
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {//成功
						Toast.makeText(context,message, Toast.LENGTH_SHORT)
						.show();
						if(myProgressDialog!=null){
							myProgressDialog.dismiss();
						}
						// Finishing only on success leaves the form filled after a server-side
						// error, so the user can correct it and submit again.
						CreateProjectActivity.this.finish();
						
					} else {
						Toast.makeText(context, message,Toast.LENGTH_SHORT).show();
						if(myProgressDialog!=null){
							myProgressDialog.dismiss();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "提交失败，请重试", Toast.LENGTH_SHORT).show();
					if(myProgressDialog!=null){
						myProgressDialog.dismiss();
					}
				}
			}
		};
	};
	private EditText et_project_name;
	private TextView tv_begin_time,tv_end_time,title;
	private RelativeLayout rel_starttime,rel_endtime;
	private MyProgressDialog myProgressDialog;
	/**
	 * Both hold the text a picker starts from; the local endtime declared in the submit branch
	 * shadows this field.
	 */
	private String startTime,endtime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_project);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("新建项目");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	    ll_back.setOnClickListener(this);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		et_project_name = (EditText) findViewById(R.id.et_project_name);
		tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		rel_starttime = (RelativeLayout) findViewById(R.id.rel_starttime);
		rel_starttime.setOnClickListener(this);
		rel_endtime = (RelativeLayout) findViewById(R.id.rel_endtime);
		rel_endtime.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.ll_back:
			finish();
			break;
		case R.id.rel_starttime:
			startTime = tv_begin_time.getText().toString();
			// The current text seeds the dialog's initial value, and tv_begin_time is passed as
			// the view the dialog works on.
			DatePickDialogUtil dateTimePicKDialog =new DatePickDialogUtil(this, startTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_begin_time);
			break;
		case R.id.rel_endtime:
			endtime = tv_end_time.getText().toString();
			DatePickDialogUtil dateTimePicKDialog1 =new DatePickDialogUtil(this, endtime);
			dateTimePicKDialog1.dateTimePicKDialog(tv_end_time);
			break;
		case R.id.bt_commit:
			String projectName = et_project_name.getText().toString();
			if(TextUtils.isEmpty(projectName)){
				Toast.makeText(this, "您尚未输入项目名称", Toast.LENGTH_SHORT).show();
				break;
			}
			String begintime = tv_begin_time.getText().toString();
			if(TextUtils.isEmpty(begintime)){
				Toast.makeText(this, "您尚未选择开始时间", Toast.LENGTH_SHORT).show();
				break;
			}
			String endtime = tv_end_time.getText().toString();
			if(TextUtils.isEmpty(endtime)){
				Toast.makeText(this, "您尚未选择结束时间", Toast.LENGTH_SHORT).show();
				break;
			}
			//比较日期的大小
			DateFormat df = new SimpleDateFormat( "yyyy-MM-dd"); 
		   Calendar c1 = Calendar.getInstance();//实例化日历类，这里也表示定义了这个类的对象
		   Calendar c2 = Calendar.getInstance();
		   // Both texts must match yyyy-MM-dd; on a ParseException the trace is printed, the
		   // affected calendar keeps the current time from getInstance, and the comparison below
		   // still runs.
		   try {
			c1.setTime(df.parse(tv_begin_time.getText().toString()));
		   c2.setTime(df.parse(tv_end_time.getText().toString()));
		   } catch (ParseException e) {
			e.printStackTrace();
		  }
		  int results=c1.compareTo(c2);
		  // Equal days are rejected too: a start and end on the same day give 0, while an end one
		  // day later gives a negative result and passes.
		  if(results>0||results==0){
			  Toast.makeText(this, "结束时间不得早于或等于开始时间，请重新选择！", Toast.LENGTH_SHORT).show();
			   break;
		   }
		  
				// Kept in a field so the handler can dismiss it when the server replies.
				myProgressDialog = new MyProgressDialog(
						CreateProjectActivity.this);
				myProgressDialog.show();
				// The outer map carries the routing fields action and method plus key and
				// username; the project's own fields go into a nested JSON object stored under
				// param.
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("action", "project");
				paramsMap.put("method", "addProject");
				paramsMap.put("key", ICallApplication.key);
				// 赋值用户名
				paramsMap.put("username",ICallApplication.OA_USERNAME);
				HashMap<String,String>  paramMap=new HashMap<String,String>();
				paramMap.put("name", projectName);
				paramMap.put("userId", ICallApplication.oaloginID);
				// Start and end are sent exactly as displayed, in the yyyy-MM-dd form that was
				// checked above.
				paramMap.put("start", tv_begin_time.getText().toString());
				paramMap.put("end", tv_end_time.getText().toString());
				paramsMap.put("param", new JSONObject(paramMap));
				
				JSONObject paramsJson = new JSONObject(paramsMap);
				
				// The reply arrives later in handler under NEW_PROJECT, which dismisses the dialog
				// on every outcome it handles.
				HttpRequestUtil.OAPostMethod(paramsJson.toString(),
						Constants.NEW_PROJECT, handler);
			
			break;
		default:
			break;
		}
	}
}
