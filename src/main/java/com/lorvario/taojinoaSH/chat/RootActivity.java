/*
 * Runs a robot customer-service chat screen. The user types or speaks a question, the question
 * appears as a row in a list, and a POST to a question-answer service returns either a set of
 * matching questions or a plain phrase, which is added as a reply row. Every network callback and
 * every recognition result is posted to mHandler. mHandler parses the JSON on the main thread and
 * appends RootMessage rows to the shared list that RootAdapter shows. totalMap gathers id/question
 * pairs across all searches, so message 106 can later turn a question's text back into an id and
 * open ChatWebShowActivity. The activity also listens to ImClient for customer-service hours,
 * which decide whether the switch to a human agent opens CustomerChatActivity or shows a notice.
 */
package com.lorvario.taojinoaSH.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.speechRecognize.RecordService;
import com.lorvario.speechRecognize.RecordServiceImpl;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.AudioRecorder2Mp3Util;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.service.IMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RootActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, IMessageListener {
	/**
	 * Codes for the welcome and search replies posted by getInit. mHandler also handles
	 * REC_OGNIZER_RESULT, ChatConstants.GETHTML and the literal 106.
	 */
	private static final int welCome = 110;
	private static final int Search = 111;
	private RootAdapter mAdapter;
	private Button btn_board;
	private Dialog dialog;
	private ImageView dialog_img;
	private Button b_kefu;
	private LinearLayout btn_back, title_liner;
	private EditText input_message;
	private ListView listview;
	private RecordButton b_press;
	private Button bt_voice;
	private boolean isSend = true;
	private TextView title;
	AudioRecorder2Mp3Util util = null;
	private String chatmessage;
	/**
	 * Backing list shared with every RootAdapter built here. Each method that adds a row then
	 * calls notifyDataSetChanged and scrolls to the last item.
	 */
	private ArrayList<RootMessage> list = new ArrayList<RootMessage>();
	private SpeechRecognizer mIat;
	private Toast mToast;
	/**
	 * Paths of recordings whose recognized text was sent as a question. deleFile removes these
	 * files in onPause and onDestroy.
	 */
	private ArrayList<String> listFile = new ArrayList<String>();
	private RecordService recordService;
	/**
	 * hashMap holds only the id-to-question pairs of the latest search reply and goes into that
	 * reply's row. totalMap keeps the pairs from every search, so message 106 can also resolve
	 * questions shown in older rows. A repeated id keeps the latest question.
	 */
	private HashMap<String, String> hashMap;
	private HashMap<String, String> totalMap = new HashMap<String, String>();
	private String id = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 语音识别完成
			if (msg.what == Constants.REC_OGNIZER_RESULT) {
				// The file path is read before the result check, but it is only recorded when the
				// result is used.
				String path = recordService.getTrueFilePath();
				recordService.getFileName();
				// A result that is only the full-stop character is skipped completely: no row is
				// added, no search is sent and the file is not queued for deletion.
				if (!"。".equals(recordService.getIdentifyResult())) {
					String viocetext1 = recordService.getIdentifyResult();
					sendTextMSG(viocetext1);
					listFile.add(path);
					// The search question comes from msg.obj as set by the record service, not
					// from the text shown in the row.
					String ViocName = (String) msg.obj;
					getInit(ViocName, "search", ICallApplication.OA_USER_REAL_NAME);
				}
			}
			if (msg.what == ChatConstants.GETHTML) {
				String http = (String) msg.obj;
			}

			// 根据问题文本查找对应的 id 并打开详情页
			if (msg.what == 106) {
				// Linear scan for the first entry whose value equals the tapped text. If two ids
				// carry the same question, the id found depends on HashMap iteration order. For
				// example, with {"7":"A","9":"A"} either 7 or 9 may open.
				String name = (String) msg.obj;
				id = "";
				if (totalMap != null) {
					Iterator iter = totalMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						String key = (String) entry.getKey();
						String val = (String) entry.getValue();
						if (val.equals(name)) {
							id = key;
							break;
						}
					}
				}
				// id stays empty when no question matched, so only a toast is shown.
				if (!id.equals("")) {
					Intent intent = new Intent(RootActivity.this,
							ChatWebShowActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					startActivity(intent);
				} else {
					Toast.makeText(RootActivity.this, "no id",
							Toast.LENGTH_SHORT).show();
				}
			}
			if (msg.what == welCome) {
				String WelCome = (String) msg.obj;
				try {
					// Only errcode "0" produces the welcome row. Any other code is ignored, and a
					// JSON error is only printed.
					JSONObject js = new JSONObject(WelCome);
					String errorCode = js.getString("errcode");
					if (errorCode.equals("0")) {
						String welcome = js.getString("value");
						// Every occurrence of a fixed word in the welcome text is replaced by the
						// name stored in preferences under "icall_name_" plus the contacts
						// username.
						welcome = welcome.replaceAll("无名氏",SharedPreferenceUtil.getInstance(RootActivity.this).getString("icall_name_"+ICallApplication.CONTACTS_USERNAME));
						initData(welcome);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == Search) {
				String Search = (String) msg.obj;

				// When errcode is "0", the reply is read first as welcome text plus a "values"
				// array of id/question objects. If welcome, values, or any id or question is
				// missing, the inner catch re-reads the reply and shows its "phrase" as plain text
				// instead. Pairs already copied into totalMap before a failing element stay there.
				try {
					JSONObject js = new JSONObject(Search);
					String errorCode = js.getString("errcode");
					if (errorCode.equals("0")) {
						try {
							hashMap = new HashMap<String, String>();
							JSONObject jj1 = new JSONObject(Search);
							String welcome = jj1.getString("welcome");
							JSONArray jsonArray = jj1
									.getJSONArray("values");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject child = jsonArray.getJSONObject(i);
								String id = child.getString("id");
								String qt = child.getString("question");
								hashMap.put(id, qt);
								totalMap.put(id, qt);
							}
							sendCat(welcome + "\r\n", hashMap);
						} catch (Exception e) {
							JSONObject jj = new JSONObject(Search);
							String phrase = jj.getString("phrase");
							getMSG(phrase);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int arg0) {
			// A non-zero init code means the recognizer did not start, and the user only sees a
			// toast.
			if (arg0 != 0) {
				Toast.makeText(RootActivity.this, "wrong", Toast.LENGTH_SHORT)
						.show();

			}
		}
	};

	@SuppressLint("HandlerLeak")
	private void deleFile() {
		if (listFile.size() > 0) {
			for (int i = 0; i < listFile.size(); i++) {
				File file = new File(listFile.get(i));
				if (file.exists()) {
					file.delete();
				}
			}

		}
	}
	
	/**
	 * The response is handed to mHandler as GETHTML.
	 */
	public void getHtml(String id) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/softswitch/internal/wenda/getAutoAnswerByIds.jhtml",
				params, new RequestCallBack<String>() {

					// On failure only a toast is shown and nothing reaches mHandler.
					@Override
					public void onFailure(HttpException error, String msg) {

						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Message msg = new Message();
						msg.what = ChatConstants.GETHTML;
						msg.obj = response.result;
						mHandler.sendMessage(msg);
					}
				});
	}
	

	/**
	 * Adds a reply-type row that carries a web id and no text, then clears the input box.
	 */
	private void sendId(String id) {
		RootMessage msg = new RootMessage();
		msg.setWebId(id);
		msg.setType(103);
		msg.setContent("");
		list.add(msg);
		mAdapter.notifyDataSetChanged();
		input_message.setText("");
		listview.setSelection(listview.getCount() - 1);
	}

	/**
	 * The map travels with the row so the adapter can render the matched questions. The phrase is
	 * the welcome text followed by CRLF.
	 */
	private void sendCat(String phrase, HashMap<String, String> map) {
		RootMessage rmsg = new RootMessage();
		rmsg.setContent(phrase);
		rmsg.setType(103);
		rmsg.setFileName("");
		rmsg.setFilePath("");
		rmsg.setMap(map);
		list.add(rmsg);
		mAdapter.notifyDataSetChanged();
		input_message.setText("");
		listview.setSelection(listview.getCount() - 1);
	}

	/**
	 * Creates mAdapter anew. init() sets up a first adapter, so the other methods that add rows can
	 * call mAdapter.notifyDataSetChanged() before the welcome reply is handled. The first row has type 109, and
	 * the welcome text follows as 103.
	 */
	private void initData(String welcome) {
		// Clearing the list discards any rows already shown, so the welcome reply always starts a
		// fresh conversation.
		list.clear();
		RootMessage msg = new RootMessage();
		msg.setContent("");
		msg.setFileName("");
		msg.setFilePath("");
		msg.setType(109);
		list.add(msg);
		mAdapter = new RootAdapter(RootActivity.this, list, mHandler);
		listview.setAdapter(mAdapter);
		listview.setSelection(listview.getCount() - 1);

		RootMessage msg1 = new RootMessage();
		msg1.setContent(welcome);
		msg1.setFileName("");
		msg1.setFilePath("");
		msg1.setType(103);
		list.add(msg1);
		mAdapter = new RootAdapter(RootActivity.this, list, mHandler);
		listview.setAdapter(mAdapter);
		listview.setSelection(listview.getCount() - 1);
	}

	/**
	 * Unlike sendCat, this leaves the input box untouched.
	 */
	private void getMSG(String phrase) {
		RootMessage msg = new RootMessage();
		msg.setContent(phrase);
		msg.setFileName("");
		msg.setFilePath("");
		msg.setType(103);
		list.add(msg);
		mAdapter.notifyDataSetChanged();
		listview.setSelection(listview.getCount() - 1);
	}

	/**
	 * Sends question, command and username as query parameters on a POST. The command chooses the
	 * code posted to mHandler. A reply to any command other than "welcome" or "search" is dropped.
	 */
	private void getInit(final String question, final String command,
			String UserName) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("question", question);
		params.addQueryStringParameter("command", command);
		params.addQueryStringParameter("username", UserName);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/softswitch/internal/wenda/getAutoAnswers.jhtml",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (command.equals("welcome")) {
							Message msg = new Message();
							msg.what = welCome;
							msg.obj = arg0.result;
							mHandler.sendMessage(msg);
						} else if (command.equals("search")) {
							Message msg = new Message();
							msg.what = Search;
							msg.obj = arg0.result;
							mHandler.sendMessage(msg);
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The speech utility is created here, before initKD builds the recognizer.
		SpeechUtility.createUtility(RootActivity.this, "appid=YOUR_IFLYTEK_APPID");

		setContentView(R.layout.root);
		// The welcome request goes out before init() finds the views. Its reply is queued through
		// mHandler, and the main thread cannot handle it until onCreate returns, by which time
		// listview and mAdapter exist.
		getInit("", "welcome", ICallApplication.OA_USER_REAL_NAME);
		initKD();
		init();

		// The reply to FetchCustomerWorkTime arrives in onMessage, which stores the hours and
		// notice that onClick checks.
		ImClient.getInstance(context).registerMessageListener(this);
		ImClient.getInstance(context).getImChatService().FetchCustomerWorkTime(ICallApplication.CustomerServiceID);
	}

	private void initKD() {
		// mInitListener only reports a failed start.
		mIat = SpeechRecognizer.createRecognizer(RootActivity.this,
				mInitListener);
	}

	private void init() {
		// One reusable empty Toast, which RecordServiceImpl also receives.
		mToast = Toast.makeText(RootActivity.this, "", Toast.LENGTH_SHORT);
		title_liner=(LinearLayout) findViewById(R.id.title_liner);
		title_liner.setOnClickListener(this);
		b_kefu = (Button) findViewById(R.id.btn_person_save);
		b_kefu.setText("转人工");
		b_kefu.setVisibility(View.VISIBLE);
		b_kefu.setOnClickListener(this);
		btn_back = (LinearLayout) findViewById(R.id.ll_back);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("机器人客服");
		btn_back.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.root_listView);
		mAdapter = new RootAdapter(RootActivity.this, list, mHandler);
		listview.setAdapter(mAdapter);
		input_message = (EditText) findViewById(R.id.root_input_message);
		input_message.setFocusable(true);
		input_message.setFocusableInTouchMode(true);
		input_message.requestFocus();
		b_press = (RecordButton) findViewById(R.id.root_press_speak);
		bt_voice = (Button) findViewById(R.id.root_bt_voice);
		btn_board = (Button) findViewById(R.id.btn_board);
		btn_board.setOnClickListener(this);
		input_message.addTextChangedListener(this);
		input_message.setOnClickListener(this);
		b_press.setOnClickListener(this);
		// Recognition results come back to mHandler as REC_OGNIZER_RESULT.
		recordService = new RecordServiceImpl(mIat, mToast, mHandler);
		// The press-to-speak button drives recording through the shared service, so results come
		// back on mHandler.
		b_press.setAudioRecord(recordService);

		
		bt_voice.setOnClickListener(this);
		
		
	}

	// 发送文件
	private void sendVoice(String filePath, String fileName) {
		// Voice rows use type 105 and carry the file's path and name instead of text.
		RootMessage rootMessage = new RootMessage();
		rootMessage.setFileName(fileName);
		rootMessage.setFilePath(filePath);
		rootMessage.setType(105);
		list.add(rootMessage);
		mAdapter.notifyDataSetChanged();
		listview.setSelection(listview.getCount() - 1);
	}

	void showVoiceDialog() {
		// A full-screen dialog with no title. dialog_img keeps a reference to its image view.
		dialog = new Dialog(RootActivity.this, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.my_dialog);
		dialog_img = ((ImageView) dialog.findViewById(R.id.dialog_img));
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleFile();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Files are cleaned up on every pause, not only on destroy, so recordings do not outlive a
		// visit to another screen.
		deleFile();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onClick(View v) {
		// The title bar and the transfer button share the same check. Both open the human agent
		// chat only inside the hours that onMessage loaded, and otherwise show the stored notice.
		if (v ==title_liner){
			if (ICallApplication.InCustomerServiceWork()){
				Intent intent = new Intent();
				intent.putExtra("customerid",ICallApplication.CustomerServiceID);
				intent.setClass(RootActivity.this, CustomerChatActivity.class);
				RootActivity.this.startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), ICallApplication.CustomerNoServiceInfo,Toast.LENGTH_LONG).show();
			}
		}
		// These two checks sit outside the switch, so the switch still runs afterwards and falls
		// to default for these views.
		if (v == btn_back) {
			RootActivity.this.finish();
		}
		switch (v.getId()) {
		// Switches to keyboard mode: the text box is shown, the press-to-speak button is hidden
		// and the voice toggle is restored.
		case R.id.btn_board:
			input_message.setVisibility(View.VISIBLE);
			b_press.setVisibility(View.GONE);
			btn_board.setVisibility(View.GONE);
			bt_voice.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_person_save:
			if (ICallApplication.InCustomerServiceWork()){
				Intent intent = new Intent();
				intent.putExtra("customerid",ICallApplication.CustomerServiceID);
				intent.setClass(RootActivity.this, CustomerChatActivity.class);
				RootActivity.this.startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), ICallApplication.CustomerNoServiceInfo,Toast.LENGTH_LONG).show();
			}
			
			
			break;

		case R.id.root_input_message: {
			InputMethodManager im = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
			break;
		case R.id.root_bt_voice:
			// isSend is true only while the input box is empty (set in onTextChanged). The button
			// then toggles voice mode, and otherwise it sends the typed text.
			if (isSend) {
				input_message.setVisibility(View.GONE);
				b_press.setVisibility(View.VISIBLE);
				btn_board.setVisibility(View.VISIBLE);
				bt_voice.setVisibility(View.GONE);
			} else {
				// sendTextMessage clears the box, which fires onTextChanged and sets isSend back
				// to true, so the next tap toggles voice mode again.
				sendTextMessage();
				// The search runs after a one second pause on a separate thread. It uses the
				// text that sendTextMessage has just put in chatmessage. Its reply still arrives
				// through mHandler.
				final String question = chatmessage;
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						getInit(question, "search", ICallApplication.OA_USER_REAL_NAME);
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same row as sendTextMessage, but the text comes from the argument. Empty text gives a toast.
	 */
	private void sendKeyMessage(String key) {
		if (key.length() > 0) {
			RootMessage rmsg = new RootMessage();
			rmsg.setContent(key);
			rmsg.setType(104);
			rmsg.setFileName("");
			rmsg.setFilePath("");
			list.add(rmsg);
			mAdapter.notifyDataSetChanged();
			input_message.setText("");
			listview.setSelection(listview.getCount() - 1);
		} else {
			Toast.makeText(RootActivity.this, "信息错误", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void sendTextMessage() {
		// Kept in a field so the click handler can pass the same text to the delayed search.
		chatmessage = input_message.getText().toString();
		if (chatmessage.length() > 0) {
			RootMessage rmsg = new RootMessage();
			rmsg.setContent(chatmessage);
			rmsg.setType(104);
			rmsg.setFileName("");
			rmsg.setFilePath("");
			list.add(rmsg);
			mAdapter.notifyDataSetChanged();
			// Clearing the box also restores the voice icon through onTextChanged.
			input_message.setText("");
			listview.setSelection(listview.getCount() - 1);
		} else {
			Toast.makeText(RootActivity.this, "您尚未输入信息", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void sendTextMSG(String viocetext) {
		// Used for recognized speech. The input box is left as it is, so a typed draft survives.
		if (viocetext.length() > 0) {
			RootMessage rmsg = new RootMessage();
			rmsg.setContent(viocetext);
			rmsg.setType(104);
			rmsg.setFileName("");
			rmsg.setFilePath("");
			list.add(rmsg);
			mAdapter.notifyDataSetChanged();
			listview.setSelection(listview.getCount() - 1);
		} else {
			Toast.makeText(RootActivity.this, "您尚未输入信息", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if ("".equals(input_message.getText().toString())) {
			bt_voice.setBackgroundResource(R.drawable.btn_voice_selector);
			bt_voice.setText("");
			isSend = true;
		} else {
			bt_voice.setBackgroundResource(R.drawable.btn_chat_send_selector);
			bt_voice.setText(getResources().getString(R.string.send));
			input_message.setVisibility(View.VISIBLE);
			b_press.setVisibility(View.GONE);
			isSend = false;
		}
	}

	@Override
	public void onMessage(Map<String, String> message) {
		// StringUtils.equals accepts a null cmd. Any exception in either branch is swallowed by
		// the catch, so a malformed message changes nothing.
		try {
			String cmd = message.get("cmd");
			if (StringUtils.equals(cmd,"FETCH_CUSTOMER_WORK_TIME")){
                // Stored on ICallApplication, where InCustomerServiceWork and the onClick notice
                // read them.
                ICallApplication.CustomerServiceTime_Start = message.get("starttime");
				ICallApplication.CustomerServiceTime_End = message.get("endtime");
				ICallApplication.CustomerNoServiceInfo = message.get("alertmsg");
				
			}else if (cmd.equals("UPDATE_USER_STATUS")){
				// A user status change triggers a fresh fetch of the hours, so the stored window
				// follows the server.
				ImClient.getInstance(context).getImChatService().FetchCustomerWorkTime(ICallApplication.CustomerServiceID);
			}
		}catch(Exception e){
			
		}

	}

}
