package com.lorvario.taojinoaSH;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.fragment.CallFragment;
import com.lorvario.taojinoaSH.fragment.ContactsFragment;
import com.lorvario.taojinoaSH.fragment.FriendFragment;
import com.lorvario.taojinoaSH.fragment.MyFragment;
import com.lorvario.taojinoaSH.fragment.WorkOfficeFragment;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.URLInterfaces;
import com.lorvario.taojinoaSH.login.CheckFailActivity;
import com.lorvario.taojinoaSH.login.CheckingActivity;
import com.lorvario.taojinoaSH.login.EditInfoActivity;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.QueryContacts;
import com.lorvario.tim.sdk.android.TIMEventBroadcastReceiver;
import com.valriren.taojinim.dao.IMDatabaseDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主界面：底部五个标签（交流、人脉、通话、办公、我的）。
 * 登录成功后进入，进入时完成OA账号登录和门户登录（填充会话信息），
 * 门户登录后取个人资料：未完善时进入完善信息，待审核时进入等待审核页，审核未通过时进入审核未通过页；
 * 启动ICallService，注册IM消息广播和推送广播，并接收红点刷新消息。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 拨号盘显示/隐藏的回调，通话标签（CallFragment）和CallActivity实现。
	 * 通话标签已选中时再次点击，切换拨号盘的显示状态。
	 */
	public interface ShowKeyboard {
		void show(boolean isShow);
	}

	//标签序号
	private static final int TAB_FRIEND = 0;
	private static final int TAB_CONTACTS = 1;
	private static final int TAB_CALL = 2;
	private static final int TAB_WORK = 3;
	private static final int TAB_MY = 4;

	//标签图标（与main_tab_names的顺序一致）
	private int[] tabIcons = { R.drawable.tab_friend, R.drawable.tab_my_contacts,
			R.drawable.tab_dial, R.drawable.tab_work_office, R.drawable.tab_more };

	private LinearLayout ll_main_tabs;
	private View[] tabViews = new View[5];
	private ImageView[] tabImages = new ImageView[5];
	private TextView[] tabTexts = new TextView[5];
	private View[] tabRedPoints = new View[5];
	private Fragment[] fragments = new Fragment[5];
	private int currentTab = -1;
	//拨号盘是否显示
	private boolean isKeyboardShow = true;

	private MessageBroadcast mMessageBroadcast;
	private TIMMsgBroadcast mTIMMsgBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ICallApplication.activities.add(this);
		initTabs();
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = getSupportFragmentManager().findFragmentByTag("maintab" + i);
		}
		selectTab(TAB_FRIEND);

		//OA账号登录、门户登录，填充会话信息
		OALogin();
		PortalLogin();

		//启动ICall服务（软电话注册、IM登录）
		startService(new Intent(this, ICallService.class));

		//注册IM消息广播和推送广播
		registerReceivers();

		//读取手机联系人，写入短信、多方通话等界面读取的 contact.out
		new QueryContacts(this, new Handler()).start();

		//红点刷新
		Constants.handlerMainRedPoint = mRedPointHandler;
		refreshRedPoint();
	}

	private void initTabs() {
		ll_main_tabs = (LinearLayout) findViewById(R.id.ll_main_tabs);
		String[] tabNames = getResources().getStringArray(R.array.main_tab_names);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < tabNames.length && i < tabViews.length; i++) {
			View tab = inflater.inflate(R.layout.maintab_item, ll_main_tabs, false);
			tabImages[i] = (ImageView) tab.findViewById(R.id.iv_maintab_icon);
			tabTexts[i] = (TextView) tab.findViewById(R.id.tv_maintab_name);
			tabRedPoints[i] = tab.findViewById(R.id.iv_maintab_red_point);
			tabImages[i].setImageResource(tabIcons[i]);
			tabTexts[i].setText(tabNames[i]);
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabViews[i] = tab;
			ll_main_tabs.addView(tab, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case TAB_FRIEND:
			return new FriendFragment();
		case TAB_CONTACTS:
			return new ContactsFragment();
		case TAB_CALL:
			return new CallFragment();
		case TAB_WORK:
			return new WorkOfficeFragment();
		default:
			return new MyFragment();
		}
	}

	/**
	 * 切换标签：第一次选中时创建并添加对应的Fragment，其后只做显示/隐藏。
	 */
	private void selectTab(int index) {
		if (index == currentTab) {
			//通话标签再次点击：显示/隐藏拨号盘
			if (index == TAB_CALL && fragments[TAB_CALL] instanceof ShowKeyboard) {
				isKeyboardShow = !isKeyboardShow;
				((ShowKeyboard) fragments[TAB_CALL]).show(isKeyboardShow);
				tabImages[TAB_CALL].setImageResource(isKeyboardShow ? R.drawable.tab_dial_h : R.drawable.tab_dial_t);
			}
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			ft.add(R.id.fl_main_content, fragments[index], "maintab" + index);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		currentTab = index;

		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i] == null) {
				continue;
			}
			boolean selected = (i == index);
			tabViews[i].setBackgroundResource(selected ? R.drawable.tab_bg_h : R.drawable.tab_bg);
			tabTexts[i].setTextColor(getResources().getColor(selected ? R.color.start_tab_text_selected : R.color.start_tab_text_normal));
		}
		tabImages[TAB_CALL].setImageResource(index == TAB_CALL
				? (isKeyboardShow ? R.drawable.tab_dial_h : R.drawable.tab_dial_t)
				: R.drawable.tab_dial);
		tabImages[TAB_MY].setImageResource(index == TAB_MY ? R.drawable.tab_more_h : R.drawable.tab_more);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Integer) {
			selectTab((Integer) tag);
		}
	}

	/**
	 * OA账号登录：用登录返回的OA账号（type 0）换取OA会话（key、用户id、公司id等）
	 */
	private void OALogin() {
		if (ICallApplication.OA_USERNAME == null || "".equals(ICallApplication.OA_USERNAME)) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", ICallApplication.OA_USERNAME);
		map.put("password", ICallApplication.OA_PASSWORD);
		JSONObject json = new JSONObject(map);
		HttpRequestUtil.OAGetMethod(json.toString(), URLInterfaces.OALogin, Constants.OALOGIN, mHandler);
	}

	/**
	 * 门户登录：用联系人账号（type 1）换取门户会话key和门户用户id
	 */
	private void PortalLogin() {
		if (ICallApplication.CONTACTS_USERNAME == null || "".equals(ICallApplication.CONTACTS_USERNAME)) {
			return;
		}
		HttpRequestUtil.Login(this, ICallApplication.CONTACTS_USERNAME, ICallApplication.CONTACTS_PASSWORD, mHandler);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OALOGIN) {
				try {
					JSONObject js = new JSONObject((String) msg.obj);
					if ("0".equals(js.optString("errcode"))) {
						//会话信息在value中（没有value时在应答顶层）
						JSONObject value = js.optJSONObject("value");
						if (value == null) {
							value = js;
						}
						ICallApplication.OA_KEY = value.optString("key");
						ICallApplication.oaloginID = value.optString("userId");
						ICallApplication.OA_LOGIN_ID = value.optLong("userId");
						ICallApplication.companyID = value.optString("companyId");
						ICallApplication.companyName = value.optString("companyName");
						ICallApplication.realName = value.optString("realName");
						ICallApplication.OA_USER_REAL_NAME = value.optString("realName");
						ICallApplication.account = value.optString("account");
						ICallApplication.photo = value.optString("photo");
						ICallApplication.domain = value.optString("domain");
						ICallApplication.host = value.optString("host");
						//企业邮箱帐号、密码，邮件各界面从这里读
						mSharedPreferences.putString("mailUsername", value.optString("mailUsername"));
						mSharedPreferences.putString("mailPassword", value.optString("mailPassword"));
					} else {
						Toast.makeText(MainActivity.this, "OA账号登录失败：" + js.optString("errmsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == ICallApplication.LOGIN) {
				try {
					JSONObject js = new JSONObject((String) msg.obj);
					if ("0".equals(js.optString("errcode"))) {
						//会话信息在value中（没有value时在应答顶层）
						JSONObject value = js.optJSONObject("value");
						if (value == null) {
							value = js;
						}
						ICallApplication.key = value.optString("key");
						ICallApplication.loginID = value.optString("id");
						ICallApplication.myId = value.optString("id");
						HttpRequestUtil.getUserInfo(ICallApplication.CONTACTS_USERNAME, mHandler);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == ICallApplication.GetInfo) {
				//个人资料：isCompleted 含"1"为已完善；checkState "0" 待审核，"2" 审核未通过
				try {
					JSONObject js = new JSONObject((String) msg.obj);
					if ("0".equals(js.optString("errcode"))) {
						//服务器上的本人资料存入“我”页、个人资料、编辑资料与发送名片读取的设置
						String u = ICallApplication.CONTACTS_USERNAME;
						String[][] fields = { { "nickName", "icall_name_" }, { "sex", "icall_sex_" }, { "age", "icall_age_" },
								{ "companyName", "icall_company_" }, { "position", "icall_job_" }, { "industry", "icall_industry_" },
								{ "weixing", "icall_weixin_" }, { "city", "icall_address_" }, { "companySign", "icall_signature_" },
								{ "companyIntroduction", "icall_introduce_" }, { "demand", "icall_requirement_" }, { "headImg", "icall_headpic_" } };
						for (String[] f : fields) {
							mSharedPreferences.putString(f[1] + u, js.optString(f[0]));
						}
						//服务器上有头像时，各界面按存下的地址显示它
						ICallApplication.isUpdata = js.optString("headImg").length() > 0;
						if (!js.optString("isCompleted").contains("1")) {
							startActivity(new Intent(MainActivity.this, EditInfoActivity.class));
						} else if ("0".equals(js.optString("checkState"))) {
							startActivity(new Intent(MainActivity.this, CheckingActivity.class));
						} else if ("2".equals(js.optString("checkState"))) {
							startActivity(new Intent(MainActivity.this, CheckFailActivity.class));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 红点：IM未读消息显示在交流标签上，OA推送未读消息显示在办公标签上
	 */
	private Handler mRedPointHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.RedPoint) {
				refreshRedPoint();
			}
		}
	};

	private void refreshRedPoint() {
		try {
			int imUnRead = IMDatabaseDao.getInstance(this).getTotalUnReadMsgCount(ICallApplication.IM_USERNAME);
			tabRedPoints[TAB_FRIEND].setVisibility(imUnRead > 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			int oaUnRead = new MessageInfoSQLite(this).getUnReadCount();
			tabRedPoints[TAB_WORK].setVisibility(oaUnRead > 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册IM消息广播（收到后注册为IM消息监听）和推送广播
	 */
	private void registerReceivers() {
		mMessageBroadcast = new MessageBroadcast();
		IntentFilter imFilter = new IntentFilter();
		imFilter.addAction("LOGINSUCCESS");
		imFilter.addAction("IMMessageNotice");
		imFilter.addAction("HAS_BULLETIN");
		registerAppReceiver(mMessageBroadcast, imFilter);

		mTIMMsgBroadcast = new TIMMsgBroadcast();
		IntentFilter timFilter = new IntentFilter();
		timFilter.addAction(TIMEventBroadcastReceiver.ACTION_MESSAGE_RECEIVED);
		timFilter.addAction(TIMEventBroadcastReceiver.ACTION_REPLY_RECEIVED);
		timFilter.addAction(TIMEventBroadcastReceiver.ACTION_CONNECTION_SUCCESSED);
		timFilter.addAction(TIMEventBroadcastReceiver.ACTION_CONNECTION_FAILED);
		timFilter.addAction(TIMEventBroadcastReceiver.ACTION_CONNECTION_CLOSED);
		timFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerAppReceiver(mTIMMsgBroadcast, timFilter);
	}

	private void registerAppReceiver(android.content.BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		Constants.handlerMainRedPoint = mRedPointHandler;
		refreshRedPoint();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键回到桌面，主界面保留
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (Constants.handlerMainRedPoint == mRedPointHandler) {
			Constants.handlerMainRedPoint = null;
		}
		try {
			unregisterReceiver(mMessageBroadcast);
			unregisterReceiver(mTIMMsgBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ICallApplication.activities.remove(this);
		super.onDestroy();
	}
}
