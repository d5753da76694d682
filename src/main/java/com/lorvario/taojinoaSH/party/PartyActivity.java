/*
 * Shows one paged list of parties fed from four requests: parties nearby, parties the user signed
 * up for, parties the user released, and a theme search. Each fetch method empties mPartyInfos,
 * resets pageNum to 1 and sends its request with mHandler. handleMessage dispatches on msg.what,
 * parses the JSON reply into that same list, switches load-more on or off and stops the list's
 * spinners. Which request refresh and load-more repeat is read back from view visibility:
 * ll_search for the nearby tab, and img_signup or img_release inside the "my party" tab. pageNum
 * is shared by all four sources.
 */
package com.lorvario.taojinoaSH.party;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.party.bean.PartyInfomation;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click, text-watcher and XListView refresh/load-more listener, so all
 * of these callbacks are methods of this class.
 */
public class PartyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		TextWatcher, XListView.IXListViewListener {
	private RadioGroup rg_party;
	private RadioButton rb_nearby_party;
	private RadioButton rb_my_party;
	private EditText et_search_party;
	private LinearLayout ll_my_party;
	private LinearLayout ll_search;
	private TextView tv_signup;
	private TextView tv_release;
	private ImageView img_signup;
	private ImageView img_release;
	private XListView lv_party;
	private PartyAdapter adapter;
	/**
	 * 1-based page index sent with every request; reset to 1 by each fetch method and by
	 * onRefresh, and raised by onLoadMore.
	 */
	private int pageNum = 1;
	/**
	 * Rows per request, also used as the threshold that decides whether another page may exist.
	 */
	private int pageSize = 10;
	/**
	 * Shared with PartyAdapter, which holds this same list object, so edits here are what the list
	 * shows once notifyDataSetChanged runs.
	 */
	private List<PartyInfomation> mPartyInfos = new ArrayList<PartyInfomation>();
	/**
	 * Runs on the main thread, so replies can touch lv_party, adapter and mPartyInfos directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The four branches differ only in msg.what and, for the search branch, in how imgPath
			// is stored.
			if (msg.what == Constants.getMyPartyRelease) {
				String releaseResult = msg.obj.toString();
				// An empty reply skips parsing and leaves the list as it is, but onLoad below
				// still stops the spinners.
				if (!TextUtils.isEmpty(releaseResult)) {
					try {
						JSONObject r_json = new JSONObject(releaseResult);
						String errcode = r_json.getString("errcode");
						// Only errcode "0" counts as success; any other value shows errmsg and
						// leaves the list and the load flags unchanged.
						if ("0".equals(errcode)) {
							// Page 1 replaces the list and later pages append to it: after page 2
							// of 10 rows, the list holds 20.
							if (pageNum == 1) {
								mPartyInfos.clear();
							}
							JSONArray jsonArray = r_json.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								PartyInfomation bean = new PartyInfomation();
								bean.setId(jsonObject.getInt("id"));
								bean.setTheme(jsonObject.getString("theme"));
								bean.setCreateTime(jsonObject.getString("createTime"));
								bean.setNickname(jsonObject.getString("nickname"));
								bean.setPosition(jsonObject.getString("position"));
								bean.setHeadImg(jsonObject.getString("headImg"));
								bean.setPartyTime(jsonObject.getString("partyTime"));
								bean.setMaxNum(jsonObject.getInt("maxNum"));
								bean.setLocation(jsonObject.getString("location"));
								bean.setPayWay(jsonObject.getString("payWay"));
								// Only the first comma-separated path is kept, so "a.jpg,b.jpg"
								// stores "a.jpg".
								String[] strAry = jsonObject.getString("imgPath").split(",");
								// The check matters for an imgPath of ",", which splits to an
								// empty array and leaves imgPath unset.
								if (strAry.length > 0) {
									bean.setImgPath(strAry[0]);
								}
								mPartyInfos.add(bean);
							}
							// With pageSize 10, a page of 10 keeps load-more on and a page of 7
							// turns it off. An empty page turns it off as well.
							if (jsonArray.length() > 0) {
								if (jsonArray.length() >= pageSize) {
									lv_party.setPullLoadEnable(true);
								} else {
									lv_party.setPullLoadEnable(false);

								}
							} else {
								lv_party.setPullLoadEnable(false);
							}
							// Pull-to-refresh stays off after each load until the touch listener
							// in initViews turns it on again.
							lv_party.setPullRefreshEnable(false);
							// The adapter was built on this same list object, so setList here
							// mainly triggers notifyDataSetChanged. It is also called when the
							// list ends up empty.
							adapter.setList(mPartyInfos);
						} else {
							// A missing errmsg throws JSONException, which the catch below handles
							// by re-notifying the adapter.
							String errmsg = r_json.getString("errmsg");
							Toast.makeText(PartyActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A missing key makes getString or getInt throw, which ends the loop.
						// Beans already added stay in mPartyInfos, and the adapter is
						// notified of them.
						e.printStackTrace();
						adapter.setList(mPartyInfos);
					}
				}
				// Reached on success, error and empty replies alike, so the refresh and load-more
				// indicators never stay spinning after a reply.
				onLoad();
			} else if (msg.what == Constants.getMyPartyRegist) {
				// Same parsing and paging rules as the branch above, for the signed-up list.
				String registResult = msg.obj.toString();
				if (!TextUtils.isEmpty(registResult)) {
					try {
						JSONObject r_json = new JSONObject(registResult);
						String errcode = r_json.getString("errcode");
						if ("0".equals(errcode)) {
							// On page 1 the rows from whichever tab was shown before are dropped.
							if (pageNum == 1) {
								mPartyInfos.clear();
							}
							JSONArray jsonArray = r_json.getJSONArray("value");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								PartyInfomation bean = new PartyInfomation();
								bean.setId(jsonObject.getInt("id"));
								bean.setTheme(jsonObject.getString("theme"));
								bean.setCreateTime(jsonObject.getString("createTime"));
								bean.setNickname(jsonObject.getString("nickname"));
								bean.setPosition(jsonObject.getString("position"));
								bean.setHeadImg(jsonObject.getString("headImg"));
								bean.setPartyTime(jsonObject.getString("partyTime"));
								bean.setMaxNum(jsonObject.getInt("maxNum"));
								bean.setLocation(jsonObject.getString("location"));
								bean.setPayWay(jsonObject.getString("payWay"));
								String[] strAry = jsonObject.getString("imgPath").split(",");
								if (strAry.length > 0) {
									bean.setImgPath(strAry[0]);
								}
								mPartyInfos.add(bean);
							}
							if (jsonArray.length() > 0) {
								if (jsonArray.length() >= pageSize) {
									lv_party.setPullLoadEnable(true);
								} else {
									lv_party.setPullLoadEnable(false);

								}
							} else {
								lv_party.setPullLoadEnable(false);
							}
							lv_party.setPullRefreshEnable(false);
							adapter.setList(mPartyInfos);
						} else {
							String errmsg = r_json.getString("errmsg");
							Toast.makeText(PartyActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.setList(mPartyInfos);
					}
				}
				onLoad();
			} else if (msg.what == Constants.findPartysNearby) {
				// Same handling as the branches above, for the nearby list.
				String findResult = msg.obj.toString();
				if (!TextUtils.isEmpty(findResult)) {
					try {
						JSONObject f_json = new JSONObject(findResult);
						String errcode = f_json.getString("errcode");
						if ("0".equals(errcode)) {
							if (pageNum == 1) {
								mPartyInfos.clear();
							}
							JSONArray jsonArray = f_json.getJSONArray("value");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								PartyInfomation bean = new PartyInfomation();
								bean.setId(jsonObject.getInt("id"));
								bean.setTheme(jsonObject.getString("theme"));
								bean.setCreateTime(jsonObject.getString("createTime"));
								bean.setNickname(jsonObject.getString("nickname"));
								bean.setPosition(jsonObject.getString("position"));
								bean.setHeadImg(jsonObject.getString("headImg"));
								bean.setPartyTime(jsonObject.getString("partyTime"));
								bean.setMaxNum(jsonObject.getInt("maxNum"));
								bean.setLocation(jsonObject.getString("location"));
								bean.setPayWay(jsonObject.getString("payWay"));
								String[] strAry = jsonObject.getString("imgPath").split(",");
								if (strAry.length > 0) {
									bean.setImgPath(strAry[0]);
								}
								mPartyInfos.add(bean);
							}
							if (jsonArray.length() > 0) {
								if (jsonArray.length() >= pageSize) {
									lv_party.setPullLoadEnable(true);
								} else {
									lv_party.setPullLoadEnable(false);

								}
							} else {
								lv_party.setPullLoadEnable(false);
							}
							lv_party.setPullRefreshEnable(false);
							adapter.setList(mPartyInfos);
						} else {
							String errmsg = f_json.getString("errmsg");
							Toast.makeText(PartyActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.setList(mPartyInfos);
					}
				}
				onLoad();
			} else if (msg.what == Constants.searchPartysByTheme) {
				// Same handling for search results, except for imgPath.
				String searchResult = msg.obj.toString();
				if (!TextUtils.isEmpty(searchResult)) {
					try {
						JSONObject s_json = new JSONObject(searchResult);
						String errcode = s_json.getString("errcode");
						if ("0".equals(errcode)) {
							if (pageNum == 1) {
								mPartyInfos.clear();
							}
							JSONArray jsonArray = s_json.getJSONArray("value");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								PartyInfomation bean = new PartyInfomation();
								bean.setId(jsonObject.getInt("id"));
								bean.setTheme(jsonObject.getString("theme"));
								bean.setCreateTime(jsonObject.getString("createTime"));
								bean.setNickname(jsonObject.getString("nickname"));
								bean.setPosition(jsonObject.getString("position"));
								bean.setHeadImg(jsonObject.getString("headImg"));
								bean.setPartyTime(jsonObject.getString("partyTime"));
								bean.setMaxNum(jsonObject.getInt("maxNum"));
								bean.setLocation(jsonObject.getString("location"));
								bean.setPayWay(jsonObject.getString("payWay"));
								// This branch stores the whole imgPath string without splitting
								// it, so a comma list reaches the image URL as it is.
								bean.setImgPath(jsonObject.getString("imgPath"));
								mPartyInfos.add(bean);
							}
							if (jsonArray.length() > 0) {
								if (jsonArray.length() >= pageSize) {
									lv_party.setPullLoadEnable(true);
								} else {
									lv_party.setPullLoadEnable(false);

								}
							} else {
								lv_party.setPullLoadEnable(false);
							}
							lv_party.setPullRefreshEnable(false);
							adapter.setList(mPartyInfos);
						} else {
							String errmsg = s_json.getString("errmsg");
							Toast.makeText(PartyActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.setList(mPartyInfos);
					}
				}
				onLoad();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_party);
		initViews();
		// The nearby tab is checked first, so the first load is the nearby list.
		findPartysNearby();
	}

	/**
	 * Order matters: ll_my_party, ll_search, img_signup and img_release are looked up after the
	 * radio listener is attached, and that listener reads them only once the user switches tabs.
	 */
	private void initViews() {
		findViewById(R.id.title_name).setVisibility(View.GONE);
		findViewById(R.id.btn_release).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_release).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(PartyActivity.this, CreatePartyActivity.class));
			}
		});
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		et_search_party = (EditText) findViewById(R.id.et_search_party);
		// 设置搜索框监听
		et_search_party.addTextChangedListener(this);
		rb_nearby_party = (RadioButton) findViewById(R.id.rb_nearby_party);
		rb_my_party = (RadioButton) findViewById(R.id.rb_my_party);
		// Checked before the listener is attached, so no change callback fires now, while
		// ll_search is still null.
		rb_nearby_party.setChecked(true);
		rg_party = (RadioGroup) findViewById(R.id.rg_party);
		rg_party.setVisibility(View.VISIBLE);
		// Switching to the nearby tab always reloads it, even if the search box holds text.
		rg_party.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_nearby_party:
					ll_search.setVisibility(View.VISIBLE);
					ll_my_party.setVisibility(View.GONE);
					findPartysNearby();
					break;
				case R.id.rb_my_party:
					// The visible indicator picks which "my party" list reloads; if neither is
					// visible, no request is sent.
					if (img_signup.getVisibility() == View.VISIBLE) {
						getMyPartyRegist();
					} else if (img_release.getVisibility() == View.VISIBLE) {
						getMyPartyRelease();
					}
					ll_search.setVisibility(View.GONE);
					ll_my_party.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		ll_my_party = (LinearLayout) findViewById(R.id.ll_my_party);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		tv_signup = (TextView) findViewById(R.id.tv_signup);// 我报名的
		tv_release = (TextView) findViewById(R.id.tv_release);// 我发起的
		img_signup = (ImageView) findViewById(R.id.img_signup);
		img_release = (ImageView) findViewById(R.id.img_release);

		tv_signup.setOnClickListener(this);
		tv_release.setOnClickListener(this);
		lv_party = (XListView) findViewById(R.id.lv_party);
		// Both pull directions start off; a reply turns load-more on only when a full page
		// arrives.
		lv_party.setPullRefreshEnable(false);
		lv_party.setPullLoadEnable(false);
		lv_party.setXListViewListener(this);
		lv_party.setOnItemClickListener(this);
		// The adapter gets mPartyInfos itself rather than a copy.
		adapter = new PartyAdapter(this, mPartyInfos);
		lv_party.setAdapter(adapter);
		// Each touch re-enables pull-to-refresh, and returning false lets the list still handle
		// the event.
		lv_party.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				lv_party.setPullRefreshEnable(true);
				return false;
			}
		});
	}

	// 获取本人发布的Party信息
	private void getMyPartyRelease() {
		// Clearing first makes the list empty while the request is out, so rows from another tab
		// are not shown.
		if (mPartyInfos.size() > 0) {
			mPartyInfos.clear();
			adapter.setList(mPartyInfos);
		}
		// Resetting here makes the reply count as page 1, so the handler replaces the list.
		pageNum = 1;
		HttpRequestUtil.getMyPartyRelease(String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
	}

	// 获取本人报名的Party信息
	private void getMyPartyRegist() {
		if (mPartyInfos.size() > 0) {
			mPartyInfos.clear();
			adapter.setList(mPartyInfos);
		}
		pageNum = 1;
		HttpRequestUtil.getMyPartyRegist(String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
	}

	// 获取附近的Party信息
	private void findPartysNearby() {
		if (mPartyInfos.size() > 0) {
			mPartyInfos.clear();
			adapter.setList(mPartyInfos);
		}
		pageNum = 1;
		HttpRequestUtil.findPartysNearby(String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
	}

	// 搜索Party
	private void searchPartysByTheme(String search_party) {
		if (mPartyInfos.size() > 0) {
			mPartyInfos.clear();
			adapter.setList(mPartyInfos);
		}
		pageNum = 1;
		// The theme string is sent as typed.
		HttpRequestUtil.searchPartysByTheme(search_party, String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_release:
			// One color marks the selected sub-tab and the other the unselected one; the indicator
			// image then records which list is active for refresh and load-more.
			tv_signup.setTextColor(Color.parseColor("#444443"));
			tv_release.setTextColor(Color.parseColor("#76BB38"));
			img_signup.setVisibility(View.GONE);
			img_release.setVisibility(View.VISIBLE);
			getMyPartyRelease();
			break;
		case R.id.tv_signup:
			tv_signup.setTextColor(Color.parseColor("#76BB38"));
			tv_release.setTextColor(Color.parseColor("#444443"));
			img_signup.setVisibility(View.VISIBLE);
			img_release.setVisibility(View.GONE);
			getMyPartyRegist();
			break;
		}
	}

	/**
	 * Plain adapter over the activity's party list; setList swaps the reference and redraws.
	 */
	class PartyAdapter extends BaseAdapter {
		private Context context;
		private List<PartyInfomation> list = null;

		public PartyAdapter(Context context, List<PartyInfomation> list) {
			this.list = list;
			this.context = context;
		}

		/**
		 * Passing the same list again, as the activity does, only redraws the rows.
		 */
		public void setList(List<PartyInfomation> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the ID; onItemClick reads the bean from mPartyInfos rather
			// than using this value.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a new
			// row is inflated.
			if (convertView == null) {
				ViewHolder holder_Contact = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_party, null);
				holder_Contact.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
				holder_Contact.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder_Contact.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				holder_Contact.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
				holder_Contact.tv_partyTime = (TextView) convertView.findViewById(R.id.tv_partyTime);
				holder_Contact.tv_maxNum = (TextView) convertView.findViewById(R.id.tv_maxNum);
				holder_Contact.tv_payWay = (TextView) convertView.findViewById(R.id.tv_payWay);
				holder_Contact.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
				holder_Contact.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				holder_Contact.img_place = (ImageView) convertView.findViewById(R.id.img_place);
				convertView.setTag(holder_Contact);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			PartyInfomation mBean = list.get(position);
			holder.tv_theme.setText(mBean.getTheme());
			holder.tv_nickname.setText(mBean.getNickname());
			holder.tv_position.setText(mBean.getPosition());
			holder.tv_createTime.setText(mBean.getCreateTime());
			holder.tv_partyTime.setText(mBean.getPartyTime());
			// The max number is wrapped in the label text.
			holder.tv_maxNum.setText("邀请" + mBean.getMaxNum() + "人");
			// Exactly "AA" shows "AA"; any other pay way shows the other label.
			holder.tv_payWay.setText(mBean.getPayWay().equals("AA") ? "AA" : "免费");
			holder.tv_location.setText(mBean.getLocation());
			Utils.displayImage(holder.img_head, "http://files.example/media" + mBean.getHeadImg());
			// Resetting to the placeholder first means a reused row starts from it rather than
			// from the previous row's picture.
			holder.img_place.setImageResource(R.drawable.small_brand);
			Utils.displayImage(holder.img_place, "http://files.example/media" + mBean.getImgPath());

			return convertView;
		}

		class ViewHolder {
			TextView tv_theme, tv_nickname, tv_position, tv_createTime, tv_partyTime, tv_maxNum, tv_payWay, tv_location;
			ImageView img_head, img_place;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The code treats position 0 as a row without a bean and maps position p to index p - 1,
		// so the third row (p = 2) opens mPartyInfos.get(1).
		if (position > 0) {
			Intent intent = new Intent();
			intent.setClass(PartyActivity.this, PartyDetailsActivity.class);
			// The detail screen receives the id as a string under the key "partyId".
			intent.putExtra("partyId", String.valueOf(mPartyInfos.get(position - 1).getId()));
			startActivity(intent);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// The text is read from the field rather than from the callback argument.
		String search_party = et_search_party.getText().toString();
		// Each change that leaves text starts a fresh search for page 1; clearing the box sends
		// nothing and leaves the last results.
		if (!TextUtils.isEmpty(search_party)) {
			searchPartysByTheme(search_party);
		}
	}

	@Override
	public void onRefresh() {
		// The list is not cleared here; the handler clears it when the page-1 reply succeeds.
		pageNum = 1;
		// A visible ll_search means the nearby tab: the box text chooses between nearby and
		// search, and the same choice is made in onLoadMore.
		if (ll_search.getVisibility() == View.VISIBLE) {
			String search_party = et_search_party.getText().toString();
			if (TextUtils.isEmpty(search_party)) {
				HttpRequestUtil.findPartysNearby(String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
			} else {
				HttpRequestUtil.searchPartysByTheme(search_party, String.valueOf(pageNum), String.valueOf(pageSize),
						mHandler);
			}
		} else {
			// In the "my party" tab the visible indicator picks the request, as in the radio
			// listener.
			if (img_signup.getVisibility() == View.VISIBLE) {
				HttpRequestUtil.getMyPartyRegist(String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
			} else if (img_release.getVisibility() == View.VISIBLE) {
				HttpRequestUtil.getMyPartyRelease(String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
			}
		}
	}

	/**
	 * Called after every reply, whichever action started the request.
	 */
	private void onLoad() {
		lv_party.stopLoadMore();
		lv_party.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request, so the reply's page is not 1 and the handler appends.
		pageNum++;
		// Uses the same source choice as onRefresh, so load-more continues whichever list is on
		// screen.
		if (ll_search.getVisibility() == View.VISIBLE) {
			String search_party = et_search_party.getText().toString();
			if (TextUtils.isEmpty(search_party)) {
				HttpRequestUtil.findPartysNearby(String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
			} else {
				HttpRequestUtil.searchPartysByTheme(search_party, String.valueOf(pageNum), String.valueOf(pageSize),
						mHandler);
			}
		} else {
			if (img_signup.getVisibility() == View.VISIBLE) {
				HttpRequestUtil.getMyPartyRegist(String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
			} else if (img_release.getVisibility() == View.VISIBLE) {
				HttpRequestUtil.getMyPartyRelease(String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
			}
		}
	}

}
