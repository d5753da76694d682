package com.lorvario.taojinoaSH.workoffice.attendance;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;

/**
 * 考勤说明：公司的考勤规则
 */
public class AttendanceDescriptionActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_attendance_description;// 考勤说明内容

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.kaoqinxinxi) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					if ("0".equals(js.getString("errcode"))) {
						tv_attendance_description.setText(js.optString("value"));
					} else {
						Toast.makeText(AttendanceDescriptionActivity.this, js.optString("errmsg", "获取考勤说明失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_description);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_attendance_description = (TextView) findViewById(R.id.tv_attendance_description);
		title_name.setText("考勤说明");
		ll_back.setOnClickListener(this);

		HttpRequestUtil.OAGetMethod(getKaoqinshuoming(), Constants.kaoqinxinxi, handler);
	}

	/**
	 * @Title: getKaoqinshuoming 
	 * @Description: 考勤说明
	 */
	private String getKaoqinshuoming() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "attendance");
		reqParamMap.put("method", "attendanceInfo");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		reqParamMap.put("param", new JSONObject(temp));
		return new JSONObject(reqParamMap).toString();
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
	}
}
