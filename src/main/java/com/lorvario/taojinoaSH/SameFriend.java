/*
 * Shows the mutual friends shared between the current user and another contact, whose id and name
 * arrive as intent extras. The list is fetched page by page with an HTTP GET, and each response is
 * posted to the handler. The handler appends the parsed entries to frienders, rebuilds the
 * adapter, and shows a load-more footer while fewer rows than the reported total are loaded.
 * Tapping a row opens the contact's profile; tapping its chat area requests the contact's IM
 * details and, on success, opens a one-to-one chat. When the IM client is online, the activity
 * also runs a friend search on the same id and keeps the parsed result in friendsInfor.
 */
package com.lorvario.taojinoaSH;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.SecondPersonInforContactsActivity;
import com.lorvario.taojinoaSH.more.person.bean.SameFriender;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共同好友
 */
public class SameFriend extends BaseActivity implements IMessageListener {

	private LinearLayout ll_back;//返回键
	private String name;//姓名
	private String id;//id
	private TextView title;//标题
	private TextView tv_friend_count;//共*位好友
	private ListView same_friend_list;//好友列表
	
	/**
	 * Accumulates every page received so far; each rebuilt adapter is given this same list, so
	 * rows from earlier pages stay visible.
	 */
	private ArrayList<SameFriender> frienders = new ArrayList<SameFriender>();
	private SameFriAdapter adapter;
	/**
	 * Total count reported by the server, compared with the loaded size to decide whether a footer
	 * is needed.
	 */
	private int total;//共同好友多少位
	private MyProgressDialog myProgressDialog;
	//加载
	private View footView;
	/**
	 * Next page number to request, starting at 1; it is incremented right after each request is
	 * sent, so it is 2 once the first page has been asked for.
	 */
	private int n = 1;
	private TextView btn_template_add;
	/**
	 * Set just before the IM info request, so the LOOK_FRIEND_INFO branch can attach the number to
	 * the chat contact when the reply arrives.
	 */
	private String phoneNum = "";//发消息获取的电话号码
	private FriendsInfor friendsInfor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_same_friend);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		// initview shows the progress dialog and sends the first page request, so id and name must
		// be read before it runs.
		initview();
		
		// Registration and the friend search happen only when the IM client is online; otherwise
		// onMessage never receives a search reply.
		if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
			ImClient.getInstance(this).registerMessageListener(this);
			ImClient.getInstance(this).getImChatService().searchFriend(id, IMGlobalEnv.FromUid, 0);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("和"+name+" - 共同好友");
		tv_friend_count = (TextView) findViewById(R.id.tv_friend_count);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		same_friend_list = (ListView) findViewById(R.id.same_friend_list);
		myProgressDialog = new MyProgressDialog(SameFriend.this);
		myProgressDialog.show();
		// Requests page 1 with 10 rows per page.
		GetSameFri(ICallApplication.CONTACTS_USERNAME,id,String.valueOf(n),"10");
		n++;
	}
	
	/**
	 * Runs on the main thread and handles two message kinds: paging results from GetSameFri and
	 * user info replies from HttpRequestUtil.getOtherUserInfo. Any dialog still showing is
	 * dismissed first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}

			if (msg.what == ICallApplication.SAME_FRIEND) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					// Any other errcode shows the server's errmsg; malformed JSON or a missing
					// field is printed and the screen stays as it was.
					if (errorCode.equals("0")) {
						String t = js.getString("total");
						tv_friend_count.setText("共" + t + "位共同好友");
						// A non-numeric total throws and is caught below, after the count text has
						// already been set.
						total = Integer.parseInt(t);
						JSONArray jsonArray = js.getJSONArray("value");
						SameFriender friender;
						// Every field is read with getString, so an entry lacking any of them
						// aborts the loop and keeps only the entries parsed before it.
						for (int i=0;i<jsonArray.length();i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							friender = new SameFriender();
							String headpic = child.getString("headImg");
							friender.setHeadpic(headpic);
							String name = child.getString("nickname");
							friender.setName(name);
							String position = child.getString("position");
							friender.setPosition(position);
							String company = child.getString("company");
							friender.setCompany(company);
							String phone = child.getString("username");
							friender.setPhone(phone);
							frienders.add(friender);
						}
						
						//此处展示footView，查看更多
						footView = getLayoutInflater().inflate(R.layout.helpcenter_add_layout, null);
						btn_template_add = (TextView) footView.findViewById(R.id.btn_helpcenter_add);
						btn_template_add.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// ListView.getCount includes footer rows. With total 25 and 10
								// rows loaded, the count is 11, so page 2 is fetched. The footer
								// is removed on either branch before the next response may add a
								// fresh one.
								if (same_friend_list.getCount() <= total) {
									same_friend_list.removeFooterView(footView);
									GetSameFri(ICallApplication.CONTACTS_USERNAME,id,String.valueOf(n),"10");
									n++;
								} else {
									same_friend_list.removeFooterView(footView);
								}
							}
						});
						// With total 25 and pages of 10, the list holds 10 and then 20 rows after
						// pages 1 and 2, so the footer is added. After page 3 it holds 25 and no
						// footer appears.
						if (total > frienders.size()) {
							same_friend_list.addFooterView(footView);
						}
						// The adapter is rebuilt over the shared list on each page, so the list
						// redraws from the top.
						adapter = new SameFriAdapter(SameFriend.this, frienders);
						same_friend_list.setAdapter(adapter);
					} else {
						Toast.makeText(SameFriend.this, js.optString("errmsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(msg.what == ICallApplication.LOOK_FRIEND_INFO){
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// The chat screen needs the IM user id and avatar from this reply, plus
						// the phone number saved earlier in phoneNum.
						String imId = js.getString("imId");
						String head = js.getString("headImg");
						FriendsInfor fi = new FriendsInfor();
						fi.setUserId(imId);
						fi.setDownloadUrl(head);
						fi.setPhoneNumber(phoneNum);
						fi.setRealName(js.getString("nickname"));
						
						Intent intent = new Intent(SameFriend.this, MessageIntoActivity.class);
						// 10：单人聊天
						intent.putExtra("chattype",MessageIntoActivity.CHAT_TYPE_FRIEND);
						intent.putExtra("friendsInfor", fi);
						startActivity(intent);
					} else {
						Toast.makeText(SameFriend.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
	};

	/**
	 * 分页获取共同好友信息
	 */
	private void GetSameFri(String username,String f_id,String pageNum,String pageSize) {
		// The key and the current user's name come from ICallApplication; pageNum and pageSize are
		// sent as strings.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("f_id", f_id);
		params.addQueryStringParameter("key", ICallApplication.key);
		params.addQueryStringParameter("pageNum", pageNum);
		params.addQueryStringParameter("pageSize", pageSize);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://server.example/TJsyh/internal/contacts/getCommonFriends.jhtml",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failures never reach the handler, so the dialog is dismissed here
						// instead.
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						
						// The raw response string is handed to the handler, which parses it on the
						// main thread.
						android.os.Message msg = new android.os.Message();
						msg.what = ICallApplication.SAME_FRIEND;
						msg.obj = responseInfo.result;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Adapter over the activity's shared frienders list; each row shows avatar, name, position and
	 * company and wires two click targets.
	 */
	public class SameFriAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<SameFriender> frienders = new ArrayList<SameFriender>();
		
		public SameFriAdapter(Context mContext, ArrayList<SameFriender> frienders){
			this.mContext = mContext;
			this.frienders = frienders;
		}

		@Override
		public int getCount() {
			return frienders.size();
		}

		@Override
		public Object getItem(int position) {
			return frienders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so the holder is used only within this call.
			Holder_Same holder = new Holder_Same();
			SameFriender friend = frienders.get(position);
			convertView = View.inflate(mContext, R.layout.item_commomfriend, null);
			holder.headpic = (CircularImage) convertView.findViewById(R.id.iv_same_friend_headpic);
			holder.name = (TextView) convertView.findViewById(R.id.iv_same_friend_name);
			holder.position = (TextView) convertView.findViewById(R.id.iv_same_friend_position);
			holder.company = (TextView) convertView.findViewById(R.id.iv_same_friend_company);
			holder.chat_layout = (LinearLayout) convertView.findViewById(R.id.chat_layout);
			holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
			// headImg from the server is treated as a path appended to the server base address.
			Utils.displayImage(holder.headpic, "http://server.example/TJsyh"+friend.getHeadpic());
			holder.name.setText(friend.getName());
			holder.position.setText(friend.getPosition());
			holder.company.setText(friend.getCompany());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, SecondPersonInforContactsActivity.class);
					// The profile screen gets the phone without its first two characters, so the
					// stored username must be at least two characters long.
					intent.putExtra("phone", friend.getPhone().subSequence(2, friend.getPhone().length()));
					intent.putExtra("phoneName", friend.getName());
					intent.putExtra("CommonFriends", "0");
					intent.putExtra("type", false);
					intent.putExtra("first", false);
					startActivity(intent);
				}
			});
			
			holder.chat_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saved in the activity field so the handler's LOOK_FRIEND_INFO branch can use
					// it when the reply arrives.
					phoneNum = Utils.formatTelNum(friend.getPhone());
					//接口查看对方信息，获得返回，最后进入即时通讯对话界面
					HttpRequestUtil.getOtherUserInfo(Utils.formatTelNum(friend.getPhone()), handler);
				}
			});
			
			// Every row shows the same level icon.
			holder.iv_level.setImageResource(R.drawable.icon_leve1);
			return convertView;
		}
		
		class Holder_Same {
			CircularImage headpic;
			TextView name;
			TextView position;
			TextView company;
			LinearLayout chat_layout;
			ImageView iv_level;
		}

	}
	@Override
	public void onMessage(Map<String, String> messageMap) {
		// Only SEARCH_FRIEND replies are handled, and the map must contain "cmd" for this check to
		// run.
		if (!messageMap.get("cmd").equals("SEARCH_FRIEND")) {
			return;
		}
		if (messageMap.containsKey("error")) {
			return;
		}
		Iterator<Map.Entry<String, String>> iter = messageMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = iter.next();
			// Each entry whose key contains "userid" holds a "|"-separated record; a later match
			// replaces the friendsInfor built from an earlier one.
			if (entry.getKey().toString().contains("userid")) {
				String[] temp = entry.getValue().toString().split("\\|");
				friendsInfor = new FriendsInfor();
				// The first two fields must be present. Fields from the third on are optional: the
				// first missing one throws, the exception is caught, and the setters after it are
				// skipped.
				friendsInfor.setUserId(temp[0]);
				friendsInfor.setPhoneNumber(temp[1]);
				try {
					friendsInfor.setRealName(temp[2]);
					friendsInfor.setTheme(temp[3]);
					friendsInfor.setProvince(temp[4]);
					friendsInfor.setSex(temp[5]);
					friendsInfor.setDownloadUrl(temp[6]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
