/*
 * Shows a dial pad over the call history, narrows that history to numbers starting with the typed
 * digits, and starts calls. onResume queries contacts and then the call log on background workers,
 * and CallLogRefreshHandler passes the shared result to fiiListview. Keypad clicks insert
 * characters at the cursor of the static et_number. The text watcher then calls notifylistview,
 * which refilters firstlist into callLoglist. The dial button stores currentPhone and opens
 * CallTypeDialog, whose choice comes back to mHandler as a message code that picks an
 * outgoing-call screen or an HTTP callback request.
 */
package com.lorvario.taojinoaSH.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.calllog.adapter.CallHistroySimpleAdapter;
import com.lorvario.taojinoaSH.contact.ContactActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.QueryCalllog;
import com.lorvario.taojinoaSH.utils.QueryContacts;
import com.lorvario.taojinoaSH.utils.bean.ContactCallBean;
import com.lorvario.taojinoaSH.view.dialog.CallTypeDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements MainActivity.ShowKeyboard, so the host can hide or show the dial pad through
 * show().
 */
public class CallActivity extends BaseActivity implements OnClickListener,MainActivity.ShowKeyboard {
	/** 拨号界面显示时隐藏的布局 */
	private TextView title;

	private LinearLayout ll_dialLayout;
	/** 软键盘的数字按钮 */
	private Button key_0, key_1, key_2, key_3, key_4, key_5, key_6, key_7,
			key_8, key_9, key_jin, key_xin;
	/**
	 * 输入的号码
	 */
	public static EditText et_number;
	/** 拨号，删除以及打开联系人按钮 */
	private Button btn_dial, btn_contact;
	private LinearLayout btn_del;
	private ListView lv_calllog;
	private Button btn_mutil;
	private Context context;

