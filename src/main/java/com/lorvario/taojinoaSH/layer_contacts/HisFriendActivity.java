/*
 * Shows the friends of another user, who is passed in through the "id" and "name" extras. initview
 * shows a progress dialog and sends a GET request through the xUtils HttpUtils client. The success
 * callback hands the raw response text to the handler, which parses it into SameFriender objects
 * and binds them to SameFriAdapter. While the IM client is online, the activity also registers as
 * an IMessageListener and runs an IM friend search for the same id, and onMessage turns the reply
 * into a FriendsInfor. Each row opens a contact-detail screen, and its chat button opens an IM
 * chat.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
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
import org.json.JSONObject;

/**
 * 二度人脉页面
 */
public class HisFriendActivity extends BaseActivity implements IMessageListener{
	// 二度人脉
	private TextView btn_template_add, title;
	private LinearLayout ll_back;
	private String id;// ta的 id
	private ListView same_friend_list;// 朋友列表
	private SameFriAdapter adapter;
	private String name;
	private TextView tv_friend_count;// ta的朋友展示个数
	private int n = 1;// 加载次数
	private View footView;

	// 存放二度人脉
	private ArrayList<SameFriender> frienders = new ArrayList<SameFriender>();
	/**
	 * Parsed from the response's total field; the count label uses frienders.size() instead of
	 * this value.
	 */
	private int total;
	private MyProgressDialog myProgressDialog;

	/**
	 * Rebuilt by onMessage for each userid entry in a SEARCH_FRIEND reply, so it holds the last
	 * entry parsed.
	 */
	private FriendsInfor friendsInfor;

	private String userId = "";// 获取好友id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_same_friend);

		// Both extras must be read before initview, which uses name for the title and id for the
		// HTTP request.
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		initview();

		// The IM search runs only if the IM client is online at creation; the list still loads
		// over HTTP either way.
		if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
			ImClient.getInstance(this).registerMessageListener(this);
			ImClient.getInstance(this).getImChatService()
					.searchFriend(id, IMGlobalEnv.FromUid, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits IM message delivery to the time the
		// activity is in the foreground.
		ImClient.getInstance(this).registerMessageListener(this);
	}

	@Override
	protected void onPause() {
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onPause();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText(name + " - 他的朋友");
		tv_friend_count = (TextView) findViewById(R.id.tv_friend_count);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		same_friend_list = (ListView) findViewById(R.id.same_friend_list);
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		// The viewed user is sent as 86 followed by id, while the IM search in onCreate uses the
		// bare id.
		GetSameFri(ICallApplication.CONTACTS_USERNAME, "86" + id);

		n++;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Every message closes the dialog, even one whose what is not GETSECONDPERSON.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.GETSECONDPERSON) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					// total is read before errcode is tested, so a response that lacks total, or
					// has a non-numeric total, ends in the catch block and nothing is shown.
					String t = js.getString("total");
					total = Integer.parseInt(t);
					if (errorCode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							SameFriender friender = new SameFriender();
							friender.setHeadpic(child.getString("headImg"));
							// Only nickname is optional; a record missing headImg, position,
							// companyName or phone throws, which keeps the earlier rows in
							// frienders but sets no adapter.
							if (child.has("nickname")) {
								friender.setName(child.getString("nickname"));
							}
							friender.setPosition(child.getString("position"));
							friender.setCompany(child.getString("companyName"));
							friender.setPhone(child.getString("phone"));
							frienders.add(friender);
						}

