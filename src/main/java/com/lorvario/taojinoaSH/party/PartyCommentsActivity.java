/*
 * Shows the comments of the party whose id comes from the "partyId" intent extra, and lets the
 * user post a new comment or reply to a tapped one. Each request goes through HttpRequestUtil with
 * mHandler, and the reply comes back as a Message whose what code picks the parsing branch. The
 * handler, the paging callbacks and the click handlers share pageNum and mPosition. The adapter is
 * built on the same mPartyComments list the handler fills. A successful post or reply triggers a
 * reload from page one.
 */
package com.lorvario.taojinoaSH.party;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.party.bean.PartyComments;
import com.lorvario.taojinoaSH.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*
* 排程：聚会 评论列表
*
**/
public class PartyCommentsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private PartyCommentsAdapter mAdapter;
	private XListView lv_party;
	private LinearLayout ll_back;
	private TextView title_name;
	private EditText et_content;
	private Button btn_moment_send;
	/**
	 * One-based page index sent with every request; onLoadMore raises it before asking and the
	 * handler lowers it again when that page fails.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private List<PartyComments> mPartyComments = new ArrayList<PartyComments>();
	private String partyId;
	/**
	 * Index into mPartyComments of the comment being replied to, or -1 when the send button posts
	 * a plain comment.
	 */
	private int mPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_party_comments);
		partyId = getIntent().getStringExtra("partyId");
		findView();
		// First page is requested as soon as the views exist; the list stays empty until the
		// handler gets the response.
		HttpRequestUtil.getPartyComments(partyId, String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
	}
	
	private void findView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("聚会评论");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		lv_party = (XListView) findViewById(R.id.lv_party);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_moment_send = (Button) findViewById(R.id.btn_moment_send);
		btn_moment_send.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		// The adapter keeps a reference to mPartyComments itself, so later changes to that list
		// show after notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new PartyCommentsAdapter(this, mPartyComments);
		}
		lv_party.setAdapter(mAdapter);
		// Both pull gestures start disabled; load-more is enabled by the handler once total shows
		// further pages, and refresh is enabled by the first touch on the list.
		lv_party.setPullRefreshEnable(false);
		lv_party.setPullLoadEnable(false);
		lv_party.setXListViewListener(this);
		lv_party.setOnItemClickListener(this);
		lv_party.setOnTouchListener(new View.OnTouchListener() {
			
			// An OnTouchListener runs before the list's own touch handling, and the item click
			// fires from the touch-up handled after it, so onItemClick's mPosition survives this
			// reset when the user taps a row.
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
					// touching the list switches back from reply mode to plain comment mode
					lv_party.setPullRefreshEnable(true);
					et_content.setHint("评论");
					mPosition = -1;
					return false;
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Responses arrive on this Handler, created on the main thread, so list and view
			// updates here run on the UI thread. A JSONException logs, steps a load-more pageNum
			// back and leaves the current list as it was.
			if (msg.what == Constants.getPartyComments) {
				String pRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(pRestr)) {
					try {
						JSONObject p_json = new JSONObject(pRestr);
						String errcode = p_json.getString("errcode");
						// total is read before errcode, so a response without it goes to the catch
						// branch and no errmsg toast is shown.
						int total = p_json.getInt("total");
						if ("0".equals(errcode)) {
							// Page one replaces the list while later pages append, which is why
							// comment, reply and refresh all reset pageNum to 1 first.
							if(pageNum ==1){
								mPartyComments.clear();
							}
							JSONArray jsonArray = p_json.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								PartyComments bean = new PartyComments();
								bean.setUserId(jsonObject.getInt("userId"));
								bean.setNickname(jsonObject.getString("nickname"));
								bean.setComment(jsonObject.getString("comment"));
								bean.setTime(jsonObject.getString("time"));
								bean.setR_userId(jsonObject.getString("r_userId"));
								bean.setR_nickname(jsonObject.getString("r_nickname"));
								mPartyComments.add(bean);
							}
							if (jsonArray.length() > 0) {
								// Example with pageSize 10 and total 25: page 1 gives 25 > 10 and
								// page 2 gives 25 > 20, so load-more stays on; page 3 gives 25 >
								// 30 false and turns it off. An empty page leaves the setting
								// unchanged.
								if (total > pageNum*pageSize) {
									lv_party.setPullLoadEnable(true);
								} else {
									lv_party.setPullLoadEnable(false);
								}
							}
							if (pageNum == 1 || mPartyComments.size() > 0) {
								// mPartyComments is the list the adapter already holds, so this
								// mainly triggers notifyDataSetChanged.
								mAdapter.setList(mPartyComments);
							}
						} else {
							String errmsg = p_json.getString("errmsg");
							Toast.makeText(PartyCommentsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
							if (pageNum > 1) {
								// Stepping back means the next load-more asks for the same page
								// again instead of skipping it.
								pageNum--;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (pageNum > 1) {
							pageNum--;
						}
					}
				}
			} else if (msg.what == Constants.commentParty) {// 评论聚会
				String commentRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(commentRestr)) {
					try {
						JSONObject c_json = new JSONObject(commentRestr);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						// The server's errmsg is shown for success and failure alike.
						Toast.makeText(PartyCommentsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode)) {
							et_content.setText("");
							pageNum = 1;
							// Reloading page one clears and refills the list, so the new comment
							// appears without a manual refresh.
							HttpRequestUtil.getPartyComments(partyId, String.valueOf(pageNum), String.valueOf(pageSize),mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if(msg.what == Constants.replyPartyComment){//回复聚会
				String replyRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(replyRestr)) {
					try {
						JSONObject r_json = new JSONObject(replyRestr);
						String errcode = r_json.getString("errcode");
						String errmsg = r_json.getString("errmsg");
						Toast.makeText(PartyCommentsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode)) {
							et_content.setText("");
							et_content.setHint("评论");
							// Clearing mPosition returns the input to comment mode, so the next
							// send posts a plain comment.
							mPosition = -1;
							pageNum = 1;
							HttpRequestUtil.getPartyComments(partyId, String.valueOf(pageNum), String.valueOf(pageSize),mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	class PartyCommentsAdapter extends BaseAdapter {
		private Context context;
		private List<PartyComments> mList;

		public PartyCommentsAdapter(Context context, List<PartyComments> mList) {
			super();
			this.context = context;
			this.mList = mList;
		}

		/**
		 * Setting the list replaces the reference and redraws the rows.
		 */
		public void setList(List<PartyComments> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when none is offered, and its
			// ViewHolder is stored in the tag so later calls skip findViewById.
			if (convertView == null) {
				ViewHolder holder_Contact =new ViewHolder();
				convertView = View.inflate(context, R.layout.party_comments_item, null);
				holder_Contact.tv_party_comments_content = (TextView) convertView.findViewById(R.id.tv_party_comments_content);
				holder_Contact.tv_party_comments_time = (TextView) convertView.findViewById(R.id.tv_party_comments_time);
				convertView.setTag(holder_Contact);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			PartyComments mBean = mList.get(position);
			holder.tv_party_comments_time.setText(mBean.getTime());
			// A non-empty r_nickname marks a reply, shown as "nickname 回复 r_nickname : comment";
			// otherwise the row reads "nickname : comment".
			if(mBean.getR_nickname() != null && !TextUtils.isEmpty(mBean.getR_nickname())){
				holder.tv_party_comments_content.setText(mBean.getNickname()+" 回复 " + mBean.getR_nickname()+" : "+mBean.getComment());
			}else{
				holder.tv_party_comments_content.setText(mBean.getNickname()+" : "+mBean.getComment());
			}
			return convertView;
		}
		class ViewHolder{
			TextView tv_party_comments_content;
			TextView tv_party_comments_time;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
		// This is a separate if rather than else-if, so each click is checked against both views.
		if (v == btn_moment_send) {
			String commentContent = et_content.getText().toString();
			// Blank text sends nothing, and the toast wording depends on whether a reply target is
			// set.
			if (commentContent != null && !TextUtils.isEmpty(commentContent)) {
				if(mPosition == -1){//评论聚会
					HttpRequestUtil.commentParty(partyId, commentContent, mHandler);
				}else{// 回复评论
					// The reply carries the userId and nickname of the comment at mPosition.
					HttpRequestUtil.replyPartyComment(partyId, commentContent, String.valueOf(mPartyComments.get(mPosition).getUserId()), mPartyComments.get(mPosition).getNickname(), mHandler);
				}
			}else{
				if(mPosition == -1){
					Toast.makeText(PartyCommentsActivity.this, "评论内容不能为空'", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(PartyCommentsActivity.this, "回复内容不能为空'", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		et_content.setHint("回复");
		// The tapped position is kept until a successful reply or the next touch on the list
		// clears it.
		mPosition = position;
	}
	
	@Override
	public void onRefresh() {
		 pageNum = 1;
		 HttpRequestUtil.getPartyComments(partyId, String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
	}
	
	@Override
	public void onLoadMore() {
		// pageNum is raised before the request; if that page fails, the handler steps it back.
		pageNum ++;
		HttpRequestUtil.getPartyComments(partyId, String.valueOf(pageNum), String.valueOf(pageSize), mHandler);
	}
}
