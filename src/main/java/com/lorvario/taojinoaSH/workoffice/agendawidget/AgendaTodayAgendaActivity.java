/*
 * Shows today's agenda grouped by person, with pull-to-refresh and load-more paging. onResume and
 * refresh set pageNumber to 1 before calling getTodayAgenda, while load-more increments it first.
 * mHandler receives both the server reply and the choice made in SelectShowDialog. For a reply, it
 * clears the shared lists and map on page 1, appends each person's group and entries, creates the
 * adapter once and later only notifies it, expands all groups, and calls onLoad to end the pull
 * gestures. After an empty later page or any failure, pageNumber is stepped back, so the next
 * load-more asks for the same page again.
 */
package com.lorvario.taojinoaSH.workoffice.agendawidget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.ListItemBtnClickListener;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.view.xListView.XExpandableListView;
import com.lorvario.taojinoaSH.workoffice.SearchMainActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.AgendaGroupInfoAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaGroupInfo;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaInfo;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.field_attendance.refresh.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 今日日程
 */
public class AgendaTodayAgendaActivity extends BaseActivity implements
		View.OnClickListener, XExpandableListView.IXListViewListener {
	private ExpandableListView lv_agend_today;
	private LinearLayout ll_back;
	private Button btn_agenda_new;
	private ImageView iv_agenda_search;
	private TextView title_name;
	private LinearLayout ll_title;
	/**
	 * Decides which single switch option the title dialog offers: 1 offers the personal agenda, 2
	 * offers today's.
	 */
	private int displayType = 1;
	private AgendaGroupInfoAdapter adapter;
	private ArrayList<AgendaGroupInfo> allGroupInfo = new ArrayList<AgendaGroupInfo>();
	private List<AgendaInfo> allAgendaInfo = new ArrayList<AgendaInfo>();
	private HashMap<AgendaGroupInfo, ArrayList<AgendaInfo>> agendaGroup = new HashMap<AgendaGroupInfo, ArrayList<AgendaInfo>>();
	private MyProgressDialog myProgressDialog;
	/**
	 * 1-based number of the page last requested; the handler reads it to choose between replacing
	 * the list and appending to it.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;// 每一页的内容总数
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * These are set only once a gesture has happened, so onLoad does nothing for loads started
	 * from onResume.
	 */
	private PullToRefreshLayout mRefreshLayout;// 下拉刷新
	private PullToRefreshLayout mLoadMore;// 上拉加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agendatodayagenda);
		findview();
		MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(this);
		// Runs once when the screen is created, not on every resume.
		messageInfoSQLite.updateHasRead("50", this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1, which replaces everything loaded so far.
		pageNumber = 1;
		getTodayAgenda();
	}

	private void findview() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("今日日程");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title.setOnClickListener(this);
		iv_agenda_search = (ImageView) findViewById(R.id.iv_agenda_search);
		iv_agenda_search.setOnClickListener(this);
		btn_agenda_new = (Button) findViewById(R.id.btn_agenda_new);
		btn_agenda_new.setOnClickListener(this);
		lv_agend_today = (ExpandableListView) findViewById(R.id.lv_agend_today);
		lv_agend_today.setGroupIndicator(null);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.id_PullToRefreshLayout);
		mPullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					// 刷新监听，并请求数据
					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						pageNumber = 1;
						getTodayAgenda();
						// Stored so onLoad can finish this refresh after mHandler handles the
						// reply.
						mRefreshLayout = pullToRefreshLayout;
					}

					// 加载监听，并请求数据
					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
						// Incremented before the request; the handler undoes it when the page
						// comes back empty or fails.
						pageNumber++;
						getTodayAgenda();
						mLoadMore = pullToRefreshLayout;
						// The load-more indicator is finished right away, before any reply; onLoad
						// later also calls refreshFinish on this layout.
						pullToRefreshLayout.loadmoreFinish(0);
					}
				});
	}

	/**
	 * 
	 * 方法描述：获取今日日程
	 */
	private void getTodayAgenda() {
		// A new dialog is created for each request, and the field holds only the newest one, which
		// is the one the handler dismisses.
		myProgressDialog = new MyProgressDialog(AgendaTodayAgendaActivity.this);
		myProgressDialog.show();
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "memorandum");
		todaySignMap.put("method", "getTodayMemorandum");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Long.parseLong(ICallApplication.oaloginID));
		// With pageSize 10, page 3 asks for the 21st to 30th groups, if the server counts pages
		// that way.
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),
				Constants.OA_GET_TODAY_AGENDA, mHandler);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.ll_title:
			List<StringValue> list = new ArrayList<StringValue>();
			if (1 == displayType) {
				list.add(new StringValue(
						Constants.DIALOG_AGENDA_SWITCH_MINE, "我的日程"));
			} else if (2 == displayType) {
				list.add(new StringValue(
						Constants.DIALOG_AGENDA_SWITCH_TODAY, "今日日程"));
			}
			// The dialog gets mHandler, so the chosen option comes back as a message; only
			// DIALOG_AGENDA_SWITCH_MINE leads to an action there.
			SelectShowDialog dialog = new SelectShowDialog(context, mHandler,
					list);
			dialog.show();
			break;
		case R.id.btn_agenda_new:
			Intent intent1 = new Intent(AgendaTodayAgendaActivity.this,
					AgendaEditActivity.class);
			startActivity(intent1);
			break;
		case R.id.iv_agenda_search:
			Intent intent = new Intent();
			intent.setClass(context, SearchMainActivity.class);
			// The result screens are passed to SearchMainActivity as plain name strings.
			intent.putExtra("resultByNameActivityName", "AgendaUserActivity");
			intent.putExtra("resultByDateActivityName",
					"AgendaResultByDateActivity");
			intent.putExtra("title", "日程查询");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result;
			// Maps what to a case number: 1 for DIALOG_AGENDA_SWITCH_MINE, 2 for
			// OA_GET_TODAY_AGENDA and 0 for anything else; 0 matches no case, so the message is
			// ignored.
			switch (msg.what == Constants.DIALOG_AGENDA_SWITCH_MINE ? 1 : msg.what == Constants.OA_GET_TODAY_AGENDA ? 2 : 0) {
			case 1:
				Intent intent2 = new Intent(AgendaTodayAgendaActivity.this,
						AgendaMyActivity.class);
				startActivity(intent2);
				// This screen is finished, so going back from the personal agenda does not return
				// here.
				AgendaTodayAgendaActivity.this.finish();
				break;
			case 2:
				result = (String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// Page 1 replaces all shared data; a later page is appended to what is
						// already held.
						if (pageNumber == 1) {
							allGroupInfo.clear();
							allAgendaInfo.clear();
							agendaGroup.clear();
						}
						JSONArray jsonArr1 = jsonObject.optJSONArray("value");
						int nSize = jsonArr1.length();
						// An empty page after the first means there is nothing more: a load-more
						// from 3 to 4 that returns no groups sets pageNumber back to 3. The return
						// here skips onLoad.
						if (pageNumber > 1 && nSize < 1) {
							Toast.makeText(context, "已经到底，没有更多内容了！",
									Toast.LENGTH_SHORT).show();
							pageNumber--;
							return;
						}
						Date date = new Date(System.currentTimeMillis());
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
						// Every group is labelled with the device's current date as MM-dd, not a
						// date taken from the reply.
						String dateStr = sdf.format(date);
						for (int i = 0; i < nSize; i++) {
							AgendaGroupInfo groupInfo = new AgendaGroupInfo();
							JSONObject jsonObj = (JSONObject) jsonArr1.get(i);
							groupInfo.userName = jsonObj.optString("realName");
							groupInfo.userHead = jsonObj.optString("head");
							groupInfo.userPost = jsonObj.optString("position");
							groupInfo.agendaDate = dateStr;
							allGroupInfo.add(groupInfo);
							JSONArray jsonArr2 = jsonObj
									.optJSONArray("memorandum");
							int nSize2 = jsonArr2.length();
							ArrayList<AgendaInfo> lAgendaInfo = new ArrayList<AgendaInfo>();
							for (int j = 0; j < nSize2; j++) {
								AgendaInfo aInfo = AgendaInfo
										.analyzeJson((JSONObject) jsonArr2
												.get(j));
								lAgendaInfo.add(aInfo);
								allAgendaInfo.add(aInfo);
							}
							// Each new group instance is the key for its own entries, so groups
							// from earlier pages keep their lists.
							agendaGroup.put(groupInfo, lAgendaInfo);
						}

						// The adapter is built once over the same list and map objects that are
						// changed in place, so later loads only need notifyDataSetChanged.
						if (adapter == null) {
							adapter = new AgendaGroupInfoAdapter(
									AgendaTodayAgendaActivity.this,
									allGroupInfo, agendaGroup);
							lv_agend_today.setAdapter(adapter);

							adapter.setListItemBtnClickListener(new ListItemBtnClickListener() {

								@Override
								public void onClick(int position,
										View convertView, ViewGroup parent) {
									if (((CheckBox) convertView).isChecked()) {
										lv_agend_today.expandGroup(position);

									} else {
										lv_agend_today.collapseGroup(position);

									}
								}

							});
						} else {
							adapter.notifyDataSetChanged();
						}
						// Every group is expanded again after each load, including groups from
						// earlier pages.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							lv_agend_today.expandGroup(i);// expandGroup(i)表示默认是展开的
						}
					} else {
						// Steps back a failed load-more so it can be retried; page 1 is never
						// stepped below 1.
						if (pageNumber > 1) {
							pageNumber--;
						}
						Toast.makeText(AgendaTodayAgendaActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}
					// onLoad is reached after both success and server-error replies; the catch
					// below also calls it when parsing throws.
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
					if (pageNumber > 1) {
						pageNumber--;
					}
					Toast.makeText(AgendaTodayAgendaActivity.this, "获取今日日程失败！",
							Toast.LENGTH_SHORT).show();
					onLoad();
				}
				break;
			}
		};
	};

	/**
	 * Finishes whichever gesture layouts have been stored; both stay set after their first use, so
	 * every later reply finishes them again.
	 */
	private void onLoad() {
		// 下拉刷新结束
		if (mRefreshLayout != null) {
			mRefreshLayout.refreshFinish(0);
		}
		// 上拉加载结束
		if (mLoadMore != null) {
			mLoadMore.refreshFinish(0);
		}
	}

	/**
	 * 【支持刷新】
	 * */
	@Override
	public void onRefresh() {
		// This path from XExpandableListView.IXListViewListener stores no layout, so onLoad
		// finishes only a layout saved by an earlier pull.
		pageNumber = 1;
		getTodayAgenda();
	}

	/**
	 * 【支持加载更多】
	 * */
	@Override
	public void onLoadMore() {
		// As with the pull gesture, the page is advanced before the request, and the handler steps
		// it back on an empty page or an error.
		pageNumber++;
		getTodayAgenda();
	}
}
