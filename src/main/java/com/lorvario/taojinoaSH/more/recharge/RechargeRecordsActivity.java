/*
 * Shows the signed-in user's recharge records one month at a time, fetched from the server in
 * pages of ten. The month is chosen with the left and right labels, or by swiping over the records
 * area or a row. The month offset currentTime and the page counter n are shared by every month
 * switch, the footer "load more" button and the response handler. Each request goes to
 * HttpRequestUtil.RechargeRecords with the Handler below. The handler fills reList, which the
 * adapter reads directly. The handler tells a first-page reply from a later page by the value of n
 * at the time the reply arrives.
 */
package com.lorvario.taojinoaSH.more.recharge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.more.recharge.bean.RecordsBean;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three labels show the previous, current and next month around currentTime. An empty left or
 * right label marks the earliest or latest month that can be reached, and it blocks movement in
 * that direction.
 */
public class RechargeRecordsActivity extends BaseActivity implements
		OnClickListener {
	private ListView mListView;
	private ImageView img_back;
	private TextView tv_none;
	private TextView tv_left;
	private TextView tv_mid;
	private TextView tv_right;
	private RelativeLayout rl_title;
	private RelativeLayout rl_menu;
	private View footView;
	private TextView title;
	private TextView btn_template_add;
	private LinearLayout ll_records;
	private RecordsAdapter adapter;
	private MyProgressDialog myProgressDialog;
	/**
	 * This is the record count the server reports for the current month. It decides whether the
	 * footer button is added.
	 */
	private int total;
	/**
	 * Both the handler and every RecordsAdapter use this same list instance. Clearing it and
	 * calling notifyDataSetChanged therefore empties the visible list at once.
	 */
	private List<RecordsBean> reList = new ArrayList<RecordsBean>();
	/**
	 * These are the X positions of the last ACTION_DOWN and ACTION_UP. The records-area listener
	 * and every row listener share them, so a gesture is measured the same way wherever it lands.
	 */
	private float x;
	private float ux;
	/**
	 * This is the month offset from now: 0 is the current month and -11 is the earliest reachable
	 * month. getYM turns it into the query month.
	 */
	private int currentTime = 0;
	/**
	 * This is the next page number to request. It goes back to 1 whenever the month changes,
	 * and it goes up by one after each paged request.
	 */
	private int n = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recharge_records);
		initViews();
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		// The dialog is dismissed in the handler when any message arrives. After this call n
		// becomes 2, so the first reply is treated as page one and replaces the list.
		HttpRequestUtil.RechargeRecords(this,
				ICallApplication.CONTACTS_USERNAME, String.valueOf(n), "10",
				getYM(), handler);
		//让页数加1  
		n++;

	}

	/**
	 * The result is year, a dash and a two-digit month for the month at currentTime. For example,
	 * if Utils.getMounth returns "3", the month part becomes "03".
	 */
	private String getYM() {
		String year = Utils.getYear(currentTime);
		String month = Utils.getMounth(currentTime);
		if (month.length() == 1) {
			month = "0" + month;
		}
		String yearMonth = year + "-" + month;
		return yearMonth;
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("充值记录");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_mid = (TextView) findViewById(R.id.tv_mid);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_none = (TextView) findViewById(R.id.tv_none);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		rl_title = (RelativeLayout) findViewById(R.id.app_title);
		rl_menu = (RelativeLayout) findViewById(R.id.menu_bar);
		img_back = (ImageView) findViewById(R.id.img_back);

		// At start the left label shows last month and the middle label shows this month.
		tv_left.setText(Utils.getMounth(-1) + "月");
		tv_mid.setText(Utils.getYear() + "年" + Utils.getMonth() + "月");
		mListView = (ListView) findViewById(R.id.lv_recharge_records);
		ll_records = (LinearLayout) findViewById(R.id.ll_records);
		// A horizontal move of more than 20 pixels between down and up counts as a swipe. Smaller
		// moves are ignored.
		ll_records.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("listview");
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					x = event.getX();
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					ux = event.getX();
					// When the finger moves left, the view advances one month toward the present.
					// This only happens if the right label is not empty.
					if (x - ux > 20) {
						System.out.println("向左滑动");
						n = 1;
						// 只有右侧文字不为空时才会变动
						if (!TextUtils.isEmpty(tv_right.getText().toString())) {
							// The request is sent before the labels change. getYM must therefore
							// read the new currentTime here.
							currentTime = ++currentTime;
							myProgressDialog = new MyProgressDialog(
									RechargeRecordsActivity.this);
							myProgressDialog.show();
							HttpRequestUtil.RechargeRecords(
									RechargeRecordsActivity.this,
									ICallApplication.CONTACTS_USERNAME,
									String.valueOf(n), "10", getYM(),
									handler);

							// 让页数加1
							n++;
							// 中间文字为上个月时，切换回当前月
							if (tv_mid
									.getText()
									.toString()
									.equals(Utils.getYear(-1) + "年"
											+ Utils.getMounth(-1) + "月")) {
								// When leaving last month, the view lands on the current month.
								// The right label is cleared so that no later month can be
								// requested. The else branch would instead have shown next month's
								// name.
								tv_left.setText(Utils.getMounth(-1) + "月");
								tv_mid.setText(Utils.getYear() + "年"
										+ Utils.getMonth() + "月");
								tv_right.setText("");
							} else {
								tv_left.setText(Utils
										.getMounth(currentTime - 1) + "月");
								tv_mid.setText(Utils.getYear(currentTime)
										+ "年"
										+ Utils.getMounth(currentTime) + "月");
								tv_right.setText(Utils.getMounth(currentTime+ 1)
										+ "月");
							}
						}
					}
					// When the finger moves right, the view goes back one month. This only happens
					// if the left label is not empty.
					if (ux - x > 20) {
						System.out.println("向右滑动");
						n = 1;
						// 只有左侧面文字不为空时才会变动
						if (!TextUtils.isEmpty(tv_left.getText().toString())) {
							currentTime = --currentTime;
							myProgressDialog = new MyProgressDialog(
									RechargeRecordsActivity.this);
							myProgressDialog.show();
							HttpRequestUtil.RechargeRecords(
									RechargeRecordsActivity.this,
									ICallApplication.CONTACTS_USERNAME,
									String.valueOf(n), "10", getYM(),
									handler);

							// 让页数加1
							n++;
							// 中间文字为十个月前时，切换到最早的月份（十一个月前）
							if (tv_mid
									.getText()
									.toString()
									.equals(Utils.getYear(-10) + "年"
											+ Utils.getMounth(-10) + "月")) {
								// When leaving the month ten months back, the view lands on eleven
								// months back. The left label is cleared, which makes this the
								// earliest reachable month.
								tv_left.setText("");
								tv_mid.setText(Utils.getYear(-11) + "年"
										+ Utils.getMounth(-11) + "月");
								tv_right.setText(Utils.getMounth(-10) + "月");
							} else {
								tv_left.setText(Utils
										.getMounth(currentTime - 1) + "月");
								tv_mid.setText(Utils.getYear(currentTime)
										+ "年"
										+ Utils.getMounth(currentTime) + "月");
								tv_right.setText(Utils.getMounth(currentTime+ 1)
										+ "月");
							}
						}
					}

				} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
				}
				// Returning true on ACTION_DOWN is what lets this listener receive the matching
				// ACTION_UP.
				return true;
			}

		});

	}

	/**
	 * Clicking a label moves one month, just like the swipes. A click on an empty label does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			if (!TextUtils.isEmpty(tv_left.getText().toString())) {
				currentTime = --currentTime;
				myProgressDialog = new MyProgressDialog(
						RechargeRecordsActivity.this);
				myProgressDialog.show();
				HttpRequestUtil
						.RechargeRecords(RechargeRecordsActivity.this,
								ICallApplication.CONTACTS_USERNAME, 1
										+ "", "10", getYM(), handler);
				// Setting n to 2 directly has the same effect as requesting page 1 and then
				// incrementing. The reply is seen as a first page, and the footer next asks for
				// page 2.
				n = 2;

				if (tv_mid
						.getText()
						.toString()
						.equals(Utils.getYear(-10) + "年"
								+ Utils.getMounth(-10) + "月")) {
					tv_left.setText("");
					tv_mid.setText(Utils.getYear(-11) + "年"
							+ Utils.getMounth(-11) + "月");
					tv_right.setText(Utils.getMounth(-10) + "月");
				} else {
					tv_left.setText(Utils.getMounth(currentTime - 1) + "月");
					tv_mid.setText(Utils.getYear(currentTime) + "年"
							+ Utils.getMounth(currentTime) + "月");
					tv_right.setText(Utils.getMounth(currentTime+ 1) + "月");
				}
			}
			break;
		case R.id.tv_right:
			if (!TextUtils.isEmpty(tv_right.getText().toString())) {
				currentTime = ++currentTime;
				myProgressDialog = new MyProgressDialog(
						RechargeRecordsActivity.this);
				myProgressDialog.show();
				HttpRequestUtil
						.RechargeRecords(RechargeRecordsActivity.this,
								ICallApplication.CONTACTS_USERNAME, 1
										+ "", "10", getYM(), handler);
				n = 2;

				// 中间文字为上个月时，切换回当前月
				if (tv_mid
						.getText()
						.toString()
						.equals(Utils.getYear(-1) + "年"
								+ Utils.getMounth(-1) + "月")) {
					tv_left.setText(Utils.getMounth(-1) + "月");
					tv_mid.setText(Utils.getYear() + "年" + Utils.getMonth()
							+ "月");
					tv_right.setText("");
				} else {
					tv_left.setText(Utils.getMounth(currentTime - 1) + "月");
					tv_mid.setText(Utils.getYear(currentTime) + "年"
							+ Utils.getMounth(currentTime) + "月");
					tv_right.setText(Utils.getMounth(currentTime+ 1) + "月");
				}
			}
			break;

		}

	}

	
	/**
	 * Created on the main thread, so replies are handled on the UI thread. Every message closes
	 * the current progress dialog, even one whose what is not RECHARGE_RECORDS.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.RECHARGE_RECORDS) {
				String result = (String) msg.obj;
				System.out.println(result);
				// A first-page response replaces the list, so the previous records and footer
				// are removed before parsing.
				if (n <= 2) {
					reList.clear();
					if (footView != null) {
						mListView.removeFooterView(footView);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					js.getString("errmsg");
					// "total" is read before errcode is checked. If the field is missing, a
					// JSONException skips the rest of the update.
					String t = js.getString("total");
					total = Integer.parseInt(t);

					// A non-zero errcode leaves the list as it stands. After a first-page request
					// it has already been cleared, so the empty-state text appears.
					if (errorCode.equals("0")) {
						// Every successful response adds that response's entries to the list.
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							RecordsBean bean = new RecordsBean();
							bean.setMoney(child.getString("money"));
							bean.setTime(child.getString("payTime"));
							bean.setType(child.getString("type"));
							reList.add(bean);
						}
						// A fresh footer and click listener are built on every successful reply.
						// The old footer was removed before this point, either by the first-page
						// branch or by the footer's own click.
						footView = getLayoutInflater().inflate(
								R.layout.helpcenter_add_layout, null);
						btn_template_add = (TextView) footView
								.findViewById(R.id.btn_helpcenter_add);
						btn_template_add.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Each click removes the footer. If more records may exist, it
								// also requests page n and then advances n. The next reply re-adds
								// a footer only if records are still missing.
								if (mListView.getCount() <= total) {
									mListView.removeFooterView(footView);
									HttpRequestUtil.RechargeRecords(
											RechargeRecordsActivity.this,
											ICallApplication.CONTACTS_USERNAME,
											String.valueOf(n), "10", getYM(),
											handler);

									//让页数加1  
									n++;
								} else {
									mListView.removeFooterView(footView);
								}

							}
						});
						// Example: total 25 with 20 records loaded shows the button. Once 25 are
						// loaded, no footer is added.
						if (total > reList.size()) {
							mListView.addFooterView(footView);
						}
						// A new adapter is set even when appending, so the list always shows the
						// whole of reList.
						adapter = new RecordsAdapter(
								RechargeRecordsActivity.this, reList);
						mListView.setAdapter(adapter);
					}
					// The empty-state text appears only when the list holds no records after
					// parsing.
					if (reList.size() == 0) {
						tv_none.setVisibility(View.VISIBLE);
					} else {
						tv_none.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure still updates the empty-state text, so a cleared list does
					// not stay blank.
					tv_none.setVisibility(reList.size() == 0 ? View.VISIBLE : View.GONE);
				}

			}

		}
	};

	/**
	 * Each row shows the time, the amount with the 元 suffix, and the type of one RecordsBean, in
	 * list order.
	 */
	class RecordsAdapter extends BaseAdapter {
		private List<RecordsBean> list = null;
		private Context context;

		public RecordsAdapter(Context c, List<RecordsBean> l) {
			this.list = l;
			this.context = c;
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
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 定义ViewHolder对象
			ViewHolder_Contact holder_Contact = null;
			// 判断是否已经加载过该布局文件，如果没有加载过holder为空
			if (convertView == null) {
				holder_Contact = new ViewHolder_Contact();
				convertView = View.inflate(context,
						R.layout.recharge_records_item, null);
				holder_Contact.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder_Contact.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder_Contact.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				convertView.setTag(holder_Contact);
			}
			// Every bound row gets the same month-swipe handling as the records area. A swipe that
			// starts on a row therefore still changes the month, because this listener consumes
			// the touch.
			convertView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					System.out.println("listview");
					if (MotionEvent.ACTION_DOWN == event.getAction()) {
						x = event.getX();
					} else if (MotionEvent.ACTION_UP == event.getAction()) {
						ux = event.getX();
						if (x - ux > 20) {
							n = 1;
							System.out.println("向左滑动");
							// 只有右侧文字不为空时才会变动
							if (!TextUtils.isEmpty(tv_right.getText()
									.toString())) {
								currentTime = ++currentTime;
								myProgressDialog = new MyProgressDialog(
										RechargeRecordsActivity.this);
								myProgressDialog.show();
								// The literal page 1 followed by n++ leaves n at 2. This matches
								// the click path, so the reply replaces the list.
								HttpRequestUtil.RechargeRecords(
										RechargeRecordsActivity.this,
										ICallApplication.CONTACTS_USERNAME,
										1 + "", "10", getYM(), handler);
								n++;

								// 中间文字为上个月时，切换回当前月
								if (tv_mid
										.getText()
										.toString()
										.equals(Utils.getYear(-1) + "年"
												+ Utils.getMounth(-1) + "月")) {
									tv_left.setText(Utils.getMounth(-1) + "月");
									tv_mid.setText(Utils.getYear() + "年"
											+ Utils.getMonth() + "月");
									tv_right.setText("");
								} else {
									tv_left.setText(Utils.getMounth(currentTime - 1)
											+ "月");
									tv_mid.setText(Utils.getYear(currentTime)
											+ "年"
											+ Utils.getMounth(currentTime)
											+ "月");
									tv_right.setText(Utils.getMounth(currentTime+ 1)
											+ "月");
								}
							}
						}

						if (ux - x > 20) {
							n = 1;
							System.out.println("向右滑动");
							// 只有左侧面文字不为空时才会变动
							if (!TextUtils.isEmpty(tv_left.getText()
									.toString())) {
								currentTime = --currentTime;
								myProgressDialog = new MyProgressDialog(
										RechargeRecordsActivity.this);
								myProgressDialog.show();
								HttpRequestUtil.RechargeRecords(
										RechargeRecordsActivity.this,
										ICallApplication.CONTACTS_USERNAME,
										1 + "", "10", getYM(), handler);
								n++;

								// 中间文字为十个月前时，切换到最早的月份（十一个月前）
								if (tv_mid
										.getText()
										.toString()
										.equals(Utils.getYear(-10) + "年"
												+ Utils.getMounth(-10) + "月")) {
									tv_left.setText("");
									tv_mid.setText(Utils.getYear(-11) + "年"
											+ Utils.getMounth(-11) + "月");
									tv_right.setText(Utils.getMounth(-10)
											+ "月");
								} else {
									tv_left.setText(Utils.getMounth(currentTime - 1)
											+ "月");
									tv_mid.setText(Utils.getYear(currentTime)
											+ "年"
											+ Utils.getMounth(currentTime)
											+ "月");
									tv_right.setText(Utils.getMounth(currentTime+ 1)
											+ "月");
								}
							}
						}

					} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
					}
					return true;
				}

			});
			// 填充布局和数据
			holder_Contact = (ViewHolder_Contact) convertView.getTag();
			// Recycled views carry their holder in the tag, so only new views pay for the
			// findViewById lookups.
			RecordsBean bean = (RecordsBean) getItem(position);// 取数据集合里的数据
			holder_Contact.tv_time.setText(bean.getTime());
			holder_Contact.tv_money.setText(bean.getMoney() + "元");
			holder_Contact.tv_type.setText(bean.getType());
			return convertView;

		}

		class ViewHolder_Contact {

			TextView tv_time;
			TextView tv_money;
			TextView tv_type;
		}

		/**
		 * This swaps the adapter's list reference only. The caller must call notifyDataSetChanged
		 * for the rows to update.
		 */
		public void setList(List<RecordsBean> list) {
			this.list = list;
		}

	}

}
