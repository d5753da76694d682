/*
 * Lets the user send a red packet to the user whose id arrives in the f_userId extra. The amount
 * field is mirrored live into a label. The send button checks the amount and the description, then
 * applies a 60-second throttle kept in the static ICallApplication.Stime before it calls
 * SendRedPack with the stored credentials. The handler dismisses the progress dialog and shows the
 * server's errmsg, and it closes the screen only when errcode is 0.
 */
package com.lorvario.taojinoaSH.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import org.json.JSONObject;

/**
 * 发红包界面
 */
public class SendRedPacActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private LinearLayout ll_back;//返回键
	private TextView tv_send_money;//已输入的金额
	private	EditText et_send_money;//输入金额
	private Button btn_ensure_money;//发红包按钮
	private EditText et_send_description;
	/**
	 * Recipient id from the launching intent; it is passed unchanged to SendRedPack and is null if
	 * the extra is absent.
	 */
	private String f_userId;
	private MyProgressDialog myProgressDialog;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.SEND_RED_PACKET) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					
					if (errorCode.equals("0")) {
						Toast.makeText(SendRedPacActivity.this, message, Toast.LENGTH_SHORT).show();
						// Only a successful send closes the screen; a failure leaves the entered
						// amount and description in place for a retry.
						finish();
					} else {
						Toast.makeText(SendRedPacActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Malformed JSON or a missing field lands here and shows a generic retry
					// message instead of errmsg.
					Toast.makeText(SendRedPacActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_red_packet);
		f_userId = getIntent().getStringExtra("f_userId");
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("发红包");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_send_money = (TextView) findViewById(R.id.tv_send_money);
		et_send_money = (EditText) findViewById(R.id.et_send_money);
		et_send_money.addTextChangedListener(mTextWatcher);
		et_send_description = (EditText) findViewById(R.id.et_send_description);
		btn_ensure_money = (Button) findViewById(R.id.btn_ensure_money);
		btn_ensure_money.setOnClickListener(this);
	};
	
	/**
	 * 监听输入框,将数据实时显示在已经输入框
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;
		private CharSequence temp;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {	
			// Keeps the whole current text so that afterTextChanged can render it.
			temp = s;
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
		}
	
		@Override
		public void afterTextChanged(Editable s) {
			// Typing 8.8 shows 8.8元; clearing the field shows just 元, because temp holds the whole
			// current text.
			tv_send_money.setText(temp + "元");
		}
	};
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.btn_ensure_money:
				// Checks run in order: an empty amount first, then a description longer than 10
				// characters. Otherwise the amount is sent exactly as typed.
				if (et_send_money.getText().toString().equals("")) {
					Toast.makeText(this, "您尚未输入所要发送的金额", Toast.LENGTH_SHORT).show();
				} else if (et_send_description.getText().toString().length() > 10){
					Toast.makeText(this, "请输入10个字以内", Toast.LENGTH_SHORT).show();
				} else {
					// Stime is static on ICallApplication, so the throttle spans every instance of
					// this screen; a value of 0 means nothing has been sent yet.
					if (ICallApplication.Stime == 0) {
						// The timestamp is taken when the request starts, not when it succeeds, so
						// a failed send still starts the 60-second wait.
						ICallApplication.Stime = System.currentTimeMillis();
						myProgressDialog = new MyProgressDialog(SendRedPacActivity.this);
						myProgressDialog.show();
						// An empty description falls back to the default greeting 恭喜发财.
						if (et_send_description.getText().toString().equals("")) {
							HttpRequestUtil.SendRedPack(ICallApplication.CONTACTS_USERNAME, 
									MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), 
									f_userId, et_send_money.getText().toString(), "恭喜发财", handler);
						} else {
							HttpRequestUtil.SendRedPack(ICallApplication.CONTACTS_USERNAME, 
									MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), 
									f_userId, et_send_money.getText().toString(), 
									et_send_description.getText().toString(), handler);
						}
					} else  {
						// Strictly more than 60,000 ms must have passed: a send 30 s after the
						// last one is refused, and one 61 s after it goes through.
						if ((System.currentTimeMillis() - ICallApplication.Stime) > 60 * 1000) {
							ICallApplication.Stime = System.currentTimeMillis();
							myProgressDialog = new MyProgressDialog(SendRedPacActivity.this);
							myProgressDialog.show();
							if (et_send_description.getText().toString().equals("")) {
								HttpRequestUtil.SendRedPack(ICallApplication.CONTACTS_USERNAME, 
										MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), 
										f_userId, et_send_money.getText().toString(), "恭喜发财", handler);
							} else {
								HttpRequestUtil.SendRedPack(ICallApplication.CONTACTS_USERNAME, 
										MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), 
										f_userId, et_send_money.getText().toString(), 
										et_send_description.getText().toString(), handler);
							}
						} else  {
							Toast.makeText(this, "请勿频繁发红包哦", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
	}
}
