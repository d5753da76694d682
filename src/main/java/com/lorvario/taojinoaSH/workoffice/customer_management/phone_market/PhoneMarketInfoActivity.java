/*
 * Shows one phone-outreach task's numbers in a paged list and runs group calling through the
 * in-app calling screen or the SIM dialer, reporting each called number's result to the OA server.
 * Every request's reply reaches handler, which dispatches on msg.what; the balance reply decides
 * between opening MutilMarketDialog, placing the next call and showing the no-money dialog. That
 * dialog answers through mHandler, which posts AppCallRunnable or SimCallRunnable after one
 * second. App-call results return in onActivityResult and SIM-call results through the call-state
 * dialog buttons, which mark the number done or fail and send changePhoneStatus. mIsCalling,
 * mIsReDial, mSelectCallType and mCurMarketInfo are shared.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.call.CallingOutActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.more.recharge.RechargeWayActivity;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.PhoneHistoryTracingAdapter;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.WriteAddActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.CustomerInfoActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.bean.ResultCustomerInfoBean;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.MarketInfo;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.MarketLook;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.PhoneMarket;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电话地推
 * @类名 PhoneMarketInfoActivity
 */
public class PhoneMarketInfoActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Page counter for the number list: onRefresh resets it to 1, onLoadMore increments it, and
	 * page 1 makes the number-list reply replace the list instead of appending.
	 */
	private LinearLayout ll_back;
	private TextView title;
	private LinearLayout ll_start_record;
	private LinearLayout ll_stop_mutil;
	private LinearLayout ll_import_phone_info;
	private LinearLayout ll_look_result;
	private TextView tv_import_nums;
	private XListView lv_mraket_info;
	private ImageView iv_market_mutil;
	private TextView tv_market_mutil;
	/**
	 * ll_phone_list and ll_info_list are the two panels of this screen; onClick shows one and
	 * hides the other, and onRefresh and onLoadMore pick a list by which one is visible.
	 */
	private LinearLayout ll_phone_list;
	private LinearLayout ll_info_list;
	private TextView tv_phone_nums;
	private XListView lv_phone_info;
	/**
	 * Task passed in the "taskInfo" extra; initview reads its title, its id goes into every number
	 * request, and its date string sets the call-history window.
	 */
	private PhoneMarket mPhoneMarket;
	/**
	 * The dialog last shown by showNoMoneyDlg or SimCallRunnable; the dialog listeners cancel
	 * whatever this holds, so each new dialog replaces the reference.
	 */
	private Dialog dialog;
	private PhoneHistoryTracingAdapter mPhoneHistoryAdapter;
	/**
	 * Recreated by each number request and dismissed by handler on any reply; getBanlance and
	 * searchCallHistory show none, but their replies still dismiss the current one.
	 */
	private MyProgressDialog myProgressDialog;
	/**
	 * When a number-list reply fails or cannot be parsed, handler steps this back by one (never
	 * below 1), so the next load-more asks for the same page again.
	 */
	private int pageNumber = 1;
	/**
	 * Rows per request for both the number list and the call history; handler also compares
	 * against it to decide whether load-more stays enabled.
	 */
	private int pageSize = 20;
	/**
	 * The same list object backs MarketInfoAdapter, so handler and the listeners change it in
	 * place and then call notifyDataSetChanged; the call runnables scan it for "ready" rows.
	 */
	private ArrayList<MarketInfo> marketInfos = new ArrayList<MarketInfo>();
	private MarketInfoAdapter mieadapter;
	private boolean mIsCalling = false;// 是否正在群呼(连续呼叫)
	/**
	 * Set by the group-call button so the next balance reply opens MutilMarketDialog; handler
	 * clears it when it opens that dialog.
	 */
	private boolean mSelectCallType = false;// 是否选择呼叫类型
	private boolean mIsReDial = false;// 标识是否是重拨
	private ArrayList<MarketLook> marketlooks = new ArrayList<MarketLook>();
	/**
	 * Taken from the delete confirmation message; delPhoneNumber sends it, and the OA_DELETE reply
	 * uses it again to find the row to drop.
	 */
	private long mDelPhoneId = 0;// 当期被删除的手机号的ID
	/**
	 * Points at an element of marketInfos once a call is placed or reDial runs, so setState here
	 * changes the row the adapter shows; changePhoneStatus sends its state, phone and id.
	 */
	MarketInfo mCurMarketInfo = new MarketInfo();// 当前被呼叫的客户信息
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");// 日期格式
	/**
	 * Balance string from the last successful balance reply, handed to MutilMarketDialog.
	 */
	private String banlance;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {// 消息处理器
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed first for every message, so whichever request showed a progress dialog has
			// it closed by its reply.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.ACCOUNT_BANLANCE) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if (errcode.equals("0")) {
						banlance = jsonObject.optString("balance");
						if (mIsCalling) {// 自动连续呼叫
							// compareTo(0) < 1 means the balance is zero or less: "0.00" gives 0
							// and opens the no-money dialog, while "0.01" gives 1 and places the
							// next call. A non-numeric balance throws and lands in the catch
							// below.
							BigDecimal money = new BigDecimal(banlance);
							if (money.compareTo(new BigDecimal(0)) < 1) {// 余额不大于0
								showNoMoneyDlg();
							} else {
								makeCall();
							}
						} else if (mSelectCallType) {//选择了呼叫类型
							mSelectCallType = false;
							MutilMarketDialog mdialog = new MutilMarketDialog(
									context, mHandler, banlance);
							mdialog.show();
						} else if (mIsReDial) {// 手动选择重拨
							mSelectCallType = false;
							MutilMarketDialog mdialog = new MutilMarketDialog(
									context, mHandler, banlance);
							mdialog.show();
						}
					} else {// 请求余额失败
						if (mIsCalling) {// 自动连续呼叫
							makeCall();
						} else if (mSelectCallType) {
							Toast.makeText(context, "查询账户余额失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {// 请求余额失败
					if (mIsCalling) {// 自动连续呼叫
						makeCall();
					} else if (mSelectCallType) {
						Toast.makeText(context, "查询账户余额失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.what == Constants.OA_DLG_DELETE_MSG) {//删除号码提醒框操作回调
				mDelPhoneId = (Long) msg.obj;
				delPhoneNumber();
			} else if (msg.what == Constants.OA_DELETE) {//号码删除回调
				try {
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if (errcode.equals("0")) {// 号码删除成功
						int nSize = marketInfos.size();
						// Removes the first row with that id; the break matters because removal
						// shifts later indices and nSize no longer matches the list.
						for (int i = 0; i < nSize; ++i) {
							if (marketInfos.get(i).getId() == mDelPhoneId) {
								marketInfos.remove(i);
								mieadapter.notifyDataSetChanged();
								break;
							}
						}
						Toast.makeText(context, "号码删除成功", Toast.LENGTH_SHORT)
								.show();
					} else {// 号码删除失败
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.OA_ADD) {// 号码添加回调
				try {
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if (errcode.equals("0")) {// 号码添加成功
						// The list is reloaded from page 1 so it is replaced with the server's
						// copy, which includes the new numbers.
						pageNumber = 1;
						searchPhoneList();
						Toast.makeText(context, "号码添加成功", Toast.LENGTH_SHORT)
								.show();
					} else {// 号码添加失败
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msg.what == Constants.OA_MODIFY) {// 号码状态修改回调
				try {
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					// The local row was already updated before the request, so success only shows
					// a toast and a failure leaves the local state as set.
					if (errcode.equals("0")) {// 号码状态修改成功
						Toast.makeText(context, "号码状态修改成功", Toast.LENGTH_SHORT)
								.show();
					} else {// 号码状态修改失败
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.OA_SEARCH) {// 任务详情搜索回调
				try {
					// Stops the refresh and load-more indicators on both lists whatever the
					// outcome.
					onLoad();
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if (errcode.equals("0")) {// 任务详情搜索成功
						JSONArray jsonArray = js.getJSONArray("value");
						if (pageNumber == 1) {
							marketInfos.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							MarketInfo info = MarketInfo.analyzeJson(json);
							marketInfos.add(info);
						}
						// This counts the rows loaded so far, not a server-side total.
						tv_import_nums.setText("共导入" + marketInfos.size() + "个号码");// 顶部显示共导入号码数
						// Integer division approximates rows per page: on page 2 with 40 rows,
						// 40/2 = 20 >= 20 keeps load-more on; with 35 rows, 35/2 = 17 turns it
						// off.
						if (marketInfos.size() / pageNumber >= pageSize) {// 数据满页时允许加载更多
							lv_mraket_info.setPullLoadEnable(true);
						} else {
							lv_mraket_info.setPullLoadEnable(false);
						}
						// initview already creates the adapter, so normally only the notify branch
						// runs.
						if (mieadapter == null) {
							mieadapter = new MarketInfoAdapter(context, marketInfos);
							lv_mraket_info.setAdapter(mieadapter);
						} else {
							mieadapter.notifyDataSetChanged();
						}
					} else {// 任务详情搜索失败
						if (pageNumber > 1) {
							pageNumber--;
						}
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (pageNumber > 1) {
						pageNumber--;
					}
				}
			} else if (msg.what == Constants.OA_SEARCH_CALL_HISTROY) {//历史记录搜索回调
				try {
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					// Cleared before the errcode check, so a failed reply empties the history
					// list; the else branch then refreshes it.
					marketlooks.clear();
					if (errcode.equals("0")) {// 历史记录搜索成功
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							MarketLook info = MarketLook
									.analyzeJson(json);
							// Names come only from the loaded task numbers (the customer name, else
							// the contact name), matched by exact phone string; records without a
							// name are dropped below, so only this task's numbers are listed.
							for (int j = 0; j < marketInfos.size(); j++) {
								if (info.getPhone().equals(
										marketInfos.get(j).getPhone())) {
									info.setName(StringUtils.isEmpty(marketInfos.get(j)
											.getContactCustomer()) ? marketInfos.get(j).getContactName()
											: marketInfos.get(j).getContactCustomer());
									break;
								}
							}
							if (!StringUtils.isEmpty(info.getName())) {
								marketlooks.add(info);
							}
						}
						// Counts only records kept after the name filter.
						tv_phone_nums.setText(String.format("共有%d条通话记录",
								marketlooks.size()));
						mPhoneHistoryAdapter.notifyDataSetChanged();
					} else {
						mPhoneHistoryAdapter.notifyDataSetChanged();
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	};

	/**
	 * Receives the call type picked in MutilMarketDialog. For a redial the button and mIsCalling
	 * are left alone, so after that one call nothing continues.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MutilMarketDialog.APP_CALL) {// app语音群呼
				if (!mIsReDial) {
					iv_market_mutil
							.setImageResource(R.drawable.icon_stop_mutil);
					tv_market_mutil.setText("停止群呼");
					mIsCalling = true;
				}
				makeCall();
			} else if (msg.what == MutilMarketDialog.PHONE_CALL) {// 电话群呼
				if (!mIsReDial) {
					iv_market_mutil
							.setImageResource(R.drawable.icon_stop_mutil);
					tv_market_mutil.setText("停止群呼");
					mIsCalling = true;
				}
				makeSimCall();
			} else if (msg.what == MutilMarketDialog.NO_MONEY) {
				showNoMoneyDlg();
			}
		};
	};

	/**
	 * 设置重拨标识(供呼叫状态弹框的监听器使用)
	 */
	static void setReDial(PhoneMarketInfoActivity activity, boolean mIsReDial) {
		activity.mIsReDial = mIsReDial;
	}

	/**
	 * Read by the Next listeners to choose between posting the next call and ending a redial.
	 */
	static boolean isReDial(PhoneMarketInfoActivity activity) {
		return activity.mIsReDial;
	}

	static boolean isCalling(PhoneMarketInfoActivity activity) {
		return activity.mIsCalling;
	}

	/**
	 * Returns whatever dialog was last stored in dialog; the SIM call listeners cancel through it.
	 */
	static Dialog getDialog(PhoneMarketInfoActivity activity) {
		return activity.dialog;
	}

	static MarketInfoAdapter getMarketInfoAdapter(PhoneMarketInfoActivity activity) {
		return activity.mieadapter;
	}

	/**
	 * Lets the SIM call listeners in this package post the next delayed call.
	 */
	static void makeCall(PhoneMarketInfoActivity activity) {
		activity.makeCall();
	}
	
	/**
	 * mPhoneMarket must be read before initview, which sets the title from it; the first page is
	 * requested only after both adapters exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_market_info);
		mPhoneMarket = (PhoneMarket) getIntent().getSerializableExtra("taskInfo");
		initview();
		searchPhoneList();// 刷新号码列表
	}

	/**
	 * Both XListViews report to this activity; load-more starts disabled and handler enables it
	 * only after a full page arrives.
	 */
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText(mPhoneMarket.getTaskTitle());
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_import_phone_info = (LinearLayout) findViewById(R.id.ll_import_phone_info);
		ll_start_record = (LinearLayout) findViewById(R.id.ll_start_record);
		ll_stop_mutil = (LinearLayout) findViewById(R.id.ll_stop_mutil);
		ll_look_result = (LinearLayout) findViewById(R.id.ll_look_result);
		tv_import_nums = (TextView) findViewById(R.id.tv_import_nums);
		lv_mraket_info = (XListView) findViewById(R.id.lv_mraket_info);// 号码信息列表
		iv_market_mutil = (ImageView) findViewById(R.id.iv_market_mutil);
		tv_market_mutil = (TextView) findViewById(R.id.tv_market_mutil);
		ll_phone_list = (LinearLayout) findViewById(R.id.ll_phone_list);
		ll_info_list = (LinearLayout) findViewById(R.id.ll_info_list);
		tv_phone_nums = (TextView) findViewById(R.id.tv_phone_nums);
		lv_phone_info = (XListView) findViewById(R.id.lv_phone_info);// 通话记录列表
		ll_import_phone_info.setOnClickListener(this);
		ll_start_record.setOnClickListener(this);
		ll_stop_mutil.setOnClickListener(this);
		ll_look_result.setOnClickListener(this);

		mieadapter = new MarketInfoAdapter(context, marketInfos);
		lv_mraket_info.setAdapter(mieadapter);
		lv_mraket_info.setPullRefreshEnable(true);
		lv_mraket_info.setPullLoadEnable(false);
		lv_mraket_info.setXListViewListener(this);

		mPhoneHistoryAdapter = new PhoneHistoryTracingAdapter(context, marketlooks);
		lv_phone_info.setAdapter(mPhoneHistoryAdapter);
		lv_phone_info.setPullRefreshEnable(true);
		lv_phone_info.setPullLoadEnable(false);
		lv_phone_info.setXListViewListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		} else if (view == ll_import_phone_info) {// 导入客户
			ll_phone_list.setVisibility(View.VISIBLE);
			ll_info_list.setVisibility(View.GONE);
			Intent intent = new Intent(context, ImportPhoneActivity.class);// 导入手机号界面
			startActivityForResult(intent, Constants.OA_IMPORT);
		} else if (view == ll_start_record) {// 暂无操作
		} else if (view == ll_stop_mutil) {
			ll_phone_list.setVisibility(View.VISIBLE);
			ll_info_list.setVisibility(View.GONE);
			// Starting only queries the balance; the reply opens the call-type dialog. Stopping
			// just clears mIsCalling, so a runnable still in its one-second delay, or a later call
			// result, posts no further call.
			if (!mIsCalling) {// 未开始群呼，点击群呼
				mSelectCallType = true;
				getBanlance();
			} else {
				iv_market_mutil.setImageResource(R.drawable.icon_start_market_mutil);
				tv_market_mutil.setText("语音群呼");
				mIsCalling = false;
			}
		} else if (view == ll_look_result) {
			// Shows the history panel and fetches the call records for the task window.
			ll_phone_list.setVisibility(View.GONE);
			ll_info_list.setVisibility(View.VISIBLE);
			searchCallHistory();
		}
	}

	/**
	 * 查询余额
	 */
	private void getBanlance() {
		// The reply comes to handler as ACCOUNT_BANLANCE, and what happens then depends on
		// mIsCalling, mSelectCallType and mIsReDial at that moment.
		String password = ICallApplication.CONTACTS_PASSWORD;
		HttpRequestUtil.AccountBanlance(this, ICallApplication.CONTACTS_USERNAME,
						MD5.getMD5(password), handler);
	}

	/**
	 * 查询号码列表
	 */
	private void searchPhoneList() {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		// Sends the current pageNumber, so callers set it first; the reply arrives as OA_SEARCH.
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "callTask");
		requestParamsMap.put("method", "taskNumberList");
		requestParamsMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("taskId", mPhoneMarket.getId());
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_SEARCH, handler);

	}

	/**
	 * 添加电话号码(导入客户)
	 * @param phones
	 */
	private void addPhoneNumber(String phones) {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "callTask");
		requestParamsMap.put("method", "doCallTaskNumbers");
		requestParamsMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// All three number changes use doCallTaskNumbers and differ by operationType: "0" here
		// with a comma-separated phone string, "2" in delPhoneNumber, "1" in changePhoneStatus.
		paramMap.put("operationType", "0");
		paramMap.put("callTaskId", mPhoneMarket.getId());
		paramMap.put("phonenunbers", phones);
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_ADD, handler);
	}

	/**
	 * 删除电话号码
	 */
	private void delPhoneNumber() {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "callTask");
		requestParamsMap.put("method", "doCallTaskNumbers");
		requestParamsMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", String.valueOf(mDelPhoneId));
		paramMap.put("operationType", "2");
		paramMap.put("callTaskId", mPhoneMarket.getId());
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_DELETE, handler);
	}

	/**
	 * 修改电话状态(供呼叫状态弹框的监听器使用)
	 */
	static void changePhoneStatus(PhoneMarketInfoActivity activity) {
		activity.changePhoneStatus();
	}

	/**
	 * 修改电话状态
	 */
	private void changePhoneStatus() {
		// Callers set mCurMarketInfo's state to "done" or "fail" before calling, since the request
		// sends that row's current state, phone and id.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "callTask");
		requestParamsMap.put("method", "doCallTaskNumbers");
		requestParamsMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("operationType", "1");
		paramMap.put("callTaskId", mPhoneMarket.getId());
		paramMap.put("state", mCurMarketInfo.getState());
		paramMap.put("phonenunbers", mCurMarketInfo.getPhone());
		paramMap.put("id", String.valueOf(mCurMarketInfo.getId()));
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_MODIFY, handler);
	}

	/**
	 * 重拨
	 * @param index
	 */
	private void reDial(int index) {// 重播
		// index comes from the adapter position, which indexes marketInfos directly because the
		// adapter shares the list. Group calling is switched off and the button reset before the
		// balance query, so the reply opens the call-type dialog for this one number.
		mCurMarketInfo = marketInfos.get(index);
		mIsReDial = true;
		iv_market_mutil.setImageResource(R.drawable.icon_start_market_mutil);
		tv_market_mutil.setText("语音群呼");
		mIsCalling = false;
		getBanlance();
	}

	/**
	 * 电话群呼
	 */
	private void makeSimCall() {
		// Created on the main thread, so the delayed runnable runs there one second later and
		// reads the flags as they are then.
		new Handler().postDelayed(new SimCallRunnable(this), 1000);
	}

	/**
	 * 电话群呼判断操作
	 * @类名 SimCallRunnable
	 */
	static class SimCallRunnable implements Runnable{
		final PhoneMarketInfoActivity activity;

		SimCallRunnable(PhoneMarketInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// If both flags were cleared during the delay, for example by the stop button, nothing
			// is dialed.
			if (activity.mIsReDial || activity.mIsCalling) {
				Intent intent = null;
				if (!activity.mIsReDial) {// 是群呼
					// Picks the first "ready" row in list order; rows already marked done or fail
					// are skipped, so states [done, fail, ready] pick index 2.
					int nSize = activity.marketInfos.size();
					for (int i = 0; i < nSize; ++i) {
						String tag = activity.marketInfos.get(i).getState();
						if (tag.equals("ready")) {
							activity.mCurMarketInfo = activity.marketInfos.get(i);
							// The state dialog is shown before the dialer starts, so it is waiting
							// when the user comes back and records the result through its buttons.
							View v = LayoutInflater.from(activity).inflate(
									R.layout.dialog_set_call_state, null);
							activity.dialog = new Dialog(activity, R.style.dialog1);
							PhoneMarketInfoActivity.getDialog(activity).setContentView(v);
							PhoneMarketInfoActivity.getDialog(activity).setCanceledOnTouchOutside(true);
							PhoneMarketInfoActivity.getDialog(activity).show();
							// Label is the customer name, else the contact name, else "未知",
							// followed by two spaces and the phone.
							String text = "未知";
							if (!StringUtils.isEmpty(activity.mCurMarketInfo
									.getContactCustomer())) {
								text = activity.mCurMarketInfo
										.getContactCustomer();
							} else if (!StringUtils
									.isEmpty(activity.mCurMarketInfo
											.getContactName())) {
								text = activity.mCurMarketInfo.getContactName();
							}

							text += "  " + activity.mCurMarketInfo.getPhone();
							((TextView) v.findViewById(R.id.tv_phone_mumber)).setText(text);
							// The Next listeners record the result and, while group calling is on,
							// post the next call.
							v.findViewById(R.id.btn_is_connected)
									.setOnClickListener(new SimCallConnectedNextListener(this));
							v.findViewById(R.id.btn_is_not_connected)
									.setOnClickListener(new SimCallNotConnectedNextListener(this));
							v.findViewById(R.id.iv_mutil_cancle)
									.setOnClickListener(new SimCallDismissListener(this));
							intent = new Intent();
							// ACTION_CALL dials at once without a dialer confirmation step; the
							// return stops the scan after the first match.
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri
									.parse("tel:"+ activity.mCurMarketInfo.getPhone()));
							activity.startActivity(intent);
							return;
						}
					}
					// 没有待呼叫的号码，结束群呼
					activity.iv_market_mutil.setImageResource(R.drawable.icon_start_market_mutil);
					activity.tv_market_mutil.setText("语音群呼");
					activity.mIsCalling = false;
					Toast.makeText(activity.context, "当前任务中所有的号码都已经被呼出", Toast.LENGTH_SHORT).show();
				} else {
					// Redial of mCurMarketInfo: these listeners record the result and clear the
					// redial flag without dialing further.
					View v = LayoutInflater.from(activity).inflate(
							R.layout.dialog_set_call_state, null);
					activity.dialog = new Dialog(activity, R.style.dialog1);
					PhoneMarketInfoActivity.getDialog(activity).setContentView(v);
					PhoneMarketInfoActivity.getDialog(activity).setCanceledOnTouchOutside(true);
					PhoneMarketInfoActivity.getDialog(activity).show();
					String text = "未知";
					if (!StringUtils.isEmpty(activity.mCurMarketInfo.getContactCustomer())) {
						text = activity.mCurMarketInfo.getContactCustomer();
					} else if (!StringUtils.isEmpty(activity.mCurMarketInfo.getContactName())) {
						text = activity.mCurMarketInfo.getContactName();
					}
					text += "  " + activity.mCurMarketInfo.getPhone();
					((TextView) v.findViewById(R.id.tv_phone_mumber)).setText(text);
					v.findViewById(R.id.btn_is_connected)
							.setOnClickListener(new SimCallConnectedListener(this));
					v.findViewById(R.id.btn_is_not_connected)
							.setOnClickListener(new SimCallNotConnectedListener(this));
					v.findViewById(R.id.iv_mutil_cancle)
							.setOnClickListener(new SimCallCancelListener(this));
					intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+ activity.mCurMarketInfo.getPhone()));
					activity.startActivity(intent);
				}

			}
		}
	}

	/**
	 * app语音群呼
	 */
	private void makeCall() {
		new Handler().postDelayed(new AppCallRunnable(this), 1000);// 1秒后执行拨号
	}

	/**
	 * AppCall操作
	 * @类名 AppCallRunnable
	 */
	static class AppCallRunnable implements Runnable{
		final PhoneMarketInfoActivity activity;

		AppCallRunnable(PhoneMarketInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Same selection as SimCallRunnable, but each call runs in CallingOutActivity, whose
			// result returns in onActivityResult under OA_MUTIL_CALL.
			if (activity.mIsReDial || activity.mIsCalling) {
				Intent intent = null;
				if (!activity.mIsReDial) {
					int nSize = activity.marketInfos.size();
					for (int i = 0; i < nSize; ++i) {
						String tag = activity.marketInfos.get(i).getState();
						if (tag.equals("ready")) {
							activity.mCurMarketInfo = activity.marketInfos.get(i);
							intent = new Intent(activity.context,
									CallingOutActivity.class);
							intent.putExtra("phoneNumber", activity.mCurMarketInfo.getPhone());
							intent.putExtra("type", "20");
							activity.startActivityForResult(intent,
									Constants.OA_MUTIL_CALL);
							return;
						}
					}
					// 没有待呼叫的号码，结束群呼
					activity.iv_market_mutil.setImageResource(R.drawable.icon_start_market_mutil);
					activity.tv_market_mutil.setText("语音群呼");
					activity.mIsCalling = false;
					Toast.makeText(activity.context, "当前任务中所有的号码都已经被呼出", Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent(activity.context,
							CallingOutActivity.class);
					intent.putExtra("phoneNumber", activity.mCurMarketInfo.getPhone());
					intent.putExtra("type", "20");
					activity.startActivityForResult(intent, Constants.OA_MUTIL_CALL);
				}
			}
		}
	}

	/**
	 * 搜索呼叫历史记录
	 */
	private void searchCallHistory() {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "softswitch");
		requestParamsMap.put("method", "gethistorybilled");
		requestParamsMap.put("token", "");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		String phone = ICallApplication.CALL_USERNAME;
		// Strips a leading country code 86, so "861234" is sent as "1234".
		if (phone.startsWith("86")) {
			phone = phone.substring(2, phone.length());
		}
		paramMap.put("callerIdNumber", phone);
		paramMap.put("destinationNumber", "");
		Date startTime = null;
		Date endTime = null;
		try {
			// The window is seven days from the task date (3600 * 1000 * 24 * 7 = 604,800,000 ms).
			// If the date is missing or unparseable, it is the seven days ending now. Both ends
			// are formatted to day precision.
			startTime = formatter.parse(mPhoneMarket.getDateTime());
			endTime = new Date(startTime.getTime() + 3600L * 1000 * 24 * 7);
		} catch (Exception e) {
			endTime = new Date(System.currentTimeMillis());
			startTime = new Date(endTime.getTime() - 3600L * 1000 * 24 * 7);
		}
		paramMap.put("startTime", formatter.format(startTime));
		paramMap.put("endTime", formatter.format(endTime));
		// History is always requested as page 1 and pageNumber is not used here.
		paramMap.put("pageNumber", 1);
		paramMap.put("pageSize", pageSize);
		JSONArray jArray = new JSONArray();
		jArray.put(new JSONObject(paramMap));
		// The softswitch call takes its parameters as a one-element array under "params", unlike
		// the OA requests' single "param" object.
		requestParamsMap.put("params", jArray);
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		String reqUrl = "http://203.0.113.10:8080/softswitch/internal/commonInternal.jsp";
		HttpRequestUtil.OAPostMethod(jsonParams.toString(), reqUrl, Constants.OA_SEARCH_CALL_HISTROY, handler);
	}

	/**
	 * 余额不足提示框
	 */
	private void showNoMoneyDlg() {
		// Stored in dialog so its buttons can cancel it; no call is posted from here.
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_mutil_market_show, null);
		dialog = new Dialog(this, R.style.dialog1);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		v.findViewById(R.id.btn_dialog_mutil_ensure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(PhoneMarketInfoActivity.this.context,
								RechargeWayActivity.class);
						PhoneMarketInfoActivity.this.context
								.startActivity(intent);
						dialog.cancel();
					}
				});
		v.findViewById(R.id.iv_mutil_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}

	/**
	 * 应用间回调通知消息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Joins the picked numbers with commas and drops the trailing one: ["a", "b"] gives "a,b";
		// an empty pick sends an empty string.
		if (requestCode == Constants.OA_IMPORT && resultCode == RESULT_OK) {// 导入客户
			ArrayList<String> phoneList = data.getStringArrayListExtra("SelectCustomer");
			String phones = "";
			for (int i = 0; i < phoneList.size(); ++i) {
				phones += phoneList.get(i) + ",";
			}
			if (!StringUtils.isEmpty(phones)) {
				phones = phones.substring(0, phones.length() - 1);
			}
			addPhoneNumber(phones);
		} else if (requestCode == Constants.OA_MUTIL_CALL && resultCode == RESULT_OK) {// 自动群呼结果返回
			// Only RESULT_OK reaches here; isConnected marks the row just called done or fail, and
			// any other result code leaves it unchanged with no next call.
			boolean isSuccess = data.getBooleanExtra("isConnected", false);
			if (isSuccess) {
				mCurMarketInfo.setState("done");
			} else {
				mCurMarketInfo.setState("fail");
			}
			changePhoneStatus();
			mieadapter.notifyDataSetChanged();
			// Group calling continues through another balance query, whose reply places the next
			// call; mIsReDial is checked before it is cleared below, so a redial ends here.
			if (!mIsReDial && mIsCalling) {
				getBanlance();
			}
			mIsReDial = false;
		}
	}

	private void onLoad() {
		lv_mraket_info.stopLoadMore();
		lv_mraket_info.stopRefresh();
		lv_phone_info.stopLoadMore();
		lv_phone_info.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// isShown picks the list on the visible panel; the number list restarts at page 1.
		if (lv_mraket_info.isShown()) {
			pageNumber = 1;
			searchPhoneList();
		} else if (lv_phone_info.isShown()) {
			searchCallHistory();
		}
	}

	@Override
	public void onLoadMore() {
		// pageNumber is incremented whichever list is visible, although only searchPhoneList sends
		// it.
		pageNumber++;
		if (lv_mraket_info.getVisibility() == View.VISIBLE) {
			searchPhoneList();
		} else if (lv_phone_info.getVisibility() == View.VISIBLE) {
			searchCallHistory();
		}

	}

	/**
	 * 主界面手机号列表适配器
	 * @类名 MarketInfoAdapter
	 */
	public class MarketInfoAdapter extends BaseAdapter {
		/**
		 * Receives marketInfos itself, so changes made in the activity show after
		 * notifyDataSetChanged.
		 */
		private ArrayList<MarketInfo> list;
		private Context mContext;

		public MarketInfoAdapter(Context context,
				ArrayList<MarketInfo> list) {
			mContext = context;
			this.list = list;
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
		public View getView(final int position, View view, ViewGroup parent) {
			// Reuses the holder stored in the view's tag when the list recycles a row, so
			// findViewById runs only for newly inflated rows.
			Holder_histoy holder = null;
			if (view == null) {
				view = View.inflate(mContext, R.layout.item_market_phone, null);
				holder = new Holder_histoy();
				holder.ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
				holder.tv_market_eparent_id = (TextView) view.findViewById(R.id.tv_market_eparent_id);
				holder.tv_market_eparent_name = (TextView) view.findViewById(R.id.tv_market_eparent_name);
				holder.tv_market_eparent_phone = (TextView) view.findViewById(R.id.tv_market_eparent_phone);
				holder.tv_market_eparent_state = (TextView) view.findViewById(R.id.tv_market_eparent_state);
				holder.cb_isExpand = (CheckBox) view.findViewById(R.id.cb_isExpand);
				holder.ll_enable_operate = (LinearLayout) view.findViewById(R.id.ll_enable_operate);
				holder.iv_market_re_dial = (ImageView) view.findViewById(R.id.iv_market_re_dial);
				holder.iv_market_create = (ImageView) view.findViewById(R.id.iv_market_create);
				holder.iv_market_info = (ImageView) view.findViewById(R.id.iv_market_info);
				holder.iv_market_delete_task = (ImageView) view.findViewById(R.id.iv_market_delete_task);
				view.setTag(holder);

			} else {
				holder = (Holder_histoy) view.getTag();
			}

			final MarketInfo info = list.get(position);
			// Row number padded to three digits: position 0 shows "001", position 122 shows "123";
			// from position 999 it shows four digits.
			String text = String.format("%03d", position + 1);
			holder.tv_market_eparent_id.setText(text);
			if (StringUtils.isEmpty(info.getContactCustomer())) {
				if (StringUtils.isEmpty(info.getContactName())) {
					holder.tv_market_eparent_name.setText("未知");
				} else {
					holder.tv_market_eparent_name.setText(info.getContactName());
				}
			} else {
				holder.tv_market_eparent_name.setText(info.getContactCustomer());
			}
			holder.tv_market_eparent_phone.setText(info.getPhone());
			text = info.getState();
			if (text.equals("ready")) {
				holder.tv_market_eparent_state.setText("准备");
			} else if (text.equals("done")) {
				holder.tv_market_eparent_state.setText("呼叫成功");
			} else if (text.equals("fail")) {
				holder.tv_market_eparent_state.setText("呼叫失败");
			}
			// The expand flag lives on MarketInfo so a recycled view shows each row's own state.
			holder.cb_isExpand.setChecked(info.isExpand());
			if (info.isExpand()) {
				holder.ll_enable_operate.setVisibility(View.VISIBLE);
			} else {
				holder.ll_enable_operate.setVisibility(View.GONE);
			}
			if (info.getContactCustomerId() < 1) {// 如果联系人ID小于1，按钮为新建客户；否则为客户信息
				holder.iv_market_create.setVisibility(View.VISIBLE);
				holder.iv_market_info.setVisibility(View.GONE);
			} else {
				holder.iv_market_create.setVisibility(View.GONE);
				holder.iv_market_info.setVisibility(View.VISIBLE);
			}
			// Final copy so the anonymous listeners below can use this row's holder.
			final Holder_histoy holderCopy = holder;
			holder.cb_isExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						holderCopy.ll_enable_operate
								.setVisibility(View.VISIBLE);
					} else {
						holderCopy.ll_enable_operate.setVisibility(View.GONE);
					}
				}
			});

			holder.ll_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isExpand;
					// Tapping the row flips the checkbox and stores the new flag on the model so
					// it survives recycling.
					if (holderCopy.cb_isExpand.isChecked()) {
						isExpand = false;
					} else {
						isExpand = true;
					}
					holderCopy.cb_isExpand.setChecked(isExpand);
					list.get(position).setExpand(isExpand);
					if (isExpand) {
						holderCopy.ll_enable_operate
								.setVisibility(View.VISIBLE);
					} else {
						holderCopy.ll_enable_operate.setVisibility(View.GONE);
					}
				}
			});
			// 功能按钮
			holder.iv_market_re_dial.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position indexes marketInfos directly because the adapter shares that list.
					reDial(position);
				}
			});
			holder.iv_market_create.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent callIntent = new Intent();
					callIntent.setClass(mContext, WriteAddActivity.class);
					// The customer name may be empty; the contact name is not passed.
					callIntent.putExtra("name", info.getContactCustomer());
					callIntent.putExtra("phoneone", info.getPhone());
					mContext.startActivity(callIntent);
				}
			});
			holder.iv_market_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PhoneMarketInfoActivity.this.context,
							CustomerInfoActivity.class);
					ResultCustomerInfoBean customerInfo = new ResultCustomerInfoBean();
					customerInfo.setId(info.getContactCustomerId());
					customerInfo.setName(info.getContactCustomer());
					customerInfo.setMobile(info.getPhone());
					Bundle bundle = new Bundle();
					bundle.putSerializable("CustomerInfo", customerInfo);
					intent.putExtras(bundle);

					PhoneMarketInfoActivity.this.context.startActivity(intent);
				}
			});
			holder.iv_market_delete_task.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The handler branch for OA_DLG_DELETE_MSG reads msg.obj as a Long, matching
					// the boxed id passed here.
					OKCancelDialog dlg = new OKCancelDialog(PhoneMarketInfoActivity.this.context,
							handler, 
							Constants.OA_DLG_DELETE_MSG,
							"您确认要删除该号码吗？",
							Long.valueOf(info.getId()));
					dlg.show();
				}
			});
			return view;
		}

		/**
		 * Caches one row's views so getView looks them up once per inflated row.
		 */
		class Holder_histoy {
			TextView tv_market_eparent_name;
			TextView tv_market_eparent_state;
			TextView tv_market_eparent_phone;
			TextView tv_market_eparent_id;
			ImageView iv_market_re_dial;
			ImageView iv_market_create;
			ImageView iv_market_info;
			ImageView iv_market_delete_task;
			ImageView iv_market_eparent_pic;
			LinearLayout ll_info;
			CheckBox cb_isExpand;
			LinearLayout ll_enable_operate;
		}
	}
}
