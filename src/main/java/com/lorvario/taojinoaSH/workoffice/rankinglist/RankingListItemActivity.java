/*
 * Loads one month's ranking for the category chosen on the grid and lets the user like a listed
 * colleague. initDatials reads the passed bean, sends the request named by its method with the
 * current year-month, and sets the icon and titles. Replies come back as Messages to handler,
 * whose what value picks the branch. The ranking reply is parsed into listItemBeans and wrapped in
 * a new adapter, which only then gets the like listener from setOnclick. A like tap updates the
 * row, posts addGood and redraws; that reply is shown as a toast.
 */
package com.lorvario.taojinoaSH.workoffice.rankinglist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class RankingListItemActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lvRankingitem;
	private ImageView ivBack, img;
	private TextView tv, tvRankingitemnum, tvRankingnum, tv_month;
	private RankingListItemAdapter adapter;
	private List<RankingListItemBean> listItemBeans;
	/**
	 * Index of the category on the grid, read from the extras; it is sent as the ranking type with
	 * each like.
	 */
	private int type;
	private String mothed;
	/**
	 * Scratch value reused across rows while parsing; every row assigns it before it is stored, so
	 * no row inherits the previous row's state.
	 */
	private int islike;
	private final int RANTINGLIST = 1;
	private final int ADDGOOD = 0;
	private final int GETGOOD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rankinglistitem);
		initView();
	}

	private void setOnclick() {
		// A tap on a row not yet liked adds one to its like count and flips islike locally,
		// whatever the server answers. A row already liked keeps its count and state, since the
		// server takes one like per person and month and refuses the second. The row index comes
		// from the tag set in the adapter's getView.
		adapter.setOnAddGood(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Object obj = view.getTag();
				if (obj != null && obj instanceof Integer) {
					int position = (Integer) obj;
					int num = listItemBeans.get(position).getLiknum();
					if (listItemBeans.get(position).getIslike() != 1) {
						num++;
						setState(listItemBeans, position);
					}
					listItemBeans.get(position).setLiknum(num);
					// The like request is sent in both cases; the field type is read at tap time,
					// after initDatials has set it.
					iniAddGood(initTime(), type, listItemBeans.get(position)
							.getUseid());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Flips islike between 1 and 0, any other value becoming 1; the listener only calls it on rows
	 * not at 1, so there it always sets 1.
	 */
	private void setState(List<RankingListItemBean> list, int num) {
		int onclick = list.get(num).getIslike();
		if (onclick == 1) {
			list.get(num).setIslike(0);
		} else {

			list.get(num).setIslike(1);
		}

	}

	private void initView() {
		img = (ImageView) findViewById(R.id.imge_item);
		tv = (TextView) findViewById(R.id.title_name);
		ivBack = (ImageView) findViewById(R.id.img_back);
		tvRankingitemnum = (TextView) findViewById(R.id.tv_rankingitemnum);
		tvRankingnum = (TextView) findViewById(R.id.tv_rankingnum);
		lvRankingitem = (ListView) findViewById(R.id.lv_rankingitem);
		tv_month = (TextView) findViewById(R.id.tv_month);
		ivBack.setOnClickListener(this);
		initDatials();
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	public void initDatials() {
		Intent intent = getIntent();
		if (intent != null) {
			// Expects both extras set by the grid screen; without "rank", bean is null and
			// getMothed throws.
			RantingListBean bean = (RantingListBean) intent.getExtras()
					.getSerializable("rank");
			mothed=(bean.getMothed());
			
			initHttp(mothed, initTime());
			img.setImageResource(bean.getImager());
			type = (intent.getExtras().getInt("type"));
		}
		tv.setText("排行榜");
		tv_month.setText(initMonth() + "月上榜");

	}
	@SuppressLint("SimpleDateFormat")
	public String initTime(){
		   // Formats the current device time as a four-digit year, a hyphen and a two-digit month,
		   // the month key that all three requests send.
		   SimpleDateFormat  formatter=new SimpleDateFormat("yyyy-MM");  
	       
	        Date  curDate=new Date(System.currentTimeMillis());  
	          
	        String  str=formatter.format(curDate);  
	        return str;
	}

	public int initMonth() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM");

		Date curDate = new Date(System.currentTimeMillis());

		String str = formatter.format(curDate);

		int years = Integer.parseInt(str);
		return years;
	}

	/**
	 * Created while the activity is constructed, so its messages are handled on that thread's
	 * looper, where the views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RANTINGLIST) {
				String result = msg.obj.toString();
				try {
					// A fresh list per reply; if any row lacks a key, the JSONException skips the
					// adapter and listener setup below, so no rows are shown.
					listItemBeans = new ArrayList<RankingListItemBean>();
					JSONObject jsonObject = new JSONObject(result);
					String total = jsonObject.getString("total");
					tvRankingitemnum.setText(total);
					JSONArray array = jsonObject.getJSONArray("value");

					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						RankingListItemBean itemBean = new RankingListItemBean();
						itemBean.setHeadpic(object.getString("head"));
						itemBean.setUsename(object.getString("userName"));
						itemBean.setUseid(object.getInt("userId"));
						// The bar length follows list order, not the like count: row 0 gets 100,
						// row 1 gets 92, row 5 gets 60, and from row 13 on it is negative.
						itemBean.setProgressnum(100 - i * 8);
						itemBean.setLiknum(object.getInt("number"));
						JSONArray jsonArray = object.getJSONArray("good");
						// islike becomes 1 only if the logged-in user's id is among this row's
						// good entries; the loop stops at the first match.
						if (jsonArray.length() != 0) {
							for (int j = 0; j < jsonArray.length(); j++) {
								String obString = jsonArray.getJSONObject(j)
										.getString("userId");
								if (ICallApplication.oaloginID.equals(obString)) {
									islike = 1;
									break;
								} else {
									islike = 0;
								}
							}
						} else {
							islike = 0;
						}
						itemBean.setIslike(islike);
						listItemBeans.add(itemBean);
					}
					adapter = new RankingListItemAdapter(getApplication(),
							listItemBeans);
					lvRankingitem.setAdapter(adapter);
					setOnclick();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==ADDGOOD){
				String result=msg.obj.toString();
				try {
					JSONObject jsonObject=new JSONObject(result);
					// The value is discarded, but a reply without errcode throws here and skips
					// the toast.
					jsonObject.getString("errcode");
					String errmsg=jsonObject.getString("errmsg");
					Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==GETGOOD){
				   String result=  msg.obj.toString();
			}
		}
	};

	/**
	 * Puts action, method and credentials at the top level, and under param the liker's id,
	 * company, month, category and the liked user's id; unlike the other two requests it goes
	 * through the POST helper.
	 */
	public void iniAddGood(String month, long type, long guserId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", "ranking");
		map.put("method", "addGood");
		map.put("username", ICallApplication.OA_USERNAME);
		map.put("key", ICallApplication.OA_KEY);
		Map<String, Object> hashmap = new HashMap<String, Object>();
		hashmap.put("userId", ICallApplication.oaloginID);
		hashmap.put("companyId", ICallApplication.companyID);
		hashmap.put("month", month);
		hashmap.put("type", type);
		hashmap.put("guserId", guserId);
		map.put("param", new JSONObject(hashmap));
		JSONObject jsonObject = new JSONObject(map);
		String str = jsonObject.toString();
		HttpRequestUtil.OAPostMethod(str, ADDGOOD,
				handler);
	}

	/**
	 * Asks for the likes of one category and month; its reply, under GETGOOD, is only read into a
	 * string.
	 */
	public void initGetGood(String month, int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", "ranking");
		map.put("method", "getRankGood");
		map.put("username", ICallApplication.OA_USERNAME);
		map.put("key", ICallApplication.OA_KEY);
		Map<String, Object> hashmap = new HashMap<String, Object>();
		hashmap.put("companyId", ICallApplication.companyID);
		hashmap.put("month", month);
		hashmap.put("type", type);
		map.put("param", new JSONObject(hashmap));
		JSONObject jsonObject = new JSONObject(map);
		String str = jsonObject.toString();
		HttpRequestUtil.OAGetMethod(str, GETGOOD,
				handler);
	}

	public void initHttp(String method,String time) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", "ranking");
		map.put("method", method);
		map.put("username", ICallApplication.OA_USERNAME);
		map.put("key", ICallApplication.OA_KEY);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", ICallApplication.companyID);
		params.put("month", time);
		map.put("param", new JSONObject(params));
		JSONObject job = new JSONObject(map);
		String Parameter = job.toString();

		HttpRequestUtil.OAGetMethod(Parameter, RANTINGLIST,
				handler);

	}
}
