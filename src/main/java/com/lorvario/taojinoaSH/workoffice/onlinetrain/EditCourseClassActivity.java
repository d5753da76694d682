/*
 * Renames a training course class: it shows the chosen class's name in an editable field and posts
 * an editType request with the new name. onCreate reads the TrainTypeBean extra beanChoosed, which
 * findView needs at once, then wires the back and submit buttons. Submitting a non-empty name
 * calls editTrainType, and the handler closes the screen when the server reports errcode 0.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainTypeBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCourseClassActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private LinearLayout ll_back, ll_submit;
	private EditText tv_train_platform;
	/**
	 * The class being renamed: its id becomes typeId and its name fills the field, so the
	 * launching intent must supply it.
	 */
	private TrainTypeBean beanChoosed;
	private MyProgressDialog myProgressDialog;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The editType reply arrives under the EDITTRAIN code passed to OAPostMethod below,
			// and the dialog is dismissed before parsing so it closes on every outcome.
			if (msg.what == Constants.EDITTRAIN) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode=js.getString("errcode");
					String message=js.getString("errmsg");
					if(errorCode.equals("0")){
						Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "服务器返回异常，无法确认分类是否已修改", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_course_class);
		context = this;
		beanChoosed = (TrainTypeBean) getIntent().getSerializableExtra(
				"beanChoosed");
		findView();
		initEvent();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
		tv_train_platform = (EditText) findViewById(R.id.tv_train_platform);
		tv_train_platform.setText(beanChoosed.getTrainTypeName());
	}

	private void initEvent() {
		ll_back.setOnClickListener(this);
		ll_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_submit:
			String name = tv_train_platform.getText().toString();
			// Only an empty string is refused; a name made only of spaces passes through
			// unchanged.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(context, "请输入", Toast.LENGTH_SHORT).show();
			} else {
				editTrainType(name);
			}
			break;
		}
	}

	/**
	 * 修改培训的类别
	 * 
	 * @param name
	 */
	private void editTrainType(String name) {
		// The dialog is created once and reused, so repeated submits show the same dialog.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context, "请稍后...");
		}
		myProgressDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "editType");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// The id is sent as a number, and Long.valueOf throws if the bean's id is not a decimal
		// string.
		paramMap.put("typeId", Long.valueOf(beanChoosed.getTrainTypeId()));
		paramMap.put("name", name);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.EDITTRAIN, handler);
	}
}
