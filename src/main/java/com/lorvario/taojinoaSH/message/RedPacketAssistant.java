/*
 * Shows the user's red packets as a list loaded five at a time, and lets the user open one. Each
 * page request sends the stored username, the MD5 of the password and the page number n, which is
 * bumped right after every request. The shared handler appends each reply to reds, rebuilds the
 * footer and sets a fresh adapter. Tapping a claimable row opens a dialog whose button stores
 * bmpId and requests the open. A successful open reply launches RedInfoActivity for a result, and
 * result code 512 clears the list and reloads from page one.
 */
package com.lorvario.taojinoaSH.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.message.bean.RedPacketLister;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包消息
 */
public class RedPacketAssistant extends BaseActivity {
	private TextView title;
	private LinearLayout ll_back;//返回键
	private ListView lv_red_packet;//红包列表

	private MyProgressDialog myProgressDialog;
	private ArrayList<RedPacketLister> reds = new ArrayList<RedPacketLister>();
	private RedPacketAdapter adapter;
	/**
	 * Next page number to request; it starts at 1 and is incremented after each request, so it
	 * points one page past the last one asked for.
	 */
	private int n = 1;
	private View footView;
	private TextView btn_template_add;
	/**
	 * Item count the server reports in its total field; it is compared with the loaded and
	 * displayed counts to decide whether the load-more footer is shown.
	 */
	private int total;
	/**
	 * Id of the packet whose open request is in flight; the OPEN_RED_PACKET branch passes it to
	 * RedInfoActivity because that reply is not parsed for an id.
	 */
	private String bmpId = "";
	private Dialog dialog;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// One handler serves both the page requests and the open requests, so whichever
			// progress dialog is current is dismissed before the reply is parsed.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.RED_PACKET_ASS) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// total is read before errcode is checked, so a reply without a total field
					// throws JSONException into the catch below and neither updates the list nor
					// shows errmsg.
					String t = js.getString("total");
					RedPacketAssistant.this.total = Integer.parseInt(t);
					if (errorCode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							RedPacketLister red = new RedPacketLister();
							red.setHeadpic(child.getString("c_headImg"));
							red.setName(child.getString("c_nickname"));
							red.setMoney(String.valueOf(child.getString("money")));
							red.setTime(child.getString("time"));
							red.setState(child.getString("state"));
							red.setBmpid(String.valueOf(child.getString("bmpId")));
							red.setDescription(child.getString("description"));
							// Rows are appended, not replaced, so pages accumulate;
							// onActivityResult clears reds before it reloads.
							reds.add(red);
						}
						// Each reply builds a new footer, so the previous one is detached first to
						// keep footers from stacking.
						if (footView != null) {
							lv_red_packet.removeFooterView(footView);
						}
						footView = getLayoutInflater().inflate(R.layout.helpcenter_add_layout, null);
						btn_template_add = (TextView) footView.findViewById(R.id.btn_helpcenter_add);
						btn_template_add.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// getCount includes the footer. With 5 loaded and total 12 it is
								// 6, so page 2 is requested; with 10 loaded it is 11 and page 3
								// follows; with 12 loaded no footer is added at all.
								if (lv_red_packet.getCount() <= total) {
									lv_red_packet.removeFooterView(footView);
									myProgressDialog = new MyProgressDialog(RedPacketAssistant.this);
									myProgressDialog.show();
									HttpRequestUtil.RedPacketAss(ICallApplication.CONTACTS_USERNAME,
											MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
											String.valueOf(n), "5",
											handler);
									n++;
								} else {
									lv_red_packet.removeFooterView(footView);
								}
							}
						});
						// The footer is attached before setAdapter, the order older ListView
						// releases require for footers to appear.
						if (total > reds.size()) {
							lv_red_packet.addFooterView(footView);
						}
						// A fresh adapter is built over the same reds list for every page; unlike
						// SystemMessages, no scroll position is restored.
						lv_red_packet.setAdapter(null);
						adapter = new RedPacketAdapter(RedPacketAssistant.this, reds);
						lv_red_packet.setAdapter(adapter);
					} else {
						Toast.makeText(RedPacketAssistant.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				/**
				 * 点击打开红包回调
				 */
			} else if (msg.what == ICallApplication.OPEN_RED_PACKET) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						Intent intent = new Intent(RedPacketAssistant.this, RedInfoActivity.class);
						intent.putExtra("bmpId", bmpId);
						// Request code 0; onActivityResult reloads only when the detail screen
						// returns result code 512.
						startActivityForResult(intent, 0);
					} else {
						Toast.makeText(RedPacketAssistant.this, message, Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.activity_red_packet_assistant);
		initView();
		ICallApplication.gted = 0;
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		HttpRequestUtil.RedPacketAss(ICallApplication.CONTACTS_USERNAME,
									MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
									String.valueOf(n), "5",
									handler);
		n++;
	}

	/**
	 * Binds the title, the back button and the list; it must run before any request is sent, since
	 * the handler writes to lv_red_packet.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("红包消息");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lv_red_packet = (ListView) findViewById(R.id.lv_red_packet);
	};

	/**
	 * Binds each RedPacketLister to a row and wires the row tap by state; it holds the same reds
	 * list that the activity fills.
	 */
	public class RedPacketAdapter extends BaseAdapter {
		class Holder_Red {
			CircularImage headpic;
			TextView name;
			TextView state;
			TextView time;
			TextView description;
		}
		private Context mContext;
		private ArrayList<RedPacketLister> redlister;
		public RedPacketAdapter(Context mContext, ArrayList<RedPacketLister> redlister) {
			super();
			this.mContext = mContext;
			this.redlister = redlister;
		}

		@Override
		public int getCount() {
			return redlister.size();
		}

		@Override
		public Object getItem(int arg0) {
			return redlister.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			Holder_Red holder = new Holder_Red();
			final RedPacketLister rl = redlister.get(arg0);
			View view = null;
			if (view == null) {
				view = View.inflate(mContext, R.layout.item_red_packet, null);
				holder.state = (TextView) view.findViewById(R.id.tv_red_state);
				// State maps as follows: end gives the claimed label, normal gives the claim
				// label, and any other value, null included, gives the expired label.
				if ("end".equals(rl.getState())) {
					holder.state.setText("已领取");
				} else if ("normal".equals(rl.getState())) {
					holder.state.setText("领取红包");
				} else {
					holder.state.setText("已过期");
				}
				holder.description = (TextView) view.findViewById(R.id.tv_red_description);
				holder.time = (TextView) view.findViewById(R.id.tv_red_packet_show_time);
				holder.headpic = (CircularImage) view.findViewById(R.id.iv_red_message_headpic);
				holder.name = (TextView) view.findViewById(R.id.tv_red_message_name);
				view.findViewById(R.id.ll_red_packet_message).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Only normal packets open the claim dialog and only end packets open the
						// detail screen; taps on rows in any other state do nothing.
						if ("normal".equals(rl.getState())) {
							final View view = LayoutInflater.from(RedPacketAssistant.this)
												.inflate(R.layout.dialog_red_packet, null);
							TextView tv_red_from_name = (TextView) view.findViewById(R.id.tv_red_from_name);
							tv_red_from_name.setText(rl.getName() + "的红包");
							CircularImage iv_red_from_headpic = (CircularImage) view.findViewById(R.id.iv_red_from_headpic);
							Utils.displayImage(iv_red_from_headpic, "http://media.example/static" + rl.getHeadpic());
							dialog = new Dialog(RedPacketAssistant.this, R.style.dialog1);
							dialog.setContentView(view);
							dialog.setCanceledOnTouchOutside(true);
							dialog.show();
							view.findViewById(R.id.btn_open_red).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.cancel();
									bmpId = "";
									bmpId = rl.getBmpid();
									myProgressDialog = new MyProgressDialog(RedPacketAssistant.this);
									myProgressDialog.show();
									HttpRequestUtil.OpenRedPack(ICallApplication.CONTACTS_USERNAME,
																MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
																rl.getBmpid(), handler);
								}
							});
						} else if ("end".equals(rl.getState())) {
							Intent intent = new Intent(RedPacketAssistant.this, RedInfoActivity.class);
							intent.putExtra("bmpId", rl.getBmpid());
							// Claimed packets open the detail screen without a request code, so
							// returning from it never triggers a reload.
							startActivity(intent);
						}
					}
				});
				Utils.displayImage(holder.headpic, "http://media.example/static" + rl.getHeadpic());
				holder.time.setText(rl.getTime());
				holder.name.setText(rl.getName());
				// Descriptions longer than six characters are cut: abcdefgh shows as abcdef...,
				// while abcdef stays whole.
				if (rl.getDescription().length() > 6) {
					holder.description.setText(rl.getDescription().substring(0, 6) + "...");
				} else {
					holder.description.setText(rl.getDescription());
				}
			}
			return view;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On result code 512 the list is cleared and n is reset, so page 1 is fetched again, after
		// which n is 2.
		if (resultCode == 512) {
			myProgressDialog = new MyProgressDialog(RedPacketAssistant.this);
			myProgressDialog.show();
			reds.clear();
			n = 1;
			HttpRequestUtil.RedPacketAss(ICallApplication.CONTACTS_USERNAME,
					MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
					String.valueOf(n), "5",
					handler);
			n++;
		}
	}
}
