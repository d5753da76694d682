/*
 * Shows one mail passed in as a serialized MailBean: header, recipient and copy lists, attachment
 * names and HTML body, with reply, reply-all, forward and delete actions. Button taps go through
 * onClick, which builds popups for the reply choice and the delete confirmation. A confirmed
 * delete posts a request whose answer reaches the shared handler as Constants.GETSENT. Tapping an
 * attachment either previews an http link at once or first asks the server for its path, answered
 * as Constants.GETINBOX using the saved position field. The same handler drives a horizontal
 * download dialog, and isRunning, cleared on Back, makes it drop every later message.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.MailAddress;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.MailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so one onClick switch on view id serves back, expand,
 * collapse, reply, forward and delete.
 */
public class MailDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private LinearLayout ll_detail;
	private LinearLayout ll_final_bottom;
	private LinearLayout ll_reply;
	private LinearLayout ll_forward;
	private LinearLayout ll_attachment;
	private RelativeLayout rl_abstract;

	private ImageView iv_open;
	private ImageView iv_close;
	private LinearLayout ll_parent;
	/**
	 * Display width in pixels, read lazily by whichever popup builder runs first; 0 means not yet
	 * read.
	 */
	private int width = 0;
	private LinearLayout ll_del;

	private PopupWindow pop2;
	private View var_view;
	private View v_reply;
	private PopupWindow pop;

	private View contentView2;
	private View contentView;

	private TextView tv_top;
	private TextView tv_bottom;

	MailBean bean;
	private String username;
	private String password;
	/**
	 * Folder name from the intent, sent with every server request and passed on to the reply and
	 * forward screens; the value "Sent" hides the reply button.
	 */
	private String type;// 区分收件箱发件箱
	private List<MailAddress> ccList = new ArrayList<MailAddress>();
	private TextView content;
	private TextView tv_left;
	private TextView tv_right;
	private TextView tv_attach_mount;
	private TextView iv_attach_mount_c;
	private ImageView iv_attach_c;
	private TextView iv_sendp_c;
	private TextView iv_sendp;
	private TextView tv_fromMail;
	private TextView tv_cc_time;
	private WebView tv_mail_content;
	private TextView tv_title;
	private ListView lv_rendp;
	private ListView lv_ccp;
	private ListView lv_attach;
	private List<MailAddress> tosList;
	protected Context context;
	private AttachAdapter attachAdapter;
	private List<String> attachList;
	private Map<String, String> attachMap;

	/**
	 * Horizontal progress dialog built by onCreateDialog; the handler updates and dismisses it,
	 * and onKeyDown dismisses it on Back.
	 */
	private ProgressDialog dialog = null;// 下载进度条
	/**
	 * "1" for png or jpg attachments and "2" for anything else, handed to previewUtils.isExitFile
	 * with the file path.
	 */
	private String ViewType = "";
	/**
	 * Checked at the top of handleMessage; onKeyDown sets it false so replies arriving after Back
	 * are ignored.
	 */
	protected boolean isRunning = true;
	private MyProgressDialog myWaitDialog;
	private MyProgressDialog myCollectDialog;

	private List<String> attachUrlList;
	/**
	 * Row of the attachment last requested from the server, set in the item click listener and
	 * read when the path reply reaches the handler.
	 */
	int position;
	private String filepath;
	private String filename;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0; // 下载进度条
	/**
	 * Built with no looper argument during activity construction, so it is bound to the main
	 * thread and every view update below runs there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (isRunning) {

				// Builds and shows the dialog, then fixes the maximum at 100 so later progress
				// values are percentages.
				if (msg.what == Constants.OA_DOWNLOAD_START) {
					onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
					dialog.setMax(100);// 设置最大值

				} else if (msg.what == Constants.OA_DOWNLOAD_PROCESS) {
					JSONObject json = (JSONObject) msg.obj;
					long total;
					try {
						// optInt gives 0 for a missing key; with total 2048 and current 512,
						// progress is 512*100/2048 = 25. A zero total throws inside the try and
						// the bar keeps its last value.
						total = json.optInt("total");
						long current = json.optInt("current");
						int progress = (int) (current * 100 / total);
						dialog.setProgress(progress);
					} catch (Exception e) {
					}
				} else if (msg.what == Constants.OA_DOWNLOAD_FAILURE) {
					dialog.dismiss();

				} else if (msg.what == Constants.OA_DOWNLOAD_SUCCESS) {

					Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
					dialog.dismiss();

				} else if (msg.what == Constants.GETSENT) {
					// Reply to delMail: errcode "0" shows a toast and closes the screen, any other
					// code shows errmsg and stays.
					String result = (String) msg.obj;

					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						if (errorCode.equals("0")) {
							myWaitDialog.dismiss();
							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
									.show();
							finish();

						} else {
							myWaitDialog.dismiss();
							Toast.makeText(context, message,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == Constants.GETINBOX) {
					// Dismissed before parsing so the wait dialog closes whatever the reply holds.
					if(myCollectDialog.isShowing()){
						myCollectDialog.dismiss();
					}
					
					String result = (String) msg.obj;
					System.out.println("zzp result = " + result);

					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						if (errorCode.equals("0")) {
							// 附件url
							if (attachUrlList == null) {
								attachUrlList = new ArrayList<String>();
							}
							
							//附件路径
							JSONArray valueArray = js.getJSONArray("fileurls");
							for (int i = 0; i < valueArray.length(); i++) {
								JSONObject valueObject = valueArray.getJSONObject(i);
								if (valueObject.has(attachAdapter.getItem(position))) {
									filepath = valueObject.get(attachAdapter.getItem(position)).toString();
									String[] temp = filepath.split("/");
									filename = temp[temp.length-1];
									
									// 跳转
									System.out.println("zzp filepath = "
											+ filepath);
									System.out.println("zzp filename = "
											+ filename);
									// The suffix test is case-sensitive, so "photo.JPG" is
									// previewed with type "2".
									if (filename.endsWith(".png")||filename.endsWith(".jpg")) {
										ViewType = "1";
										previewUtils.isExitFile(context,
												filepath, filename, ViewType, handler);
									} else {
										ViewType = "2";
										previewUtils.isExitFile(context,
												filepath, filename, ViewType, handler);
									}
								}
							}

						} else {
							Toast.makeText(context, message,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_details);
		Log.i("zzp", "oncreate mailDetail");
		context = this;

		findView();
		Intent intent = getIntent();
		// Must be present: the method ends with type.equals("Sent").
		type = intent.getStringExtra("type");//收件箱Inbox、发件箱Sent
		// With this extra the username comes from the intent, password stays null and the bottom
		// action bar is hidden; otherwise both are read from saved preferences.
		if (intent.hasExtra("ismine")) {
			username = intent.getStringExtra("username");
			ll_final_bottom.setVisibility(View.GONE);

		} else {
			username = mSharedPreferences.getString("mailUsername", "");
			password = mSharedPreferences.getString("mailPassword", "");

		}

		if (bean == null) {
			bean = new MailBean();
		}
		// Everything below reads the bean, so the "bean" extra must be set by the caller.
		bean = (MailBean) getIntent().getSerializableExtra("bean");
		initEvent();

		String sendTime = bean.getSendDate();
		tv_cc_time.setText(sendTime);

		// Without attachments the count reads "0个" and the whole attachment area is hidden.
		if (!bean.isAttachment()) {
			tv_attach_mount.setText("0个");
			iv_attach_c.setVisibility(View.INVISIBLE);
			iv_attach_mount_c.setVisibility(View.INVISIBLE);
			ll_attachment.setVisibility(View.GONE);
			lv_attach.setVisibility(View.GONE);
		} else {
			String attachs = bean.getAttachs();
			if (!attachs.equals("")) {

				if (attachList == null) {
					attachList = new ArrayList<String>();
				}
				// Splits on ASCII or full-width commas, so "a.doc,b.png" gives two rows; a string
				// with neither becomes one row.
				if (attachs.trim().contains(",") || attachs.trim().contains("\uFF0C")) {

					String[] attachArray = attachs.trim().split("\\,|\uFF0C");
					for (int i = 0; i < attachArray.length; i++) {
						attachList.add(attachArray[i]);
					}
				} else {
					attachList.add(attachs.trim());
				}
				iv_attach_c.setVisibility(View.VISIBLE);
				iv_attach_mount_c.setVisibility(View.VISIBLE);
				lv_attach.setVisibility(View.VISIBLE);
				ll_attachment.setVisibility(View.VISIBLE);
				// The adapter holds attachList itself, so rows added above are the rows shown.
				if (attachAdapter == null) {
					attachAdapter = new AttachAdapter(context, attachList);
				}
				lv_attach.setAdapter(attachAdapter);
				lv_attach
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int pos, long id) {
								String[] temp;
								if (attachMap == null) {
									attachMap = new HashMap<String, String>();
								}
								System.out.println("zzp getItem = "
										+ attachAdapter.getItem(pos));
								// An item that is already an http link is previewed directly; its
								// extension is the text after the last dot, so ".../report.pdf"
								// gives "pdf" and type "2".
								if (attachAdapter.getItem(pos).startsWith("http")) {
									filepath = attachAdapter.getItem(pos);
									temp = filepath.split("\\.");
									filename = filepath.substring(filepath.lastIndexOf("/") + 1);
									// 跳转
									System.out.println("zzp filepath = "
											+ filepath);
									System.out.println("zzp filename = "
											+ filename);
									if (temp[temp.length - 1].equals("png")
											|| temp[temp.length - 1].equals("jpg")) {
										ViewType = "1";
										previewUtils.isExitFile(context,
												filepath, filename, ViewType, handler);
									} else {
										ViewType = "2";
										previewUtils.isExitFile(context,
												filepath, filename, ViewType, handler);
									}
								} else {
									// Otherwise the server is asked for the path; the row is
									// stored in position so the handler can match the reply to the
									// tapped name.
									download(bean.getContentId(), username,
											type, attachAdapter.getItem(pos));
									if (attachUrlList == null) {
										attachUrlList = new ArrayList<String>();
									}
									position = pos;
									attachMap.put(attachAdapter
											.getItem(position), "");
								}

							}
						});
				// Count with the unit suffix, e.g. three names give "3个", while the badge shows
				// just the number.
				tv_attach_mount.setText(attachList.size() + "个");
				iv_attach_mount_c.setText(attachList.size() + "");
			}
		}
		iv_sendp_c.setText(bean.getFromName());

		iv_sendp.setText(bean.getFromName());
		tv_fromMail.setText(bean.getFromMail());
		String receiveAddressTo = bean.getReceiveAddressTo();
		// The lists get adapters only when the matching address string is non-empty; otherwise
		// they stay empty.
		if (!TextUtils.isEmpty(receiveAddressTo)) {
			tosList = bean.getTosList();
			lv_rendp.setAdapter(new ReceiveAdapter(context, tosList));
		}
		String receiveAddressCC = bean.getReceiveAddressCC();
		if (!TextUtils.isEmpty(receiveAddressCC)) {
			ccList = bean.getCcList();
			lv_ccp.setAdapter(new ReceiveAdapter(context, ccList));

		}
		// The body is rendered as UTF-8 HTML with about:blank as base, so relative links in the
		// mail have no real host to resolve against.
		tv_mail_content.loadDataWithBaseURL("about:blank", bean.getContent(),
				"text/html", "utf-8", null);
		tv_title.setText(bean.getSubject());

		// Mail from the sent folder can be forwarded or deleted but not replied to, so the button
		// and its divider are removed.
		if (type.equals("Sent")) {
			ll_reply.setVisibility(View.GONE);
			v_reply.setVisibility(View.GONE);
		}
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		ll_final_bottom = (LinearLayout) findViewById(R.id.ll_final_bottom);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		ll_forward = (LinearLayout) findViewById(R.id.ll_forward);
		ll_del = (LinearLayout) findViewById(R.id.ll_del);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		rl_abstract = (RelativeLayout) findViewById(R.id.rl_abstract);

		iv_open = (ImageView) findViewById(R.id.iv_open);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		var_view = findViewById(R.id.var_view);
		v_reply = findViewById(R.id.v_reply);

		lv_rendp = (ListView) findViewById(R.id.lv_rendp);
		lv_ccp = (ListView) findViewById(R.id.lv_ccp);
		lv_attach = (ListView) findViewById(R.id.lv_attach);
		iv_sendp_c = (TextView) findViewById(R.id.iv_sendp_c);
		iv_sendp = (TextView) findViewById(R.id.iv_sendp);
		tv_fromMail = (TextView) findViewById(R.id.tv_fromMail);
		tv_cc_time = (TextView) findViewById(R.id.tv_cc_time);
		tv_attach_mount = (TextView) findViewById(R.id.tv_attach_mount);
		iv_attach_c = (ImageView) findViewById(R.id.iv_attach_c);
		iv_attach_mount_c = (TextView) findViewById(R.id.iv_attach_mount_c);
		tv_mail_content = (WebView) findViewById(R.id.tv_mail_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void initEvent() {
		ll_back.setOnClickListener(this);
		iv_open.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		ll_del.setOnClickListener(this);
		ll_reply.setOnClickListener(this);
		ll_forward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_open:
			ll_detail.setVisibility(View.VISIBLE);
			rl_abstract.setVisibility(View.GONE);
			break;
		case R.id.iv_close:
			ll_detail.setVisibility(View.GONE);
			rl_abstract.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_reply:
			// createPop2 must run first, because initPopEvent2 binds listeners to tv_top and
			// tv_bottom, which it assigns.
			createPop2();
			showPop2();
			initPopEvent2();
			break;
		case R.id.ll_forward:
			// 转发
			Intent intent = new Intent(context, ForwardMailActivity.class);
			intent.putExtra("type", type);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_del:

			// Same order as reply: build once, show, then bind the cancel and confirm listeners.
			createPop();
			showPop();
			initPopEvent();

			break;
		default:
			break;
		}
	}

	private void showPop2() {
		int rep_width = ll_reply.getWidth();
		int rep_height = ll_reply.getHeight();

		// Anchored to var_view and shifted by the reply button's size; a 200x60 button gives 40
		// right and 180 up.
		pop2.showAsDropDown(var_view, rep_width / 5, -rep_height * 3);
		backgroundAlpha(0.5f);
		// 添加pop窗口关闭事件
		pop2.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * The two choices differ only in the "type" extra, and reply-all also passes ccList as a
	 * parcelable list.
	 */
	private void initPopEvent2() {
		tv_top.setOnClickListener(new View.OnClickListener() {
			// 回复
			@Override
			public void onClick(View view) {
				// 隐藏popupWindow
				pop2.dismiss();
				Intent intent = new Intent(context, ReplyMailActivity.class);
				intent.putExtra("type", "reply");
				intent.putExtra("floderType", type);// 判断从收件箱还是发件箱跳转过来的
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		tv_bottom.setOnClickListener(new View.OnClickListener() {
			// 回复全部
			@Override
			public void onClick(View view) {
				pop2.dismiss();
				Intent intent = new Intent(context, ReplyMailActivity.class);
				intent.putExtra("type", "replyAll");
				intent.putExtra("floderType", type);// 判断从收件箱还是发件箱跳转过来的
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putParcelableArrayList("ccList",
						(ArrayList<? extends Parcelable>) ccList);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Rows of name and address for the to or cc list, with row views reused through a ViewHolder
	 * stored as the tag.
	 */
	public class ReceiveAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		List<MailAddress> tosList;

		public ReceiveAdapter(Context context, List<MailAddress> list) {
			this.context = context;
			this.tosList = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tosList.size();
		}

		@Override
		public MailAddress getItem(int position) {
			return tosList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row exists, so one is inflated and its holder
			// attached; otherwise the stored holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.item_two_template, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_mail = (TextView) convertView
						.findViewById(R.id.tv_mail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MailAddress mailAdress = getItem(position);
			holder.tv_name.setText(mailAdress.getName());
			holder.tv_mail.setText(mailAdress.getAddress());
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_mail;
		}
	}

	/**
	 * Built only once, guarded by contentView2; a 1080-pixel display gives a popup 360 pixels
	 * wide.
	 */
	private void createPop2() {
		if (contentView2 == null) {
			contentView2 = getLayoutInflater().inflate(
					R.layout.pop_double_template, null);
			tv_top = (TextView) contentView2.findViewById(R.id.tv_top);
			tv_top.setText("回复");
			tv_bottom = (TextView) contentView2.findViewById(R.id.tv_bottom);
			tv_bottom.setText("回复全部");
			if (width == 0) {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				width = wm.getDefaultDisplay().getWidth();
			}
			pop2 = new PopupWindow(contentView2, width / 3,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop2.setFocusable(true);
			// A background drawable lets a tap outside the focusable popup close it, which fires
			// the dismiss listener and restores opacity.
			pop2.setBackgroundDrawable(new BitmapDrawable());// 点击空白处时，隐藏掉pop窗口
		}
	}

	/**
	 * Built only once, guarded by contentView; on a 1080-pixel display the dialog is 1040 wide and
	 * centered by showPop.
	 */
	private void createPop() {
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.pop_template,
					null);
			content = (TextView) contentView.findViewById(R.id.content);
			content.setText("删除此邮件？");
			tv_left = (TextView) contentView.findViewById(R.id.tv_left);
			tv_left.setText("取消");
			tv_right = (TextView) contentView.findViewById(R.id.tv_right);
			tv_right.setText("确认");
			if (width == 0) {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				width = wm.getDefaultDisplay().getWidth();
			}
			pop = new PopupWindow(contentView, width - 40,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());// 点击空白处时，隐藏掉pop窗口
		}
	}

	private void initPopEvent() {
		// Cancel only closes the popup; confirm starts the request and closes the popup, and the
		// result comes back later through the handler.
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 隐藏popupWindow
				pop.dismiss();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delMail();
				pop.dismiss();

			}
		});

	}

	/**
	 * Sends the nested JSON shape the server expects: action, method and key at the top, and the
	 * mail fields inside a "param" object with operaType "2".
	 */
	private void delMail() {
		if (myWaitDialog == null) {
			myWaitDialog = new MyProgressDialog(context, "请稍后...");
		}
		myWaitDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "doMail");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("floderType", type);
		paramMap.put("operaType", "2");
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("username", username);
		paramMap.put("password", password);
		paramMap.put("messageId", bean.getContentId());

		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		// The reply is delivered to the handler under Constants.GETSENT, which closes
		// myWaitDialog.
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				"http://203.0.113.10:8080/taojinmail/internal/commonInternal.jsp",
				Constants.GETSENT, handler);
	}

	/**
	 * Asks the server for the stored path of one named attachment of this mail; the wait dialog is
	 * created once and reused across taps.
	 */
	private void download(String contentId, String username, String type,
			String dwonfilename) {
		if (myCollectDialog == null) {
			myCollectDialog = new MyProgressDialog(context, "请稍等");
		}
		myCollectDialog.show();

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "getAttachPath");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("contentId", contentId);
		paramMap.put("username", username);
		paramMap.put("type", type);
		paramMap.put("dwonfilename", dwonfilename);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		System.out.println("zzp paramsJson = " + paramsJson.toString());
		Log.i("zzp", "zzp paramsJson = " + paramsJson.toString());
		// The reply arrives as Constants.GETINBOX, where the path is picked by the name at the
		// saved position.
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				"http://203.0.113.10:8080/taojinmail/internal/mail/getAttachPath.jhtml",
				Constants.GETINBOX, handler);
	}

	/**
	 * Called straight from the handler instead of through showDialog; it builds, shows and stores
	 * the dialog in the field so later progress messages can update it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // 下载进度条
			this.dialog = new ProgressDialog(context);

			this.dialog.setMessage("下载中");
			this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置为水平进度条
			// Not cancelable, so only a success or failure message or the Back key closes it.
			this.dialog.setCancelable(false);
			this.dialog.show();
			dialog = this.dialog;
			break;

		default:
			break;
		}
		return dialog;
	}

	private void showPop() {

		// Centered over the root layout with no offset.
		pop.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);

		backgroundAlpha(0.5f);
		// 添加pop窗口关闭事件
		pop.setOnDismissListener(new poponDismissListener());
	}

	// 添加pop窗口关闭事件
	class poponDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * Restores full opacity whenever either popup closes, including by an outside tap.
		 */
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Changes the alpha of the whole activity window; 0.5 fades the screen behind a popup and 1
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cleared before finishing so that any network or download reply still queued for the
			// handler is dropped.
			isRunning = false;
			if ((dialog != null && dialog.isShowing())) {
				dialog.dismiss();
			}
			finish();
			handle = true;
		}
		// Returns false for every other key, leaving it to default handling.
		return handle;
	}

	/**
	 * Rows of attachment names in a fixed link colour, backed by the same list the activity fills
	 * in onCreate.
	 */
	public class AttachAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<String> attachList;

		public AttachAdapter(Context context, List<String> attachList) {
			this.context = context;
			this.attachList = attachList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return attachList.size();
		}

		@Override
		public String getItem(int position) {
			return attachList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.item_one_template, null);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_content.setText(getItem(position));
			holder.tv_content.setTextColor(Color.parseColor("#0081DC"));
			return convertView;
		}

		class ViewHolder {
			TextView tv_content;
		}
	}
}
