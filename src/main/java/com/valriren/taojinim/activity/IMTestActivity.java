/*
 * Screen that wires login, exit and send buttons, three text fields and voice/vibrate checkboxes.
 * Login status arrives by broadcast and is shown in one TextView. Incoming MESSAGE payloads are
 * shown in the same TextView through a main-thread Handler. A gallery image can be picked,
 * resolved to a file path and compressed. Checkbox changes go straight into global IMGlobalEnv
 * flags. onDestroy detaches from ImClient, unregisters the receiver and stops the client.
 */
package com.valriren.taojinim.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.R;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;
import com.valriren.taojinim.util.ImageCompressUtil;
import com.valriren.taojinim.util.Logger;

import java.util.Map;

public class IMTestActivity extends Activity implements View.OnClickListener,
		IMessageListener,CompoundButton.OnCheckedChangeListener {

	/**
	 * Host and port are read from JVM system properties; Integer.getInteger falls back to the
	 * default when the property is absent or not a valid integer.
	 */
	private String imIP = System.getProperty("standin.host", "203.0.113.10");
	private int imPort = Integer.getInteger("standin.im.port", 18888);
	private LoginInfoReceiver receiver;
	private Button bnLogin, bnExit, bnSendMsg;
	private EditText etUname, etUpass, etInputMsg;
	private TextView tvInfo;
	private String imAccount;
	private String password;
	private String toUid = "330";
	private Handler mHandler;
	private CheckBox cbVoice,cbVibrate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initViews();
		// Created in onCreate, so the Handler is bound to the main thread's Looper; onMessage
		// relies on this to touch tvInfo.
		mHandler = new Handler();
	}

	private void initViews() {
		bnLogin = (Button) findViewById(R.id.button1);
		bnExit = (Button) findViewById(R.id.button2);
		bnSendMsg = (Button) findViewById(R.id.button3);

		bnLogin.setOnClickListener(this);
		bnExit.setOnClickListener(this);
		bnSendMsg.setOnClickListener(this);

		etUname = (EditText) findViewById(R.id.editText1);
		etUpass = (EditText) findViewById(R.id.editText2);
		etInputMsg = (EditText) findViewById(R.id.editText3);

		tvInfo = (TextView) findViewById(R.id.tv_info);

		// Registered here and unregistered in onDestroy; the pair must stay matched or
		// unregisterReceiver throws.
		receiver = new LoginInfoReceiver();
		IntentFilter filter = new IntentFilter("com.valriren.taojinim.loginmessage");
		registerReceiver(receiver, filter);
		cbVoice = (CheckBox) findViewById(R.id.cb_voice);
		cbVibrate = (CheckBox) findViewById(R.id.cb_vibrate);
		cbVoice.setOnCheckedChangeListener(this);
		cbVibrate.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}


	public void sendFile(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 20 must match the check in onActivityResult.
		startActivityForResult(intent, 20);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes are ignored.
		if (requestCode == 20 && resultCode == RESULT_OK) {
			String filePath = getPathFromUri(data);
			filePath = ImageCompressUtil.compressImage(this, filePath);
			// Keeps the text after the last slash. For example, "/sdcard/pics/a.jpg" gives
			// "a.jpg". With no slash, lastIndexOf returns -1, so the whole path is kept.
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		}
	}

	private String getPathFromUri(Intent data) {
		Uri uri = data.getData();

		String[] proj = { MediaStore.Images.Media.DATA };
		// Asks the media provider for the file-path column of the picked image.
		// getColumnIndexOrThrow throws if that column is absent.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		String filePath = null;
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filePath = cursor.getString(column_index);
		} else {
			// With no cursor, the URI's own path is used as the file path.
			filePath = uri.getPath();
		}
		return filePath;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity as a listener before stopping the client, so no message callback
		// reaches a destroyed activity.
		ImClient.getInstance(this).unRegisterMessageListener(this);
		unregisterReceiver(receiver);
		ImClient.getInstance(this).stopClient();
	}

	class LoginInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String loginfo = intent.getStringExtra("im_logininfo");
			tvInfo.setText(loginfo);
		}
	}


	@Override
	public void onMessage(final Map<String, String> message) {
		String cmd = message.get("cmd");
		if ("MESSAGE".equals(cmd)) {
			Logger.i("", "receive message " + message);
			// Only MESSAGE commands are shown. The view update is posted to the main thread
			// because the TextView may only be changed there.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					tvInfo.setText(message.get("msg"));
				}
			});
		}  
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == cbVoice) {
			// Checkboxes are matched by reference. The value lands in static flags that any other
			// code reading IMGlobalEnv will see.
			IMGlobalEnv.IsVoiceOn = isChecked;
		}else if(buttonView == cbVibrate){
			IMGlobalEnv.IsVibrateOn = isChecked;
		}
		
	}
}
