/*
 * Edits the name of the group whose id arrives in the intent. A leading "{a}", "{b}" or "{c}" tag
 * is hidden in the text field and put back in front of the new name before the change is sent.
 * Saving registers the screen as a message listener, shows a progress dialog and sends the changed
 * entity. A GROUP_ITEM reply with the same group id and the new name closes the screen, and
 * onDestroy removes the listener.
 */
package com.lorvario.taojinoaSH.im.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.Map;

public class ModifyGroupNameActivity extends BaseActivity implements View.OnClickListener, IMessageListener {
	private EditText       et_name;
	private TextView       title;
	private TextView       tv_complete;
	/**
	 * Loaded in initData and changed in place when saving. Its name then holds the full prefixed
	 * name that onMessage compares against.
	 */
	private ChatGroupEntity chatGroupEntity;
	
	private String groupBulletin;//输入的群名称
	private MyProgressDialog myProgressDialog;
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_groupname);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("编辑群名称");

		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setVisibility(View.VISIBLE);
		tv_complete.setOnClickListener(this);

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_name = (EditText) findViewById(R.id.et_name_change);
		
	}

	private void initData() {
		String groupId = getIntent().getStringExtra("groupId");
		chatGroupEntity = ImClient.getInstance(this).getImFriendsService().queryGroupById(this, ICallApplication.IM_USERNAME, groupId);
		et_name.setText(chatGroupEntity.getGroupName());
		
		// Example: "{b}Sales" shows as "Sales". A name without one of the three prefixes is shown
		// whole.
		if (chatGroupEntity.getGroupName().startsWith("{a}")
				|| chatGroupEntity.getGroupName().startsWith("{b}")
				|| chatGroupEntity.getGroupName().startsWith("{c}")) {
			et_name.setText(chatGroupEntity.getGroupName().substring(3, chatGroupEntity.getGroupName().length()));
		} else {
			et_name.setText(chatGroupEntity.getGroupName());
		}
	}
	
	

	private void modifyGroupbulletin(){
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		
		// Listening starts only when a save is sent, so the screen sees no GROUP_ITEM messages
		// before that.
		ImClient.getInstance(this).registerMessageListener(this);
		groupBulletin = et_name.getText().toString().trim();
		// The original prefix is kept: with "{b}Sales" and the input "Team", the name sent is
		// "{b}Team".
		if(chatGroupEntity.getGroupName().startsWith("{a}"))
		{
			chatGroupEntity.setGroupName("{a}"+groupBulletin);
		}
		else if(chatGroupEntity.getGroupName().startsWith("{b}"))
		{
			chatGroupEntity.setGroupName("{b}"+groupBulletin);
		}
		else if(chatGroupEntity.getGroupName().startsWith("{c}"))
		{
			chatGroupEntity.setGroupName("{c}"+groupBulletin);
		}else{
			chatGroupEntity.setGroupName(groupBulletin);
		}
		
		// The local entity already holds the new name before any reply arrives.
		ImClient.getInstance(this).getImChatService().modifyGroupInfo(IMGlobalEnv.FromUid, chatGroupEntity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_complete:
			// Blank text is refused here. The name sent is trimmed.
			if(TextUtils.isEmpty(et_name.getText().toString().trim())){
				Toast.makeText(this, "请输入群组名称", Toast.LENGTH_SHORT).show();
				break;
			}
			
			modifyGroupbulletin();
			break;
		}
	}

	@Override
	public void onMessage(Map<String, String> message) {
		if ("GROUP_ITEM".equals(message.get("cmd"))) {
			// Completion requires both this group's id and a returned name equal to the saved
			// name, prefix included.
			if (chatGroupEntity.getGroupId().equals(message.get("groupid"))&&
				groupBulletin!=null&&chatGroupEntity.getGroupName().equals(message.get("groupname"))) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				finish();
			}
		}
	}
}