	/**
	 * Number being called, set by the dial button or a CALL_BACK_HANDLER message and read by the
	 * 1001–1003 branches and by the callback result.
	 */
	private String currentPhone;
	private CallHistroySimpleAdapter adapter;
	private String phoneNum = "";
	/**
	 * Full, unfiltered history from the last load; it holds the passed reference, not a copy.
	 */
	private List<List<ContactCallBean>> firstlist;
	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<List<ContactCallBean>> callLoglist = new ArrayList<List<ContactCallBean>>();
	/**
	 * Last filter text; while it is non-empty, onResume skips reloading.
	 */
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		context = this;
		// May be null when the extra is absent; TextUtils.isEmpty below treats null as empty.
		phoneNum = getIntent().getStringExtra("phoneNum");
		initViews();
		initDialLayout();
	}

	/**
	 * 初始化控件 并给关键的控件注册监听
	 */
	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("通话记录");
		//返回健
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//拨号盘
		ll_dialLayout = (LinearLayout) findViewById(R.id.dial_layout);
		ll_dialLayout.setOnClickListener(this);
		// 数字输入框--拨号框
		et_number = (EditText) findViewById(R.id.dial_number);
		// TYPE_NULL keeps the system keyboard closed, so digits arrive only through the on-screen
		// keys in onClick.
		et_number.setInputType(InputType.TYPE_NULL);
		// Registered before the preset number is set, so that setText already swaps the title for
		// the number field.
		et_number.addTextChangedListener(new MyInputNumTextWatcher());
		//若传入了号码则显示在拨号输入框中
		if(!TextUtils.isEmpty(phoneNum)){
			et_number.setText(phoneNum);
			// Cursor at the end so keypad presses append after the preset number.
			et_number.setSelection(et_number.getText().length());
		}
		//拨号盘上的拨打电话按钮
		btn_dial = (Button) findViewById(R.id.btn_dial);
		//拨号输入框上的回退按钮
		btn_del = (LinearLayout) findViewById(R.id.btn_del);
		btn_contact = (Button) findViewById(R.id.btn_contact);
		//拨号输入框上显示联系人按钮
		btn_contact.setVisibility(View.VISIBLE);
		//给listener
		btn_dial.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_contact.setOnClickListener(this);
		//删除按钮 长按删除按钮 清空输入框内容
		btn_del.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				et_number.setText("");
				// Returning false leaves the long press unconsumed, so the ordinary click may also
				// run; on the now empty text it deletes nothing.
				return false;
			}
		});
		
		// 呼叫记录list
		lv_calllog = (ListView) findViewById(R.id.lv_maincall_calllog);
	}

	/**
	 * Activity onResume
	 */
	@Override
	public void onResume() {
		// The list is reloaded only while no filter text is typed. fiiListview refills
		// callLoglist and then reapplies the text in the number field as a filter.
		if (keyword.equals("")) {
			// calllog 集合为空时重新查询
			if (callLoglist.size() == 0 || callLoglist == null) {
				//从新查询联系人，查询通话记录
				new QueryContacts(context, new Handler() {
					public void handleMessage(android.os.Message msg) {
						// The call log query starts only after the contacts query has posted to
						// this handler.
						new QueryCalllog(context, new CallLogRefreshHandler()).start();
						// Drops any other messages still queued on this handler.
						removeCallbacksAndMessages(null);
					};
				}).start();
			} else {
				// A flag set elsewhere requests one reload even when a list is already present; it
				// is cleared before the query starts.
				if (ICallApplication.isCalllogResume) {
					ICallApplication.isCalllogResume = false;// 重置为false
					new QueryCalllog(context, new CallLogRefreshHandler()).start();
				}
			}
		}
		super.onResume();
	}

	/**
	 * Routes dialog choices and server replies: PHONE_CALL_BACK carries JSON, CALL_BACK_HANDLER
	 * carries a number in msg.obj, and 1001, 1002 and 1003 use the currentPhone stored before the
	 * dialog opened.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ICallApplication.PHONE_CALL_BACK) {
				String jsonResult = (String) msg.obj;
				if (!TextUtils.isEmpty(jsonResult)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonResult);
						//获取返回状态
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
						//回拨请求成功
						if ("0".equals(errcode)) {
							Intent intent = new Intent(context,
									//通话中Activity
									com.lorvario.taojinoaSH.call.CallingActivity.class);
							intent.putExtra("phonenumber", currentPhone);//拨打的号码
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if (msg.what == ICallApplication.CALL_BACK_HANDLER) {
				//处理回拨呼叫
				String phoneNumber = (String) msg.obj;
				// Stored so the later PHONE_CALL_BACK reply can pass this number to
				// CallingActivity.
				currentPhone = phoneNumber;
				HttpRequestUtil.PhoneCallBack(ICallApplication.CONTACTS_USERNAME, 
						MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), phoneNumber, mHandler);
			}else if (msg.what == 1001) {
				//处理普通呼出---跳转CallingOutActivity
				Intent intent = new Intent(context, CallingOutActivity.class);
				intent.putExtra("phoneNumber", currentPhone.trim());
				// Both outgoing types open the same screen; only this extra differs, "1" here and
				// "2" for 1002.
				intent.putExtra("type", "1");
				startActivity(intent);
			}else if (msg.what == 1002) {
				//处理SNDB呼出--跳转CallingOutActivity
				Intent intent = new Intent(context, CallingOutActivity.class);
				intent.putExtra("phoneNumber", currentPhone.trim());
				intent.putExtra("type", "2");
				startActivity(intent);
			}else if (msg.what == 1003) {
				//处理HTTP回拨
				HttpRequestUtil.PhoneCallBack(ICallApplication.CONTACTS_USERNAME, 
						MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), currentPhone.trim(), mHandler);
			}
		};
	};
	
	/**
	 * 用通话记录数据填充列表
	 */
	private void fiiListview(List<List<ContactCallBean>> mCallLoglist) {
		// Keeps the full list for later filtering, then copies it into the adapter's list.
		firstlist = mCallLoglist;
		callLoglist.clear();
		callLoglist.addAll(firstlist);
		// The adapter is built once, with the keyword current at the first load; later loads only
		// notify it.
		if (adapter==null) {
			adapter = new CallHistroySimpleAdapter(
					callLoglist, keyword,
					context,mHandler) {
				
				@Override
				public void itemClick(String number) {
					// Puts the chosen number in the field, which fires the watcher and refilters,
					// then moves the cursor to the end.
					et_number.setText(number);
					CharSequence text = et_number.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			};
			lv_calllog.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		// Reapplies the typed filter, so a reload does not show entries that the current text
		// excludes.
		notifylistview();
	}

	/** 软键盘布局 */
	private void initDialLayout() {

		key_0 = (Button) findViewById(R.id.key_0);
		key_1 = (Button) findViewById(R.id.key_1);
		key_2 = (Button) findViewById(R.id.key_2);
		key_3 = (Button) findViewById(R.id.key_3);
		key_4 = (Button) findViewById(R.id.key_4);
		key_5 = (Button) findViewById(R.id.key_5);
		key_6 = (Button) findViewById(R.id.key_6);
		key_7 = (Button) findViewById(R.id.key_7);
		key_8 = (Button) findViewById(R.id.key_8);
		key_9 = (Button) findViewById(R.id.key_9);
		key_jin = (Button) findViewById(R.id.key_jin);
		key_xin = (Button) findViewById(R.id.key_xin);

		key_0.setOnClickListener(this);
		key_1.setOnClickListener(this);
		key_2.setOnClickListener(this);
		key_3.setOnClickListener(this);
		key_4.setOnClickListener(this);
		key_5.setOnClickListener(this);
		key_6.setOnClickListener(this);
		key_7.setOnClickListener(this);
		key_8.setOnClickListener(this);
		key_9.setOnClickListener(this);
		key_jin.setOnClickListener(this);
		key_xin.setOnClickListener(this);
	}

	/** 每当editText内容变化刷新拨号记录列表 */
	class MyInputNumTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field instead of s; text that is empty after trimming shows the title
			// instead of the number.
			String num = CallActivity.et_number.getText().toString().trim();
			if ("".equals(num)) {
				CallActivity.et_number.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
				CallActivity.et_number.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Filters first, so the loop below sees only prefix matches.
			notifylistview();
			int count = callLoglist.size();
			for (int i = 0; i < count; i++) {
				// Each group is expected to hold at least one entry; its first entry's number
				// stands for the group.
				ContactCallBean contactCall = callLoglist.get(i).get(0);
				String telNum = contactCall.getTelNum();
				// Each pass overwrites the visibility, so the last entry decides it; with no
				// entries the list keeps its current visibility.
				if (telNum.startsWith(CallActivity.et_number.getText()
						.toString())) {
					lv_calllog.setVisibility(View.VISIBLE);
				} else {
					lv_calllog.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 根据关键字刷新列表
	 */
	private void notifylistview() {
		// Before the first load the adapter is null and firstlist may be null too, so filtering
		// waits until fiiListview has run.
		if(adapter != null){
			keyword = et_number.getText().toString();
			callLoglist.clear();
			int start = 0;
			int count = firstlist.size();
			for (int i = start; i < count; i++) {
				List<ContactCallBean> item = firstlist.get(i);
				ContactCallBean contactCall = item.get(0);
				String telNum = contactCall.getTelNum();
				// Prefix match: "138" keeps "13812345678" and drops "01380000000"; an empty
				// keyword keeps every entry.
				if (telNum.startsWith(keyword)) {
					callLoglist.add(item);
				}
			}
			// The adapter also gets the keyword, alongside the narrowed list.
			adapter.setKeyWord(keyword);
			adapter.notifyDataSetChanged();
		}
	}

	/** 接口回调方法，控制拨号盘的显示与隐藏 */
	@Override
	public void show(boolean show) {
		if (show) {
			ll_dialLayout.setVisibility(View.VISIBLE);
		} else {
			ll_dialLayout.setVisibility(View.GONE);
		}
	}
	

	/**
	 * 软键盘数字键输入
	 */
	@Override
	public void onClick(View v) {
		
		// Keys insert at the selection start without replacing a selection; with "125" and the
		// cursor at 2, pressing 3 gives "1235".
		int mInputIndex = et_number.getSelectionStart();
		switch (v.getId()) {
		
			case R.id.key_1:
				et_number.getEditableText().insert(mInputIndex, "1");
				break;
			case R.id.key_2:
				et_number.getEditableText().insert(mInputIndex, "2");
				break;
			case R.id.key_3:
				et_number.getEditableText().insert(mInputIndex, "3");
				break;
	
			case R.id.key_4:
				et_number.getEditableText().insert(mInputIndex, "4");
				break;
			case R.id.key_5:
				et_number.getEditableText().insert(mInputIndex, "5");
				break;
			case R.id.key_6:
				et_number.getEditableText().insert(mInputIndex, "6");
				break;
			case R.id.key_7:
				et_number.getEditableText().insert(mInputIndex, "7");
				break;
	
			case R.id.key_8:
				et_number.getEditableText().insert(mInputIndex, "8");
				break;
	
			case R.id.key_9:
				et_number.getEditableText().insert(mInputIndex, "9");
				break;
	
			case R.id.key_xin:
				et_number.getEditableText().insert(mInputIndex, "*");
				break;
	
			case R.id.key_0:
				et_number.getEditableText().insert(mInputIndex, "0");
				break;
			case R.id.key_jin:
				et_number.getEditableText().insert(mInputIndex, "#");
				break;
			
			case R.id.btn_dial:
				// 拨号
				if (TextUtils.isEmpty(et_number.getText().toString())) {
					Toast.makeText(context, "号码不能为空",Toast.LENGTH_SHORT).show();
				} else {
					currentPhone = et_number.getText().toString();
					// 弹出呼叫方式选择框，选择结果通过 mHandler 回传
					CallTypeDialog mCallTypeDialog = new CallTypeDialog(context,mHandler);
					Window window = mCallTypeDialog.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
					// With bottom gravity, y lifts the dialog 90 pixels above the bottom edge.
					lp.x = 1;
					lp.y = 90;
					window.setAttributes(lp);
					mCallTypeDialog.show();
				}
				break;
	
			case R.id.btn_del:
				// 删除一个字符
				int index = et_number.getSelectionStart();
				int end = et_number.getSelectionEnd();
				// Deletes from one before the cursor to the selection end; for "12345" with the
				// cursor at 3, delete(2,3) leaves "1245". At position 0 nothing is removed.
				if (et_number.getText().length() > 0 && index > 0) {
					et_number.getText().delete(index - 1, end);
				}
				break;
			case R.id.btn_contact:
				startActivity(new Intent(context,
						ContactActivity.class));
				break;
			default:
				break;
		}
	}

	/** 刷新callLog */
	class CallLogRefreshHandler extends Handler{
		@Override
		public void handleMessage(android.os.Message msg) {
			// Reads the shared list in ICallApplication rather than anything carried by the
			// message.
			fiiListview(ICallApplication.mCallLoglist);
			// Discards any further refresh messages already queued.
			removeCallbacksAndMessages(null);
		};
	}

}