						// A new adapter is built over the shared list for each response, and the
						// label counts every row collected so far; for example, 20 parsed rows
						// show 共20位TA的朋友.
						tv_friend_count.setText("共" + frienders.size() + "位TA的朋友");
						adapter = new SameFriAdapter(HisFriendActivity.this,
								frienders);
						same_friend_list.setAdapter(adapter);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
	};

	/**
	 * Sends username, viewname and key as query parameters. On failure it closes the dialog and
	 * shows a toast; on success it forwards arg0.result as a GETSECONDPERSON message, so the
	 * parsing happens in the handler.
	 */
	private void GetSameFri(String username, String f_id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("viewname", f_id);
		params.addQueryStringParameter("key", ICallApplication.key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.example/TJsyh/internal/contacts/getDifferentFriends.jhtml",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Toast.makeText(
								getApplicationContext(),
								"非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Message msg = new Message();
						msg.what = ICallApplication.GETSECONDPERSON;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * Adapter over the list it is given, which is the activity's frienders, with one row per
	 * SameFriender.
	 */
	public class SameFriAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<SameFriender> frienders = new ArrayList<SameFriender>();

		public SameFriAdapter(Context context, ArrayList<SameFriender> friends) {
			mContext = context;
			frienders = friends;
		}

		@Override
		public int getCount() {
			return frienders.size();
		}

		@Override
		public Object getItem(int arg0) {
			return frienders.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call and arg1 is overwritten, so recycled views are
			// not reused and the holder only groups the lookups for this one call.
			Holder_Same holder = new Holder_Same();
			final SameFriender friend = frienders.get(arg0);
			arg1 = View.inflate(mContext, R.layout.item_commomfriend, null);

			holder.headpic = (CircularImage) arg1
					.findViewById(R.id.iv_same_friend_headpic);
			holder.name = (TextView) arg1
					.findViewById(R.id.iv_same_friend_name);
			holder.position = (TextView) arg1
					.findViewById(R.id.iv_same_friend_position);
			holder.company = (TextView) arg1
					.findViewById(R.id.iv_same_friend_company);
			holder.chat_layout = (LinearLayout) arg1
					.findViewById(R.id.chat_layout);
			holder.iv_level = (ImageView) arg1.findViewById(R.id.iv_level);
			// The head image path stored on the friend is appended to the fixed base address to
			// form the image URL.
			Utils.displayImage(holder.headpic, "http://api.example/TJsyh"
					+ friend.getHeadpic());
			holder.name.setText(friend.getName());
			holder.position.setText(friend.getPosition());
			holder.company.setText(friend.getCompany());
			arg1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							SecondPersonInforContactsActivity.class);
					// Drops the first two characters of the stored phone; for example, a
					// 13-character value of 86 plus 11 digits passes on just the 11 digits.
					intent.putExtra("phone", friend.getPhone()
							.subSequence(2, friend.getPhone().length()));
					intent.putExtra("phoneName", friend.getName());
					intent.putExtra("CommonFriends", "0");
					intent.putExtra("type", false);
					intent.putExtra("first", false);
					startActivity(intent);
				}
			});

			// Builds a per-row IM contact whose user id is the raw phone, whose phone number goes
			// through Utils.formatTelNum, and whose real name is the display name.
			final FriendsInfor friendsInfor = new FriendsInfor();
			friendsInfor.setUserId(frienders.get(arg0).getPhone());
			friendsInfor.setPhoneNumber(Utils.formatTelNum(frienders.get(
					arg0).getPhone()));
			friendsInfor.setRealName(frienders.get(arg0).getName());
			holder.chat_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The chat screen opens with chattype 10 only if the IM client is online at
					// click time; otherwise a toast says the IM server is not connected.
					if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
						if (friendsInfor != null) {
							Intent intent = new Intent(
									HisFriendActivity.this,
									MessageIntoActivity.class);
							intent.putExtra("chattype", 10);
							intent.putExtra("friendsInfor", friendsInfor);
							startActivity(intent);
						} else {
							Toast.makeText(HisFriendActivity.this,
									"IM用户信息获取失败", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(HisFriendActivity.this, "IM服务器未连接",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			// Every row gets the same level icon.
			holder.iv_level.setImageResource(R.drawable.icon_level2);
			return arg1;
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
		// Handles only SEARCH_FRIEND replies that have no error key; a message without cmd makes
		// get return null, and the equals call then throws.
		if (messageMap.get("cmd").equals("SEARCH_FRIEND")
				&& !messageMap.containsKey("error")) {
			if (messageMap.get("cmd").equals("FETCH_USERINFO_BYNAME")) {
				userId = messageMap.get("fromuid");
			} else {
				// Each entry whose key contains userid holds pipe-separated fields in this order:
				// user id, phone, real name, theme, province, sex, download URL.
				Iterator iter = messageMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					if (entry.getKey().toString().contains("userid")) {
						String temp[] = entry.getValue().toString().split("\\|");
						friendsInfor = new FriendsInfor();

						friendsInfor.setUserId(temp[0]);
						friendsInfor.setPhoneNumber(temp[1]);
						// The first two fields are required. The try keeps whatever was set before
						// an index ran out; for example, a|b|c sets only the user id, phone and
						// real name.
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
	}
}
