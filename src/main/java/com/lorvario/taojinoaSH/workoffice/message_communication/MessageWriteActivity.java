/*
 * Composes and sends SMS messages through the OA server and shows an existing conversation as a
 * chat list. getInfo reads the launch intent: jumptype "0" opens a new message or a draft with a
 * recipient chip editor, while any other value loads an SMSDetailsBean whose contents fill the
 * chat list and whose phones become the send target. Each server request is a JSON envelope of
 * action, method, key and a nested param object, sent through HttpRequestUtil. Replies and dialog
 * choices all arrive on the shared mHandler, keyed by msg.what. Recipients are kept in the
 * parallel lists nameList and phoneList, which are always changed in pairs so that index i matches
 * in both, and onWindowFocusChanged redraws them as wrapped rows of chips.
 */
package com.lorvario.taojinoaSH.workoffice.message_communication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.call.CallActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDefineDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.view.dialog.YesNoCancelDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.MessageChatAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSContentsBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSDetailsBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSPhonesBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.sqlite.SMSUnreadSQLite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短信写信,发送即时短信
 */
@SuppressLint("NewApi")
public class MessageWriteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Toggle for the group-names panel: 1 means the panel is hidden and the next arrow tap shows
	 * it, 0 means it is shown.
	 */
	private int flag = 1;
	/**
	 * "0" opens the compose screen, "1" a group conversation with the names dropdown, and any
	 * other value a single conversation with the call button.
	 */
	private String jumptype="";
	private ImageView img_call,ll_report_write_chaosongren;
	/**
	 * People handed over by the contact chooser or the launch intent. The numbers that are sent
	 * come from phoneList; this list only takes part in the empty-recipient checks.
	 */
	private List<PeopleListBean> mPeopleList=new ArrayList<PeopleListBean>();
	/**
	 * Messages of the loaded conversation, used for copy, delete and clear. Like contentsList, it
	 * is set from bean.getContents() in getInfo.
	 */
	List<SMSContentsBean> smsContentsBeans;
	private List<SMSContentsBean> contentsList=new ArrayList<SMSContentsBean>();
	/**
	 * When isOrganization is set, phoneNum replaces the joined recipient string in SendMessage.
	 */
	private String phoneNum="";
	private String realName="";
	private boolean isOrganization=false;
	private Button btn_send_message;
	private LinearLayout iv_deflaut,ll_for_choose_person,ll_group_names,ll_write;
	private LinearLayout ll_back;
	private ListView lv_commuinate,contactsListView;//list 会话列表
	private EditText et_content_info;
	private Button btn_xialajiantou;
	private TextView title_name;
	private TextView tv_group_names;
	private MessageChatAdapter mAdapter;
    /**
     * Index of the chat row tapped last. Copy, delete and the delete reply all use it; it is -1
     * until a row is tapped.
     */
    private int DeletePos=-1;
    /**
     * Request kind that the SMS_EDIT reply handler checks: "delete" and "clear" change the local
     * list on success, "edit" leaves it unchanged.
     */
    private String editType="edit";
    /**
     * Sent to ChooseContactsActivity and expected back as its result code in onActivityResult.
     */
    private final static int PERSONAL_SELECT_TYPE_CC=103;
	/**
	 * Conversation or draft being shown. Its id goes into sids, id or cids depending on the
	 * operaType.
	 */
	private SMSDetailsBean bean;
	/**
	 * Set when viewing a subordinate's conversation: the write area and call button are hidden,
	 * and the read count is reported.
	 */
	private boolean MySubordinate;
	/**
	 * Account passed to MessageChatAdapter: the subordinate's account from the intent, or the
	 * logged-in username.
	 */
	private String account;
	
	/**
	 * Pixel gap after each chip (itemMargins) and above each wrapped row (lineMargins), used by
	 * the chip layout.
	 */
	final int itemMargins=10;
	final int lineMargins=10;
	private List<String> nameList = new ArrayList<String>();
	private List<String> phoneList = new ArrayList<String>();
	private ViewGroup container = null;
	/**
	 * Set when the chip rows need a rebuild; see onWindowFocusChanged.
	 */
	private boolean firstTime = true;
	/**
	 * Contacts read by FileUtils from "contact.out" and searched as the user types in the
	 * recipient field.
	 */
	private List<ContactBean> contactList = null;
	/**
	 * Current search matches. The same list object is handed to contactsAdapter, so it is cleared
	 * and refilled in place.
	 */
	private List<ContactBean> tempList = new ArrayList<ContactBean>();
	private contactsAdapter contactsAdapter_2;
	private boolean first=true;
	/**
	 * True when a saved draft was opened. It selects operaType "3" for sending and "6" for saving,
	 * and the back-button dialog.
	 */
	private boolean isDraft=false;
	/**
	 * Set once a save is requested, so the next successful SMS_EDIT reply closes the screen.
	 */
	private boolean saveDraft=false;
	/**
	 * <选择模块类型常量>
	 */  
	public final static int NOTICE_TYPE_SELECT=102;
		/**
		 * MySubordinate must be read before findView, because getInfo, called at the end of
		 * findView, branches on it.
		 */
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_message);
		MySubordinate = getIntent().getBooleanExtra("MySubordinate", false);
		findView();
	}
	/**
	 * Deletes every message of the conversation in one operaType "5" request. The cids are joined
	 * with commas, so cids 7, 8 and 9 give "7,8,9", and an empty list gives "". editType "clear"
	 * makes a success reply empty the local list.
	 */
	private void clearSMS() {
		editType="clear";
		String id="";
		for (int i = 0; i < smsContentsBeans.size(); i++) {
			if (i==0) {
				id+=smsContentsBeans.get(i).getCid();
			}else {
				id+=","+smsContentsBeans.get(i).getCid();
			}
		}

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "doSms");
		paramsMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("operaType", "5");
		paramMap.put("sids",id );
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(), Constants.SMS_EDIT,
				mHandler);
		
	}
	/**
	 * Deletes the message at DeletePos with operaType "5", sending its cid, phone and text.
	 * editType "delete" lets the success reply remove that same index locally.
	 */
	private void deleteSMS() {
		editType="delete";
		SMSContentsBean bean=smsContentsBeans.get(DeletePos);

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "doSms");
		paramsMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("phoneNumbers",bean.getCphone());
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("content", bean.getCcontent());
		paramMap.put("operaType", "5");
		paramMap.put("cids",bean.getCid() );
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(), Constants.SMS_EDIT,
				mHandler);
	}

	/**
	 * Binds the views and click handlers, and loads the contact file before getInfo runs, because
	 * getInfo can already add recipients.
	 */
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_report_write_chaosongren = (ImageView) findViewById(R.id.ll_report_write_chaosongren);
		ll_report_write_chaosongren.setOnClickListener(this);
		ll_for_choose_person = (LinearLayout) findViewById(R.id.ll_for_choose_person);
		ll_group_names = (LinearLayout) findViewById(R.id.ll_group_names);
		lv_commuinate = (ListView) findViewById(R.id.lv_commuinate);
		et_content_info = (EditText) findViewById(R.id.et_content_info);
		btn_send_message = (Button) findViewById(R.id.btn_send_message);
		img_call = (ImageView) findViewById(R.id.img_call);
		img_call.setOnClickListener(this);
		btn_send_message.setOnClickListener(this);
		btn_xialajiantou = (Button) findViewById(R.id.btn_xialajiantou);
		btn_xialajiantou.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_group_names = (TextView) findViewById(R.id.tv_group_names);
		iv_deflaut = (LinearLayout) findViewById(R.id.iv_deflaut);
		iv_deflaut.setOnClickListener(this);
		lv_commuinate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The dialog reports the choice back through mHandler as OA_DLG_COPY_MSG or
				// OA_DLG_DELETE_MSG, and both act on this stored position.
				DeletePos=arg2;
				List<StringValue> list=new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_COPY_MSG, "复制文字"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_MSG, "删除"));
				SelectOperateDialog dialog=new SelectOperateDialog(context, mHandler, list );
				dialog.show();
			}
		});
		ll_write = (LinearLayout) findViewById(R.id.ll_write);
		container = (ViewGroup) findViewById(R.id.container);
		// Draws the initial row holding only the input field. The container is usually not
		// measured yet, so firstTime stays true and the system's first focus callback redraws it.
		onWindowFocusChanged(true);
		
		
		contactsListView = (ListView) findViewById(R.id.contactsListView);
		contactList = FileUtils.getContact(this, "contact.out");
		
		getInfo();
	}
	/**
	 * Sets up the screen for the jumptype mode, preloads recipients or conversation contents, and
	 * reports read state for subordinate views.
	 */
	private void getInfo() {
		Intent intent=getIntent();
		jumptype = intent.getStringExtra("jumptype");
		isOrganization = intent.getBooleanExtra("isOrganization", false);
		if (isOrganization) {
			phoneNum = getIntent().getStringExtra("phoneNum");
			realName = getIntent().getStringExtra("realName");
		}
		if (jumptype.equals("0")) {
			ll_for_choose_person.setVisibility(View.VISIBLE);
			btn_xialajiantou.setVisibility(View.GONE);
			img_call.setVisibility(View.GONE);
			title_name.setText("写短信");
			isDraft=intent.getBooleanExtra("isDraft", false);
			if (isDraft) {
				bean=(SMSDetailsBean)intent.getSerializableExtra("smsDetailsBean");
				et_content_info.setText(bean.getContent());
				// A draft stores its recipients as one comma-separated string. Each number also
				// becomes its own chip label, so "a,b" gives the two chips "a" and "b".
				String phoneString=bean.getPhone();
				if (phoneString.contains(",")) {
					String[] phoneStrings=phoneString.split(",");
					for (int i = 0; i < phoneStrings.length; i++) {
						phoneList.add(phoneStrings[i]);
						nameList.add(phoneStrings[i]);
					}
				}else {
					phoneList.add(phoneString);
					nameList.add(phoneString);
				}
				firstTime=true;
				onWindowFocusChanged(firstTime);
			}
			
			// An intent that carries both realName and phoneNum preselects that one person as a
			// recipient, in addition to any draft numbers.
			if (intent.hasExtra("realName")&&intent.hasExtra("phoneNum")) {
				PeopleListBean bean=new PeopleListBean();
				bean.setPerphone(intent.getStringExtra("phoneNum"));
				bean.setRealName(intent.getStringExtra("realName"));
				mPeopleList.add(bean);
				int nSize = mPeopleList.size();
				for (int i = 0; i < nSize; i++) {
					nameList.add(mPeopleList.get(i).getRealName());
					phoneList.add(mPeopleList.get(i).getPerphone());
					firstTime=true;
					onWindowFocusChanged(firstTime);
				}
			}
			
			
		}else if (jumptype.equals("1")) {
			bean =(SMSDetailsBean)getIntent().getSerializableExtra("SMSDetailsBean");
			ll_for_choose_person.setVisibility(View.GONE);
			btn_xialajiantou.setVisibility(View.VISIBLE);
			img_call.setVisibility(View.GONE);
			String titlename=intent.getStringExtra("titilename");
			tv_group_names.setText(titlename);
			title_name.setText(titlename);
		}else {
			bean=(SMSDetailsBean)getIntent().getSerializableExtra("SMSDetailsBean");
			ll_for_choose_person.setVisibility(View.GONE);
			btn_xialajiantou.setVisibility(View.GONE);
			img_call.setVisibility(View.VISIBLE);
			String titlename=intent.getStringExtra("titilename");
			title_name.setText(titlename);
		}
		if (MySubordinate) {
			account = getIntent().getStringExtra("account");
			SMSUnreadSQLite smsUnreadSQLite =new SMSUnreadSQLite(this);
			// Stores the conversation's total message count locally for this login and
			// conversation id; doUnRead then reads the stored unread value back.
			smsUnreadSQLite.inserts(ICallApplication.oaloginID+"", bean.getId(), bean.getContents().size()+"");
			doUnRead();
			ll_write.setVisibility(View.GONE);
			img_call.setVisibility(View.GONE);
		}else {
			account = ICallApplication.OA_USERNAME ;
		}

		// Outside compose mode, the conversation's messages fill the chat list. An existing
		// adapter is reused and given the new list.
		if (!jumptype.equals("0")) {
			contentsList=bean.getContents();
			smsContentsBeans =bean.getContents();
			if (mAdapter!=null) {
				mAdapter.setList(smsContentsBeans,account);
			}else {
				mAdapter=new MessageChatAdapter(context, smsContentsBeans,account,mHandler);
				lv_commuinate.setAdapter(mAdapter);
			}
			String id = bean.getId();
			doSMSUnRead(id);
		}
	}

	
	/**
	 * 已阅
	 */
	private void doUnRead() {
		
		// When several rows match, the loop keeps the last row's unread value. When none match,
		// unread stays 0.
		SMSUnreadSQLite smsUnreadSQLite =new SMSUnreadSQLite(this);
		Cursor cursor =smsUnreadSQLite.selectByAccountAndSub(String.valueOf(ICallApplication.oaloginID),bean.getId());
		int unread=0;
		while (cursor.moveToNext()) {
			unread=cursor.getInt(cursor.getColumnIndex("unread"));
		}
		cursor.close();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "unRead");
		paramsMap.put("method", "doUnRead");
		paramsMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
		paramMap.put("childId", Long.valueOf(bean.getUserid()));
		// hasRead is the total minus the stored unread count: 10 messages with 3 unread give 7,
		// and with no stored row the total is sent.
		paramMap.put("hasRead", bean.getContents().size()-unread);
		paramMap.put("module", "sms");
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		// Unlike the other requests here, this one goes through OAPostMethod.
		HttpRequestUtil.OAPostMethod(paramsJson.toString(), Constants.DO_SMS_UNREAD, mHandler);
	}
	
	/**
	 * 获取短信未读已读
	 */
	private void doSMSUnRead(String id) {

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "dosmsUnread");
		paramsMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The conversation id goes in as sids to ask the server for the read/unread state.
		paramMap.put("sids", id);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(), Constants.DOSMS_UNREAD,
				mHandler);
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This rebuilds the recipient chip rows from nameList. It runs only when firstTime is true
		// and clears the flag (it stays set while the container is still unmeasured, so the
		// system's focus callback after the first layout rebuilds the rows), so every caller that
		// changes nameList sets firstTime (or passes true) and calls this method by hand. The
		// system's own focus callbacks do nothing unless a rebuild is pending.
		if (firstTime) {
			firstTime = false;
			container.removeAllViews();
			// Width available for chips: the measured width minus the left and right padding.
			// Before measuring this is 0 or negative, so no chip fits and each one gets its own
			// row until the rebuild after layout.
			int containerWidth = container.getMeasuredWidth()
					- container.getPaddingRight() - container.getPaddingLeft();
			if (container.getMeasuredWidth() == 0) {
				firstTime = true;
			}
			LayoutInflater inflater = getLayoutInflater();
			Paint paint = new Paint();
			TextView textView = (TextView) inflater.inflate(
					R.layout.item_textview, null).findViewById(R.id.tv_name);
			// Horizontal padding of the chip template, added to each measured text width so the
			// estimate matches the real chip.
			int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			tvParams.setMargins(0, 0, itemMargins, 0);
			paint.setTextSize(textView.getTextSize());
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			container.addView(layout);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, lineMargins, 0, 0);
			// Greedy wrapping. With a width of 300 and chips of 120, the first chip leaves
			// 300-120-10=170 and the second leaves 40. The third does not fit, starts a new row,
			// and leaves 170 again.
			int remainWidth = containerWidth;
			for (int i = 0; i < nameList.size(); i++) {
				String text = nameList.get(i);
				float itemWidth = paint.measureText(text) + itemPadding;
				if (remainWidth > itemWidth) {
					addItemView(inflater, layout, tvParams, text);
				} else {
					// Drops the trailing margin on the row's last chip before a new row starts, so
					// rows do not end in an extra gap.
					resetTextViewMarginsRight(layout);
					layout = new LinearLayout(this);
					// Wrapped rows get the lineMargins top margin; the first row has none.
					layout.setLayoutParams(params);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					addItemView(inflater, layout, tvParams, text);
					container.addView(layout);
					remainWidth = containerWidth;
				}
				remainWidth = (int) (remainWidth - itemWidth + 0.5f) - itemMargins;
			}
			// The input field always goes last, after the chips, with no width check. Because it
			// is recreated on each rebuild, it starts empty every time.
			addItemView(inflater, layout, tvParams);
			resetTextViewMarginsRight(layout);
		}
	}

	/**
	 * Replaces the last child's layout params with plain wrap_content ones, which removes its
	 * itemMargins right margin. On an empty row getChildAt(-1) yields null, and nothing is
	 * changed.
	 */
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup
				.getChildCount() - 1);
		if (tempTextView != null) {
			tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Adds one recipient chip. Tapping it removes the first entry with the same text from both
	 * lists at the same index and redraws, so of two equal labels only the first is removed.
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup,
			ViewGroup.LayoutParams params, String text) {
		View view = inflater.inflate(R.layout.item_textview, null);
		final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < nameList.size(); i++) {
					if (nameList.get(i).equals(tv_name.getText().toString())) {
						nameList.remove(i);
						phoneList.remove(i);
						break;
					}
				}
				firstTime = true;
				onWindowFocusChanged(true);
			}
		});
		tv_name.setText(text);
		viewGroup.addView(view, params);
	}

	/**
	 * Adds the free-text recipient field with live contact suggestions, and accepts the typed text
	 * when Done is pressed.
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup,
			ViewGroup.LayoutParams params) {
		final View edittext = inflater.inflate(R.layout.item_edittext, null);
		final EditText editText = (EditText) edittext
				.findViewById(R.id.editText);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		viewGroup.addView(edittext, params);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Matches any contact whose E164 number or name contains the typed text as a plain
				// substring. Matching is case sensitive, and an empty field matches none.
				tempList.clear();
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					for (int i = 0; i < contactList.size(); i++) {
						if (contactList.get(i).getE164()
								.contains(editText.getText().toString())
								|| contactList.get(i).getName()
										.contains(editText.getText().toString())) {
							tempList.add(contactList.get(i));
						}
					}
					if (tempList.size() > 0) {
						contactsListView.setVisibility(View.VISIBLE);
					} else {
						contactsListView.setVisibility(View.GONE);
					}

					if (contactsAdapter_2 == null) {
						contactsAdapter_2 = new contactsAdapter(context,
								tempList);
						contactsListView.setAdapter(contactsAdapter_2);
					} else {
						contactsAdapter_2.setList(tempList);
					}
				} else {
					if (contactsAdapter_2 == null) {
						contactsAdapter_2 = new contactsAdapter(context,
								tempList);
						contactsListView.setAdapter(contactsAdapter_2);
					} else {
						contactsAdapter_2.setList(tempList);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int keyid,
					KeyEvent event) {
				// On Done the typed text is stored as both name and number, so a typed number
				// shows as itself. The suggestions are hidden and the rows are redrawn with a
				// fresh empty field. Returning false leaves the editor action unconsumed.
				if (keyid == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) edittext
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MessageWriteActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					firstTime = true;
					if (!TextUtils.isEmpty(editText.getText().toString())) {
						nameList.add(editText.getText().toString());
						phoneList.add(editText.getText().toString());
					}
					contactsListView.setVisibility(View.GONE);
					tempList.clear();
					onWindowFocusChanged(true);
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		final String contentString=et_content_info.getText().toString();
		// With an empty body, back finishes at once. Otherwise a dialog asks whether to save, and
		// its answer arrives on mHandler: OA_DLG_SAVE_MSG saves, while OA_DLG_OK_MSG and
		// OA_DLG_NO_MSG finish.
		if (view==ll_back) {
			if (TextUtils.isEmpty(contentString)) {
				finish();
			}else {
				if (isDraft) {
					YesNoCancelDialog dlg = new YesNoCancelDialog(context, mHandler, Constants.OA_DLG_SAVE_MSG, Constants.OA_DLG_NO_MSG, "草稿已被修改，是否要保存此次改动？");
					dlg.show();
				}else {
					OKCancelDefineDialog dlg = new OKCancelDefineDialog(context, mHandler, Constants.OA_DLG_OK_MSG,Constants.OA_DLG_SAVE_MSG, "保存草稿", "离开写短信？\n已填写的邮件内容将丢失，\n或保存至草稿");
					dlg.show();
				}
			}
		}else if (view==iv_deflaut) {
			Intent intent2 = new Intent();
			intent2.setClass(context, MessageTemplateActivity.class);
			intent2.putExtra("isWrite", true);
			// Request code 2 is the template picker and request code 1 the contact chooser;
			// onActivityResult branches on these codes.
			startActivityForResult(intent2, 2);
		}else  if (view==ll_report_write_chaosongren) {
			Intent intent = new Intent();
			intent.setClass(context, ChooseContactsActivity.class);
			intent.putExtra("PersonalSelectType",
					PERSONAL_SELECT_TYPE_CC);
			startActivityForResult(intent, 1);
		}else if (view==btn_send_message) {
			if (TextUtils.isEmpty(et_content_info.getText().toString())) {
				Toast.makeText(context, "您尚未输入短信内容",
						Toast.LENGTH_SHORT).show();
			}else {
				// operaType "4" replies in an existing conversation, "3" sends an opened draft and
				// "0" sends a new message.
				if (!jumptype.equals("0")) {
					SendMessage("4");
				}else if (isDraft) {
					SendMessage("3");
				}else {
					SendMessage("0");
				}
				// Uses the same recipient tests as SendMessage. For a draft with no numbers, or a
				// new message with neither people nor numbers, SendMessage made no request, so
				// nothing is echoed.
				if (jumptype.equals("0")&&phoneList.size()==0&&(isDraft||mPeopleList.size()==0)) {
					return;
				}

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");       

				Date  curDate  =  new  Date(System.currentTimeMillis());//获取当前时间       

				String str = formatter.format(curDate); 
				SMSContentsBean bean=new SMSContentsBean();
				bean.setCreateTime(str);
				// The echoed entry has the current time to the minute and, as its phone, the
				// logged-in username formatted by Utils.formatTelNum.
				bean.setCphone(Utils.formatTelNum(ICallApplication.OA_USERNAME));
				bean.setCcontent(contentString);
				// The sent text is echoed into the local list right away, without waiting for the
				// server reply. A new message without recipients was not sent and returned above.
				contentsList.add(bean);
				if (mAdapter!=null) {
					mAdapter.setList(contentsList,account);
				}else {
					mAdapter=new MessageChatAdapter(this, contentsList,account,mHandler);
					lv_commuinate.setAdapter(mAdapter);
				}
				et_content_info.setText("");

			}
		}else if (view==btn_xialajiantou) {
			// Each tap flips the names panel between shown and hidden.
			if (flag == 1) {
				ll_group_names.setVisibility(View.VISIBLE);
				flag = 0;
			}else{
				ll_group_names.setVisibility(View.GONE);
				flag=1;
			}
		}else if (view==img_call) {
			Intent intent=new Intent();
			intent.setClass(context, CallActivity.class);
			// Calls the number stored on the loaded conversation, not one taken from the chips.
			intent.putExtra("phoneNum", bean.getPhone());
			startActivity(intent);
		}
	}
	
	/**
	 * Builds the comma-joined recipient string and sends one doSms request. In compose mode the
	 * numbers come from phoneList, otherwise from bean.getPhones(), so phones a, b and c give
	 * "a,b,c". A recipient error or an empty body shows a toast, and no request is made.
	 */
	private void SendMessage(String operaType) {
		StringBuilder sb = new StringBuilder();
		
		if (jumptype.equals("0")) {
			if (isDraft) {
				if (phoneList.size()==0) {
					Toast.makeText(context, "您尚未选择或添加收件人",Toast.LENGTH_SHORT).show();
					return;
				}else {
					for (int i = 0; i < phoneList.size(); i++) {
						if (i == 0) {
							sb.append(phoneList.get(i));
						} else {
							sb.append("," + phoneList.get(i));
						}
					}
				}
			}else {
				if (mPeopleList.size()==0&&phoneList.size()==0) {
					Toast.makeText(context, "您尚未选择或添加收件人",Toast.LENGTH_SHORT).show();
					return;
				}else {
					for (int i = 0; i < phoneList.size(); i++) {
						if (i == 0) {
							sb.append(phoneList.get(i));
						} else {
							sb.append("," + phoneList.get(i));
						}
					}
				}
			}
			
		}else {
			List<SMSPhonesBean> phonesList=bean.getPhones();
			for (int i = 0; i < phonesList.size(); i++) {
				if (i==0) {
					sb.append(phonesList.get(i).getPphone());
				}else {
					sb.append(","+phonesList.get(i).getPphone());
				}
			}
		}
		String content=et_content_info.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(context, "您尚未输入短信内容",Toast.LENGTH_SHORT).show();
		}else {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("action", "sms");
			paramsMap.put("method", "doSms");
			paramsMap.put("key", ICallApplication.OA_KEY);

			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("username", ICallApplication.OA_USERNAME);
			// For an organization launch the single phoneNum from the intent is sent instead of
			// the joined list.
			if (isOrganization) {
				paramMap.put("phoneNumbers", phoneNum);	
			}else {
				paramMap.put("phoneNumbers", sb.toString());
			}
			paramMap.put("companyId", ICallApplication.companyID);
			paramMap.put("content", content);
			// Resetting editType means the reply to this request never removes rows from the local
			// list.
			editType="edit";
			paramMap.put("operaType", operaType);
			// The same bean id is sent under a key that depends on operaType: sids for "2", "3"
			// and "4", id for "6", cids for "5".
			if (operaType.equals("4")||operaType.equals("2")||operaType.equals("3")) {
				paramMap.put("sids", bean.getId());	
			}
			if (operaType.equals("6")) {
				paramMap.put("id", bean.getId());	
			}
			if (operaType.equals("5")) {
				paramMap.put("cids", bean.getId());	
			}
			
			paramsMap.put("param", new JSONObject(paramMap));
			JSONObject paramsJson = new JSONObject(paramsMap);
			HttpRequestUtil.OANewGetMethod(paramsJson.toString(), Constants.SMS_EDIT,
					mHandler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The chooser must answer with PERSONAL_SELECT_TYPE_CC. The chosen people replace
			// mPeopleList and are appended to the existing chips. Each iteration asks for a
			// rebuild, and an empty choice redraws nothing.
			if (resultCode == PERSONAL_SELECT_TYPE_CC) {
				mPeopleList = data.getExtras().getParcelableArrayList("Personal");
				int nSize = mPeopleList.size();
				for (int i = 0; i < nSize; i++) {
					nameList.add(mPeopleList.get(i).getRealName());
					phoneList.add(mPeopleList.get(i).getPerphone());
					firstTime=true;
					onWindowFocusChanged(firstTime);
				}
			}
			
			break;
		case 2:
			// Leaving the template picker without a choice returns empty content (or, when it is
			// cancelled, no data): the text already written stays.
			String ss = data == null ? null : data.getStringExtra("templateContent");
			if (!TextUtils.isEmpty(ss)) {
				et_content_info.setText(ss);
			}
			break;
		default:
			break;
		}
		
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Saving sends operaType "6" for an opened draft and "1" otherwise. saveDraft makes
			// the success reply close the screen.
			if (msg.what == Constants.OA_DLG_SAVE_MSG) {
				saveDraft=true;
				if (isDraft) {
					SendMessage("6");
				}else {
					SendMessage("1");
				}
			}else if (msg.what == Constants.OA_DLG_OK_MSG || msg.what == Constants.OA_DLG_NO_MSG) {
				finish();
			}else if (msg.what == Constants.SMS_EDIT) {
				String ss = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(ss);
					String errmsg = jsonObject.getString("errmsg");
					String errcode = jsonObject.getString("errcode");
					Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					// Every doSms reply lands here, whatever request produced it. The server's
					// errmsg is shown for any code. editType decides whether a success changes the
					// local list, and SendMessage sets it back to "edit", so a send reply leaves the
					// list unchanged.
					if (errcode.equals("0")) {
						// In compose mode, or after a save, any success closes the screen. In
						// conversation mode only delete and clear change the list.
						if (jumptype.equals("0")||saveDraft) {
							saveDraft=false;
							finish();
						}else {
							if (editType.equals("delete")) {
								// DeletePos still holds the row tapped before the delete dialog,
								// so the same message is removed locally.
								smsContentsBeans.remove(DeletePos);
								mAdapter.setList(smsContentsBeans,account);
							}else if (editType.equals("clear")) {
								smsContentsBeans.clear();
								mAdapter.setList(smsContentsBeans,account);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				deleteSMS();
			}else if (msg.what == 1025) {
				clearSMS();
			}else if (msg.what == Constants.OA_DLG_COPY_MSG) {
				// Copies the text of the row tapped last, using the text-only
				// android.text.ClipboardManager.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(smsContentsBeans.get(DeletePos).getCcontent());
				Toast.makeText(MessageWriteActivity.this, "复制成功，内容已保存到本地粘贴板", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Adapter for the contact suggestions under the recipient field. Tapping a row adds that
	 * contact as a recipient.
	 */
	private class contactsAdapter extends BaseAdapter {
		private List<ContactBean> list = null;
		private Context context;
		private LayoutInflater inflater;

		public contactsAdapter(Context context, List<ContactBean> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		/**
		 * Takes the given list as its data and redraws; here it is always the shared tempList.
		 */
		public void setList(List<ContactBean> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row view is inflated once and its two text views are kept in a ViewHolder tag
			// for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_message_write_contact, null);
				holder.tv_contact_name = (TextView) convertView
						.findViewById(R.id.tv_contact_name);
				holder.tv_contact_number = (TextView) convertView
						.findViewById(R.id.tv_contact_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ContactBean bean = list.get(position);

			holder.tv_contact_name.setText(bean.getName());
			holder.tv_contact_number.setText(bean.getE164());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Adds the contact's E164 number and name as a pair at the same index, hides
					// the suggestions and redraws the chips.
					firstTime = true;
					phoneList.add(bean.getE164());
					nameList.add(bean.getName());
					tempList.clear();
					contactsListView.setVisibility(View.GONE);
					onWindowFocusChanged(true);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_contact_name, tv_contact_number;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same save-or-leave logic as the ll_back button in onClick. The
		// method does not call super, and it returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TextUtils.isEmpty(et_content_info.getText().toString())) {
				finish();
			}else {
				if (isDraft) {
					YesNoCancelDialog dlg = new YesNoCancelDialog(context, mHandler, Constants.OA_DLG_SAVE_MSG, Constants.OA_DLG_NO_MSG, "草稿已被修改，是否要保存此次改动？");
					dlg.show();
				}else {
					OKCancelDefineDialog dlg = new OKCancelDefineDialog(context, mHandler, Constants.OA_DLG_OK_MSG,Constants.OA_DLG_SAVE_MSG, "保存草稿", "离开写短信？\n已填写的邮件内容将丢失，\n或保存至草稿");
					dlg.show();
				}
			}
		}
		return false;
	}
}
