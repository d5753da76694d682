/*
 * Shows a person card for scanned code text, taken from the "codedContent" extra as
 * comma-separated fields: the first is used as the other user's id and the second as a phone
 * number. onCreate shows or hides the add-friend button by checking the stored friend list, then
 * asks the server for that phone's user info. The handler fills friendsInfor and the views from
 * the reply. The chat and add-friend clicks act only after that reply has set a real name.
 */
package com.lorvario.taojinoaSH.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*扫描结果人名片*/
public class ScannerResultActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title;
	private Button btn_chat;
	private TextView tv_name;
	private TextView tv_content;
	private CircularImage iv_headpicture;
	private Button btn_add_friend;
	private String content = "";
	/**
	 * Built in onCreate by joining the current user's contact name, IM uid, nickname and head
	 * picture with commas; it is sent as the body of the add-friend message.
	 */
	private String addRuquest = "";
	private String fname = "";
	private String fid = "";
	private String fnumber = "";
	/**
	 * Starts empty and gets its real name only from a successful lookup reply, so both buttons
	 * show the unrecognized-code message until then.
	 */
	private FriendsInfor friendsInfor = new FriendsInfor();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner_result);
		
		content = getIntent().getStringExtra("codedContent");
		findView();
		
		// The add button is hidden when the first field is already a stored friend's id.
		if (!content.equals("")) {
			addRuquest = ICallApplication.CONTACTS_USERNAME + "," + IMGlobalEnv.FromUid + "," + IMGlobalEnv.NickName + "," + IMGlobalEnv.HeadPic;
			if (isMyFriend(content.split(",")[0])) {
				btn_add_friend.setVisibility(View.GONE);	
			} else {
				btn_add_friend.setVisibility(View.VISIBLE);	
			}
		}
		
		// An empty or one-field text, such as "" which splits to one part, sends no lookup, so the
		// card stays blank.
		String[] parts = content.split(",");
		if (parts.length > 1) {
			String phoneNum = parts[1];
			//获取好友信息
			HttpRequestUtil.getOtherUserInfo(Utils.formatTelNum(phoneNum), handler);
		}
	}

	private void findView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("扫描结果");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		btn_chat = (Button) findViewById(R.id.btn_chat);
		btn_chat.setOnClickListener(this);
		btn_add_friend = (Button) findViewById(R.id.btn_add_friend);
		btn_add_friend.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_headpicture = (CircularImage) findViewById(R.id.iv_headpicture);
	}
	/**
	 * Walks the friends loaded from the database for the IM user and compares ids with equals; an
	 * empty list returns false.
	 */
	private boolean isMyFriend(String userId){
		boolean isMyFriend = false;
		List<FriendsInfor> tempFriendslist = ImClient.getInstance(this).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
		for(int i = 0; i < tempFriendslist.size(); i++){
			if (tempFriendslist.get(i).getUserId().equals(userId)) {
				isMyFriend = true;
				break;
			}
		}
		return isMyFriend;
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			this.finish();
		}
	
		if (view == btn_chat) {	
			if (!TextUtils.isEmpty(friendsInfor.getRealName())) {
				Intent intent2 = new Intent(ScannerResultActivity.this, MessageIntoActivity.class);
				intent2.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
				intent2.putExtra("friendsInfor", friendsInfor);
				startActivity(intent2);
			} else {
				Toast.makeText(ScannerResultActivity.this, "该二维码无法识别", Toast.LENGTH_SHORT).show();
			}
		}
		
		if (view == btn_add_friend) {
			if (!TextUtils.isEmpty(friendsInfor.getRealName())) {
				if (!content.equals("")) {
					// The request is sent only while the IM client is online. Any other state shows the
					// not-connected message instead.
					if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
						// The request goes to the id in the first field, with the message type
						// "73".
						ImClient.getInstance(ScannerResultActivity.this).getImChatService().sendMeessage(content.split(",")[0], addRuquest, "73");
						Toast.makeText(ScannerResultActivity.this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ScannerResultActivity.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ScannerResultActivity.this, "添加好友失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ScannerResultActivity.this, "该二维码无法识别", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {		
			// A missing key makes getString throw, and the catch only prints it. Fields set before
			// the throw stay, so the real name may remain empty.
			if (msg.what == ICallApplication.LOOK_FRIEND_INFO) {
	        	String result = (String)msg.obj;
	        	try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						String imId = js.getString("imId");
						String head = js.getString("headImg");
						String companySign = js.getString("companySign");
						
						friendsInfor.setUserId(imId);
						friendsInfor.setDownloadUrl(head);
						// Index 1 exists here because the lookup is only sent when the text has at
						// least two fields.
						friendsInfor.setPhoneNumber(Utils.formatTelNum(content.split(",")[1]));
						friendsInfor.setRealName(js.getString("nickname"));
						
						tv_name.setText(js.getString("nickname"));
						tv_content.setText(companySign);
						// The returned head path is appended to a fixed image host prefix.
						Utils.displayImage(iv_headpicture, "http://images.example/app" + head); 
					} else {
						Toast.makeText(ScannerResultActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
		}
	};
}
