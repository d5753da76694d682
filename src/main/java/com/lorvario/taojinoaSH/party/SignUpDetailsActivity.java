/*
 * Shows the applications to one party and lets the organiser approve pending ones. onCreate reads
 * the party id and its attendee cap from the Intent, builds the list, then requests the
 * applications. Replies arrive on mHandler, which rebuilds mPartyApplys in place and refreshes the
 * adapter. The agree button checks the cap against the loaded list before calling agreePartyApply,
 * and a successful agree reply requests the same page again so each row's state updates.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.SecondPersonInforContactsActivity;
import com.lorvario.taojinoaSH.party.bean.PartyApplys;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：报名详情
 * 
 */
public class SignUpDetailsActivity extends BaseActivity {

	private TextView title;
	private ListView lv_details;
	/**
	 * pageNum and pageSize are never changed here, so every request, including the refresh after
	 * an approval, asks for page 1 with 10 entries.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Defaults to 0 when the Intent has no partyMaxNum extra; with 0, every agree tap fails the
	 * limit check and shows the limit toast.
	 */
	private int partyMaxNum;
	private String partyId;
	private SignUpListAdapter adapter;
	/**
	 * Shared by reference with the adapter; the handler clears and refills this same list rather
	 * than replacing it.
	 */
	private List<PartyApplys> mPartyApplys = new ArrayList<PartyApplys>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_details);
		partyId = getIntent().getStringExtra("partyId");
		partyMaxNum = getIntent().getIntExtra("partyMaxNum", 0);
		initViews();
		// Runs after initViews so the adapter already exists when the reply reaches mHandler.
		HttpRequestUtil.getPartyApplys(partyId, pageNum + "", pageSize + "", mHandler);
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("报名情况");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_details = (ListView) findViewById(R.id.lv_details);
		adapter = new SignUpListAdapter(this, mPartyApplys);
		lv_details.setAdapter(adapter);
		SharedPreferenceUtil sputill = SharedPreferenceUtil.getInstance(SignUpDetailsActivity.this);
		// Writes 0 under partyNumber each time this screen is created.
		sputill.putInt("partyNumber", 0, true);
	}

	public class SignUpListAdapter extends BaseAdapter {
		private Context context;
		private List<PartyApplys> list;

		public SignUpListAdapter(Context context, List<PartyApplys> list) {
			super();
			this.context = context;
			this.list = list;
		}

		/**
		 * Swaps the backing list and redraws; the handler passes the list the adapter already
		 * holds, so here it mainly triggers the redraw.
		 */
		public void setList(List<PartyApplys> list) {
			this.list = list;
			SignUpListAdapter.this.notifyDataSetChanged();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered; recycled views carry their
			// ViewHolder in the tag.
			if (null == convertView) {
				ViewHolder viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_up_details, parent, false);
				viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				viewHolder.tv_memo = (TextView) convertView.findViewById(R.id.tv_memo);
				viewHolder.tv_agreed = (TextView) convertView.findViewById(R.id.tv_agreed);
				viewHolder.btn_agree = (Button) convertView.findViewById(R.id.btn_agree);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			final PartyApplys bean = list.get(position);
			// The image path is tagged only when it is longer than 10 characters. A recycled view
			// may still carry the previous row's tag, so the equality check below falls back to
			// the default head picture whenever the tag does not match this row; e.g. a row with
			// an 8-character path shows headpic_call.
			if (bean.getHeadImg() != null && bean.getHeadImg().length() > 10) {
				viewHolder.img_head.setTag(bean.getHeadImg());
			}
			if (viewHolder.img_head.getTag() != null && viewHolder.img_head.getTag().equals(bean.getHeadImg())) {
				Utils.displayImage(viewHolder.img_head, "http://app.example/static" + bean.getHeadImg());
			} else {
				viewHolder.img_head.setImageResource(R.drawable.headpic_call);
			}
			viewHolder.tv_nickname.setText(bean.getNickname());
			viewHolder.tv_position.setText(bean.getPosition());
			viewHolder.tv_memo.setText(bean.getMemo());
			// Only the state unexamine shows the agree button; any other state, including null,
			// shows the agreed label.
			if ("unexamine".equals(bean.getState())) {
				viewHolder.tv_agreed.setVisibility(View.GONE);
				viewHolder.btn_agree.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_agreed.setVisibility(View.VISIBLE);
				viewHolder.btn_agree.setVisibility(View.GONE);
			}
			viewHolder.btn_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//判断当前的聚会人数是否达到聚会上限
					int nSize = list.size();
					// Counts agreed applications in the loaded list only, which holds at most one
					// page of 10; e.g. with a cap of 5 and 5 agreed rows, the toast shows and no
					// request is sent.
					int nExamine = 0;
					for (int i = 0; i < nSize; i++) {
						if ("agree".equals(list.get(i).getState())) {
							nExamine++;
						}
					}
					if (nExamine >= partyMaxNum) {//同意报名人数到达上限
						Toast.makeText(SignUpDetailsActivity.this, "当前已达到聚会人数上限！", Toast.LENGTH_SHORT).show();
					} else {
						HttpRequestUtil.agreePartyApply(bean.getPartyApplyId() + "", mHandler);
					}
				}
			});
			viewHolder.img_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, SecondPersonInforContactsActivity.class);
					// Drops the first two characters of the username before passing it as phone;
					// e.g. "ab12345" becomes "12345". A username shorter than two characters makes
					// subSequence throw.
					intent.putExtra("phone", bean.getUsername().subSequence(2, bean.getUsername().length()));
					intent.putExtra("phoneName", bean.getNickname());
					intent.putExtra("CommonFriends", "0");
					intent.putExtra("type", false);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView img_head;
			TextView tv_nickname;
			TextView tv_position;
			TextView tv_memo;
			TextView tv_agreed;
			Button btn_agree;
		}
	}

	/**
	 * Created on the main thread, so replies are handled there and may touch views directly. Both
	 * request types report back through this one handler, told apart by msg.what.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.getPartyApplys) {
				String pRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(pRestr)) {
					try {
						JSONObject p_json = new JSONObject(pRestr);
						String errcode = p_json.getString("errcode");
						// errcode is compared as a string; only "0" counts as success, and
						// anything else shows errmsg.
						if ("0".equals(errcode)) {
							// Clearing before filling makes each reply replace the list rather
							// than append to it.
							if (mPartyApplys.size() > 0) {
								mPartyApplys.clear();
							}
							JSONArray jsonArray = p_json.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								PartyApplys bean = new PartyApplys();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// Every field is read with getInt or getString, so a missing key
								// throws JSONException and leaves the list partly filled; the
								// catch then redraws whatever was added.
								bean.setPartyApplyId(jsonObject.getInt("partyApplyId"));
								bean.setNickname(jsonObject.getString("nickname"));
								bean.setHeadImg(jsonObject.getString("headImg"));
								bean.setPosition(jsonObject.getString("position"));
								bean.setState(jsonObject.getString("state"));
								bean.setMemo(jsonObject.getString("memo"));
								bean.setUsername(jsonObject.getString("username"));
								mPartyApplys.add(bean);
							}
							// The adapter is notified after every successful reply, even an empty one.
							adapter.setList(mPartyApplys);
						} else {
							String errmsg = p_json.getString("errmsg");
							Toast.makeText(SignUpDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				}
			} else if (msg.what == Constants.agreePartyApply) {
				String aRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(aRestr)) {
					try {
						JSONObject a_json = new JSONObject(aRestr);
						String errcode = a_json.getString("errcode");
						a_json.getString("errmsg");
						if ("0".equals(errcode)) {
							// A successful approval fetches page 1 again so the approved row's
							// state becomes agree and its button hides; a non-zero errcode does
							// nothing visible.
							HttpRequestUtil.getPartyApplys(partyId, pageNum + "", pageSize + "", mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

}
