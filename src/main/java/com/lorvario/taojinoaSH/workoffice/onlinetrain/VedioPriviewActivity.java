/*
 * Plays one video whose path comes from the launching intent, keeping a progress dialog up until
 * the player is ready or fails, and reports the first tap on the play overlay to the OA server.
 * initView reads the intent extras and wires the views, then initAD attaches the player listeners.
 * Completion shows the overlay, and its first tap calls addMVLog. addMVLog posts a request whose
 * reply is handed to handler.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VedioPriviewActivity extends BaseActivity implements
		View.OnClickListener {

	private VideoView videoView;
	private ImageView ad_play;
	/**
	 * Cleared on the first overlay tap so addMVLog runs once per activity instance; the automatic
	 * start in onPrepared never changes it.
	 */
	private boolean isFirst = true;
	MyProgressDialog myProgressDialog;
	private String videoPath;
	private TextView title;
	private LinearLayout ll_back;
	private String trainId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_priview);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Set before initView because initAD builds the progress dialog from it, and handler later
		// shows toasts with it.
		context = this;
		initView();

	}

	private void initView() {
		// Both extras are read once; videoPath becomes the player URI, and trainId is converted
		// later with Long.valueOf, which throws NumberFormatException if it is missing or not
		// numeric.
		trainId = getIntent().getStringExtra("trainId");
		videoPath = getIntent().getStringExtra("videoPath");
		title = (TextView) findViewById(R.id.title_name);
		title.setText("影像预览");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		videoView = (VideoView) findViewById(R.id.videoView1);
		ad_play = (ImageView) findViewById(R.id.ad_play);
		ad_play.setOnClickListener(this);
		initAD();
	}

	/**
	 * The progress dialog stays up until the player is prepared or reports an error. Playback then
	 * starts without a tap.
	 */
	private void initAD() {
		// Created only once, so a second initAD call reuses the same dialog.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
		videoView.setVideoURI(Uri.parse(videoPath));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				myProgressDialog.dismiss();
				videoView.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				ad_play.setVisibility(View.VISIBLE);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				myProgressDialog.dismiss();
				// Returning false tells MediaPlayer the error was not handled, so the completion
				// listener still runs and the play overlay becomes visible.
				return false;
			}
		});
	}

	/**
	 * Receives the addMVLog reply: msg.obj is the raw JSON text, an errcode of "0" passes
	 * silently, and any other code toasts errmsg; malformed JSON or a missing key is only printed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.ADDMVLOG) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (!errorCode.equals("0")) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.ad_play:
			ad_play.setVisibility(View.GONE);
			videoView.start();
			// Log the view only on the first play
			if (isFirst) {
				isFirst = false;
				addMVLog();
			}
			break;
		default:
			break;
		}
	}

	private void addMVLog() {
		// Builds a two-level body with action, method, key and username in the outer map, and
		// param as a nested JSONObject; for example, trainId "42" and login id "7" give param
		// {"trainId":42,"userId":7} as numbers rather than strings.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "trainLog");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		JSONObject paramsJson = null;

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("trainId", Long.valueOf(trainId));
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
		paramsJson = new JSONObject(paramMap);
		paramsMap.put("param", paramsJson);
		paramsJson = new JSONObject(paramsMap);
		// Constants.ADDMVLOG is the same code handleMessage matches, so the server reply is routed
		// back there.
		HttpRequestUtil.OAPostMethod(paramsJson.toString(), Constants.ADDMVLOG,
				handler);
	}
}
