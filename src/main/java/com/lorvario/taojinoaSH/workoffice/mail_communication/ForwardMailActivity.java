/*
 * Builds a screen for forwarding an existing mail: the passed-in MailBean pre-fills the subject,
 * HTML body, pictures and attachment names. The user adds To, Cc and Bcc recipients by typing,
 * with suggestions from the company staff list, or through a picker activity. Recipients sit in
 * per-slot name and address lists (slots 0 to 2), which onWindowFocusChanged redraws as wrapped
 * chips plus one input box for the slot in mChooseType. Pictures and files start uploading as soon
 * as they are picked, and each upload started raises uploadFiles, which mHandler lowers as results
 * arrive. Send or save-draft starts a Timer that waits for uploadFiles to reach zero, then builds
 * the request and posts it, and handler acts on the server reply.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDefineDialog;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeImageAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.MailBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardMailActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout ll_back, ll_notice_enclosure_select, ll_theme;
	private WebView et_notice_content;
	private EditText et_theme;
	private Button btn_submit;
	private NoticeImageAdapter imgAdapter;
	private MyProgressDialog myProgressDialog;
	private List<PeopleListBean> mAllpeopleList = new ArrayList<PeopleListBean>();
	private GridView mShowPicturesListGV;
	private TextView mSelectFileTV;
	private ImageView mAddPictures;
	/**
	 * Right margin between chips in a row, passed to setMargins; also subtracted from the
	 * remaining row width after each chip.
	 */
	final int itemMargins = 10;
	/**
	 * Top margin given to each wrapped chip row and to the input box.
	 */
	final int lineMargins = 10;
	/**
	 * Request code for SelectEnclosureActivity, matched in onActivityResult.
	 */
	private static final int SELECT_FILE = 1234;
	/**
	 * Active recipient slot (0 To, 1 Cc, 2 Bcc, matching the labels in mDialog);
	 * onWindowFocusChanged and the suggestion click both act on this slot.
	 */
	private int mChooseType = 0;
	/**
	 * Backing list of the picture grid: type 3 entries come from the forwarded mail, type 1 from
	 * new picks, and a type 2 entry without a path is kept at the end while the list holds fewer
	 * than 8 items.
	 */
	private List<UploadFile> fileList = new ArrayList<UploadFile>();
	private String filePath;
	private String fileName;
	/**
	 * Folder type from the intent, sent as floderType when forwarding.
	 */
	private String type = "";
	/**
	 * Comma-separated picture paths; seeded from the forwarded mail, then rebuilt by the timer
	 * from that value plus lFiles before each send.
	 */
	private String pics = "";
	/**
	 * Attachment names shown to the user, each prefixed with a comma, so substring(1) drops the
	 * leading one and the attachment limit in onClick counts pieces after split.
	 */
	private String attachName = "";
	/**
	 * Server paths returned for uploaded pictures (lFiles) and attachments (AFiles), filled by
	 * mHandler.
	 */
	List<String> lFiles = new ArrayList<String>();
	List<String> AFiles = new ArrayList<String>();
	private String attachs = "";
	/**
	 * mNameList and mEmailList are parallel per slot: the same index refers to the same recipient,
	 * so adds and removes must touch both at once; a typed address is stored in both.
	 */
	private HashMap<Integer, ArrayList<String>> mNameList = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, ArrayList<String>> mEmailList = new HashMap<Integer, ArrayList<String>>();
	/**
	 * Scratch list used only while merging picker results in onActivityResult.
	 */
	private List<String> EmailList = new ArrayList<String>();
	/**
	 * Per-slot suggestion lists; each is the same list object that backs that slot's
	 * ContactsAdapter, so filling it and calling notifyDataSetChanged updates the dropdown.
	 */
	private HashMap<Integer, ArrayList<PeopleListBean>> mChooseList = new HashMap<Integer, ArrayList<PeopleListBean>>();
	/**
	 * Per-slot views, all indexed by mChooseType; mChooseEdit entries are replaced each time
	 * onWindowFocusChanged redraws a slot.
	 */
	private LinearLayout[] mContainer = new LinearLayout[3];
	private ImageView[] mImageAdd = new ImageView[3];
	private ListView[] mChooseListView = new ListView[3];
	private ContactsAdapter[] mContactsAdapter = new ContactsAdapter[3];
	private EditText[] mChooseEdit = new EditText[3];

	/**
	 * Per-slot toast texts: duplicate-recipient messages and the labels used in the bad-address
	 * message.
	 */
	private String[] mArrMsg = new String[] { "收件人已存在", "抄送人已存在", "密送人已存在" };
	private String[] mDialog = new String[] { "收件人", "抄送人", "密送人" };
	private MailBean bean;
	/**
	 * Number of uploads started whose result has not yet come back; the send timer waits until it
	 * is zero.
	 */
	private int uploadFiles = 0;
	private Timer timer;
	/**
	 * Mail account credentials read from shared preferences in findView and sent with requests.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forward_mail);
		// The bean must be present, because findView reads its subject, content, attachments and
		// pictures without a null check.
		bean = (MailBean) getIntent().getSerializableExtra("bean");
		type = getIntent().getStringExtra("type");
		// Creates the three name and address lists so that every later lookup by slot 0 to 2 finds
		// a list.
		for (int i = 0; i < 3; i++) {
			mNameList.put(i, new ArrayList<String>());
			mEmailList.put(i, new ArrayList<String>());
		}
		// Views must be found before initEvent attaches listeners to them.
		findView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The staff list is fetched only while empty; an error reply leaves it cleared, so the
		// next resume tries again.
		if (mAllpeopleList.size() == 0) {
			getPersonalList();
		}
	}

	/**
	 * Posts the forward request (operaType 1) tied to the original message id; the reply comes
	 * back to handler under GETSENT.
	 */
	private void forwardMail(HashMap<String, String> map) {

		// One progress dialog is created lazily and shared by send, draft and the reply handler.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context, "请稍后");
		}
		myProgressDialog.show();

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "doMailDetail");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("floderType", type);
		paramMap.put("operaType", "1");
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("username", username);
		paramMap.put("messageId", bean.getContentId());
		// Only keys the timer put into the map reach the request, so empty fields are left out
		// entirely.
		if (map.containsKey("subject")) {
			paramMap.put("subject", map.get("subject"));
		}
		if (map.containsKey("ccs")) {
			paramMap.put("ccs", map.get("ccs"));
		}
		if (map.containsKey("bccs")) {
			paramMap.put("bccs", map.get("bccs"));
		}
		// With no To address, only a toast is shown and nothing is posted.
		if(!map.containsKey("tos")){
			Toast.makeText(context, "请输入收件人！", Toast.LENGTH_SHORT).show();
		}else{		
				
		if (map.containsKey("tos")) {
			paramMap.put("tos", map.get("tos"));
		}
		if (map.containsKey("content")) {
			// The body is encoded from the platform-default charset bytes with Base64 flag 0
			// (DEFAULT, which inserts line breaks); saveDraft sends it without encoding.
			paramMap.put("content",
					new String(Base64.encode(map.get("content").getBytes(), 0)));
		}
		if (map.containsKey("pics")) {

			// The value comes from the pics field rather than the map; the timer sets both to the
			// same string just before calling.
			paramMap.put("pics", pics);
		}
		if (map.containsKey("attachs")) {

			paramMap.put("attachs", attachs);
		}

		// The inner parameters are nested as a JSON object under "param" inside the outer request
		// object.
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				"http://203.0.113.10:8080/mail/internal/commonInternal.jsp",
				Constants.GETSENT, handler);
		}
	}

	/**
	 * Saves the mail into the Drafts folder (operaType 3), sending the account password as well;
	 * the reply comes back under GETDRAFT.
	 */
	private void saveDraft(HashMap<String, String> map) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "doMail");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("floderType", "Drafts");
		paramMap.put("operaType", "3");
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("username", username);
		paramMap.put("password", password);
		if (map.containsKey("subject")) {
			paramMap.put("subject", map.get("subject"));
		}
		if (map.containsKey("ccs")) {
			paramMap.put("ccs", map.get("ccs"));
		}
		if (map.containsKey("bccs")) {
			paramMap.put("bccs", map.get("bccs"));
		}
		if (map.containsKey("tos")) {
			paramMap.put("tos", map.get("tos"));
		}
		if (map.containsKey("content")) {
			paramMap.put("content", map.get("content"));
		}
		if (map.containsKey("pics")) {
			paramMap.put("pics", pics);
		}
		if (map.containsKey("attachs")) {
			paramMap.put("attachs", attachs);
		}

		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				"http://203.0.113.10:8080/mail/internal/commonInternal.jsp",
				Constants.GETDRAFT, handler);
		// The progress dialog is shown after the request is posted, unlike forwardMail.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context, "请稍后");
		}
		myProgressDialog.show();
	}

	private void findView() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		mContainer[0] = (LinearLayout) findViewById(R.id.container_write);
		mContainer[1] = (LinearLayout) findViewById(R.id.container_cc);
		mContainer[2] = (LinearLayout) findViewById(R.id.container_bcc);
		mImageAdd[0] = (ImageView) findViewById(R.id.iv_write);
		mImageAdd[1] = (ImageView) findViewById(R.id.iv_cc);
		mImageAdd[2] = (ImageView) findViewById(R.id.iv_bcc);
		mChooseListView[0] = (ListView) findViewById(R.id.lv_receive);
		mChooseListView[1] = (ListView) findViewById(R.id.lv_cc);
		mChooseListView[2] = (ListView) findViewById(R.id.lv_bcc);
		et_theme = (EditText) findViewById(R.id.et_theme);
		// Gravity follows the same rule as the subject watcher in initEvent: right when empty,
		// left once text exists.
		et_theme.setText(bean.getSubject());
		if (TextUtils.isEmpty(bean.getSubject())) {
			et_theme.setGravity(Gravity.RIGHT);
			
		}else {
			et_theme.setGravity(Gravity.LEFT);
		}
		et_notice_content = (WebView) findViewById(R.id.et_notice_content);
		// The original body is rendered read-only as HTML; the timer sends bean.getContent() as
		// the mail content, not anything typed here.
		et_notice_content.loadDataWithBaseURL("about:blank", bean.getContent(),
				"text/html", "utf-8", null);
		ll_theme = (LinearLayout) findViewById(R.id.ll_theme);
		ll_notice_enclosure_select = (LinearLayout) findViewById(R.id.ll_notice_enclosure_select);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		mAddPictures = (ImageView) findViewById(R.id.iv_add_picture);
		mShowPicturesListGV = (GridView) findViewById(R.id.gv_pictures);
		mSelectFileTV = (TextView) findViewById(R.id.tv_notice_enclosure_result);
		username = mSharedPreferences.getString("mailUsername", "");
		password = mSharedPreferences.getString("mailPassword", "");
		// Each slot's adapter receives the very list stored in mChooseList, which the text watcher
		// later clears and refills.
		for (int i = 0; i < 3; i++) {
			mChooseList.put(i, new ArrayList<PeopleListBean>());
			mContactsAdapter[i] = new ContactsAdapter(context,
					mChooseList.get(i));
			mChooseListView[i].setAdapter(mContactsAdapter[i]);
		}
		// Attachments already on the original mail are only listed by name; for example "a.pdf"
		// makes attachName ",a.pdf" and the label shows "a.pdf".
		String attachUploaded = bean.getAttachs();
		if (!attachUploaded.equals("")) {
			attachName += "," + attachUploaded;
			mSelectFileTV.setText(attachName.substring(1));
		}
		pics = bean.getPics();
		if (!pics.equals("")) {
			// Every comma-separated path becomes a type 3 grid entry marked as coming from mail; a
			// value without commas becomes a single entry.
			if (pics.contains(",")) {
				String[] picsArray = pics.split(",");
				for (int i = 0; i < picsArray.length; i++) {
					UploadFile mUploadFile = new UploadFile();
					mUploadFile.setPath(picsArray[i]);
					mUploadFile.setType(3);
					mUploadFile.setIsMail("yes");
					fileList.add(mUploadFile);
				}
			} else {
				UploadFile mUploadFile = new UploadFile();
				mUploadFile.setPath(pics);
				mUploadFile.setType(3);
				mUploadFile.setIsMail("yes");
				fileList.add(mUploadFile);
			}
			if (fileList.size() > 0) {
				mAddPictures.setVisibility(View.GONE);
				mShowPicturesListGV.setVisibility(View.VISIBLE);
			}
			// Appends the pathless type 2 entry while there is room, so 3 forwarded pictures give
			// a grid of 4 entries.
			if (fileList.size() > 0 && fileList.size() < 8) {
				UploadFile bean = new UploadFile();
				bean.setType(2);
				fileList.add(bean);
			}
			if (fileList.size() > 0) {
				if (imgAdapter == null) {
					imgAdapter = new NoticeImageAdapter(context, fileList,
							mHandler);
					mShowPicturesListGV.setAdapter(imgAdapter);
				} else {
					imgAdapter.setList(fileList);
				}
			}
		}
		// All add icons stay hidden until a recipient input gains focus.
		for (int i = 0; i < 3; i++) {
			mImageAdd[i].setVisibility(View.GONE);
		}

	}

	/**
	 * Wires listeners to the input box of one slot; it is called on each redraw because
	 * onWindowFocusChanged inflates a fresh EditText every time.
	 */
	private void setEditEvent(final int chooseType) {
		mChooseEdit[chooseType].setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus shows the add icon of this slot only and hides the other two.
				if (hasFocus) {
					for (int j = 0; j < 3; j++) {
						if (chooseType == j) {
							mImageAdd[j].setVisibility(View.VISIBLE);
						} else {
							mImageAdd[j].setVisibility(View.GONE);
						}
					}
				} else {
					if (chooseType <= 2 || chooseType >= 0) {
						mImageAdd[chooseType].setVisibility(View.GONE);
					}
				}
			}
		});
		mChooseEdit[chooseType].addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Suggestions are staff whose mail or real name contains the typed text
				// (String.contains, so case-sensitive); empty text hides the dropdown.
				String searchStr = mChooseEdit[chooseType].getText().toString();
				mChooseList.get(chooseType).clear();
				if (!TextUtils.isEmpty(searchStr)) {
					for (int i = 0; i < mAllpeopleList.size(); i++) {
						if (mAllpeopleList.get(i).getMail()
								.contains(searchStr)
								|| mAllpeopleList.get(i).getRealName()
										.contains(searchStr)) {
							mChooseList.get(chooseType).add(
									mAllpeopleList.get(i));
						}
					}
					if (mChooseList.get(chooseType).size() > 0) {
						mChooseListView[chooseType].setVisibility(View.VISIBLE);
					} else {
						mChooseListView[chooseType].setVisibility(View.GONE);
					}
					mContactsAdapter[chooseType].notifyDataSetChanged();
					// The list height is set from its children so the dropdown shows every match
					// inside the page layout.
					Utility.setListViewHeightBasedOnChildren(mChooseListView[chooseType]);
				} else {
					mChooseListView[chooseType].setVisibility(View.GONE);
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

		mChooseEdit[chooseType].setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int keyCode,
					KeyEvent event) {
				// On Done the keyboard is hidden and the text must pass Utils.checkEmail; a bad
				// address shows a toast and consumes the action.
				if (keyCode == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager manager = ((InputMethodManager) mChooseEdit[chooseType]
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE));
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (!Utils.checkEmail(mChooseEdit[chooseType].getText()
							.toString())) {
						Toast.makeText(
								context,
								mDialog[chooseType] + "邮箱格式不正确，请重新输入",
								Toast.LENGTH_SHORT).show();
						return true;
					}
					// A typed address is stored as both name and address, so its chip shows the
					// address itself.
					mNameList.get(chooseType).add(
							mChooseEdit[chooseType].getText().toString());
					mEmailList.get(chooseType).add(
							mChooseEdit[chooseType].getText().toString());
					mChooseList.get(chooseType).clear();
					// Redraws the slot held in mChooseType, which recreates the input box and
					// clears it.
					onWindowFocusChanged(true);
				}
				// Returning false after adding lets the default Done handling still run.
				return false;
			}
		});
	}

	/**
	 * Serves both as the window-focus callback and as the explicit redraw of the chips for
	 * mChooseType: the container is emptied and rebuilt as rows of chips followed by a new input
	 * box.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mContainer[mChooseType].removeAllViews();
		// Measured width is zero before the first layout pass; then no chip fits the width test,
		// and each chip starts its own row.
		int containerWidth = mContainer[mChooseType].getMeasuredWidth()
				- mContainer[mChooseType].getPaddingRight()
				- mContainer[mChooseType].getPaddingLeft();
		int remainWidth = containerWidth;
		LayoutInflater inflater = getLayoutInflater();
		Paint paint = new Paint();
		// This view is inflated only to read the chip's text size and horizontal padding for
		// measuring widths.
		View view = inflater.inflate(R.layout.item_mail_textview, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_name);
		int itemPadding = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();
		LayoutParams tvParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 0, itemMargins, 0);
		paint.setTextSize(textView.getTextSize());
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		mContainer[mChooseType].addView(layout);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, lineMargins, 0, 0);
		for (int i = 0; i < mNameList.get(mChooseType).size(); i++) {
			String text = mNameList.get(mChooseType).get(i);
			float itemWidth = paint.measureText(text) + itemPadding;
			// A chip stays on the row only if more than 30 pixels would remain. For example, with
			// width 600 and chips of 200: 600-200=400 fits, leaving 390; 390-200=190 fits, leaving
			// 180; 180-200 fails, so the third chip opens a new row and the remainder restarts
			// from 600, leaving 390.
			if (remainWidth - itemWidth > 30) {
				addItemView(inflater, layout, tvParams, text, mChooseType);
			} else {
				resetTextViewMarginsRight(layout);
				layout = new LinearLayout(this);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				addItemView(inflater, layout, tvParams, text, mChooseType);
				mContainer[mChooseType].addView(layout);
				remainWidth = containerWidth;
			}
			// Adding 0.5 before the int cast rounds the measured float width to the nearest pixel.
			remainWidth = (int) (remainWidth - itemWidth + 0.5f) - itemMargins;
		}
		// A new input box replaces the slot's previous one on every redraw, so its listeners are
		// attached again right after.
		mChooseEdit[mChooseType] = (EditText) inflater.inflate(
				R.layout.item_mail_edittext, null);
		setEditEvent(mChooseType);
		// The input box goes at the end of the last row, with match-parent width and the line top
		// margin.
		layout.addView(mChooseEdit[mChooseType], params);
		mChooseEdit[mChooseType].requestFocus();
		// Only the active slot keeps a visible input box.
		for (int i = 0; i < 3; i++) {
			if (i != mChooseType) {
				if (mChooseEdit[i] != null) {
					mChooseEdit[i].setVisibility(View.GONE);
				}
			}
		}
		// Gives the last child of the final row plain wrap-content parameters, dropping the
		// margins set earlier.
		resetTextViewMarginsRight(layout);
	}

	/**
	 * Replaces the layout parameters of the group's last child with margin-free wrap-content ones;
	 * an empty group yields null from getChildAt(-1) and is skipped.
	 */
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup
				.getChildCount() - 1);
		if (tempTextView != null) {
			tempTextView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Adds one chip to a row; tapping it makes its slot active, removes the first recipient whose
	 * name matches the chip text, along with the address at the same index, and redraws.
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup,
			ViewGroup.LayoutParams params, String text, final int chooseType) {
		View view = inflater.inflate(R.layout.item_mail_textview, null);
		final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mChooseType = chooseType;
				for (int i = 0; i < mNameList.get(chooseType).size(); i++) {
					if (mNameList.get(chooseType).get(i)
							.equals(tv_name.getText().toString())) {
						mNameList.get(chooseType).remove(i);
						mEmailList.get(chooseType).remove(i);
						break;
					}
				}
				onWindowFocusChanged(true);
			}
		});
		tv_name.setText(text);
		viewGroup.addView(view, params);
	}

	private void initEvent() {
		ll_back.setOnClickListener(this);
		ll_notice_enclosure_select.setOnClickListener(this);
		ll_theme.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		mAddPictures.setOnClickListener(this);
		mShowPicturesListGV.setSelector(new ColorDrawable(0));
		for (int i = 0; i < 3; i++) {
			final int index = i;
			// The add icon opens ChooseReceiveActivity with the slot's current addresses; the
			// request code 2017 plus slot (2017 to 2019) tells onActivityResult which slot to
			// update.
			mImageAdd[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					for (int j = 0; j < 3; j++) {
						mChooseListView[j].setVisibility(View.GONE);
					}
					Intent intent = new Intent(context,
							ChooseReceiveActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("phoneList", mEmailList.get(index));
					intent.putExtras(bundle);
					startActivityForResult(intent, index + 2017);
				}
			});

			// Tapping a recipient area makes its slot active and redraws it, moving the input box
			// there.
			mContainer[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mChooseType = index;
					onWindowFocusChanged(true);
				}
			});
		}
		et_theme.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if (TextUtils.isEmpty(s.toString())) {
					et_theme.setGravity(Gravity.RIGHT);
				}else {
					et_theme.setGravity(Gravity.LEFT);
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		  et_theme.setOnFocusChangeListener(new OnFocusChangeListener() {

	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	                if (hasFocus) {
	                    et_theme.requestFocus();
	                } else {
	                	et_theme.clearFocus();
	                }
	            }
	        });

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The leave dialog posts OA_DLG_OK_MSG or OA_DLG_SAVE_MSG to mHandler, which finishes the
		// screen or saves a draft.
		case R.id.ll_back: // 返回
			OKCancelDefineDialog dlg = new OKCancelDefineDialog(context,
					mHandler, Constants.OA_DLG_OK_MSG,
					Constants.OA_DLG_SAVE_MSG, "保存草稿",
					"离开写邮件？\n已填写的邮件内容将丢失，\n或保存至草稿");
			dlg.show();
			break;
		case R.id.iv_add_picture: // 上传图片
			Utils.selectPicture(context, "上传图片", "");
			break;
		// Sending starts the waiting timer in send mode (isDraft 0); all checks and the request
		// happen on the timer.
		case R.id.btn_submit:
			if (myProgressDialog == null) {
				myProgressDialog = new MyProgressDialog(context, "请稍等");
			}
			myProgressDialog.show();
			setSendTimer(0);
			break;
		case R.id.ll_notice_enclosure_select: // 添加附件
			// Because attachName starts with a comma, split gives one empty leading piece; with 5
			// names ",a,b,c,d,e" splits into 6 pieces and further picks are refused.
			if (attachName.contains(",")) {
				String[] temp = attachName.split(",");
				if (temp.length >= 6) {
					Toast.makeText(context, "附件最大上传量为5个", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			Intent intent = new Intent();
			intent.setClass(context, SelectEnclosureActivity.class);
			intent.putExtra("type", 3);
			startActivityForResult(intent, SELECT_FILE);
			break;
		default:
			break;
		}
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the same leave-or-save dialog and is consumed; other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OKCancelDefineDialog dlg = new OKCancelDefineDialog(context,
					mHandler, Constants.OA_DLG_OK_MSG,
					Constants.OA_DLG_SAVE_MSG, "保存草稿",
					"离开写邮件？\n已填写的邮件内容将丢失，\n或保存至草稿");
			dlg.show();
			return true;
		}
		return false;
	}

	/**
	 * Main-thread handler for dialog results, picture-grid messages and upload results; it is also
	 * handed to the grid adapter and the upload helpers.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_DLG_OK_MSG) { // 离开写邮件
				finish();
			} else if (msg.what == Constants.OA_DLG_SAVE_MSG) { // 保存草稿
				if (myProgressDialog == null) {
					myProgressDialog = new MyProgressDialog(context, "请稍等");
				}
				myProgressDialog.show();
				setSendTimer(1);

			} else if (msg.what == 10101) {
				Utils.selectPicture(context, "上传图片", "");
			} else if (msg.what == 10102) {
				// Message 10102 removes the grid entry at msg.obj. With more than 2 entries, a
				// pathless entry is appended when the new last entry has a path, so a full grid of
				// 8 pictures drops to 7 plus one pathless entry. Otherwise the grid is cleared and
				// the add icon comes back.
				int position = (Integer) msg.obj;
				if (fileList.size() > 2) {
					fileList.remove(position);
					if (!StringUtils.isEmpty(fileList.get(fileList.size() - 1).getPath())) {
						UploadFile bean = new UploadFile();
						bean.setType(2);
						fileList.add(bean);
					}
				} else {
					fileList.clear();
					mAddPictures.setVisibility(View.VISIBLE);
					mShowPicturesListGV.setVisibility(View.GONE);
				}
				// A new adapter is set after each removal.
				imgAdapter = new NoticeImageAdapter(context, fileList, mHandler);
				mShowPicturesListGV.setAdapter(imgAdapter);
			} else if (msg.what == Constants.OA_UPLOAD_ATTACH) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// Only errcode "0" or a parse failure lowers the pending count; another
					// errcode leaves it unchanged, so the timer keeps waiting until its checks run
					// out.
					if ("0".equals(errcode)) {
						uploadFiles--;
						String filepath = jsonObject.optString("filepath");
						AFiles.add(filepath);
					}
				} catch (Exception e) {
					uploadFiles--;
					e.printStackTrace();
				}

			} else if (msg.what == Constants.OA_UPLOAD_IMAGE) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						uploadFiles--;
						String filepath = jsonObject.optString("filepath");
						lFiles.add(filepath);
					}
				} catch (Exception e) {
					uploadFiles--;
					e.printStackTrace();
				}
			} else if (msg.what == Constants.OA_UPLOAD_IMAGE_FAILURE) {
				uploadFiles--;
				Toast.makeText(context, "照片上传失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.OA_UPLOAD_ATTACH_FAILURE) {
				uploadFiles--;
				Toast.makeText(context, "附件上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: the fixed capture file is loaded, rotated or saved under a timestamped
		// name, then uploaded, and the pending count is raised.
		if (requestCode == Utils.RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK) {// 获取照片
			try {
				java.util.Date date = new java.util.Date(System
						.currentTimeMillis());
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = dateFormat.format(date);
				String path = Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg";
				Bitmap bitmap = ImageUtil.getBitmap(path);
				if (bitmap != null) {
					String imagePath = Constants.PROJECT_SAVE_ROOT
							+ "backpic/"
							+ ICallApplication.OA_USERNAME + "/" + "upload_pic_"
							+ time + ".jpg";
					// 旋转图片
					int degree = Utils.readPictureDegree(path);
					// With rotation the fixed image is written to imagePath; otherwise savePicture
					// returns the path it wrote.
					if (degree != 0) {
						Utils.fixedImageRotation(bitmap, degree, imagePath);
					} else {
						imagePath = ImageUtil.savePicture(bitmap,
								ICallApplication.OA_USERNAME, "upload_pic_"
										+ time + ".jpg");
					}
					// No upload starts and the count is not raised when the path is empty or the
					// text "null".
					if (!StringUtils.isEmpty(imagePath)
							&& !StringUtils.equals(imagePath, "null")) {
						Utils.uploadImages_mail(username,imagePath, context,
								mHandler);
						
						uploadFiles++;
					}
					mAddPictures.setVisibility(View.GONE);
					mShowPicturesListGV.setVisibility(View.VISIBLE);
					// With 2 to 8 entries the last one is dropped before adding; for example [p1,
					// p2, blank] becomes [p1, p2], then [p1, p2, p3], then a blank is appended,
					// giving 4 entries.
					if (fileList.size() <= 8 && fileList.size() >= 2) {
						fileList.remove(fileList.size() - 1);
					}
					if (fileList.size() < 8) {
						UploadFile uf = new UploadFile();
						uf.setPath(imagePath);
						uf.setType(1);
						fileList.add(uf);

						if (fileList.size() < 8) {
							UploadFile bean = new UploadFile();
							bean.setType(2);
							fileList.add(bean);
						}
						if (fileList.size() > 0) {
							imgAdapter = new NoticeImageAdapter(context,
									fileList, mHandler);
							mShowPicturesListGV.setAdapter(imgAdapter);
						}

					} else {
						Toast.makeText(context, "最多只能上传8张图片",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return;
		} else if (resultCode == 121) {
			mAddPictures.setVisibility(View.GONE);
			mShowPicturesListGV.setVisibility(View.VISIBLE);
			if (fileList.size() <= 8 && fileList.size() >= 2) {
				fileList.remove(fileList.size() - 1);
			}
			if (fileList.size() < 8) {
				UploadFile uf = new UploadFile();
				uf.setPath(Icall.imgs.getImagePath());
				uf.setType(1);
				fileList.add(uf);

				if (fileList.size() < 8) {
					UploadFile bean = new UploadFile();
					bean.setType(2);
					fileList.add(bean);
				}
				if (fileList.size() > 0) {
					imgAdapter = new NoticeImageAdapter(context, fileList,
							mHandler);
					mShowPicturesListGV.setAdapter(imgAdapter);
				}

				// 上传刚加入的图片（第7、8张加入后列表已有8项，也要上传）
				Utils.uploadImages_mail(username,uf.getPath(), context, mHandler);
				uploadFiles++;

			} else {
				// When the list still has 8 or more entries, no entry is added and the current
				// last entry's path is uploaded instead.
				Utils.uploadImages_mail(username,fileList.get(fileList.size() - 1).getPath(), context,
						mHandler);
				uploadFiles++;				
			}

		} else if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
			// The chosen file is uploaded with an extra label argument, and its name is appended
			// to the label even when the path is empty.
			filePath = data.getStringExtra("ENCLOSURE_PATH");
			fileName = data.getStringExtra("ENCLOSURE_NAME");
			if (!StringUtils.isEmpty(filePath)) {
				Utils.uploadImages_mail(username,filePath, context, mHandler,"附件");
				uploadFiles++;
			}
			attachName += "," + fileName;
			mSelectFileTV.setText(attachName.substring(1));
		} else if (requestCode >= 2017 && requestCode <= 2019
				&& resultCode == 200) {
			int index = requestCode - 2017;
			List<PeopleListBean> mSelectedList = new ArrayList<PeopleListBean>();
			mSelectedList = (List<PeopleListBean>) data
					.getSerializableExtra("mSelectedList");
			String receive_str = "";
			EmailList.clear();
			for (int i = 0; i < mEmailList.get(index).size(); i++) {
				if (Utils.checkEmail(mNameList.get(index).get(i))) {
					receive_str += ";" + mEmailList.get(index).get(i);
				} else {
					EmailList.add(mEmailList.get(index).get(i));
				}
			}
			if (EmailList.size() != mSelectedList.size()) {
				mEmailList.get(index).clear();
				mNameList.get(index).clear();
				if (!receive_str.equals("")) {
					receive_str = receive_str.substring(1);
					String[] temp = receive_str.split(";");
					for (int i = 0; i < temp.length; i++) {
						mEmailList.get(index).add(temp[i]);
						mNameList.get(index).add(temp[i]);
					}
				}
				for (int i = 0; i < mSelectedList.size(); i++) {			
					mEmailList.get(index).add(mSelectedList.get(i).getMail());
					mNameList.get(index).add(mSelectedList.get(i).getRealName());
				}
				onWindowFocusChanged(true);
			} else {
				// With equal counts, each selected address is compared with the slot's addresses
				// at positions 0 to EmailList.size()-1, and the first mismatch triggers the same
				// rebuild and redraw.
				for (int i = 0; i < mSelectedList.size(); i++) {
					for (int j = 0; j < EmailList.size(); j++) {
						if (!mSelectedList.get(i).getMail()
								.equals(mEmailList.get(index).get(j))) {
							mNameList.get(index).clear();
							mEmailList.get(index).clear();
							if (!receive_str.equals("")) {
								receive_str = receive_str.substring(1);
								String[] temp = receive_str.split(";");
								for (int k = 0; k < temp.length; k++) {
									mEmailList.get(index).add(temp[k]);
									mNameList.get(index).add(temp[k]);
								}
							}
							for (int k = 0; k < mSelectedList.size(); k++) {
								mEmailList.get(index).add(mSelectedList.get(k).getMail());
								mNameList.get(index).add(
										mSelectedList.get(k).getRealName());
							}
							onWindowFocusChanged(true);
							return;
						}
					}
				}
			}
		}
	}
	
	/** 获取组织中全员列表 */
	private boolean getPersonalList() {
		boolean result = false;
		try {			
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("action","user");
			jsonMap.put("method","userList");
			jsonMap.put("key",ICallApplication.OA_KEY);
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("searchValue", "");
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			paramMap.put("searchType", "0");
			jsonMap.put("param", new JSONObject(paramMap));
			JSONObject signJson = new JSONObject(jsonMap);
			HttpRequestUtil.OAGetMethod(signJson.toString(),
					Constants.GET_PERSONAL_ALL_LIST, mRequstHandler);
			result = true;
		} catch (Exception e) {
			
		}

		return result;
	}

	/**
	 * Parses the staff list into mAllpeopleList, which feeds the typed-recipient suggestions.
	 */
	private Handler mRequstHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.GET_PERSONAL_ALL_LIST) {
				String result = (String) msg.obj;
				try {
					// Clearing first means a repeated fetch replaces the list rather than
					// appending to it.
					mAllpeopleList.clear();
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr
									.get(i);							
							PeopleListBean people = new PeopleListBean();
							people.setId(jsonObj.optLong("userId"));
							people.setHeadImage(jsonObj.optString("identificationPhoto"));
							people.setRealName(jsonObj.optString("realName"));
							people.setPerphone(jsonObj.optString("phone"));
							people.setMail(jsonObj.optString("mail"));
							// The group name is derived from the spelling of the real name by
							// Utils.getFirstSpell.
							people.setGroupName(Utils.getFirstSpell(people
									.getRealName()));
							mAllpeopleList.add(people);
						}
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "获取人员列表失败！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	/**
	 * Handles server replies to forward (GETSENT) and save-draft (GETDRAFT): on errcode "0" the
	 * dialog closes and the screen finishes; otherwise the server's errmsg is shown.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == Constants.GETSENT) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						myProgressDialog.dismiss();
						Toast.makeText(context, "转发成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						myProgressDialog.dismiss();
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what == Constants.GETDRAFT) {
				String result = (String) msg.obj;
				Toast.makeText(context, "result--"+result, Toast.LENGTH_SHORT).show();
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						myProgressDialog.dismiss();
						Toast.makeText(context, "保存草稿成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						myProgressDialog.dismiss();
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
						.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	

	/** 计时器线程上的提示交给主线程显示：这个线程不开消息循环，取消后就结束 */
	private void showToast(final String text) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 每20秒检查一次上传是否完成，完成后发送或保存草稿，最多检查20次 */
	private void setSendTimer(final int isDraft) {
		// A new Timer is created for each send or draft request; the first check runs after 200 ms
		// and then every 20 seconds.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			// Countdown of waiting checks: runs with i from 20 down to 1 wait, and the 21st run,
			// about 400 seconds in, reports the timeout.
			int i = 20;
			@Override
			public void run() {
				if (i > 0) {
					String subject = et_theme.getText().toString();
					// Each failed check cancels the timer, closes the dialog and shows its reason:
					// no subject, no To address (except for drafts), or empty original content.
					if (TextUtils.isEmpty(subject)) {
						showToast("请输入主题");
						timer.cancel();
						if (myProgressDialog.isShowing()) {
							myProgressDialog.dismiss();
						}
						return;					
					}
					String tos = "";
					if (mEmailList.get(0).size() != 0) {
						for (int i = 0; i < mEmailList.get(0).size(); i++) {
							tos += ";" + mEmailList.get(0).get(i);
						}
						// Addresses are joined with ";" and the leading separator is dropped, so
						// [a, b] gives "a;b".
						tos = tos.substring(1).trim();
					}else if(isDraft != 1){
						showToast("请输入收件人");
						timer.cancel();
						if (myProgressDialog.isShowing()) {
							myProgressDialog.dismiss();
						}
						return;					
					}
					
					String content = bean.getContent();
					if (TextUtils.isEmpty(content)) {
						showToast("请输入内容");
						timer.cancel();
						if (myProgressDialog.isShowing()) {
							myProgressDialog.dismiss();
						}
						return;					
					}
					// While uploads are pending nothing is sent, and this run only lowers the
					// countdown.
					if (uploadFiles == 0) {
						// 每次发送都从转发邮件原有的图片拼起，发送失败后再发不会重复
						pics = bean.getPics();
						attachs = "";
						if (lFiles.size() > 0) {
							for (int i = 0; i < lFiles.size(); i++) {
								pics += "," + lFiles.get(i);
							}
							pics = StringUtils.removeStart(pics, ","); // 原来为空时去掉首位的","
						}
						if (AFiles.size() > 0) {
							for (int i = 0; i < AFiles.size(); i++) {
								attachs += "," + AFiles.get(i);
							}
							// Drops the leading comma, so AFiles [f1, f2] gives "f1,f2".
							attachs = attachs.substring(1);
						}
						HashMap<String, String> map = new HashMap<String, String>();
						if (!subject.equals("")) {
							map.put("subject", subject);
						}
						String ccs = "";
						if (mEmailList.get(1).size() != 0) {
							for (int i = 0; i < mEmailList.get(1).size(); i++) {
								ccs += ";" + mEmailList.get(1).get(i);
							}
							ccs = ccs.substring(1).trim();
						}
						String bccs = "";
						if (mEmailList.get(2).size() != 0) {
							for (int i = 0; i < mEmailList.get(2).size(); i++) {
								bccs += ";" + mEmailList.get(2).get(i);
							}
							bccs = bccs.substring(1).trim();
						}
						if (!tos.equals("")) {
							map.put("tos", tos);
						}
						if (!ccs.equals("")) {
							map.put("ccs", ccs);
						}
						if (!bccs.equals("")) {
							map.put("bccs", bccs);
						}
						
						if (!content.equals("")) {
							map.put("content", content);							
						} else if(isDraft != 1){
							showToast("请输入内容");
							timer.cancel();
							if (myProgressDialog.isShowing()) {
								myProgressDialog.dismiss();
							}
							return;
						}
						if (!pics.equals("")) {
							map.put("pics", pics);
						}
						if (!attachs.equals("")) {
							map.put("attachs", attachs);
						}
						// isDraft 1 routes the same map to saveDraft; any other value forwards the
						// mail.
						if (isDraft != 1) {
							forwardMail(map);
						}else {
							saveDraft(map);
						}
						// The timer is cancelled right after dispatch, so each press posts at most
						// one request.
						timer.cancel();
						return;
					}
				} else {
					timer.cancel();
					if (myProgressDialog.isShowing()) {
						myProgressDialog.dismiss();
					}
					showToast("发送超时");
				}
				// Reached only when the run neither returned early nor sent anything, that is
				// while uploads are still pending.
				i--;
			}
		}, 200, 20 * 1000);
	}

	/**
	 * Dropdown adapter for one slot's suggestions, reading the list object it shares with
	 * mChooseList.
	 */
	private class ContactsAdapter extends BaseAdapter {

		private List<PeopleListBean> list = null;
		private Context context;
		private LayoutInflater inflater;

		public ContactsAdapter(Context context, List<PeopleListBean> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tv_contact_name;
			TextView tv_contact_number;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
			final PeopleListBean bean = list.get(position);
			holder.tv_contact_name.setText(bean.getRealName());
			holder.tv_contact_number.setText(bean.getMail());

			// Tapping a suggestion acts on the slot in mChooseType: an address already in that
			// slot gives the slot's duplicate toast; otherwise the mail and real name are added at
			// the same index and the chips are redrawn.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mChooseListView[mChooseType].setVisibility(View.GONE);
					for (int i = 0; i < mEmailList.get(mChooseType).size(); i++) {
						if (mEmailList.get(mChooseType).get(i)
								.equals(bean.getMail())) {
							Toast.makeText(context, mArrMsg[mChooseType],
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					mEmailList.get(mChooseType).add(bean.getMail());
					mNameList.get(mChooseType).add(bean.getRealName());
					onWindowFocusChanged(true);
				}
			});
			return convertView;
		}

	}

}
