/*
 * Shows the invitation text fetched from the server and lets the user send it by SMS or through
 * any app that accepts plain text. onCreate starts the fetch, and the handler parses the reply and
 * stores the text in invitContent, which both share buttons read. While invitContent is empty,
 * either button shows a toast and fetches again instead of sharing.
 */
package com.lorvario.taojinoaSH.more;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;

/**
 * 分享应用：取服务器上的邀请信息，通过短信或其他应用发给朋友
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView tv_share_content;
	private Button btn_share_sms, btn_share_more;
	/** 邀请信息 */
	private String invitContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initViews();
		HttpRequestUtil.getInvitContent(handler);// 获取邀请信息内容
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("分享");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		tv_share_content = (TextView) findViewById(R.id.tv_share_content);
		btn_share_sms = (Button) findViewById(R.id.btn_share_sms);
		btn_share_more = (Button) findViewById(R.id.btn_share_more);
		btn_share_sms.setOnClickListener(this);
		btn_share_more.setOnClickListener(this);
	}

	/**
	 * The handler is created with the activity, before onCreate runs, so it is ready when the
	 * first fetch starts; with no Looper given, it handles messages on the thread that built the
	 * activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ICallApplication.GET_INVIT_CONTENT) {
				String result = (String) msg.obj;
				// An empty or null reply is treated as a network failure and leaves invitContent
				// unchanged.
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(ShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject js = new JSONObject(result);
					// Only errcode "0" counts as success, and any other code shows the server's
					// errmsg. A missing key throws JSONException, which is only logged, so the old
					// text stays.
					if ("0".equals(js.getString("errcode"))) {
						invitContent = js.getString("invitContent");
						tv_share_content.setText(invitContent);
					} else {
						Toast.makeText(ShareActivity.this, js.getString("errmsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_share_sms:// 短信分享
			if (TextUtils.isEmpty(invitContent)) {
				Toast.makeText(this, "邀请信息内容获取失败", Toast.LENGTH_SHORT).show();
				HttpRequestUtil.getInvitContent(handler);
				return;
			}
			// The smsto: URI has no number, so the SMS app opens with the body filled in and the
			// recipient left for the user.
			Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
			sms.putExtra("sms_body", invitContent);
			startActivity(sms);
			break;
		case R.id.btn_share_more:// 其他方式分享
			if (TextUtils.isEmpty(invitContent)) {
				Toast.makeText(this, "邀请信息内容获取失败", Toast.LENGTH_SHORT).show();
				HttpRequestUtil.getInvitContent(handler);
				return;
			}
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, invitContent);
			startActivity(Intent.createChooser(send, "分享到"));
			break;
		default:
			break;
		}
	}
}
