/*
 * Shows one receivable or payable list, chosen by the "type" argument, with totals in a footer.
 * onCreate reads the type, builds the adapter and listeners, and registers a search listener with
 * the host activity. onActivityCreated wires the views and requests the full list from the server.
 * MyHandler receives the response, replaces payAndGetList, refreshes the adapter and recomputes
 * the footer. Searching filters payAndGetList locally without a new request. Tapping a row opens
 * the detail screen through the activity with request code 1, and the detail button opens the
 * totals screen.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.CommonAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.ViewHolder;
import com.lorvario.taojinoaSH.workoffice.management.common.util.JsonPaser;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.GetAndPayMainActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.PayAndGetDetailActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.PayAndGetTotalActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.PayAndGetBeanc;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 资金管理-应收应付中的各个列表界面
 */
public class GetAndPayListFragment extends Fragment{

	private View rootView;

	private MyHandler handler;

	private PayAndGetAdapter adapter;

	private PayAndGetItemClickImpl clickImpl;

	private PayAndGetSearchImpl searchListener;

	private TextView txt_info,btn_detail;

	private ListView listView;

	/**
	 * The type defaults to 0 when the fragment was created without arguments.
	 */
	private int type = 0;

	/**
	 * This list holds the full, unfiltered server result. The adapter may show a filtered subset
	 * of it.
	 */
	private List<PayAndGetBeanc> payAndGetList = new ArrayList<PayAndGetBeanc>();

	public static GetAndPayListFragment getInstance(){
		GetAndPayListFragment fragment = new GetAndPayListFragment();
		return fragment;
	}

	public static GetAndPayListFragment getInstance(int type){
		GetAndPayListFragment fragment = new GetAndPayListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_finance_get_and_pay_list, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inflateView();
		// Each time the view is set up, a fresh request is sent. refreshData is public so a caller
		// can trigger a new fetch.
		refreshData();
	}

	/**
	 * 刷新页面数据
	 */
	public void refreshData(){
		httpRequest();
	}

	private void initData(){
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type",0);
		}
		adapter = new PayAndGetAdapter(getActivity());
		clickImpl = new PayAndGetItemClickImpl();
		searchListener = new PayAndGetSearchImpl();

		// The cast throws ClassCastException when the host is not GetAndPayMainActivity. The
		// exception is caught, so search is simply not registered for that fragment.
		try{
			((GetAndPayMainActivity)getActivity()).setOnPayAndLoadItemSearchListener(searchListener,type);
		}catch(Exception e){

		}

