/*
 * Creates, renames or deletes a meeting folder on the server. onCreate reads an isEdit flag and an
 * optional RecFolderBean from the launching Intent, and initview uses them to pick the title,
 * reveal the delete button and prefill the name. Saving and the confirmed delete each wrap a
 * nested param JSON object in an action/method/key envelope and send it through
 * HttpRequestUtil.OAGetMethod, whose reply arrives on handler under a message code. The delete
 * confirmation dialog also reports to handler, which then starts the delete request; a reply with
 * errcode "0" closes the screen.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecFolderBean;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class CreateMeetingActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private LinearLayout ll_back;
	private EditText et_meeting_title;
	private Button btn_save_meeting;
	private Button btn_delete_meeting;
	/**
	 * Set from the "isEdit" extra; when true the form works on mRecFolderBean instead of creating
	 * a folder, and requests carry its fileId.
	 */
	private boolean mIsEdit = false;
	private MyProgressDialog myProgressDialog;
	/**
	 * The folder being edited or deleted, passed as a Serializable under "RecFolder"; stays null
	 * when that extra is absent.
	 */
	private RecFolderBean mRecFolderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_meeting);
		Intent intent = getIntent();
		mIsEdit = intent.getBooleanExtra("isEdit", false);
		if (intent.hasExtra("RecFolder")) {
			mRecFolderBean = (RecFolderBean) intent.getSerializableExtra("RecFolder");
		}
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		// The delete button is looked up under the btn_delete_market id and made visible below
		// only in edit mode.
		btn_delete_meeting = (Button) findViewById(R.id.btn_delete_market);
		btn_delete_meeting.setOnClickListener(this);
		et_meeting_title = (EditText) findViewById(R.id.et_meeting_title);
		btn_save_meeting = (Button) findViewById(R.id.btn_save_meeting);
		btn_save_meeting.setOnClickListener(this);
		if (mIsEdit) {
			title.setText("编辑会议");
			btn_delete_meeting.setVisibility(View.VISIBLE);
			if (mRecFolderBean != null) {
				et_meeting_title.setText(mRecFolderBean.fileName);
			}
		} else {
			title.setText("新建会议");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == btn_save_meeting) {
			submit();
		} else if (v == btn_delete_meeting) {
			// Nothing is deleted here: the dialog is given handler and OA_DLG_DELETE_MSG, and
			// handler calls deleteMeeting when a message with that code arrives.
			OKCancelDialog dlg = new OKCancelDialog(context, handler, Constants.OA_DLG_DELETE_MSG, "您确认要删除该会议吗？");
			dlg.show();
		}
	}

	/**
	 * Sends a delete (operaType "2") for mRecFolderBean.fileId with the user and company; the
	 * reply returns to handler as DELETE_REPORT. Returns true once the request is handed off,
	 * false if building or sending it throws.
	 */
	private boolean deleteMeeting() {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		try {
			Map<String, Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("action", "meeting");
			requestParamsMap.put("method", "doMeetingFloders");
			requestParamsMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("fileId", mRecFolderBean.fileId);
			// operaType: "0" create, "1" edit, "2" delete
			paramMap.put("operaType", "2");
			paramMap.put("username", ICallApplication.OA_USERNAME);
			// companyID is sent as a number, so a non-numeric value throws NumberFormatException,
			// which the catch below turns into a false result.
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			requestParamsMap.put("param", new JSONObject(paramMap));
			JSONObject jsonParams = new JSONObject(requestParamsMap);
			HttpRequestUtil.OAGetMethod(jsonParams.toString(),
					"http://203.0.113.10:8080/taojinpan/internal/commonInternal.jsp", Constants.DELETE_REPORT,
					this.handler);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Validates the title, then sends either a create (operaType "0") or an edit (operaType "1"
	 * plus fileId) in the same envelope as delete; the reply arrives as OA_SUBMIT.
	 */
	private void submit() {
		String meetingTitle = et_meeting_title.getText().toString();
		// StringUtils.isEmpty counts only null or zero length as empty, so a title made of spaces
		// is accepted and sent.
		if (StringUtils.isEmpty(meetingTitle)) {
			Toast.makeText(context, "会议主题为空，请输入", Toast.LENGTH_SHORT).show();
		} else {
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
			Map<String, Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("action", "meeting");
			requestParamsMap.put("method", "doMeetingFloders");
			requestParamsMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			if (mIsEdit) {
				paramMap.put("fileId", mRecFolderBean.fileId);
				paramMap.put("operaType", "1");
			} else {
				paramMap.put("operaType", "0");
			}
			paramMap.put("meetname", meetingTitle);
			paramMap.put("username", ICallApplication.OA_USERNAME);
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			requestParamsMap.put("param", new JSONObject(paramMap));
			JSONObject jsonParams = new JSONObject(requestParamsMap);
			HttpRequestUtil.OAGetMethod(jsonParams.toString(),
					"http://203.0.113.10:8080/taojinpan/internal/commonInternal.jsp", Constants.OA_SUBMIT,
					this.handler);
		}
	}

	/**
	 * Runs on the thread that created the activity and dispatches on msg.what; msg.obj is read as
	 * the server reply, a JSON string with errcode and an optional errmsg.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.OA_SUBMIT) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					// getString throws when errcode is missing, which lands in the catch and
					// leaves the screen open with no message.
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(context, "会议文件夹提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.DELETE_REPORT) {
				try {
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					// Same reply format as a submit; success shows a confirmation and returns to
					// the folder list.
					if (errcode.equals("0")) {
						Toast.makeText(context, "会议文件夹删除成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				deleteMeeting();
			}
		}
	};
}
