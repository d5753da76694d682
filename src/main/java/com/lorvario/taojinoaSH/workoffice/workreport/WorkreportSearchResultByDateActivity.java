/*
 * Shows the reports for one date, taken from the starting Intent, as a paged pull-to-refresh list.
 * onCreate reads the date, sets up the title and list, then asks findReport for page one.
 * findReport sends a JSON query whose reply reaches mRequstHandler. The handler parses each report
 * into a WorkreportBean and appends it to workReportList, clearing that list first when pageNum is
 * 1, then hands the shared list to ReportAdapter. onRefresh and onLoadMore set pageNum before
 * sending, and the handler reads it again when the reply arrives.
 */
package com.lorvario.taojinoaSH.workoffice.workreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.WorkreportBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据日期日期查询日报的结果列表页面
 * 
 */
public class WorkreportSearchResultByDateActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private ReportAdapter mReportAdapter;
	private XListView lsv_date_result_infos;

	/**
	 * pageNum is the 1-based page asked for by the next request and checked again by the handler.
	 * pageSize is both the rows per page sent to the server and the threshold for enabling
	 * load-more.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	private List<String> todayreport_name_list = new ArrayList<String>();
	/**
	 * Holds every report row received since the last page-1 reply; the adapter displays this same
	 * list object.
	 */
	private List<WorkreportBean> workReportList = new ArrayList<WorkreportBean>();
	private List<WorkreportBean> noonelist = new ArrayList<WorkreportBean>();
	private List<String> isMine_list = new ArrayList<String>();
	// 抄送我的
	private List<WorkreportBean> chaosongwode_list = new ArrayList<WorkreportBean>();
	private String currentDate;
	private String currentWeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_search_resultbydate);

		// Read before findView, because findView builds the title from currentDate.
		currentDate = this.getIntent().getStringExtra("date");
		currentWeek = this.getIntent().getStringExtra("week");

		findView();

		findReport("", this.currentDate);
	}

	/**
	 * 查询报告（根据姓名，日期）
	 */
	private boolean findReport(String userName, String date) {
		// Returns true only when a request was sent; with both name and date empty it shows a
		// toast and returns false.
		boolean result = false;
		if (StringUtils.isEmpty(userName) && StringUtils.isEmpty(date)) {
			Toast.makeText(WorkreportSearchResultByDateActivity.this,
					"日报提交者和时间不能两个都为空！", Toast.LENGTH_SHORT).show();
		} else {
			// The outer map carries the action, the method and the account fields from
			// ICallApplication; the query fields are nested under param as a JSON object.
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("action", "report");
			jsonMap.put("method", "findReport");
			jsonMap.put("username", ICallApplication.OA_USERNAME);
			jsonMap.put("key", ICallApplication.OA_KEY);

			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("companyId", ICallApplication.companyID);
			paramMap.put("name", userName);
			paramMap.put("day", date);
			paramMap.put("pageNum", String.valueOf(pageNum));
			paramMap.put("pageSize", String.valueOf(pageSize));

			jsonMap.put("param", new JSONObject(paramMap));
			JSONObject signJson = new JSONObject(jsonMap);
			// The reply comes later to mRequstHandler under the FIND_REPORT what-code, and the
			// handler uses pageNum as it stands then, not as it was at send time.
			HttpRequestUtil.OAGetMethod(signJson.toString(),
					Constants.FIND_REPORT, mRequstHandler);
			result = true;
		}
		return result;
	}

	private void findView() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		// Drops the first five characters of the date for the title, so a yyyy-MM-dd value shows
		// as MM-dd.
		String tempDate = this.currentDate.substring(5);
		title_name.setText(tempDate + "查询结果");

		lsv_date_result_infos = (XListView) findViewById(R.id.lsv_date_result_infos);
		// Pull-down refresh is on from the start; pull-up loading stays off until a reply shows a
		// full page.
		lsv_date_result_infos.setPullRefreshEnable(true);
		lsv_date_result_infos.setPullLoadEnable(false);
		lsv_date_result_infos.setXListViewListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Stops both list indicators, whichever gesture started the request; each outcome of a
	 * FIND_REPORT reply calls it.
	 */
	private void onLoad() {
		lsv_date_result_infos.stopLoadMore();
		lsv_date_result_infos.stopRefresh();
	}

	private Handler mRequstHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what-code are ignored.
			if (msg.what == Constants.FIND_REPORT) {
				String result = (String) msg.obj;

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// getString throws when errcode or errmsg is absent, which lands in the catch
					// branch with the generic failure toast.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");

					if ("0".equals(errcode)) {
						// A page-1 reply replaces the rows; later pages are appended to them.
						if (pageNum == 1) {
							workReportList.clear();
						}
						// optJSONArray gives null when value is missing or not an array; length()
						// then throws and the catch branch reports failure.
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();

						for (int i = 0; i < nSize; i++) {

							JSONObject jsonObj = (JSONObject) jsonArr.get(i);

							WorkreportBean wp = new WorkreportBean();

							// Each field is set only when present and non-null, except
							// examine_state, which falls back to 未知 so the status button gets
							// text.
							if (!jsonObj.isNull("id"))
								wp.setId(jsonObj.getLong("id"));
							if (!jsonObj.isNull("name"))
								wp.setName(jsonObj.getString("name"));
							if (!jsonObj.isNull("examine_state"))
								wp.setExamineState(jsonObj
										.getString("examine_state"));
							else
								wp.setExamineState("未知");
							if (!jsonObj.isNull("examine_user"))
								wp.setExamineUser(jsonObj
										.getString("examine_user"));

							if (!jsonObj.isNull("title"))
								wp.setTitle(jsonObj.getString("title"));
							if (!jsonObj.isNull("content"))
								wp.setContent(jsonObj.getString("content"));
							if (!jsonObj.isNull("image"))
								wp.setImage(jsonObj.getString("image"));
							if (!jsonObj.isNull("head"))
								wp.setHeadImage(jsonObj.getString("head"));
							if (!jsonObj.isNull("reportType"))
								wp.setType(jsonObj.getString("reportType"));
							if (!jsonObj.isNull("date"))
								wp.setTime(jsonObj.getString("date"));
							workReportList.add(wp);
						}

						// The first successful reply creates and attaches the adapter. Later
						// replies pass the same workReportList again, so setList mostly triggers a
						// redraw.
						if (null != mReportAdapter) {
							mReportAdapter.setList(workReportList);
						} else {
							mReportAdapter = new ReportAdapter(WorkreportSearchResultByDateActivity.this,
									workReportList);
							lsv_date_result_infos.setAdapter(mReportAdapter);

						}
						//如果一页不足，则不加载
						if (workReportList.size() / pageNum >= pageSize) {
							lsv_date_result_infos.setPullLoadEnable(true);
						} else {
							lsv_date_result_infos.setPullLoadEnable(false);
						}

						onLoad();
					} else {
						// A non-zero errcode shows the server's errmsg and leaves the rows already
						// shown unchanged.
						Toast.makeText(WorkreportSearchResultByDateActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
						onLoad();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WorkreportSearchResultByDateActivity.this,
							"查询报告失败！", Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler clear the old rows when the reply comes.
		pageNum = 1;
		findReport("",this.currentDate);

	}

	@Override
	public void onLoadMore() {
		// The page number is set to the page after the rows already shown before the response
		// arrives, and the handler uses it to decide whether to clear the list.
		pageNum = workReportList.size() / pageSize + 1;
		findReport("",this.currentDate);
	}

	/**
	 * Binds WorkreportBean rows to workreport_todayreport_item views and reuses inflated rows
	 * through a ViewHolder_Child_Item kept in each view's tag.
	 */
	class ReportAdapter extends BaseAdapter {

		private List<WorkreportBean> list = null;

		private Context context;

		public ReportAdapter(Context context, List<WorkreportBean> list) {
			this.list = list;
			this.context = context;
		}

		/**
		 * Replaces the backing list and redraws. The list is held by reference, so later changes
		 * to it appear on the next redraw.
		 */
		public void setList(List<WorkreportBean> list) {
			this.list = list;

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row position serves as the item id; the click handler reads the report id from
			// the bean instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item viewHolder_child_Item;
			// Only a new row is inflated and has its child views looked up, once. A recycled row
			// brings its holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.workreport_todayreport_item, null);
				viewHolder_child_Item = new ViewHolder_Child_Item();
				viewHolder_child_Item.img_todayreport_head = (ImageView) convertView
						.findViewById(R.id.img_todayreport_head);

				viewHolder_child_Item.tev_todayreport_name = (TextView) convertView
						.findViewById(R.id.tev_todayreport_name);
				viewHolder_child_Item.tev_todayreport_time = (TextView) convertView
						.findViewById(R.id.tev_todayreport_time);
				viewHolder_child_Item.tev_todayreport_type = (TextView) convertView
						.findViewById(R.id.tev_todayreport_type);
				viewHolder_child_Item.tev_todayreport_title = (TextView) convertView
						.findViewById(R.id.tev_todayreport_title);
				viewHolder_child_Item.tev_todayreport_content = (TextView) convertView
						.findViewById(R.id.tev_todayreport_content);
				viewHolder_child_Item.btn_todayreport_examine_state = (Button) convertView
						.findViewById(R.id.btn_todayreport_examine_state);
				viewHolder_child_Item.tev_todayreport_examine_user = (TextView) convertView
						.findViewById(R.id.tev_todayreport_examine_user);
				viewHolder_child_Item.iv_todayreport_image = (ImageView) convertView
						.findViewById(R.id.iv_todayreport_image);
				viewHolder_child_Item.ll_todayreport_image = (LinearLayout) convertView
						.findViewById(R.id.ll_todayreport_image);
				convertView.setTag(viewHolder_child_Item);
			} else {
				viewHolder_child_Item = (ViewHolder_Child_Item) convertView
						.getTag();
			}

			final WorkreportBean wp = list.get(position);

			// Head and attachment images are relative paths joined onto a fixed server base
			// address before loading.
			Utils.displayImage(viewHolder_child_Item.img_todayreport_head,
					"http://oa-server.example/oa" + wp.getHeadImage());
			// The time line below cuts the date to its first 16 characters. A report whose date is
			// absent or shorter than that is shown as it is.
			viewHolder_child_Item.tev_todayreport_name.setText(wp.getName());
			// 截取到分钟
			String time = wp.getTime();
			viewHolder_child_Item.tev_todayreport_time.setText(time != null
					&& time.length() > 16 ? time.substring(0, 16) : time);

			String type = "【" + wp.getType() + "】";
			viewHolder_child_Item.tev_todayreport_type.setText(type);
			viewHolder_child_Item.tev_todayreport_title.setText(wp.getTitle());
			viewHolder_child_Item.tev_todayreport_content.setText(wp
					.getContent());
			viewHolder_child_Item.btn_todayreport_examine_state.setText(wp
					.getExamineState());

			// Only the exact state 已阅 gets the read background; any other text, including the 未知
			// fallback, uses the unread one.
			if ("已阅".equals(wp.getExamineState())) {
				viewHolder_child_Item.btn_todayreport_examine_state
						.setBackgroundResource(R.drawable.todayreport_biaoti_reading);
			} else {
				viewHolder_child_Item.btn_todayreport_examine_state
						.setBackgroundResource(R.drawable.todayreport_biaoti_unread);
			}

			viewHolder_child_Item.tev_todayreport_examine_user.setText(wp
					.getExamineUser());

			// The image strip is hidden for a null or empty path and shown otherwise. Both
			// branches set visibility because a recycled row keeps the visibility of the row it
			// showed before.
			if (StringUtils.isEmpty(wp.getImage())) {
				viewHolder_child_Item.ll_todayreport_image
						.setVisibility(View.GONE);
			} else {
				viewHolder_child_Item.ll_todayreport_image
						.setVisibility(View.VISIBLE);
				Utils.displayImage(viewHolder_child_Item.iv_todayreport_image,
						"http://oa-server.example/oa" + wp.getImage());
			}

			viewHolder_child_Item.tev_todayreport_name.setText(wp.getName());

			// 查看报告详情
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(WorkreportSearchResultByDateActivity.this,
							ReportDetailActivity.class);
					// wp is the bean bound in this getView call, so a recycled row opens the
					// report it currently shows; the id goes as the long extra reportId.
					intent.putExtra("reportId", wp.getId());
					startActivity(intent);

				}
			});

			return convertView;
		}

		/**
		 * Caches the row's child views so that getView skips findViewById when a row is reused.
		 */
		class ViewHolder_Child_Item {

			ImageView img_todayreport_head;
			TextView tev_todayreport_name;
			TextView tev_todayreport_time;

			TextView tev_todayreport_type;

			TextView tev_todayreport_title;
			TextView tev_todayreport_content;

			Button btn_todayreport_examine_state;
			TextView tev_todayreport_examine_user;

			LinearLayout ll_todayreport_image;
			ImageView iv_todayreport_image;

		}

	}

}