		// The handler holds only a weak reference, so a pending response does not keep a destroyed
		// fragment alive.
		handler = new MyHandler(this);
	}

	private void inflateView(){
		listView = (ListView)rootView.findViewById(R.id.lv_finance_payandget);
		btn_detail = (TextView)rootView.findViewById(R.id.txt_detail);
		txt_info = (TextView)rootView.findViewById(R.id.txt_info);


		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickImpl);
		btn_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PayAndGetTotalActivity.class);
				intent.putExtra("initialType", type);
				startActivity(intent);
			}
		});
	}

	private void httpRequest(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("companyId", ICallApplication.companyID);
		map.put("type", type);
		// Integer.MAX_VALUE as the page size asks for every row in a single page.
		map.put("pageSize", Integer.MAX_VALUE);
		// The request body has the form
		// {"action":"finance","method":"findPay","username":…,"key":…,"param":{"companyId":…,"type":…,"pageSize":…}}.
		Map<String, Object> signMap = constructCommonData();
		signMap.put("param", new JSONObject(map));
		JSONObject jsonObject = new JSONObject(signMap);
		// MyHandler only acts on messages whose what equals PAY_AND_GET_MAIN_LIST.
		HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.PAY_AND_GET_MAIN_LIST, handler);
	}

	/********************************************facus里面的公共参数*********************************************/
	private HashMap<String, Object> constructCommonData()
	{	
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("action", "finance");
		paramMap.put("method", "findPay");
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("key", ICallApplication.OA_KEY);
		return paramMap;
	}


	/**
	 * 计算并显示底部的实际/总计金额合计
	 * @param list
	 */
	private void calcBottomText(List<PayAndGetBeanc> list){
		// Both columns are summed as BigDecimal and formatted to two decimals. E.g. fact amounts
		// 10.5 and 2.25 with totals 20 and 5 give "12.75/25.00". An empty list gives "0.00/0.00".
		BigDecimal factCount_MAX = new BigDecimal(0);
		BigDecimal totalCount_MAX = new BigDecimal(0);
		for (int i = 0; i < list.size(); i++) {
			factCount_MAX = factCount_MAX.add(new BigDecimal(list.get(i).getFactCount()));
			totalCount_MAX = totalCount_MAX.add(new BigDecimal(list.get(i).getTotalCount()));
		} 

		// Type 0 uses the first label; any other value uses the second.
		if (type == 0) {//应收
			txt_info.setText("应收合计："+new DecimalFormat("0.00").format(factCount_MAX.doubleValue())+"/"+new DecimalFormat("0.00").format(totalCount_MAX.doubleValue()));
		}else{
			txt_info.setText("应付合计："+new DecimalFormat("0.00").format(factCount_MAX.doubleValue())+"/"+new DecimalFormat("0.00").format(totalCount_MAX.doubleValue()));
		}

	}

	private static class MyHandler extends Handler {

		private WeakReference<GetAndPayListFragment> wr;

		MyHandler(GetAndPayListFragment activity) {
			wr = new WeakReference<GetAndPayListFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GetAndPayListFragment fragment = wr.get();
			if (fragment != null) {
				String msgStr;
				switch (msg.what == Constants.PAY_AND_GET_MAIN_LIST ? 1 : 0) {

				// 应收应付主列表
				case 1: // Constants.PAY_AND_GET_MAIN_LIST 不是编译期常量
					msgStr = (String) msg.obj;

					// A response that does not parse as a JSON object is treated as an error text
					// and shown as a toast.
					if (checkIfJsonVaild(msgStr)) {
						// 更新view
						fragment.payAndGetList.clear();
						// The parsed result replaces this fragment's list, so later searches filter the
						// newest data.
						fragment.payAndGetList = JsonPaser.parseFinancePayAndGetMainList(msgStr);
						// Showing the full list here drops any search filter that was active
						// before the response arrived.
						fragment.adapter.setListAndRefresh(fragment.payAndGetList);

						// The footer is always computed from the full list, never from a search
						// subset.
						fragment.calcBottomText(fragment.payAndGetList);
					} else {
						Toast.makeText(fragment.getActivity(), msgStr, Toast.LENGTH_SHORT).show();
					}

					break;
				default:
					break;
				}
			}
		}
		/**
		 * 判断字符串能否解析为JSON对象
		 * @param json
		 * @return 能解析返回true，否则返回false
		 */
		private boolean checkIfJsonVaild(String json){
			// This returns true only when the whole string parses as a JSON object; a JSON array
			// or plain text returns false.
			boolean vaild = false;
			try {
				new JSONObject(json);
				vaild = true;
			} catch (Exception e) {
				vaild = false;
			}
			return vaild;
		}
	}

	public interface OnPayAndLoadItemSearchListener{
		void onItemSearch(String searchText,int type);
	}

	private class PayAndGetSearchImpl implements OnPayAndLoadItemSearchListener{

		@Override
		public void onItemSearch(String searchText, int type) {
			// An empty or null search restores the full list. Otherwise rows are kept whose people
			// field contains the text as a case-sensitive substring, e.g. "Li" keeps "Li Wei".
			if (!TextUtils.isEmpty(searchText)) {
				List<PayAndGetBeanc> temList = new ArrayList<PayAndGetBeanc>();
				for (int i = 0; i < payAndGetList.size(); i++) {
					if(payAndGetList.get(i).getPeople().contains(searchText)){
						temList.add(payAndGetList.get(i));
					}
				}
				adapter.setListAndRefresh(temList);
			}else{
				adapter.setListAndRefresh(payAndGetList);
			}
		}
	}

	private class PayAndGetItemClickImpl implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is read from the adapter, so the position maps into the filtered subset
			// when a search is active.
			PayAndGetBeanc bean =  (PayAndGetBeanc) adapter.getItem(position);
			Intent intent = new Intent(getActivity(), PayAndGetDetailActivity.class);
			intent.putExtra("type", type);//0是应收，1是应付
			Bundle bundle = new Bundle();
			bundle.putSerializable("PayAndGetBeanc", bean);
			intent.putExtras(bundle);
			// Because the activity starts the detail screen, the result with request code 1 is
			// delivered to the activity's onActivityResult, not to this fragment.
			getActivity().startActivityForResult(intent, 1);
		}

	}

	private class PayAndGetAdapter extends CommonAdapter<PayAndGetBeanc>{

		public PayAndGetAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = ViewHolder.get(getContext(), convertView, parent, R.layout.item_finance_payandget, position);
			PayAndGetBeanc entity = list.get(position);

			((TextView)vh.findViewById(R.id.txt_name)).setText(entity.getName());
			((TextView)vh.findViewById(R.id.txt_people)).setText(entity.getPeople());
			((TextView)vh.findViewById(R.id.txt_phone)).setText(entity.getPhoneNumber());
			// The text is built as fact/total and cut to 12 characters plus "...". E.g.
			// "123456.78/234567.89" becomes "123456.78/23...".
			String text = ""+ new DecimalFormat("0.00").format(entity.getFactCount()) +"/"+new DecimalFormat("0.00").format(entity.getTotalCount());
			if (text.length()>12) {
				((TextView)vh.findViewById(R.id.text_count)).setText(text.substring(0, 12)+"...");
			}else{
				((TextView)vh.findViewById(R.id.text_count)).setText(text);
			}

			return vh.getConvertView();
		}
	}
}
