/*
 * Screen with a newest/hottest tab pair, a pull-to-refresh list, a second list for search and a
 * search box. The main list shows ten blank TrainBean rows through BiographyAdapter. findview
 * wires the tabs, both list views and the text watcher. The tabs set isNew, reset pageNumber and
 * swap the label colors. The refresh and load-more callbacks from either list only move the page
 * counter that isSearch selects: pageNumber for the main list, pageNumberSearch for search.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainBean;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SurveillanceNewHot
 * @Description: 视频监控最新/最热列表界面
 */
public class SurveillanceNewHot extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Set to this activity in onCreate before findview runs, because findview hands it to
	 * BiographyAdapter.
	 */
	private Context context;
	// 最新 最热
	private LinearLayout ll_new, ll_hot;
	// 最新 最热字体
	private TextView tv_new, tv_hot;
	// 顶部titile
	private TextView title_name;
	// 顶部返回按钮
	private LinearLayout ll_back;
	// 列表
	private XListView lv_notice;
	// 列表适配器
	private BiographyAdapter adapter;
	// 搜索列表适配器
	private BiographyAdapter adapterSearch;
	// 分页
	private int pageNumber = 1;
	// 搜索分页
	private int pageNumberSearch = 1;
	// 每页显示数量
	private int pageSize = 10;
	private String trainId, trainName;
	private List<TrainBean> trainList = new ArrayList<TrainBean>();
	private List<TrainBean> trainListSearch = new ArrayList<TrainBean>();
	private List<TrainBean> searchList = new ArrayList<TrainBean>();
	// 最新/最热分类
	private int isNew = 1;
	// 是否搜索
	private int isSearch = 0;
	// 搜索框
	private EditText et_train_search;

	private String searchStr;
	private TrainTypeBean bean;
	private List<TrainBean> detailList = new ArrayList<TrainBean>();

	private XListView lv_search;
	private String trainType;
	// loading
	private MyProgressDialog myProgressDialog;
	private TextView tv_new_build;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveillance_new_hot);
		// Must be assigned before findview, which builds the adapter from this field.
		context = SurveillanceNewHot.this;
		findview();
	}

	// 初始化
	private void findview() {
		ll_hot = (LinearLayout) findViewById(R.id.ll_hot);
		ll_new = (LinearLayout) findViewById(R.id.ll_new);
		ll_hot.setOnClickListener(this);
		ll_new.setOnClickListener(this);
		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_hot = (TextView) findViewById(R.id.tv_hot);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("工作");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		lv_notice = (XListView) findViewById(R.id.lv_notice);
		// Both lists allow pull-to-refresh but start with load-more turned off. Both report to
		// this activity, so the callbacks cannot tell which list fired and rely on isSearch
		// instead.
		lv_notice.setPullRefreshEnable(true);
		lv_notice.setXListViewListener(this);
		lv_notice.setPullLoadEnable(false);
		
		// Ten blank beans, one per row, so getCount returns 10 and the list shows ten rows.
		for (int i = 0; i < 10; i++) {
			TrainBean trainBean = new TrainBean();
			detailList.add(trainBean);
		}
		// The adapter keeps detailList by reference, not a copy.
		adapter = new BiographyAdapter(context, detailList);
		lv_notice.setAdapter(adapter);
		
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int pos, long id) {
				
				// Every row opens the same details screen; the tapped position is not passed on.
				startActivity(new Intent(SurveillanceNewHot.this,SurveillanceDetailsActivity.class));
				
			}
		});
		lv_search = (XListView) findViewById(R.id.lv_search);
		lv_search.setPullRefreshEnable(true);
		lv_search.setXListViewListener(this);
		lv_search.setPullLoadEnable(false);
		ll_back.setOnClickListener(this);
		et_train_search = (EditText) findViewById(R.id.et_train_search);
		// A new watcher instance is attached; it runs on every change to the search text.
		et_train_search.addTextChangedListener(new textWatcher());		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.ll_new:
			// isNew is 1 for newest and 2 for hottest. Switching tabs restarts paging at page 1
			// and moves the highlight color to the chosen label.
			isNew = 1;
			pageNumber = 1;
			tv_new.setTextColor(Color.parseColor("#76BB38"));
			tv_hot.setTextColor(Color.parseColor("#444443"));
			break;
		case R.id.ll_hot:
			isNew = 2;
			pageNumber = 1;
			tv_new.setTextColor(Color.parseColor("#444443"));
			tv_hot.setTextColor(Color.parseColor("#76BB38"));
			
			break;
		default:
			break;
		}
	}

	// 刷新列表
	@Override
	public void onRefresh() {
		// isSearch 0 means the main list and any other value means the search list; a refresh puts
		// the chosen list's page counter back to 1.
		if (isSearch == 0) {
			pageNumber = 1;
		} else {
			pageNumberSearch = 1;
		}
	}

	// 刷新操作完毕，调用该函数去停止动画
	private void onLoad() {
		if (isSearch == 0) {
			lv_notice.stopLoadMore();
			lv_notice.stopRefresh();
		} else {
			lv_search.stopLoadMore();
			lv_search.stopRefresh();
		}

	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Advances the active list's page counter by one; for example, the first load-more after a
		// refresh moves it from 1 to 2.
		if (isSearch == 0) {
			pageNumber++;

		} else {
			pageNumberSearch++;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 列表适配器
	private class BiographyAdapter extends BaseAdapter {
		private List<TrainBean> list;
		private Context context;
		private LayoutInflater inflater;

		public BiographyAdapter(Context context, List<TrainBean> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		// 设置数据
		public void setList(List<TrainBean> lists) {
			// Swaps in a new backing list and asks the attached list view to redraw.
			this.list = lists;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The list must be non-null, since the row count is read from it directly.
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
			final ViewHolder holder;
			// Rows are recycled: a row is inflated and its children looked up only when
			// convertView is null. The ViewHolder is stored in the view's tag, so later reuses
			// skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_surveillance_new_hot, null);
				holder.iv_train_pic = (ImageView) convertView
						.findViewById(R.id.iv_train_pic);
				holder.tv_train_name = (TextView) convertView
						.findViewById(R.id.tv_train_name);
				holder.tv_train_comment = (TextView) convertView
						.findViewById(R.id.tv_train_comment);
				holder.tv_train_praise = (TextView) convertView
						.findViewById(R.id.tv_train_praise);
				holder.tv_train_favourite = (TextView) convertView
						.findViewById(R.id.tv_train_favourite);
				holder.tv_train_date = (TextView) convertView
						.findViewById(R.id.tv_train_date);
				holder.tv_train_content = (TextView) convertView
						.findViewById(R.id.tv_train_content);
				holder.btn_alive = (TextView) convertView
						.findViewById(R.id.btn_alive);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		/**
		 * Holds a row's child views so a recycled row needs no new lookups.
		 */
		class ViewHolder {
			ImageView iv_train_pic;
			TextView tv_train_name;
			TextView tv_train_comment;
			TextView tv_train_praise;
			TextView tv_train_favourite;
			TextView tv_train_date;
			TextView tv_train_content;
			TextView btn_alive;
		}
	}

	// 搜索时候的监听事件，对搜索框中的文字进行监听
	private class textWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the whole current text from the box instead of using the changed range passed
			// in.
			String searchText = et_train_search.getText().toString();
			if (TextUtils.isEmpty(searchText)) {
			
			} else {

			}
		}
	}

}
