/*
 * Lets the user read and edit the text transcript of one meeting recording, and play the recording
 * itself. The text lives in a .txt file next to the audio file. initView loads that file into the
 * editor, and when the record has a positive fileId onCreate also asks the server for its stored
 * text; the reply, handled in handler, overwrites both the editor and the local file. Saving
 * always writes the local file first; for server-backed records it then posts the text and closes
 * only on a successful reply, while local-only records close at once. One MediaPlayer is reused
 * for every play, stopped in onPause and released in onDestroy.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecFolderBean;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecordBean;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingToListionWalletTurnEditActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_meeting_luyin_turn_bian_save, ll_meeting_luyin_turn_bian_play,
			ll_meeting_luyin_turn_bian_stop;
	private EditText edt_meeting_write_content;

	private ImageView iv_back;
	private TextView tv;

	/**
	 * Record read from the "RecInfo" extra; its fileLocalPath names both the audio and the
	 * transcript file, and its fileId decides whether the server is involved.
	 */
	private RecordBean mRecInfo;
	/**
	 * Folder read from the "RecFolder" extra; only its fileId is used, sent to the server as
	 * meetId.
	 */
	private RecFolderBean mRecFolderBean;
	/**
	 * Created once with the activity and reset before each play, so the same instance serves every
	 * playback until onDestroy releases it.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	private String mRecTextFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_to_listion_wallet_turn_text_edit);
		Intent intent = getIntent();
		if (intent.hasExtra("RecFolder")) {
			mRecFolderBean = (RecFolderBean) intent.getSerializableExtra("RecFolder");
		}

		if (intent.hasExtra("RecInfo")) {
			mRecInfo = (RecordBean) intent.getSerializableExtra("RecInfo");
		}
		initView();

		// initView has to run first, because the server reply writes into the editor and to
		// mRecTextFilePath.
		if (mRecInfo.fileId > 0) {
			getMeetingText();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPlayRec();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayer.release();
	}

	public void initView() {
		iv_back = (ImageView) findViewById(R.id.img_back);
		tv = (TextView) findViewById(R.id.title_name);
		ll_meeting_luyin_turn_bian_save = (LinearLayout) findViewById(R.id.ll_meeting_luyin_turn_bian_save);
		ll_meeting_luyin_turn_bian_play = (LinearLayout) findViewById(R.id.ll_meeting_luyin_turn_bian_play);
		ll_meeting_luyin_turn_bian_stop = (LinearLayout) findViewById(R.id.ll_meeting_luyin_turn_bian_stop);
		edt_meeting_write_content = (EditText) findViewById(R.id.edt_meeting_write_content);

		ll_meeting_luyin_turn_bian_play.setOnClickListener(this);
		ll_meeting_luyin_turn_bian_save.setOnClickListener(this);
		ll_meeting_luyin_turn_bian_stop.setOnClickListener(this);

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				ll_meeting_luyin_turn_bian_play.setVisibility(View.VISIBLE);
				ll_meeting_luyin_turn_bian_stop.setVisibility(View.GONE);
			}
		});

		iv_back.setOnClickListener(this);
		tv.setText("编辑文字");
		// Swaps the audio file's last extension for .txt, e.g. "/sdcard/rec/a1.amr" becomes
		// "/sdcard/rec/a1.txt"; lastIndexOf means only the final dot counts.
		mRecTextFilePath = mRecInfo.fileLocalPath;
		mRecTextFilePath = mRecTextFilePath.substring(0, mRecTextFilePath.lastIndexOf("."));
		mRecTextFilePath = mRecTextFilePath + ".txt";
		String text = "";
		// If the file is missing or can't be read, the exception is swallowed and the editor
		// starts empty.
		try {
			text = Utils.readSDFile(mRecTextFilePath);
		} catch (Exception e) {

		}
		edt_meeting_write_content.setText(text);
	}

	private void playRec() {
		try {
			// A tap while audio is already playing does nothing, so playback doesn't restart from
			// the beginning.
			if (!mPlayer.isPlaying()) {
				ll_meeting_luyin_turn_bian_play.setVisibility(View.GONE);
				ll_meeting_luyin_turn_bian_stop.setVisibility(View.VISIBLE);
				// reset puts the player back in the idle state, which setDataSource needs after an
				// earlier stop or completion.
				mPlayer.reset();
				mPlayer.setDataSource(mRecInfo.fileLocalPath);
				mPlayer.prepare(); // 缓冲
				mPlayer.start();
			}
		} catch (Exception e) {
			// Any failure in reset, setDataSource, prepare or start puts the play button back and
			// shows an error toast.
			ll_meeting_luyin_turn_bian_play.setVisibility(View.VISIBLE);
			ll_meeting_luyin_turn_bian_stop.setVisibility(View.GONE);
			Toast.makeText(context, "录音播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopPlayRec() {
		try {
			// The buttons are switched before stopping, so the UI shows play even if stop throws.
			ll_meeting_luyin_turn_bian_play.setVisibility(View.VISIBLE);
			ll_meeting_luyin_turn_bian_stop.setVisibility(View.GONE);
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		} catch (Exception e) {

		}
	}

	private void setMeetingText() {
		String recText = edt_meeting_write_content.getText().toString();
		// The local file is written before any request, so the edit is kept even if the server
		// call fails.
		Utils.writeSDFile(mRecTextFilePath, recText);
		if (mRecInfo.fileId > 0) {
			Map<String, Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("action", "meeting");
			requestParamsMap.put("method", "doFileMeeting");
			requestParamsMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("username", ICallApplication.OA_USERNAME);
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			paramMap.put("meetId", mRecFolderBean.fileId);
			paramMap.put("wordFileId", mRecInfo.fileId);
			paramMap.put("recordLength", mRecInfo.voiceLength);
			paramMap.put("operaType", 1);
			requestParamsMap.put("param", new JSONObject(paramMap));
			JSONObject jsonParams = new JSONObject(requestParamsMap);
			// The reply comes back on handler as OA_MEETING_SET_TEXT; the activity stays open
			// until that reply reports success.
			HttpRequestUtil.setMeetingText(jsonParams.toString(), recText,
					"http://203.0.113.10:8080/taojinpan/internal/commonInternal.jsp",
					Constants.OA_MEETING_SET_TEXT, handler);
		} else {
			Toast.makeText(context, "录音文字修改成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Builds the same request envelope as setMeetingText, but with method getFileMeeting and
	 * without text, length or operaType; the reply is routed to handler as OA_MEETING_GET_TEXT.
	 */
	private void getMeetingText() {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "meeting");
		requestParamsMap.put("method", "getFileMeeting");
		requestParamsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
		paramMap.put("meetId", mRecFolderBean.fileId);
		paramMap.put("wordFileId", mRecInfo.fileId);
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);

		HttpRequestUtil.OAGetMethod(jsonParams.toString(),
				"http://203.0.113.10:8080/taojinpan/internal/commonInternal.jsp",
				Constants.OA_MEETING_GET_TEXT, handler);
	}

	@Override
	public void onClick(View v) {
		if (v == iv_back) {
			finish();
		} else if (v == ll_meeting_luyin_turn_bian_save) {
			setMeetingText();
		} else if (v == ll_meeting_luyin_turn_bian_play) {
			playRec();
		} else if (v == ll_meeting_luyin_turn_bian_stop) {
			stopPlayRec();
		}
	}

	/**
	 * Created with the activity on the main thread, so replies are handled there and can update
	 * views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.OA_MEETING_SET_TEXT) {
				try {
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					// Only errcode "0" counts as success; any other code shows the server's errmsg
					// and leaves the screen open for another try.
					if (errcode.equals("0")) {
						Toast.makeText(context, "录音文字修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "录音文字修改失败", Toast.LENGTH_SHORT).show();
				}

			} else if (msg.what == Constants.OA_MEETING_GET_TEXT) {
				try {
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if (errcode.equals("0")) {

						JSONArray jsonArray = js.getJSONArray("value");
						String recText = "";
						// Only the first entry's "contents" is used; an empty array leaves the
						// text empty.
						if (jsonArray.length() > 0) {
							recText = jsonArray.getJSONObject(0).optString("contents");
						}
						// Every space in the server text becomes a line break, e.g. "a b" becomes
						// "a\nb".
						recText = recText.replace(" ", "\n");
						// Empty server text keeps whatever was loaded from the local file instead
						// of clearing it.
						if (!StringUtils.isEmpty(recText)) {
							edt_meeting_write_content.setText(recText);
							Utils.writeSDFile(mRecTextFilePath, recText);
						}
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

}
