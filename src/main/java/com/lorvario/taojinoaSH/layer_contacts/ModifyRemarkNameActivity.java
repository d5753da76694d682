/*
 * Lets the user set a remark name, over the IM connection, for the friend named by the userId
 * extra. The button sends UpdateFriendNickName only when the text is non-empty and the IM client
 * is online. The screen stays open until onMessage receives an UPDATE_NICK_NAME_IOS reply; it then
 * requests a fresh friend list and finishes. The listener is registered in initViews and removed
 * in onDestroy.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.Map;

/**
 * 修改好友备注名
 */
public class ModifyRemarkNameActivity extends BaseActivity implements
		IMessageListener {

	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.title_name)
	private TextView title_name;
	@ViewInject(R.id.et_modify_remark_name)
	private EditText et_modify_remark_name;
	@ViewInject(R.id.bt_modify_remark_name)
	private Button bt_modify_remark_name;

	private String userId = "";

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_remark_name);
		context = this;
		initViews();
	}

	private void initViews() {
		// Must run first, because it fills the @ViewInject fields and wires the @OnClick method;
		// title_name is null until it has run.
		ViewUtils.inject(this);

		ImClient.getInstance(this).registerMessageListener(this);

		userId = this.getIntent().getExtras().getString("userId");
		title_name.setText("修改备注名");
	}

	@Override
	protected void onDestroy() {
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}

	@OnClick({ R.id.ll_back, R.id.bt_modify_remark_name })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_modify_remark_name:
			String content = et_modify_remark_name.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(context, "备注名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
					// Sends the current user's id, the friend's id and the new name; the outcome
					// arrives later through onMessage, not as a return value.
					ImClient.getInstance(context).getImChatService()
							.UpdateFriendNickName(IMGlobalEnv.FromUid, userId, content);
				} else {
					Toast.makeText(context, "网络连接失败,请重新尝试", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessage(Map<String, String> message) {
		// Any message with this cmd closes the screen, with no check of its other keys;
		// fetchFriendList is called before finish so the friend list is refreshed.
		if (message.get("cmd").equals("UPDATE_NICK_NAME_IOS")) {
			ImClient.getInstance(context).getImChatService().fetchFriendList();
			finish();
		}
	}
}
