/*
 * Shows one party's details and lets the user register, cancel registration, like, pause or open
 * related screens. onCreate reads the party id from the intent and binds every view, then onResume
 * requests the details with mHandler as the reply target. The handler branches on msg.what, parses
 * the JSON reply, and for a detail reply rebuilds mPartyDetails and the shared image list before
 * setContent redraws the screen. A successful apply, cancel or like sends a new detail request, so
 * the screen refreshes through the same parse-and-render path. An errcode of -999 on any reply
 * opens the login screen.
 */
package com.lorvario.taojinoaSH.party;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.lorvario.taojinoaSH.layer_contacts.SecondPersonInforContactsActivity;
import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.party.bean.Arrapply;
import com.lorvario.taojinoaSH.party.bean.PartyDetails;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.ConfirmDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, and onClick tells the sources apart by comparing view
 * references.
 */
public class PartyDetailsActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout ll_back, ll_like;
	private RelativeLayout ll_registered, ll_commented;
	private ImageView img_head;
	private ImageView iv_registered, iv_commented;
	private TextView title, tv_suspend, tv_theme, tv_creatorNickname,
			tv_creatorPosition, tv_partyTime, tv_maxNum, tv_payWay, tv_location,
			tv_registered, tv_commented, tv_description, tv_like,tv_registered_list;
	private Button btn_check, btn_registration, btn_cancel_registration,
			btn_share_party;
	private ListView imagesListView;
	private imageAdapter adapter;
	/**
	 * Holds image paths and is the same list object the adapter reads. It is cleared and refilled
	 * on every successful detail load rather than replaced.
	 */
	private List<String> imgList = new ArrayList<String>();
	private String partyId;
	/**
	 * Starts as an empty instance so that clicks before the first reply read its defaults. Each
	 * successful detail reply replaces it with a fresh instance.
	 */
	private PartyDetails mPartyDetails = new PartyDetails();
	/**
	 * Created once in initViews. It is shown only while a pause request is running and is
	 * dismissed when that reply arrives.
	 */
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_party_details);
		// May be null if the extra is missing. Apply and cancel check for null or empty, but the
		// detail, like and pause requests pass it on as is.
		partyId = getIntent().getStringExtra("partyId");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running the request here rather than in onCreate reloads the counts and applicants each
		// time the user comes back from the comments or sign-up screens.
		HttpRequestUtil.getPartyDetailInfo(partyId, mHandler);
	}

	/**
	 * Created on the main thread as a field initializer, so handleMessage runs on the UI thread
	 * and may touch views directly. Every branch expects msg.obj to be a non-null JSON string
	 * holding errcode.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.getPartyDetailInfo) {
				String pRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(pRestr)) {
					try {
						JSONObject p_json = new JSONObject(pRestr);
						String errcode = p_json.getString("errcode");
						if ("0".equals(errcode)) {
							// Clearing first stops repeated loads from appending the same images
							// twice.
							imgList.clear();
							mPartyDetails = new PartyDetails();
							mPartyDetails.setId(p_json.getInt("id"));
							mPartyDetails.setTheme(p_json.getString("theme"));
							mPartyDetails.setDescription(p_json
									.getString("description"));
							mPartyDetails.setPartyTime(p_json
									.getString("partyTime"));
							mPartyDetails.setMaxNum(p_json.getInt("maxNum"));
							mPartyDetails.setPayWay(p_json.getString("payWay"));
							mPartyDetails.setLocation(p_json
									.getString("location"));
							mPartyDetails.setLongitude(p_json
									.getString("longitude"));
							mPartyDetails.setLatitude(p_json
									.getString("latitude"));
							mPartyDetails
									.setCurrentNum(p_json.getInt("currentNum"));
							mPartyDetails.setImgPath(p_json
									.getString("imgPath"));
							// The comma-separated paths become list entries, so "a.jpg,b.jpg"
							// gives two rows. An empty string gives one empty entry, because split
							// returns a single element.
							String[] strAry = p_json.getString("imgPath")
									.split(",");
							for (int i = 0; i < strAry.length; i++) {
								imgList.add(strAry[i]);
							}
							adapter = new imageAdapter(context, imgList);
							imagesListView.setAdapter(adapter);
							// Called after setting the adapter so the list is sized to show all of
							// its rows at once.
							Utility.setListViewHeightBasedOnChildren(imagesListView);
							mPartyDetails
									.setIsApplied(p_json.getInt("isApplied"));
							mPartyDetails
									.setPraiseNum(p_json.getInt("praiseNum"));
							mPartyDetails.setCommentNum(p_json
									.getInt("commentNum"));
							mPartyDetails.setShareNum(p_json.getInt("shareNum"));
							mPartyDetails.setCreatorId(p_json
									.getInt("creatorId"));
							mPartyDetails.setCreatorUsername(p_json
									.getString("creatorUsername"));
							mPartyDetails.setCreatorNickname(p_json
									.getString("creatorNickname"));
							mPartyDetails.setCreatorPosition(p_json
									.getString("creatorPosition"));
							mPartyDetails.setCreatorHeadImg(p_json
									.getString("creatorHeadImg"));

							// When arrapply is missing or JSON null, the fresh PartyDetails keeps
							// its own default applicant list, which setContent reads later.
							if (!p_json.isNull("arrapply")) {
								JSONArray jsonArray = p_json.getJSONArray("arrapply");
								List<Arrapply> mArrapplies = new ArrayList<Arrapply>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									Arrapply bean = new Arrapply();
									bean.setApplyUserId(jsonObject
											.getInt("applyUserId"));
									bean.setApplyNickname(jsonObject
											.getString("applyNickname"));
									mArrapplies.add(bean);
								}
								mPartyDetails.setmArrapplies(mArrapplies);
							}
							if (mPartyDetails != null) {
								setContent();
							}
						} else if ("-999".equals(errcode)) {
							String errmsg = p_json.getString("errmsg");
							Toast.makeText(PartyDetailsActivity.this, errmsg,
									Toast.LENGTH_SHORT).show();
							startActivity(new Intent(PartyDetailsActivity.this,
									LoginActivity.class));
						} else {
							String errmsg = p_json.getString("errmsg");
							Toast.makeText(PartyDetailsActivity.this, errmsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == Constants.applyParty) {
				String aRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(aRestr)) {
					try {
						JSONObject a_json = new JSONObject(aRestr);
						String errcode = a_json.getString("errcode");
						String errmsg = a_json.getString("errmsg");
						Toast.makeText(PartyDetailsActivity.this, errmsg, Toast.LENGTH_SHORT)
								.show();
						// A successful apply reloads, which swaps the register button for cancel.
						if ("0".equals(errcode)) {
							HttpRequestUtil.getPartyDetailInfo(partyId,
									mHandler);
						} else if ("-999".equals(errcode)) {
							startActivity(new Intent(PartyDetailsActivity.this,
									LoginActivity.class));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == Constants.cancleApply) {
				String aRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(aRestr)) {
					try {
						JSONObject a_json = new JSONObject(aRestr);
						String errcode = a_json.getString("errcode");
						String errmsg = a_json.getString("errmsg");
						Toast.makeText(PartyDetailsActivity.this, errmsg, Toast.LENGTH_SHORT)
								.show();
						if ("0".equals(errcode)) {
							HttpRequestUtil.getPartyDetailInfo(partyId,
									mHandler);
						} else if ("-999".equals(errcode)) {
							startActivity(new Intent(PartyDetailsActivity.this,
									LoginActivity.class));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == Constants.praiseParty) {
				String pRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(pRestr)) {
					try {
						JSONObject p_json = new JSONObject(pRestr);
						String errcode = p_json.getString("errcode");
						String errmsg = p_json.getString("errmsg");
						Toast.makeText(PartyDetailsActivity.this, errmsg, Toast.LENGTH_SHORT)
								.show();
						// A like reply with errcode 1 also triggers a reload, as 0 does. Only -999
						// leads to login.
						if ("0".equals(errcode) || "1".equals(errcode)) {
							HttpRequestUtil.getPartyDetailInfo(partyId,
									mHandler);
						} else if ("-999".equals(errcode)) {
							startActivity(new Intent(PartyDetailsActivity.this,
									LoginActivity.class));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == Constants.pauseParty) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				String pRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(pRestr)) {
					try {
						JSONObject p_json = new JSONObject(pRestr);
						String errcode = p_json.getString("errcode");
						String errmsg = p_json.getString("errmsg");
						Toast.makeText(PartyDetailsActivity.this, errmsg, Toast.LENGTH_SHORT)
								.show();
						if ("-999".equals(errcode)) {
							startActivity(new Intent(PartyDetailsActivity.this,
									LoginActivity.class));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * 设置文本信息
	 */
	private void setContent() {
		// The pause link is made visible only when the logged-in user created the party. Nothing
		// here hides it again, so otherwise it keeps its layout visibility.
		if (ICallApplication.CONTACTS_USERNAME.equals(mPartyDetails
				.getCreatorUsername())) {
			tv_suspend.setVisibility(View.VISIBLE);
		}
		// The creator avatar path from the reply is relative, so it is joined to the fixed server
		// base.
		Utils.displayImage(img_head, "http://server.example/app" + mPartyDetails.getCreatorHeadImg());
		tv_theme.setText(mPartyDetails.getTheme());
		tv_creatorNickname.setText(mPartyDetails.getCreatorNickname());
		tv_creatorPosition.setText(mPartyDetails.getCreatorPosition());
		tv_partyTime.setText(mPartyDetails.getPartyTime());
		tv_maxNum.setText("邀请" + mPartyDetails.getMaxNum() + "人");
		// Only the exact value "AA" shows AA. Any other pay way shows the other label.
		tv_payWay.setText(mPartyDetails.getPayWay().equals("AA") ? "AA" : "免费");
		tv_description.setText(mPartyDetails.getDescription());
		tv_location.setText(mPartyDetails.getLocation());
		tv_commented.setText("已评论("
				+ String.valueOf(mPartyDetails.getCommentNum()) + ")");
		tv_like.setText(String.valueOf(mPartyDetails.getPraiseNum()));

		List<Arrapply> mList = mPartyDetails.getmArrapplies();
		// Joins the applicant nicknames with commas, e.g. Li and Wang give "Li,Wang"; with no
		// applicants the list text is cleared.
		String nameList = "";
		if (mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if(i==0){
					nameList = mList.get(i).getApplyNickname();
				}else{
					nameList = nameList + "," +mList.get(i).getApplyNickname();
				}
				
			}
		}
		tv_registered_list.setText(nameList);
		// The registered count comes from the size of the applicant list, not from currentNum.
		tv_registered.setText("已报名(" + mList.size() + ")");
		
		// Exactly one of the three buttons ends up visible. The creator gets the check button.
		// Others get register when isApplied is 0 and cancel for any other value.
		if (mPartyDetails.getCreatorUsername().equals(
				ICallApplication.CONTACTS_USERNAME)) {
			btn_check.setVisibility(View.VISIBLE);
			btn_registration.setVisibility(View.GONE);
			btn_cancel_registration.setVisibility(View.GONE);
		} else {
			if (mPartyDetails.getIsApplied() == 0) {
				btn_check.setVisibility(View.GONE);
				btn_registration.setVisibility(View.VISIBLE);
				btn_cancel_registration.setVisibility(View.GONE);
			} else {
				btn_check.setVisibility(View.GONE);
				btn_registration.setVisibility(View.GONE);
				btn_cancel_registration.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds every view and click listener once per activity instance. It must run before any reply
	 * reaches the handler, because setContent and the adapter code use these fields.
	 */
	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("聚会详情");
		tv_suspend = (TextView) findViewById(R.id.tv_suspend);
		tv_suspend.setOnClickListener(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		ll_registered = (RelativeLayout) findViewById(R.id.ll_registered);
		ll_commented = (RelativeLayout) findViewById(R.id.ll_commented);
		img_head = (ImageView) findViewById(R.id.img_head);
		img_head.setOnClickListener(this);
		iv_registered = (ImageView) findViewById(R.id.iv_registered);
		iv_commented = (ImageView) findViewById(R.id.iv_commented);
		tv_theme = (TextView) findViewById(R.id.tv_theme);
		tv_creatorNickname = (TextView) findViewById(R.id.tv_creatorNickname);
		tv_creatorPosition = (TextView) findViewById(R.id.tv_creatorPosition);
		tv_partyTime = (TextView) findViewById(R.id.tv_partyTime);
		tv_maxNum = (TextView) findViewById(R.id.tv_maxNum);
		tv_payWay = (TextView) findViewById(R.id.tv_payWay);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_registered = (TextView) findViewById(R.id.tv_registered);
		tv_commented = (TextView) findViewById(R.id.tv_commented);
		tv_description = (TextView) findViewById(R.id.tv_description);
		imagesListView = (ListView) findViewById(R.id.imagesListView);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_registered_list = (TextView) findViewById(R.id.tv_registered_list);
		
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_registration = (Button) findViewById(R.id.btn_registration);
		btn_cancel_registration = (Button) findViewById(R.id.btn_cancel_registration);
		btn_share_party = (Button) findViewById(R.id.btn_share_party);

		btn_check.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		btn_registration.setOnClickListener(this);
		btn_cancel_registration.setOnClickListener(this);
		btn_share_party.setOnClickListener(this);
		ll_like.setOnClickListener(this);
		ll_registered.setOnClickListener(this);
		ll_commented.setOnClickListener(this);
		// The null check keeps a single progress dialog if this method is ever called again.
		if (mDialog == null) {
			mDialog = new MyProgressDialog(this);
		}
	}

	/**
	 * The checks are independent ifs and not else-ifs, but a view matches at most one of them, so
	 * each click runs one action.
	 */
	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
		if (view == img_head) {
			Intent intent = new Intent();
			intent.setClass(this, SecondPersonInforContactsActivity.class);
			// Drops the first two characters of the creator username before passing it as the
			// phone extra. For example, "ab12345" becomes "12345".
			intent.putExtra("phone", mPartyDetails.getCreatorUsername()
					.subSequence(2,
							mPartyDetails.getCreatorUsername().length()));
			intent.putExtra("phoneName", mPartyDetails.getCreatorNickname());
			intent.putExtra("CommonFriends", "0");
			intent.putExtra("type", false);
			startActivity(intent);
		}
		if (view == tv_suspend) {
			// Only the OK button gets a listener here. It shows the progress dialog, closes the
			// confirmation and sends the pause request, whose reply arrives in the pauseParty
			// branch.
			final ConfirmDialog dialog = new ConfirmDialog(this, "确定暂停聚会?");
			dialog.show();
			dialog.getBtn_ok().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
					dialog.dismiss();
					HttpRequestUtil.pauseParty(partyId, mHandler);
				}
			});
		}
		if (view == btn_check) {
			Intent intent = new Intent();
			intent.setClass(this, SignUpDetailsActivity.class);
			intent.putExtra("partyId", partyId);
			intent.putExtra("partyMaxNum", mPartyDetails.getMaxNum());
			startActivity(intent);
		}
		if (view == btn_registration) {
			try {
				if (mPartyDetails != null) {
					// Formatting the current time and parsing it back cuts it to whole minutes, so
					// both dates are compared at minute precision in the same pattern the party
					// time must match.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					String current_time = sdf.format(System
							.currentTimeMillis());
					Date date_system = sdf.parse(current_time);
					Date date_set = sdf.parse(mPartyDetails.getPartyTime());
					// A party time equal to the current minute gives a difference of 0 and is
					// still allowed. Only a negative difference, such as a party one minute ago
					// giving -60000 ms, blocks registering.
					if ((date_set.getTime() - date_system.getTime()) < 0) {
						Toast.makeText(this, "聚会已经结束", Toast.LENGTH_SHORT).show();
						return;
					}
					if (partyId != null && !TextUtils.isEmpty(partyId)) {
						HttpRequestUtil.applyParty(partyId, mHandler);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (view == btn_cancel_registration) {
			if (partyId != null && !TextUtils.isEmpty(partyId)) {
				HttpRequestUtil.cancleApply(partyId, mHandler);
			}
		}
		if (view == ll_like) {
			// Sent with no local check, so the like count changes only after the reply triggers a
			// reload.
			HttpRequestUtil.praiseParty(partyId, mHandler);
		}
		// This only moves the tab indicator. Registered names are already shown in
		// tv_registered_list.
		if (view == ll_registered) {
			iv_registered.setVisibility(View.VISIBLE);
			iv_commented.setVisibility(View.GONE);
		}
		// The indicator is switched before the comments screen opens. onResume then reloads the
		// details when the user returns.
		if (view == ll_commented) {
			iv_registered.setVisibility(View.GONE);
			iv_commented.setVisibility(View.VISIBLE);
			Intent intent = new Intent();
			intent.setClass(this, PartyCommentsActivity.class);
			intent.putExtra("partyId", partyId);
			startActivity(intent);
		}

	}

	/**
	 * Shows each image path as one row in the ListView. It reads the activity's shared imgList
	 * directly, so clearing that list also changes what the adapter reports until it is replaced.
	 */
	public class imageAdapter extends BaseAdapter {
		private List<String> list = null;
		private Context context;
		private LayoutInflater inflater;

		public imageAdapter(Context context, List<String> list) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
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
			// The position is used as the id, which is enough because rows are never reordered in
			// place.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no recycled view, and keeps its ImageView in a
			// holder set as the tag so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.image_item2, null);
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.imgView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each stored path is relative and gets the fixed server base prepended, as the avatar
			// does.
			Utils.displayImage(holder.imgView, "http://server.example/app" + list.get(position),
					listener);
			// The click listener is set again on every bind, so a recycled row opens the image for
			// its current position and not the one it showed before.
			holder.imgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewImage("http://server.example/app" + list.get(position));
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imgView;
		}
	}

}
