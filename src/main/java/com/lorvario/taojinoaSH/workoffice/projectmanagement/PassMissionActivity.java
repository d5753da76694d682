/*
 * Approves one task review. The review id comes from the intent extra "examineId". A button click
 * reads the optional remark and posts an examineMission request with result "1". The handler reads
 * errcode and errmsg from the reply and closes the screen only when errcode is "0". Request and
 * reply are linked by FINISH_MISSION, which is both passed to OAPostMethod and checked in
 * handleMessage.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassMissionActivity extends BaseActivity implements View.OnClickListener
{
	private TextView title;
	private LinearLayout ll_back;
	private Button bt_reject;
	private EditText et_reject_content;
	private TextView tv_reject_end;
	private String examineId = "";
	private String currentcontent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_mission);
		initView();
	}

	private void initView()
	{
		examineId = getIntent().getStringExtra("examineId");

		title = (TextView) findViewById(R.id.title_name);
		title.setText("通过任务");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		bt_reject = (Button) findViewById(R.id.bt_reject);
		bt_reject.setOnClickListener(this);
		et_reject_content = (EditText) findViewById(R.id.et_reject_content);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_back:
				finish();
				break;
			case R.id.bt_reject:
				currentcontent = et_reject_content.getText().toString();
				// An empty remark is replaced by a default approval text, so the request always
				// carries a non-empty content.
				if (TextUtils.isEmpty(currentcontent))
				{
					currentcontent = "同意通过";
				}
				modifyMission();
				break;
			default:
				break;
		}
	}

	private void modifyMission()
	{
		// The outer map carries the routing fields and the credentials from ICallApplication. The
		// review-specific fields are nested as a JSON object under "param".
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");
		paramsMap.put("method", "examineMission");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("result", "1");// 1为通过
		paramMap.put("examineId", examineId);
		paramMap.put("content", currentcontent);
		paramMap.put("userId", ICallApplication.oaloginID);
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OAPostMethod(paramsJson.toString(), Constants.FINISH_MISSION, handler);

	}

	/**
	 * The Handler is created along with the activity on the main thread, so handleMessage runs
	 * there and may show toasts and finish the activity.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == Constants.FINISH_MISSION)
			{
				// The reply is expected as a JSON string in msg.obj.
				String result = (String) msg.obj;
				try
				{
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// Both branches show the server's message, but only success closes the screen.
					// After a failure the user can edit the remark and tap again.
					if (errorCode.equals("0"))
					{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						finish();
					}
					else
					{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}

				}
				catch (JSONException e)
				{
					// A reply that is not valid JSON, or that lacks either key, only prints the
					// stack trace and leaves the screen open with no toast.
					e.printStackTrace();
				}
			}

		};
	};
}
