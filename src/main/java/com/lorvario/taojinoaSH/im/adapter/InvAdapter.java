/*
 * Shows friend invitations, each with a name, a round avatar loaded from a remote path, and either
 * an accept button or an added label. Tapping accept sends message 0 to the caller's handler,
 * opens a progress dialog and starts three add-friend requests. These are an HTTP POST built in
 * addFriend, a call to the IM chat service, and HttpRequestUtil.AddMoShengFriend, which reports to
 * the caller's handler. The POST callbacks close the dialog, directly on failure or through
 * mhandler on success. myProgressDialog is shared by all rows, so it refers to the dialog from the
 * latest tap.
 */
package com.lorvario.taojinoaSH.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.im.bean.InvitationBean;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;

public class InvAdapter extends BaseAdapter{

	
	private Context context;
	private ArrayList<InvitationBean> list;
	/**
	 * Holder of the row being bound; it is reassigned from the view's tag on every getView call,
	 * so it carries no state between calls.
	 */
	private Holder holder;
	/**
	 * Caller's handler: it receives an empty message 0 on each accept tap and is passed on to
	 * AddMoShengFriend.
	 */
	private Handler handler;
	private MyProgressDialog myProgressDialog;
	
	public InvAdapter(Context context,ArrayList<InvitationBean> list,Handler handler){
		this.context=context;
		this.list=list;
		this.handler=handler;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apply_friend_list_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_head = (CircularImage) convertView
					.findViewById(R.id.img_head);
			holder.btn_accept = (Button) convertView
					.findViewById(R.id.btn_accept);
			holder.tv_added = (TextView) convertView
					.findViewById(R.id.tv_added);
			convertView.setTag(holder);
		}
		// Read back from the tag on both paths, so fresh and recycled rows are handled alike.
		holder = (Holder) convertView.getTag();
		final InvitationBean friend=list.get(position);
		
		holder.tv_name.setText(friend.getLikename());
		// An invitation not marked as a friend still counts as added when its uid equals the user
		// id of any entry in IMGlobalEnv.onlineFriends; the loop stops at the first match.
		if(!friend.isFriend()){
			boolean isFriend=false;
			for(FriendsInfor friendsInfor :IMGlobalEnv.onlineFriends){
				if(friendsInfor.getUserId().equals(friend.getUid())){
					isFriend=true;
					break;
				}
			}
			if(isFriend){
				holder.tv_added.setVisibility(View.VISIBLE);
				holder.btn_accept.setVisibility(View.GONE);
			}else{
				holder.tv_added.setVisibility(View.GONE);
				holder.btn_accept.setVisibility(View.VISIBLE);
			}
		}else{
			holder.tv_added.setVisibility(View.VISIBLE);
			holder.btn_accept.setVisibility(View.GONE);
		}
		
		// A new listener is attached on each bind so it captures this row's invitation, and
		// replacing the old one keeps a recycled row from acting on a previous entry.
		holder.btn_accept.setOnClickListener(new View.OnClickListener() {
			Message msg;
			@Override
			public void onClick(View arg0) {
				handler.sendEmptyMessage(0);
				myProgressDialog = new MyProgressDialog(context);
				myProgressDialog.show();
				// The contacts service gets the invitation's username prefixed with "86", and the
				// stored password is passed through MD5.getMD5 before sending.
				addFriend(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
						"86"+friend.getUsername());
				ImClient.getInstance(context).getImChatService().addFriend(IMGlobalEnv.FromUid, friend.getUid(), "");
				HttpRequestUtil.AddMoShengFriend(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
						friend.getUsername(), handler);
				
				//发消息与后台
			}
		});
		// The avatar URL is the fixed server prefix followed by the invitation's head picture
		// path.
		Utils.displayImage(holder.img_head,
				"http://im.example/app" + friend.getHeadPic());
		return convertView;
	}
	class Holder {
		TextView tv_name;
		CircularImage img_head;
		Button btn_accept;
		TextView tv_added;
		TextView tv_age;
		TextView tv_constellation;
		ImageView img_sex;
		RelativeLayout rl_sex;
	}
	
	/**
	 * Sends the username, processed password, friend username and application key as query
	 * parameters of a POST. On failure the callback dismisses any open dialog and shows a short
	 * toast. On success it forwards the response text to mhandler under ADD_FRIEND_MO.
	 */
	public void addFriend(String username, String password, String f_username) {
		
		
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);  //用户名
		params.addQueryStringParameter("password", password);  //密码
		params.addQueryStringParameter("f_username", f_username);    //好友的用户名
		params.addQueryStringParameter("key", ICallApplication.key);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://im.example/app/internal/contacts/addFriend.jhtml", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
							String message) {
						
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Toast.makeText(context, "错误",
								Toast.LENGTH_SHORT).show();
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {	
						Message msg =new Message();
		                msg.what=ICallApplication.ADD_FRIEND_MO;
		                msg.obj=responseInfo.result;
		                mhandler.sendMessage(msg);
						
					}
				});

	}
	
	/**
	 * Created without an explicit looper, so it runs on the thread that constructs the adapter; it
	 * dismisses the progress dialog for every message before checking the message code.
	 */
	private Handler mhandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}

			if (msg.what == ICallApplication.ADD_FRIEND_MO) {
				String result = (String) msg.obj;
			}

		};
	};
	
}
