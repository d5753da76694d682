/*
 * Provides the item search screen: a search box whose search key opens SearchResultActivity with
 * the typed text, a date button that opens SearchByDateActivity, and a back button. findItem sends
 * a findItem request built from the trimmed search text and company id. Its reply comes to
 * mHandler under Constants.getMyExmine, which parses usage records into allList, binds
 * ThingsDetailsAdapter and shows the total count from the reply.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.bean.ThingsDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@describe:物品搜索主界面
 * */
public class ThingsSearchMainActivity extends BaseActivity implements View.OnClickListener {

	// 标题上控件
	private LinearLayout ll_back; // 返回键
	private TextView title_name; // 页面名称
	private ImageView btn_search_date; // 日期选择按钮
	private Button btn_thingssearch;
	private EditText edt_workreport_search; // 搜索栏
	private ListView lsv_workreport_search; // 结果展示框
	private TextView tev_list_count; // 结果条数

	//定义数组
	private List<ThingsDetails> allList = new ArrayList<ThingsDetails>();
	private List<String> name = new ArrayList<String>();
	private List<String> mSearchArrayList = new ArrayList<String>();
	private ThingsDetailsAdapter thingsdetails_adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.things_search);


		// The date button is made visible and routed to onClick, which opens SearchByDateActivity.
		btn_search_date = (ImageView) findViewById(R.id.btn_search_date);
		btn_search_date.setVisibility(View.VISIBLE);
		btn_search_date.setOnClickListener(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("物品查询");

		edt_workreport_search = (EditText) findViewById(R.id.edt_workreport_search); // 顶端搜索框
		lsv_workreport_search = (ListView) findViewById(R.id.lsv_workreport_search); // 查询结果显示
		tev_list_count = (TextView) findViewById(R.id.tev_list_count); // 查询结果条数展示

		// 搜索框输入法监听事件
		edt_workreport_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
			                              KeyEvent event) {
				// Only the keyboard's search action is handled; any other editor action falls
				// through to the return.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 判断为搜素键

					InputMethodManager imm = (InputMethodManager) edt_workreport_search
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard using the window token of the currently focused view
					// before the next screen opens.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS); // 搜索后自动缩回键盘

					Intent intent = new Intent(ThingsSearchMainActivity.this, SearchResultActivity.class);
					// The raw text is passed under "key", untrimmed and possibly empty.
					intent.putExtra("key",edt_workreport_search.getText().toString());
					startActivity(intent);
				}
				// Returning false reports the action as not consumed, so the editor's default
				// handling still runs after the new screen starts.
				return false;
			}
		});

	}


	/**
	 * Sends the findItem call with companyId and the trimmed search text as name, in the same
	 * envelope as the other item requests. The reply is tagged Constants.getMyExmine so that
	 * mHandler parses it.
	 */
	private void findItem() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "item");
		jsonMap.put("method", "findItem");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("name", edt_workreport_search.getText().toString().trim());

		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getMyExmine, mHandler);

	}


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity; only messages whose what equals Constants.getMyExmine are handled.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Constants.getMyExmine) {
                String result = (String) msg.obj;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    jsonObject.getString("errmsg");
					// total is read with getString before errcode is checked, so a reply without
					// total throws and is dropped in the catch even when errcode is "0".
					String itemNumber = jsonObject.getString("total");
                    if (errcode.equals("0")) {
						allList.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");

						// Each record maps itemId, dateTime, userName, number, examineUser and
						// itemName as strings; optString gives "" for a missing field.
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ThingsDetails mThingsDetails = new ThingsDetails();
							mThingsDetails.setItemId(jsonObj.optString("itemId"));
							mThingsDetails.setTime(jsonObj.optString("dateTime"));
							mThingsDetails.setUser(jsonObj.optString("userName"));
							mThingsDetails.setNumber(jsonObj.optString("number"));
							mThingsDetails.setChecker(jsonObj.optString("examineUser"));
							mThingsDetails.setType(jsonObj.optString("itemName"));
							allList.add(mThingsDetails);
						}
						// The count text uses the server's total, not allList.size(), so a total
						// of "12" shows "搜到12条结果" whatever the number of rows parsed.
						thingsdetails_adapter = new ThingsDetailsAdapter(ThingsSearchMainActivity.this, allList);
						lsv_workreport_search.setAdapter(thingsdetails_adapter);
						tev_list_count.setText("搜到"+itemNumber+"条结果");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    };

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View arg0) {
		// Branches on the view id; any other id is ignored.
		switch (arg0.getId()) {
			case R.id.ll_back:// 返回键
				finish();
				break;
			case R.id.btn_search_date:// 日期选择键
				Intent intent = new Intent();
				intent.setClass(ThingsSearchMainActivity.this, SearchByDateActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}


	//物品查询搜索adapter
	class ThingsDetailsAdapter extends BaseAdapter {
		/**
		 * Holds the activity's allList itself, so clearing that list in mHandler also clears this
		 * adapter's data.
		 */
		private List<ThingsDetails> list; // 页面列表数据
		private Context context;

		public ThingsDetailsAdapter(Context context, List<ThingsDetails> list) {
			this.list = list;
			this.context = context;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			getItemViewType(position);

			ViewHolder_Child_Item holder;
			// A row is inflated only when no recycled view is given; otherwise the holder stored
			// in the tag is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.things_search_result_item, null);
				holder = new ViewHolder_Child_Item();

				// item中控件初始化
				holder.tev_time = (TextView) convertView.findViewById(R.id.tev_time);  //日期
				holder.tev_user = (TextView) convertView.findViewById(R.id.tev_user);  //领用人
				holder.tev_number = (TextView) convertView.findViewById(R.id.tev_number);//领用数量
				holder.tev_checker = (TextView) convertView.findViewById(R.id.tev_checker);//审核人
				holder.tev_type = (TextView) convertView.findViewById(R.id.tev_type);//物品种类

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}

			// getItem returns the entry at this position, cast back to ThingsDetails. These rows
			// set no click listener.
			ThingsDetails bean = (ThingsDetails) getItem(position);

			holder.tev_time.setText(bean.getTime());
			holder.tev_user.setText(bean.getUser());
			holder.tev_number.setText(bean.getNumber());
			holder.tev_checker.setText(bean.getChecker());
			holder.tev_type.setText(bean.getType());


			return convertView;
		}

		class ViewHolder_Child_Item {
			TextView tev_time;//日期
			TextView tev_user;//领用人
			TextView tev_number;//领用数量
			TextView tev_checker;//审核人
			TextView tev_type;//物品种类

		}
	}


}
