/*
 * Shows a paged, pull-to-refresh list of approval requests in which only entries of type 用款 are
 * kept. getMineApply builds a JSON request from the user credentials and the current pageNum and
 * pageSize, then hands it to HttpRequestUtil together with the handler. MyHandler parses the reply
 * on the main thread and filters the items into applyMineApproval, and ApplyProcessAdapter1
 * renders them. pageNum is the shared state that drives everything: onResume and onRefresh reset
 * it to 1 so the reply replaces the list, while onLoadMore increments it so the reply is appended.
 * Tapping a row opens its details by applyId.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.SearchMainActivity;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyNoneySpentActivity;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyProcessDetailsActivity;
import com.lorvario.taojinoaSH.workoffice.bean.ApplyContent;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.CommonAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceShenpiActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private LinearLayout ll_back;

	private TextView title_name;

	private XListView lv_apply_mine_approval;
	
	private Button btn_apply_write;

	private ApplyProcessAdapter1 adapter;
	
	private ImageView iv_apply_search;

	/**
	 * pageNum is 1-based and is read again when the reply arrives to choose between replacing and
	 * appending. The handler's hard-coded 19 and 20 thresholds assume that pageSize stays 20.
	 */
	private int pageNum; // 页数
	private int pageSize; // 条数

	private MyHandler handler;

	private FunctionImpl impl;
	
	/** 我收到的审批 */
	private List<ApplyContent> applyMineApproval = new ArrayList<ApplyContent>();

	/**
	 * itemsinfo is a scratch buffer the handler uses to build one item's goods list. Because it is
	 * a field shared across loop iterations, it must be reset for each item.
	 */
	private String itemsinfo = "";

	/**
	 * noonelist holds every item of the latest page after the first, of any type. It only serves
	 * to count that page for the load-more decision.
	 */
	private List<ApplyContent> noonelist = new ArrayList<ApplyContent>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNum = 1;
		pageSize = 20;
		// impl and adapter must exist before initView, because initToolbar and initView attach
		// them to views. Creating them later would register null.
		impl = new FunctionImpl();
		handler = new MyHandler(this);
		adapter = new ApplyProcessAdapter1(this);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to this screen, such as after the details screen. pageNum goes
		// back to 1, so the response replaces the list.
		pageNum = 1;
		getMineApply();
	}

	private void initView() {
		super.setContentView(R.layout.activity_finance_caiwushenpi);
		initToolbar();
		lv_apply_mine_approval = (XListView) super
				.findViewById(R.id.lv_apply_week);
		lv_apply_mine_approval.setAdapter(adapter);
		lv_apply_mine_approval.setPullRefreshEnable(true);
		// Loading more stays off until a reply shows a full page of 20.
		lv_apply_mine_approval.setPullLoadEnable(false);
		lv_apply_mine_approval.setXListViewListener(this);
		lv_apply_mine_approval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped item is fetched from the list's own adapter at the given position.
				// Only its applyId and the isFinanceActivity flag are passed on.
				ApplyContent mApplyContent = ((ApplyContent) (((Adapter) arg0
						.getAdapter()).getItem(arg2)));

				Intent intent = new Intent();
				intent.setClass(FinanceShenpiActivity.this,
						ApplyProcessDetailsActivity.class);
				intent.putExtra("applyId", mApplyContent.getApplyId());
				intent.putExtra("isFinanceActivity", true);
				startActivity(intent);
			}
		});
		btn_apply_write = (Button) findViewById(R.id.btn_apply_write);
		btn_apply_write.setOnClickListener(impl);
		iv_apply_search = (ImageView) findViewById(R.id.iv_apply_search);
		iv_apply_search.setOnClickListener(impl);
	}

	private void initToolbar() {
		ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(impl);
		title_name = (TextView) super.findViewById(R.id.title_name);
		title_name.setText("待我审批");
	}

	private class FunctionImpl implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view == ll_back) {
				// Setting -1 here undoes the 1 that FinanceMgrMainActivity sets before opening
				// this screen.
				ICallApplication.finance = -1;
				FinanceShenpiActivity.super.finish();
			}else if(view == btn_apply_write){
				Intent intent = new Intent();
				intent.setClass(FinanceShenpiActivity.this, ApplyNoneySpentActivity.class);
				intent.putExtra("isFinanceActivity", true);
				startActivity(intent);
			}else if(view == iv_apply_search){
				Intent intent = new Intent();
				intent.setClass(context, SearchMainActivity.class);
				// The search screen receives the activity names for its name-based and date-based
				// results as plain strings.
				intent.putExtra("resultByNameActivityName", "ApplyProcessOtherActivity");
				intent.putExtra("resultByDateActivityName", "ApplySearchByDateActivity");
				intent.putExtra("title", "申请查询");
				startActivity(intent);
			}
		}
	}

	/** 获取我收到的审批 */
	private boolean getMineApply() {

		// 向服务器请求的数据
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		// The request is an outer object holding action, method and credentials, with the paging
		// values nested under "param" as strings. The reply comes back asynchronously to
		// MyHandler, which picks it out by Constants.getMineApply.
		jsonMap.put("action", "finance");
		jsonMap.put("method", "getMyExamine");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
		paramMap.put("pageNumber", String.valueOf(pageNum));
		paramMap.put("pageSize", String.valueOf(pageSize));
		jsonMap.put("param", new JSONObject(paramMap));

		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),
				Constants.getMineApply, handler);
		return true;
	}

	/** 适配器 */
	public class ApplyProcessAdapter1 extends CommonAdapter<ApplyContent> {
		private Context mContext;

		public ApplyProcessAdapter1(Context context) {
			super(context);
			mContext = context;// 本类的mContext遮住了父类的，不赋值则加载审批人列表时为null
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled through ViewHolder, so every view that varies by item has to be
			// set on each call. That is also why the approver containers are cleared below.
			final ViewHolder holder = ViewHolder.get(getContext(),
					convertView, parent, R.layout.apply_process_list_item,
					position);
			ApplyContent bean = list.get(position);
			ImageView iv_apply_process_headpic = (ImageView) holder
					.findViewById(R.id.iv_apply_process_headpic);
			TextView tv_apply_process_username = (TextView) holder
					.findViewById(R.id.tv_apply_process_username);
			TextView tv_apply_process_time = (TextView) holder
					.findViewById(R.id.tv_apply_process_time);
			TextView tv_apply_process_type = (TextView) holder
					.findViewById(R.id.tv_apply_process_type);
			TextView tv_apply_process_content = (TextView) holder
					.findViewById(R.id.tv_apply_process_content);
			TextView tv_apply_process_money = (TextView) holder
					.findViewById(R.id.tv_apply_process_money);
			TextView tv_apply_process_start_time = (TextView) holder
					.findViewById(R.id.tv_apply_process_start_time);
			TextView tv_apply_process_end_time = (TextView) holder
					.findViewById(R.id.tv_apply_process_end_time);
			TextView tev_examine_user = (TextView) holder
					.findViewById(R.id.tev_examine_user);
			TextView tv_apply_fujian = (TextView) holder
					.findViewById(R.id.tv_apply_fujian);
			TextView tv_apply_title_info = (TextView) holder
					.findViewById(R.id.tv_apply_title_info);
			Button btn_examine_state = (Button) holder
					.findViewById(R.id.btn_examine_state);
			Button btn_examine_stated = (Button) holder
					.findViewById(R.id.btn_examine_stated);
			LinearLayout ll_apply_process_money = (LinearLayout) holder
					.findViewById(R.id.ll_apply_process_money);
			LinearLayout ll_apply_process_start_end_time = (LinearLayout) holder
					.findViewById(R.id.ll_apply_process_start_end_time);
			LinearLayout ll_apply_process_pending_examine = (LinearLayout) holder
					.findViewById(R.id.ll_apply_process_pending_examine);
			LinearLayout ll_apply_process_already_examine = (LinearLayout) holder
					.findViewById(R.id.ll_apply_process_already_examine);
			LinearLayout ll_apply_fujian = (LinearLayout) holder
					.findViewById(R.id.ll_apply_fujian);
			LinearLayout ll_apply_title = (LinearLayout) holder
					.findViewById(R.id.ll_apply_title);
			tv_apply_process_username.setText(bean.getUsername());
			// Only the first 16 characters of time are shown. A shorter value throws
			// StringIndexOutOfBoundsException.
			tv_apply_process_time.setText(bean.getTime().subSequence(0, 16));

			// Pending items show the state button. Any other status shows the second button,
			// labelled with the status text.
			if (bean.getExamineStatus().equals("待审批")) {
				btn_examine_state.setVisibility(View.VISIBLE);
				btn_examine_stated.setVisibility(View.GONE);
			} else {
				btn_examine_state.setVisibility(View.GONE);
				btn_examine_stated.setVisibility(View.VISIBLE);
				btn_examine_stated.setText(bean.getExamineStatus().toString());
			}
			String types = "";
			String license_name = "";
			// 判断是借用证照，还是原件，复印件，扫描件
			if (!TextUtils.isEmpty(bean.getScanning())) {
				types = "扫描件";
				license_name = bean.getScanning();
			} else if (!TextUtils.isEmpty(bean.getCopy())) {
				types = "复印件";
				license_name = bean.getCopy();
			} else {
				types = "原件";
				license_name = bean.getCertificates();
			}

			String type = bean.getType();
			// For goods-requisition types, the joined goods list is shown first, followed by the
			// content after a comma when content is non-empty. For example, "A2,B1" plus "urgent"
			// becomes "A2,B1,urgent".
			if (type.contains("物品领用")) {
				if (!TextUtils.isEmpty(bean.getContent())) {
					tv_apply_process_content.setText(bean.getItemsString()
							+ "," + bean.getContent());
				} else {
					tv_apply_process_content.setText(bean.getItemsString());
				}
			} else {
				tv_apply_process_content.setText(bean.getContent());
			}

			tev_examine_user.setText(bean.getExamineUser());

			// The handler adds only items whose type equals 用款, so every row here takes this money
			// branch: the money row is shown and the start/end row hidden.
			if ("报销".equals(type) || type.contains("用款")) {
				ll_apply_process_money.setVisibility(View.VISIBLE);
				ll_apply_process_start_end_time.setVisibility(View.GONE);
				tv_apply_process_money.setText("金额:" + bean.getMoney());
			} else if (type.contains("转正") || type.contains("离职")) {
				ll_apply_process_start_end_time.setVisibility(View.GONE);
				ll_apply_fujian.setVisibility(View.VISIBLE);
				tv_apply_fujian.setText(bean.getFileName());
			} else if (type.contains("其他")) {
				ll_apply_process_start_end_time.setVisibility(View.GONE);
				ll_apply_title.setVisibility(View.VISIBLE);
				tv_apply_title_info.setText(bean.getTitle());
			} else if (type.contains("物品领用")) {
				ll_apply_process_start_end_time.setVisibility(View.GONE);
			} else {
				ll_apply_process_money.setVisibility(View.GONE);
				ll_apply_process_start_end_time.setVisibility(View.VISIBLE);
				tv_apply_process_start_time.setText("开始:"
						+ bean.getStartTime());
				tv_apply_process_end_time.setText("结束:" + bean.getEndTime());
			}

			// None of these keywords occurs in 用款, so list items fall through to the final branch
			// and show the type alone.
			if (type.contains("证照借用")) {
				tv_apply_process_type.setText(type + " " + license_name + " "
						+ types);
			} else if (type.contains("会议室")) {
				tv_apply_process_type.setText(type + " "
						+ bean.getMeetRoom().toString());
			} else if (type.contains("用车")) {
				tv_apply_process_type.setText(type + " "
						+ bean.getCar().toString());
			} else if (type.contains("其他")) {
				tv_apply_process_type.setText(type);
			} else if (type.contains("请假")) {
				tv_apply_process_type.setText(type + " "
						+ bean.getApplyType().toString());
			} else if (type.contains("报销")) {
				tv_apply_process_type.setText(type + " "
						+ bean.getApplyType().toString());
			} else {
				tv_apply_process_type.setText(type);
			}

			// A recycled row still holds approver views from its previous item, so they are
			// removed before one pending_examine_list_item is inflated per name. A null list
			// leaves the container empty.
			ll_apply_process_pending_examine.removeAllViews();
			if (bean.getPendingExamine() != null) {
				List<String> mTempPending = bean.getPendingExamine();
				for (int i = 0; i < mTempPending.size(); i++) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.pending_examine_list_item, null);
					ll_apply_process_pending_examine.addView(view);
					TextView tv_pending_examine_username = (TextView) view
							.findViewById(R.id.tv_pending_examine_username);
					tv_pending_examine_username.setText(mTempPending.get(i));
				}
			}
			ll_apply_process_already_examine.removeAllViews();
			if (bean.getAlreadyExamine() != null) {
				List<String> mTempAlready = bean.getAlreadyExamine();
				for (int i = 0; i < mTempAlready.size(); i++) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.already_examine_list_item, null);
					ll_apply_process_already_examine.addView(view);
					TextView tv_already_examine_username = (TextView) view
							.findViewById(R.id.tv_already_examine_username);
					tv_already_examine_username.setText(mTempAlready.get(i));
				}
			}
			// The head field holds a path that is appended to a fixed host prefix to form the
			// image address.
			Utils.displayImage(iv_apply_process_headpic,
					("http://oa.example/app" + bean.getHeadpic()));
			return holder.getConvertView();
		}
	}

	/**
	 * The handler is static and holds the activity only through a WeakReference, so a reply still
	 * pending does not keep a closed screen alive. Once the activity has been collected, the
	 * message is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<FinanceShenpiActivity> activityRef;

		MyHandler(FinanceShenpiActivity activity) {
			activityRef = new WeakReference<FinanceShenpiActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			FinanceShenpiActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			int what = msg.what;

			// Only replies tagged with Constants.getMineApply are handled. Anything else is
			// ignored.
			if (what == Constants.getMineApply) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when errcode or errmsg is missing, and that
					// exception is caught below. A nonzero errcode matches neither branch, so
					// neither the list nor onLoad is touched.
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");

					// On page 1 the reply replaces applyMineApproval entirely.
					if ("0".equals(errcode) && activity.pageNum == 1) {

						activity.applyMineApproval.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int count = 0;
						for (int i = 0; i < jsonArr.length(); i++) {
							// Without this reset, one item's goods would be carried into the next
							// item's string, because itemsinfo outlives the loop iteration.
							activity.itemsinfo = ""; // 特别提醒，不要删除
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ApplyContent mApplyContent = new ApplyContent();
							mApplyContent.setApplyId(jsonObj.optString("applyId"));
							mApplyContent.setUsername(jsonObj.optString("name"));
							mApplyContent.setHeadpic(jsonObj.optString("head"));
							mApplyContent.setExamineStatus(jsonObj.optString("examine"));// 审批状态
							mApplyContent.setExamineUser(jsonObj.optString("examineUser"));
							mApplyContent.setTime(jsonObj.optString("time"));
							mApplyContent.setType(jsonObj.optString("type"));
							mApplyContent.setMoney(jsonObj.optString("money"));
							// getString throws when content is absent. The list has already been
							// cleared by then, so the adapter is not refreshed for that reply.
							mApplyContent.setContent(jsonObj.getString("content"));
						

							if (jsonObj.has("items")) {// 物品数组
								JSONArray itemArray = jsonObj.optJSONArray("items");
								for (int k = 0; k < itemArray.length(); k++) {
									JSONObject itemObject = (JSONObject) itemArray
											.get(k);
									activity.itemsinfo = activity.itemsinfo
											+ itemObject.getString("item")
											+ itemObject.getString("number") + ","; // 用逗号隔开
								}
								// Each goods entry is written as item plus number followed by a
								// comma, and the trailing comma is cut here. For example, item A
								// number 2 and item B number 1 give "A2,B1," and then "A2,B1".
								if (activity.itemsinfo.length() > 0) {
									activity.itemsinfo = activity.itemsinfo
											.substring(0, activity.itemsinfo.length() - 1);
								}
							}
							mApplyContent.setItemsString(activity.itemsinfo);
							if (!jsonObject.isNull("examines")) {
								JSONArray jsonArrs = jsonObject.optJSONArray("examines");
								for (int j = 0; j < jsonArrs.length(); j++) {
									JSONObject examineObj = (JSONObject) jsonArr.get(j);
								}
							}
							// 用款单
							if (mApplyContent.getType().equals("用款")) {
								activity.applyMineApproval.add(mApplyContent);
							}
							// count includes every item returned, not only the kept ones, so it
							// measures the page size rather than the visible rows.
							count = count + 1;
						}
						// A full page means more may follow. For example, 20 items give count 20,
						// which enables load more, while 15 items disable it.
						if (count > 19) {
							activity.lv_apply_mine_approval.setPullLoadEnable(true);
						} else {
							activity.lv_apply_mine_approval.setPullLoadEnable(false);
						}
						activity.adapter.setListAndRefresh(activity.applyMineApproval);
						activity.onLoad();

					} else if ("0".equals(errcode) && activity.pageNum != 1) {
						// On later pages noonelist is cleared, but applyMineApproval is not, so
						// matching items are appended after the earlier pages.
						activity.noonelist.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int total = jsonArr.length();
						for (int i = 0; i < jsonArr.length(); i++) {
							activity.itemsinfo = "";
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ApplyContent mApplyContent = new ApplyContent();
							mApplyContent.setApplyId(jsonObj.optString("applyId"));
							mApplyContent.setUsername(jsonObj.optString("name"));
							mApplyContent.setHeadpic(jsonObj.optString("head"));
							mApplyContent
									.setExamineStatus(jsonObj.optString("examine"));
							mApplyContent.setExamineUser(jsonObj
									.optString("examineUser"));
							mApplyContent.setTime(jsonObj.optString("time"));
							mApplyContent.setType(jsonObj.optString("type"));
							mApplyContent.setMoney(jsonObj.optString("money"));
							mApplyContent.setContent(jsonObj.getString("content"));
							if (jsonObj.has("items")) {
								JSONArray itemArray = jsonObj.optJSONArray("items");
								for (int k = 0; k < itemArray.length(); k++) {
									JSONObject itemObject = (JSONObject) itemArray
											.get(k);
									activity.itemsinfo = activity.itemsinfo
											+ itemObject.getString("item")
											+ itemObject.getString("number") + ",";
								}
								if (activity.itemsinfo.length() > 0) {
									activity.itemsinfo = activity.itemsinfo
											.substring(0, activity.itemsinfo.length() - 1);
								}
							}
							mApplyContent.setItemsString(activity.itemsinfo);
							// 用款单
							if (mApplyContent.getType().equals("用款")) {
								activity.applyMineApproval.add(mApplyContent);
							}
							activity.noonelist.add(mApplyContent);
						}

						// For example, on page 2 with 20 items: size 20 is greater than 19 and
						// 2*20 = 40 differs from 20, so load more stays enabled. With 12 items it
						// is turned off.
						if (activity.noonelist.size() > 19
								&& (activity.pageNum * 20 != Integer.valueOf(total)
										.intValue())) {
							activity.lv_apply_mine_approval.setPullLoadEnable(true);
						} else {
							activity.lv_apply_mine_approval.setPullLoadEnable(false);
						}

						activity.adapter.setListAndRefresh(activity.applyMineApproval);
						activity.onLoad();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the reply replace the list rather than append to it.
		pageNum = 1;
		getMineApply();
	}

	@Override
	public void onLoadMore() {
		// The increment happens before the request, so the handler sees pageNum above 1 and
		// appends.
		pageNum = pageNum + 1;
		getMineApply();
	}

	private void onLoad() {
		// Both indicators are stopped after each parsed reply, whichever gesture started the
		// request.
		lv_apply_mine_approval.stopLoadMore();
		lv_apply_mine_approval.stopRefresh();
	}
}
