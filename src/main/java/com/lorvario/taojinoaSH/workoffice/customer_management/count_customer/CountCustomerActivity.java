/*
 * Screen that counts customers per follow-up stage, either for the user's own customers (species
 * 0) or for subordinates' customers (species 1). startCount resets the counters and requests page
 * 1 of the stage-grouped customer list; the handler adds each group's size to its stage and
 * requests the next page while the previous one came back full, so pages are fetched strictly one
 * after another. mStages keeps stages in order of first appearance, mStageCount holds counts by
 * stage id, and the adapter reads both. The progress dialog stays up until a page comes back short
 * or fails.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.count_customer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户统计：按跟进阶段统计我的客户 / 我的下属客户的数量。
 * 数据来自客户列表(customer/customerList，按阶段分组)，逐页读取直到最后一页。
 */
public class CountCustomerActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title;
	private RelativeLayout ll_count_mine, ll_count_sub;// 我的客户、我的下属客户
	private TextView tv_count_mine, tv_count_sub;
	private ImageView iv_count_mine, iv_count_sub;
	private TextView tv_count_total;// 客户总数
	private ListView lv_count_stage;// 各阶段客户数

	private MyProgressDialog myProgressDialog;

	/** 各阶段（id、名称），按返回的先后顺序 */
	private ArrayList<StringValue> mStages = new ArrayList<StringValue>();
	/** 阶段id对应的客户数 */
	private HashMap<Long, Integer> mStageCount = new HashMap<Long, Integer>();
	/**
	 * Running total across all pages of the current count; reset in startCount.
	 */
	private int mTotal = 0;
	private StageCountAdapter mAdapter;

	/** 统计的种类，0为我的客户，1为我的下属客户 */
	private int mSearchSpecies = 0;
	/**
	 * Page being requested; searchPage sends it and the handler increments it before asking for
	 * the next page.
	 */
	private int pageNumber = 1;
	/** 每页读取的条数 */
	private int pageSize = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_customer);
		initview();
		// Counts the user's own customers first, which also highlights that tab.
		startCount(0);
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("客户统计");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		ll_count_mine = (RelativeLayout) findViewById(R.id.ll_count_mine);
		ll_count_sub = (RelativeLayout) findViewById(R.id.ll_count_sub);
		tv_count_mine = (TextView) findViewById(R.id.tv_count_mine);
		tv_count_sub = (TextView) findViewById(R.id.tv_count_sub);
		iv_count_mine = (ImageView) findViewById(R.id.iv_count_mine);
		iv_count_sub = (ImageView) findViewById(R.id.iv_count_sub);
		ll_count_mine.setOnClickListener(this);
		ll_count_sub.setOnClickListener(this);

		tv_count_total = (TextView) findViewById(R.id.tv_count_total);
		lv_count_stage = (ListView) findViewById(R.id.lv_count_stage);
		// The adapter must exist before startCount runs, because startCount calls
		// notifyDataSetChanged on it.
		mAdapter = new StageCountAdapter(context);
		lv_count_stage.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		} else if (view == ll_count_mine) {
			startCount(0);
		} else if (view == ll_count_sub) {
			startCount(1);
		}
	}

	/** 切换统计种类并从第一页重新统计 */
	private void startCount(int species) {
		mSearchSpecies = species;
		// The selected tab gets green text and its indicator image; the other is greyed and its
		// image hidden.
		tv_count_mine.setTextColor(Color.parseColor(species == 0 ? "#76BB38" : "#444443"));
		tv_count_sub.setTextColor(Color.parseColor(species == 1 ? "#76BB38" : "#444443"));
		iv_count_mine.setVisibility(species == 0 ? View.VISIBLE : View.GONE);
		iv_count_sub.setVisibility(species == 1 ? View.VISIBLE : View.GONE);

		// Previous results are cleared before paging starts, so counts from the other species are
		// not mixed in.
		mStages.clear();
		mStageCount.clear();
		mTotal = 0;
		tv_count_total.setText("0");
		mAdapter.notifyDataSetChanged();

		pageNumber = 1;
		// One dialog is created lazily and reused across recounts.
		if (null == myProgressDialog) {
			myProgressDialog = new MyProgressDialog(this);
		}
		myProgressDialog.show();
		searchPage();
	}

	/** 按阶段读取一页客户 */
	private void searchPage() {
		Map<String, Object> clientMap = new HashMap<String, Object>();
		clientMap.put("action", "customer");
		clientMap.put("method", "customerList");
		clientMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("searchProperty", "name");
		paramMap.put("searchValue", "");
		paramMap.put("searchType", 2);// 按阶段
		// 0 or 1 from mSearchSpecies selects own or subordinates' customers.
		paramMap.put("searchSpecies", mSearchSpecies);
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		clientMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(clientMap);
		// The result is delivered as a message to mHandler with what equal to
		// SEARCH_CLIENT_BY_STAGE, which the handler checks.
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.SEARCH_CLIENT_BY_STAGE, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages for any other request are ignored.
			if (msg.what != Constants.SEARCH_CLIENT_BY_STAGE) {
				return;
			}
			// Stays false on an error code or exception, which stops paging and dismisses the
			// dialog.
			boolean hasMore = false;
			try {
				String result = (String) msg.obj;
				JSONObject jsonObject = new JSONObject(result);
				String errcode = jsonObject.optString("errcode");
				if ("0".equals(errcode)) {
					// value 的每一项是一个阶段的客户数组
					JSONArray jsonArr = jsonObject.optJSONArray("value");
					int pageCount = 0;
					// A missing value array counts as an empty page.
					int nSize = jsonArr == null ? 0 : jsonArr.length();
					for (int i = 0; i < nSize; i++) {
						JSONArray group = jsonArr.getJSONArray(i);
						// Empty groups are skipped because the stage id and name are read from the
						// group's first customer.
						if (group.length() == 0) {
							continue;
						}
						JSONObject first = group.getJSONObject(0);
						long phaseId = first.optLong("phaseId");
						// A stage seen for the first time is appended to mStages with a zero
						// count; later pages add to the same entry, so a stage split across pages
						// appears only once.
						if (!mStageCount.containsKey(phaseId)) {
							mStages.add(new StringValue(phaseId, first.optString("phaseName")));
							mStageCount.put(phaseId, 0);
						}
						mStageCount.put(phaseId, mStageCount.get(phaseId) + group.length());
						pageCount += group.length();
					}
					// With pageSize 100, a page of 100 customers across all groups requests page
					// 2, while a page of 37 ends the count; a total that is an exact multiple of
					// 100 costs one extra request that returns an empty page.
					mTotal += pageCount;
					// 一页读满说明可能还有下一页
					hasMore = pageCount >= pageSize;
				} else {
					Toast.makeText(context, jsonObject.optString("errmsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "统计失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			// The total and the stage rows are refreshed after every page, so they grow while
			// paging continues.
			tv_count_total.setText(String.valueOf(mTotal));
			mAdapter.notifyDataSetChanged();
			if (hasMore) {
				pageNumber++;
				searchPage();
			} else if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
		}
	};

	/** 各阶段客户数 */
	private class StageCountAdapter extends BaseAdapter {

		private Context context;

		public StageCountAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mStages.size();
		}

		@Override
		public Object getItem(int position) {
			return mStages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = View.inflate(context, R.layout.item_count_customer, null);
			}
			StringValue stage = mStages.get(position);
			TextView name = (TextView) view.findViewById(R.id.tv_count_stage_name);
			TextView num = (TextView) view.findViewById(R.id.tv_count_stage_num);
			String text = stage.getValue();
			// A stage with an empty or null name is shown with a fixed placeholder label.
			name.setText(text == null || text.length() == 0 ? "未设置阶段" : text);
			// Every stage in mStages gets its mStageCount entry at the same time, so the count
			// looked up here is never null.
			num.setText(mStageCount.get(stage.getId()) + "人");
			return view;
		}
	}
}
