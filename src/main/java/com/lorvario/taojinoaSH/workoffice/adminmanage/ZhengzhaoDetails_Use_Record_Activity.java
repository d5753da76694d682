/*
 * Shows the usage log of one licence passed in through the Intent, fetched from the OA server and
 * listed in a pull-to-refresh list. onCreate reads the "LicenseInfo" and "IsScanner" extras before
 * findView, which needs both. onResume, pull refresh and load-more all call getUseRecord, which
 * sends a signed JSON request whose reply comes back to mHandler on the main thread. mHandler
 * rebuilds alllist, the same list object the adapter holds, and notifies the adapter. The scanner
 * flag picks the record type sent to the server, the licence type sent to the apply screen and
 * whether the mark columns show.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyLicenseActivity;
import com.lorvario.taojinoaSH.workoffice.bean.LicenseInfo;
import com.lorvario.taojinoaSH.workoffice.bean.ZhengzhaoUseRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证照 使用记录详情 Activity
 */
public class ZhengzhaoDetails_Use_Record_Activity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private LinearLayout ll_apply;
	private ImageView iv_pic;
	private TextView tv_mark;
	private XListView lsv_use_record;
	private MyAdapter myadapter;
	/**
	 * Shared by reference with MyAdapter, whose constructor stores this same object, so the
	 * handler edits it in place and only has to notify the adapter.
	 */
	private List<ZhengzhaoUseRecord> alllist = new ArrayList<ZhengzhaoUseRecord>();

	private MyProgressDialog myProgressDialog;
	private LicenseInfo mLicenseInfo;
	/**
	 * Assigned only in onCreate from the "IsScanner" extra, defaulting to false (photocopy) when
	 * the extra is missing.
	 */
	private boolean mIsScanner = false;// 扫描件或者复印件	
	/**
	 * Sent as pageNumber in every request; with pageSize 20, page 1 asks for the first 20 records.
	 */
	private int pageNumber = 1;// 记录页
	private int pageSize = 20;// 每页记录数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhengzhao_use_record);
		// Must be read before findView, which calls getName on it right away.
		mLicenseInfo = (LicenseInfo) getIntent().getSerializableExtra(
				"LicenseInfo");
		mIsScanner = getIntent().getBooleanExtra("IsScanner", false);
		findView();
	}

	/**
	 * Runs on the first start and again every time the screen returns to the front, for example
	 * after ApplyLicenseActivity closes, so the log is fetched anew each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 初始化，获取使用记录
		getUseRecord();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(mLicenseInfo.getName());
		ll_back.setOnClickListener(this);

		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		ll_apply.setOnClickListener(this);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		if (mIsScanner) {
			tv_mark.setVisibility(View.VISIBLE);
		} else {
			tv_mark.setVisibility(View.GONE);
		}

		lsv_use_record = (XListView) findViewById(R.id.lsv_use_record);
		// Only pull-to-refresh is switched on here; load-more stays off.
		lsv_use_record.setPullRefreshEnable(true);
		lsv_use_record.setPullLoadEnable(false);
		lsv_use_record.setXListViewListener(this);// 监听
		myadapter = new MyAdapter(context, alllist);
		lsv_use_record.setAdapter(myadapter);
		// Runs while alllist is still empty; mHandler repeats it after each notify so it works
		// from the current rows.
		Utility.setListViewHeightBasedOnChildren(lsv_use_record);

	}

	@Override
	public void onClick(View v) {
		if (v == ll_back)// 返回键，关闭当前页面
			finish();
		if (v == ll_apply)// 申请证照
		{
			Intent intent = null;
			intent = new Intent(context, ApplyLicenseActivity.class);
			// The apply screen receives the licence id, the name and a type label chosen by the
			// same flag that picks type 1 or 2 in getUseRecord.
			intent.putExtra("licenceId", mLicenseInfo.getLicenceId());
			intent.putExtra("licenceName", mLicenseInfo.getName());
			if (mIsScanner) {
				intent.putExtra("licenceType", "扫描件");
			} else {
				intent.putExtra("licenceType", "复印件");
			}
			startActivity(intent);

		}
	}

	/**
	 * Use Records Sub Items Adapter
	 */
	class MyAdapter extends BaseAdapter {
		private List<ZhengzhaoUseRecord> list = null;
		private Context context;

		public MyAdapter(Context context, List<ZhengzhaoUseRecord> list) {
			this.list = list;
			this.context = context;
		}

		public int getCount() {

			return list.size();
		}

		public Object getItem(int position) {

			return list.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Reuses convertView through its ViewHolder tag. The mark column's visibility is set only
		 * when a row is first inflated; since mIsScanner is fixed from onCreate on, reused rows
		 * keep the right visibility.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final int p = position;
			ViewHolder_Child_Item holder = null;
			getItemViewType(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zhengzhao_userecord_adapter_child_item, null);
				holder = new ViewHolder_Child_Item();
				holder.tev_time = (TextView) convertView
						.findViewById(R.id.tev_time);
				holder.tev_user = (TextView) convertView
						.findViewById(R.id.tev_user);
				holder.tev_mark = (TextView) convertView
						.findViewById(R.id.tev_mark);
				holder.tev_number = (TextView) convertView
						.findViewById(R.id.tev_number);
				holder.tev_checker = (TextView) convertView
						.findViewById(R.id.tev_checker);
				if (mIsScanner) {
					holder.tev_mark.setVisibility(View.VISIBLE);
				} else {
					holder.tev_mark.setVisibility(View.GONE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}

			ZhengzhaoUseRecord bean = (ZhengzhaoUseRecord) getItem(p);
			holder.tev_time.setText(bean.time);
			holder.tev_user.setText((bean.userName));
			holder.tev_mark.setText((bean.stateName));
			holder.tev_number.setText(bean.number);
			holder.tev_checker.setText(bean.examineName);
			return convertView;

		}

		class ViewHolder_Child_Item {

			TextView tev_time;
			TextView tev_user;
			TextView tev_mark;
			TextView tev_number;
			TextView tev_checker;
		}

	}

	/**
	 * Dismisses any dialog left from an earlier request before showing a new one, so repeated
	 * refreshes leave a single dialog on screen. The body is {action, method, username, key,
	 * param}, with param holding licenceId, type (1 for scanned copy, 2 for photocopy), pageNumber
	 * and pageSize. Constants.getZzList and mHandler are passed to HttpRequestUtil, and mHandler
	 * acts only on messages whose what equals that constant.
	 */
	private void getUseRecord() {
		// 弹出加载进度
		if (myProgressDialog != null)
			myProgressDialog.dismiss();
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		{
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("action", "licence");
			jsonMap.put("method", "licenceLog");
			jsonMap.put("username", ICallApplication.OA_USERNAME);
			jsonMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("licenceId", mLicenseInfo.getLicenceId());
			if (mIsScanner) {
				paramMap.put("type", 1);
			} else {
				paramMap.put("type", 2);
			}
			paramMap.put("pageNumber", pageNumber);
			paramMap.put("pageSize", pageSize);
			jsonMap.put("param", new JSONObject(paramMap));
			JSONObject signJson = new JSONObject(jsonMap);
			HttpRequestUtil.OAGetMethod(signJson.toString(),
					Constants.getZzList, mHandler);
		}
	}

	/**
	 * 处理服务器返回的使用记录
	 */
	private Handler mHandler = new Handler() {

		// The dialog and the refresh indicators are stopped before parsing, so they end even when
		// the JSON is bad. alllist is cleared only after errcode and errmsg are read: a nonzero
		// errcode leaves an empty list plus a toast of errmsg, while a JSONException thrown before
		// the clear keeps the old rows. With errcode "0", entries of value with an empty date are
		// dropped, so three entries with one date of "" give two rows. A missing value array gives
		// an empty list.
		public void handleMessage(Message msg) {

			// 获取使用记录
			if (msg.what == Constants.getZzList) {
				String result = (String) msg.obj;
				// 关闭 进度条
				if (myProgressDialog != null)
					myProgressDialog.dismiss();
				onLoad(); // 停止刷新和加载，请求异常时也要调用

				JSONObject jsonObject;
				String errcode;
				String errmsg;

				JSONObject jsonObj;
				try {
					jsonObject = new JSONObject(result);
					errcode = jsonObject.getString("errcode");
					errmsg = jsonObject.getString("errmsg");
					alllist.clear();

					if (errcode.equals("0")) {

						// 解析使用记录，跳过没有日期的记录
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						if (jsonArr == null)
							jsonArr = new JSONArray();
						for (int i = 0; i < jsonArr.length(); i++) {
							jsonObj = (JSONObject) jsonArr.get(i);
							ZhengzhaoUseRecord info = new ZhengzhaoUseRecord();
							info.time = jsonObj.optString("date");
							if(StringUtils.isEmpty(info.time)) continue;
							info.userName = jsonObj.optString("userName");
							info.examineName = jsonObj.optString("examineUser");
							info.number = "1";// 份数固定为1
							alllist.add(info);

						}

						myadapter.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(lsv_use_record);

						return;

					} else {
						myadapter.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(lsv_use_record);
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context,
							"非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服",
							Toast.LENGTH_SHORT).show();

				}

			}
		}
	};

	/**
	 * Stops both the refresh and the load-more indicators, whichever one started the request.
	 */
	private void onLoad() {

		lsv_use_record.stopLoadMore();
		lsv_use_record.stopRefresh();

	}

	@Override
	public void onRefresh() {
		// 重新获取使用记录
		getUseRecord();
	}

	/**
	 * Sends the same request as onRefresh, with the same pageNumber and pageSize.
	 */
	@Override
	public void onLoadMore() {
		getUseRecord();
	}

}
