/*
 * Shows a dial pad that builds a phone number and filters the call log as the number is typed.
 * onCreateView inflates and wires the views once. onResume loads contacts and then the call log
 * through background queries, whose handlers fill the list with fiiListview. Each key press
 * inserts a character at the cursor, and the text watcher then filters the list by number prefix
 * and swaps the title for the number. Pressing dial stores the number in currentPhone and opens
 * CallTypeDialog. Replies from that dialog and from HTTP callback requests come back through
 * mHandler, which starts the calling screens.
 */
package com.lorvario.taojinoaSH.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvario.taojinoaSH.call.CallingActivity;
import com.lorvario.taojinoaSH.call.CallingOutActivity;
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
 * Acts as the click listener for every key and button it wires, and as MainActivity.ShowKeyboard
 * so the host can show or hide the dial pad.
 */
public class CallFragment extends Fragment implements View.OnClickListener,
		MainActivity.ShowKeyboard {
	private View rootView;
	private Button btn_dial;// 拨号按钮
	private LinearLayout btn_del;// 删除按钮
	/**
	 * Static, so it holds the field from whichever instance last ran initViews and can be reached
	 * through the class name.
	 */
	public static EditText et_number;// 输入电话信息框
	private Button btn_contact;
	private Button btn_mutil;

	private TextView title;
	/**
	 * The rows the adapter shows, each an inner group whose first entry's number is used for
	 * matching; a group must not be empty or the matching code fails.
	 */
	private List<List<ContactCallBean>> callLoglist = new ArrayList<List<ContactCallBean>>();
	private ListView lv_calllog;

	private LinearLayout ll_dialLayout;

	private CallHistroySimpleAdapter adapter;

	/**
	 * Captured when dial is pressed or a callback number arrives, and read by mHandler when the
	 * dialog or request replies later.
	 */
	private String currentPhone; // 当前电话号码

	// 拨号键盘的数字键
	private Button key_0;
	private Button key_1;
	private Button key_2;
	private Button key_3;
	private Button key_4;
	private Button key_5;
	private Button key_6;
	private Button key_7;
	private Button key_8;
	private Button key_9;
	// 拨号键盘的*和#
	private Button key_xin;
	private Button key_jin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are inflated and wired only the first time; later calls reuse rootView, so the
		// fields keep their state when the view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_call, null);
			initViews(rootView);
			initDialLayout(rootView);
		}
		// A reused rootView may still be attached to its old container, and a view that has a
		// parent cannot be added again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initViews(View v) {
		title = (TextView) v.findViewById(R.id.title_name);
		title.setText("通话记录");
		v.findViewById(R.id.ll_back).setVisibility(View.GONE);
		ll_dialLayout = (LinearLayout) v.findViewById(R.id.dial_layout);
		ll_dialLayout.setOnClickListener(this);
		et_number = (EditText) v.findViewById(R.id.dial_number);
		// TYPE_NULL keeps the system keyboard from editing the field, so digits arrive only from
		// the on-screen keys handled in onClick.
		et_number.setInputType(InputType.TYPE_NULL);

		et_number.addTextChangedListener(new MyInputNumTextWatcher());
		btn_dial = (Button) v.findViewById(R.id.btn_dial);
		btn_del = (LinearLayout) v.findViewById(R.id.btn_del);
		btn_contact = (Button) v.findViewById(R.id.btn_contact);
		btn_contact.setVisibility(View.VISIBLE);
		btn_dial.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_contact.setOnClickListener(this);

		// A long press clears the whole number; returning false leaves the event unconsumed.
		btn_del.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				et_number.setText("");
				return false;
			}
		});

		lv_calllog = (ListView) v.findViewById(R.id.lv_maincall_calllog);

	}

	private void initDialLayout(View v) {

		key_0 = (Button) v.findViewById(R.id.key_0);
		key_1 = (Button) v.findViewById(R.id.key_1);
		key_2 = (Button) v.findViewById(R.id.key_2);
		key_3 = (Button) v.findViewById(R.id.key_3);
		key_4 = (Button) v.findViewById(R.id.key_4);
		key_5 = (Button) v.findViewById(R.id.key_5);
		key_6 = (Button) v.findViewById(R.id.key_6);
		key_7 = (Button) v.findViewById(R.id.key_7);
		key_8 = (Button) v.findViewById(R.id.key_8);
		key_9 = (Button) v.findViewById(R.id.key_9);
		key_jin = (Button) v.findViewById(R.id.key_jin);
		key_xin = (Button) v.findViewById(R.id.key_xin);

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

	@Override
	public void onResume() {

		// Reloads only when no prefix is typed, so a filter in progress is not replaced by an
		// unfiltered list.
		if (keyword.equals("")) {
			// With rows already loaded, a reload happens only when
			// ICallApplication.isCalllogResume is set, and the flag is cleared first so one
			// request leads to one query.
			if (callLoglist.size() != 0 && callLoglist != null) {
				if (ICallApplication.isCalllogResume) {
					ICallApplication.isCalllogResume = false;
					new QueryCalllog(getActivity(), new Handler() {
						public void handleMessage(Message msg) {
							// The message content is ignored; rows come from the shared
							// ICallApplication.mCallLoglist, and any further queued messages are
							// dropped.
							fiiListview(ICallApplication.mCallLoglist);
							removeCallbacksAndMessages(null);
						}
					}).start();
				}

			} else {
				// 先加载联系人，再加载通话记录
				new QueryContacts(getActivity(), new Handler() {
					// The call log query starts only after the contact query has reported, which
					// keeps the order contacts first, then call log.
					public void handleMessage(Message msg) {
						new QueryCalllog(getActivity(), new Handler() {
							public void handleMessage(Message msg) {
								fiiListview(ICallApplication.mCallLoglist);
								removeCallbacksAndMessages(null);
							}
						}).start();
						removeCallbacksAndMessages(null);
					}
				}).start();
			}

		}

		super.onResume();
	}

	/**
	 * The unfiltered source set by fiiListview; notifylistview filters from it, so filtering needs
	 * a prior load.
	 */
	private List<List<ContactCallBean>> firstlist;

	/**
	 * Copies into callLoglist instead of handing over the source, so later filtering can clear the
	 * shown list without losing rows; the adapter is built once and later loads only notify it.
	 */
	private void fiiListview(List<List<ContactCallBean>> calllogList) {
		firstlist = calllogList;
		callLoglist.clear();
		callLoglist.addAll(firstlist);

		if (adapter == null) {
			adapter = new CallHistroySimpleAdapter(callLoglist, keyword,
					getActivity(), mHandler) {

				@Override
				public void itemClick(String number) {
					// Fills the field with the tapped number and puts the cursor at the end, so
					// further key presses append to it.
					et_number.setText(number);

					CharSequence text = et_number.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}

				}
			};
			lv_calllog.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private String keyword = "";

	private void notifylistview() {

		// The adapter exists only after the first load, which also sets firstlist; before that,
		// typing does not filter.
		if (adapter != null) {
			keyword = et_number.getText().toString();
			callLoglist.clear();

			int size = firstlist.size();
			for (int i = 0; i < size; i++) {
				List<ContactCallBean> beans = firstlist.get(i);
				// Prefix match on each group's first number: keyword "13" keeps "13800" and drops
				// "15900", and an empty keyword keeps every group.
				if (beans.get(0).getTelNum().startsWith(keyword)) {
					callLoglist.add(beans);
				}

			}

			adapter.setKeyWord(keyword);
			adapter.notifyDataSetChanged();
		}

	}

	// 响应按键的实现方法
	public void onClick(View v) {
		// The cursor position is read before the switch, so keys insert at the cursor rather than
		// at the end and a number can be edited in the middle.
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
		case R.id.btn_dial:// 拨号
			// An empty field only shows a toast and opens no dialog.
			if (TextUtils.isEmpty(et_number.getText().toString())) {
				Toast.makeText(getActivity(), "号码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}

			// Saved because the dialog answers later through mHandler, and the field may change by
			// then.
			currentPhone = et_number.getText().toString();

			CallTypeDialog mCallTypeDialog = new CallTypeDialog(getActivity(), mHandler);
			Window window = mCallTypeDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// The dialog is anchored at the bottom centre, and lp.x and lp.y offset it from that
			// position.
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			lp.x = 1;
			lp.y = 90;

			window.setAttributes(lp);
			mCallTypeDialog.show();

			break;
		case R.id.btn_del:// 删除
			// Removes text from one before the selection start to the selection end: with the
			// cursor at 3 and no selection, index 2 goes; at position 0 nothing is removed.
			int index2 = et_number.getSelectionStart();
			int end2 = et_number.getSelectionEnd();
			if (et_number.getText().length() > 0 && index2 > 0)
				et_number.getText().delete(index2 - 1, end2);

			break;
		case R.id.btn_contact:
			startActivity(new Intent(getActivity(), ContactActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * Keeps the list and the header in step with every edit of the number field, whether it comes
	 * from a key, delete or itemClick.
	 */
	class MyInputNumTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			// Filters first, so the loop below sees only matching groups.
			notifylistview();

			int size = callLoglist.size();
			// Each pass overwrites the visibility, so the last group decides it; when no group
			// matches, the loop does not run and the list keeps its previous visibility.
			for (int i = 0; i < size; i++) {
				List<ContactCallBean> beans = callLoglist.get(i);
				if (beans.get(0).getTelNum()
						.startsWith(et_number.getText().toString())) {
					lv_calllog.setVisibility(View.VISIBLE);
				} else {
					lv_calllog.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// The title and the number share the header: empty or whitespace-only text shows the
			// title, anything else shows the number.
			String result = et_number.getText().toString().trim();
			if ("".equals(result)) {
				et_number.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
				et_number.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * Dispatches on msg.what: 1001 and 1002 come from the call type choice, and 1003 sends a
	 * callback request for the trimmed currentPhone with the stored username and the MD5 of the
	 * password.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ICallApplication.PHONE_CALL_BACK) { // 回呼请求结果

				// msg.obj is a JSON string with errcode and errmsg. errmsg is always shown, and
				// only errcode "0" opens CallingActivity for currentPhone; a missing key throws
				// JSONException, which is only printed.
				String object = (String) msg.obj;
				if (!TextUtils.isEmpty(object)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(object);
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
						if("0".equals(errcode)){
							Intent intent = new Intent(getActivity(), CallingActivity.class);
							intent.putExtra("phonenumber", currentPhone);
							startActivity(intent);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if (msg.what == ICallApplication.CALL_BACK_HANDLER) {
				// The number in msg.obj replaces currentPhone before the request, so a reply that
				// opens CallingActivity refers to this number, and mHandler is passed as the reply
				// target.
				String result = (String) msg.obj;
				currentPhone = result;

				// 对传入的号码发起回呼请求
				HttpRequestUtil
						.PhoneCallBack(ICallApplication.CONTACTS_USERNAME,
								MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), result,
								mHandler);

			} else if (msg.what == 1001) {
				// 1001 and 1002 both open CallingOutActivity with the trimmed currentPhone and
				// differ only in the type extra, "1" or "2".
				Intent intent = new Intent(getActivity(), CallingOutActivity.class);
				intent.putExtra("phoneNumber", currentPhone.trim());
				intent.putExtra("type", "1");
				startActivity(intent);
			} else if (msg.what == 1002) {
				Intent intent2 = new Intent(getActivity(), CallingOutActivity.class);
				intent2.putExtra("phoneNumber", currentPhone.trim());
				intent2.putExtra("type", "2");
				startActivity(intent2);
			} else if (msg.what == 1003) {
				// 对当前号码发起回呼请求
				HttpRequestUtil
						.PhoneCallBack(ICallApplication.CONTACTS_USERNAME,
								MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
								currentPhone.trim(), mHandler);
			}
		}

	};

	@Override
	public void show(boolean isShow) {
		// Called by the host through ShowKeyboard; it relies on ll_dialLayout from initViews, so
		// it works only after onCreateView.
		if (isShow) {
			ll_dialLayout.setVisibility(View.VISIBLE);
		} else {
			ll_dialLayout.setVisibility(View.GONE);
		}

	}

}
