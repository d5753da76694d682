/*
 * Lists system messages ten per page. On entry it sets the systemNumber preference and
 * ICallApplication.gtsys to 0, then requests page n and bumps n. Every reply appends title,
 * content and time entries to messagers, adds a fresh load-more footer and replaces the adapter
 * while keeping the current scroll position. Tapping the footer fetches the next page, or it only
 * removes the footer once the displayed count exceeds total.
 */
package com.lorvario.taojinoaSH.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.message.bean.SystemMessager;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的系统消息
 */
public class SystemMessages extends BaseActivity {
	private TextView title;
	private LinearLayout ll_back;//back
	private ListView list_system_message;//系统消息
	private SystemAdapter adapter;//适配器
	
	private ArrayList<SystemMessager> messagers = new ArrayList<SystemMessager>();
	private MyProgressDialog myProgressDialog;
	/**
	 * Next page to request; it is incremented after every request and never reset in this screen.
	 */
	private int n = 1;
	private View footView;
	private TextView btn_template_add;
	private int total;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Footer page loads show no dialog, so this dismiss matters only for the first load
			// started in onCreate.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.GET_SYSTEM_MES) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String t = js.getString("total");
					// total is parsed before errcode, so a reply that lacks it skips the page
					// through the catch below.
					total = Integer.parseInt(t);
					if (errorCode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							SystemMessager sm = new SystemMessager();
							sm.setTitle(child.getString("title"));
							sm.setContent(child.getString("content"));
							sm.setTime(child.getString("time"));
							messagers.add(sm);
						}
						// A new footer is inflated for each reply; the footer click has already
						// detached the old one before the next page is requested.
						footView = getLayoutInflater().inflate(R.layout.helpcenter_add_layout, null);
						btn_template_add = (TextView) footView.findViewById(R.id.btn_helpcenter_add);
						btn_template_add.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// With total 15, page 1 loads 10 rows and the footer makes the
								// count 11, so page 2 is fetched. Once 15 rows are loaded the
								// footer returns, and the count of 16 exceeds 15, so the tap only
								// removes it.
								if (list_system_message.getCount() <= total) {
									list_system_message.removeFooterView(footView);
									// Footer loads skip the progress dialog and reuse the same
									// handler.
									HttpRequestUtil.GetSystemMes(String.valueOf(n), "10", handler);
									n++;
								} else {
									list_system_message.removeFooterView(footView);
								}
							}
						});
						// The footer depends on total alone, not on how many rows are loaded, so
						// it reappears after every page while total is at least 10; with a total
						// below 10 it never shows.
						if (total >= 10) {
							list_system_message.addFooterView(footView);
						}
						// The position and pixel offset of the top row are captured before the
						// adapter is replaced and reapplied afterwards, so appending a page keeps
						// the user where they were.
						int firstPos = list_system_message.getFirstVisiblePosition();
						View firstChild = list_system_message.getChildAt(0);
						int firstTop = firstChild == null ? 0 : firstChild.getTop();
						adapter = new SystemAdapter(SystemMessages.this, messagers);
						list_system_message.setAdapter(adapter);
						list_system_message.setSelectionFromTop(firstPos, firstTop);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		initview();
		ICallApplication.gtsys = 0;
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		SharedPreferenceUtil.getInstance(context).putInt("systemNumber", 0, true);
		HttpRequestUtil.GetSystemMes(String.valueOf(n), "10", handler);
		n++;
	}
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("系统消息");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		list_system_message = (ListView) findViewById(R.id.list_system_message);
	};
	/**
	 * Binds each SystemMessager to an item_system_message row and reuses the row passed in when
	 * there is one; it shares the activity's messagers list.
	 */
	public class SystemAdapter extends BaseAdapter {
		class Holder_system {
			TextView title;//标题
			TextView content;//内容
			TextView time;//时间
		}
		private Context mContext;
		private ArrayList<SystemMessager> messagers;
		public SystemAdapter(Context mContext, ArrayList<SystemMessager> messagers) {
			super();
			this.mContext = mContext;
			this.messagers = messagers;
		}

		@Override
		public int getCount() {
			return messagers.size();
		}

		@Override
		public Object getItem(int arg0) {
			return messagers.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			Holder_system holder = new Holder_system();
			SystemMessager message = messagers.get(arg0);
			if (arg1 == null) {
				arg1 = View.inflate(mContext, R.layout.item_system_message, null);
			}
			// recycled rows must be rebound to the current item
			holder.title = (TextView) arg1.findViewById(R.id.tv_system_title);
			holder.content = (TextView) arg1.findViewById(R.id.tv_system_content);
			holder.time = (TextView) arg1.findViewById(R.id.tv_system_time);
			holder.title.setText(message.getTitle());
			holder.content.setText(message.getContent());
			holder.time.setText(message.getTime());
			return arg1;
		}
	}
}
