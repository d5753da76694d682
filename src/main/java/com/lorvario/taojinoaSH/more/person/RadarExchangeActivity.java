/*
 * Shows nearby users returned by a radar-exchange request and lets the user switch their own radar
 * visibility on or off. onCreate sends the stored location, then requests the nearby list and the
 * current radar state, giving all three requests the same Handler. That Handler dispatches on
 * msg.what. A list reply becomes SameFriender entries, each checked against locally stored IM
 * friends, sorted by distance, and shown both as up to six avatars and as rows of the inner
 * adapter. A state reply configures the toggle button, and a successful toggle request fetches the
 * state again so the button refreshes.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.SecondPersonInforContactsActivity;
import com.lorvario.taojinoaSH.more.person.bean.SameFriender;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadarExchangeActivity extends BaseActivity{
	private TextView title;
	private RadarAdapter adapter;
	private ArrayList<SameFriender> fs = new ArrayList<SameFriender>();
	private CircularImage iv_radar_pic1, iv_radar_pic2, iv_radar_pic3, iv_radar_pic4,iv_radar_pic5,iv_radar_pic6;
	private ListView list_radar_exchange;
	private Button btn_change_radar;
	private MyProgressDialog myProgressDialog;
	/**
	 * Each successful list reply appends its entries here, and the adapter is given this same list
	 * object rather than a copy.
	 */
	private ArrayList<SameFriender> friends = new ArrayList<SameFriender>();
	/**
	 * Side result of ensuerFri. The parse loop reads it immediately after each call, so it must
	 * not be read before that call.
	 */
	private boolean isFriend = false;
	/**
	 * Distances in km, one per parsed entry, in reply order. The later sort does not reorder this
	 * array.
	 */
	private double[] nums;
	/**
	 * Stays -1 until a state reply arrives, then holds 1 (open) or 0 (closed). For any other value
	 * the button click does nothing.
	 */
	private int isOpen = -1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radar_exchange);
		// Views must be bound before the requests below, because their replies write into these
		// views on the handler.
		initview();
		updatalocation();
		/**
		 * 夹在雷达交换列表信息
		 */
		myProgressDialog = new MyProgressDialog(this);
		// One dialog covers both requests, and the first message of any kind dismisses it, so the
		// second reply may arrive with no dialog showing.
		myProgressDialog.show();
		HttpRequestUtil.RadarChange(ICallApplication.CONTACTS_USERNAME, handler);
		/**
		 * 获取雷达开启状态
		 */
		HttpRequestUtil.GetRadarState(ICallApplication.CONTACTS_USERNAME, handler);
				
	}
	
	
	/**
	 * Sends the stored city and coordinates with the MD5 of the stored password. mapY is passed
	 * before mapX in this argument order.
	 */
	private void updatalocation(){
		HttpRequestUtil.UpdataLocation(
				ICallApplication.CONTACTS_USERNAME,
				MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
				ICallApplication.city, ICallApplication.mapY,
				ICallApplication.mapX, handler);
	}
	
	private void initview(){
		title = (TextView) findViewById(R.id.title_name);
		title.setText("雷达交换");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		list_radar_exchange = (ListView) findViewById(R.id.list_radar_exchange);
		iv_radar_pic1 = (CircularImage) findViewById(R.id.iv_radar_pic1);
		iv_radar_pic2 = (CircularImage) findViewById(R.id.iv_radar_pic2);
		iv_radar_pic3 = (CircularImage) findViewById(R.id.iv_radar_pic3);
		iv_radar_pic4 = (CircularImage) findViewById(R.id.iv_radar_pic4);
		iv_radar_pic5 = (CircularImage) findViewById(R.id.iv_radar_pic5);
		iv_radar_pic6 = (CircularImage) findViewById(R.id.iv_radar_pic6);
	}
	
	/**
	 * Runs on the thread that created it, so the view updates below happen there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			// Dismissed for every message, including replies that none of the branches below
			// handle, such as the location update.
			if(myProgressDialog != null){
				myProgressDialog.dismiss();
			}
			if(msg.what == ICallApplication.GET_RADAR_CHANGE){
				String result = (String) msg.obj;
				System.out.println("---"+result);
				try {
					JSONObject js = new JSONObject(result);
					// getString throws if a key is missing. That lands in the catch below and
					// skips the whole reply.
					String errorCode = js.getString("errcode");
					String errmsg = js.getString("errmsg");
					if(errorCode.equals("0")){
						JSONArray jsonArray = js.getJSONArray("value");
						nums = new double[jsonArray.length()];
						for(int i = 0; i < jsonArray.length(); i ++){
							JSONObject child = jsonArray.getJSONObject(i);
							SameFriender fri= new SameFriender();
							fri.setHeadpic(child.getString("headImg"));
							fri.setName(child.getString("nickname"));
							String distance = child.getString("distance");
							// Drops the first two characters of username to get the phone, e.g.
							// "ab123" becomes "123". A username shorter than two characters throws
							// and aborts the rest of the loop.
							String phone = child.getString("username").substring(2, child.getString("username").length());
							
							fri.setPhone(phone);
							// Must run before setTrue, because it is what sets isFriend for this
							// phone.
							String uid = ensuerFri(phone);
							fri.setUid(uid);
							fri.setTrue(isFriend);
							// "0.0" is kept as is. Any other value is divided by 1000 and later
							// shown with a Km suffix, e.g. "2500" becomes "2.5".
							if(("0.0").equals(distance)){
								fri.setDistance(distance);
								nums[i] = Double.valueOf(distance);
							}else{
								fri.setDistance(String.valueOf((Double.valueOf(distance)/1000)));
								nums[i] = (Double.valueOf(distance)/1000);
							}
							
							System.out.println(nums[i]);
							
							
							friends.add(fri);
						}
						// Ascending by the parsed distance strings, so an entry at 0.3 is placed
						// before one at 2.5. A distance string that does not parse throws here.
						Collections.sort(friends, new Comparator<SameFriender>() {

							@Override
							public int compare(SameFriender o1, SameFriender o2) {
								double d1 = Double.valueOf(o1.getDistance());
								double d2 = Double.valueOf(o2.getDistance());
								return (d1>d2)?(1):(d1==d2?0:-1);
							}
						});
						// Shows the first min(size, 6) entries, nearest first, in avatar slots 1
						// to 6. With an empty list no slot is touched, and slots above the count
						// keep their layout visibility.
						if(friends.size() == 1){
							iv_radar_pic1.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic1,
									"http://img.example/media"
											+ friends.get(0).getHeadpic());
						}else if(friends.size() == 2){
							iv_radar_pic1.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic1,
									"http://img.example/media"
											+ friends.get(0).getHeadpic());
							iv_radar_pic2.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic2,
									"http://img.example/media"
											+ friends.get(1).getHeadpic());
						}else if(friends.size() == 3){
							iv_radar_pic1.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic1,
									"http://img.example/media"
											+ friends.get(0).getHeadpic());
							iv_radar_pic2.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic2,
									"http://img.example/media"
											+ friends.get(1).getHeadpic());
							iv_radar_pic3.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic3,
									"http://img.example/media"
											+ friends.get(2).getHeadpic());
						}else if(friends.size() == 4){
							iv_radar_pic1.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic1,
									"http://img.example/media"
											+ friends.get(0).getHeadpic());
							iv_radar_pic2.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic2,
									"http://img.example/media"
											+ friends.get(1).getHeadpic());
							iv_radar_pic3.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic3,
									"http://img.example/media"
											+ friends.get(2).getHeadpic());
							iv_radar_pic4.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic4,
									"http://img.example/media"
											+ friends.get(3).getHeadpic());
						}else if(friends.size() == 5){
							iv_radar_pic1.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic1,
									"http://img.example/media"
											+ friends.get(0).getHeadpic());
							iv_radar_pic2.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic2,
									"http://img.example/media"
											+ friends.get(1).getHeadpic());
							iv_radar_pic3.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic3,
									"http://img.example/media"
											+ friends.get(2).getHeadpic());
							iv_radar_pic4.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic4,
									"http://img.example/media"
											+ friends.get(3).getHeadpic());
							iv_radar_pic5.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic5,
									"http://img.example/media"
											+ friends.get(4).getHeadpic());
						}else if(friends.size() >= 6){
							iv_radar_pic1.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic1,
									"http://img.example/media"
											+ friends.get(0).getHeadpic());
							iv_radar_pic2.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic2,
									"http://img.example/media"
											+ friends.get(1).getHeadpic());
							iv_radar_pic3.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic3,
									"http://img.example/media"
											+ friends.get(2).getHeadpic());
							iv_radar_pic4.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic4,
									"http://img.example/media"
											+ friends.get(3).getHeadpic());
							iv_radar_pic5.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic5,
									"http://img.example/media"
											+ friends.get(4).getHeadpic());
							iv_radar_pic6.setVisibility(View.VISIBLE);
							Utils.displayImage(iv_radar_pic6,
									"http://img.example/media"
											+ friends.get(5).getHeadpic());
						}
						// A new adapter wraps the shared list on each successful reply, which
						// replaces the previous one in the ListView.
						adapter = new RadarAdapter(RadarExchangeActivity.this, friends);
						list_radar_exchange.setAdapter(adapter);
					}else {
						Toast.makeText(RadarExchangeActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what == ICallApplication.GETRADARSTATE){
				String result = (String) msg.obj;
				System.out.println("---"+result);
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String errmsg = js.getString("errmsg");
					if(errorCode.equals("0")){
						// getInt throws if isOpen is missing or not a number, which leaves the
						// button hidden.
						isOpen = js.getInt("isOpen");
						// The button is looked up only once the state is known, and stays hidden
						// until then.
						btn_change_radar = (Button) findViewById(R.id.btn_add_trend_send);
						btn_change_radar.setVisibility(View.VISIBLE);
						if(1 == isOpen){
							btn_change_radar.setBackgroundResource(R.drawable.icon_radar_open);
						}else if(isOpen == 0){
							btn_change_radar.setBackgroundResource(R.drawable.icon_radar_close);
						}
						
						// The listener is replaced on every state reply. It reads isOpen when
						// clicked, so it uses the latest state.
						btn_change_radar.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if(1 == isOpen){
									myProgressDialog = new MyProgressDialog(RadarExchangeActivity.this);
									myProgressDialog.show();
									// Requests "0", meaning closed. The toast appears at once,
									// before the server has answered.
									HttpRequestUtil.ChangeRadarState(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), "0", handler);
									Toast.makeText(RadarExchangeActivity.this, "您将不会在雷达交换中被别人扫描到", Toast.LENGTH_SHORT).show();
								}else if(isOpen == 0){
									myProgressDialog = new MyProgressDialog(RadarExchangeActivity.this);
									myProgressDialog.show();
									// Requests "1", meaning open, with no toast.
									HttpRequestUtil.ChangeRadarState(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), "1", handler);
								}
								
							}
						});
					}else {
						Toast.makeText(RadarExchangeActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what == ICallApplication.CHANGERADARSTATE){
				String result = (String) msg.obj;
				System.out.println(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if(errcode.equals("0")){
						// This dialog is dismissed by the state reply requested just below, which
						// then redraws the button.
						myProgressDialog = new MyProgressDialog(RadarExchangeActivity.this);
						myProgressDialog.show();
						HttpRequestUtil.GetRadarState(ICallApplication.CONTACTS_USERNAME, handler);
					}
				} catch (Exception e) {
				}
			}
		}
	};
	
	/**
	 * Loads the IM friend list from the local database on every call, which is once per parsed
	 * entry, and scans all of it. It returns the user id of the last entry whose phone number
	 * matches, or "" if none match, with isFriend set to match.
	 */
	private String ensuerFri(String phone){
		isFriend = false;
		String uid = "";
		List<FriendsInfor> tempFriendslist = ImClient.getInstance(this).getImFriendsService()
				.loadFriendsFromDB(ICallApplication.IM_USERNAME);
		for(int i = 0; i < tempFriendslist.size(); i ++){
			if(tempFriendslist.get(i).getPhoneNumber().equals(phone)){
				isFriend = true;
				uid = tempFriendslist.get(i).getUserId();
			}
		}
		
		return uid;
	}
	
	/**
	 * Rows show avatar, name and distance. Tapping a row opens that person's contact page.
	 */
	public class RadarAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<SameFriender> friends = new ArrayList<SameFriender>();
		
		
		public RadarAdapter(Context mContext, ArrayList<SameFriender> friends) {
			super();
			this.mContext = mContext;
			// Stores the caller's list itself, so changes to the activity's friends list show up
			// here after notifyDataSetChanged or a new adapter.
			this.friends = friends;
		}

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int arg0) {
			return friends.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * A recycled row view reuses its Holder from the tag, and only a fresh inflate looks up
		 * the child views.
		 */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			
			Holder_Radar holder = new Holder_Radar();
			final SameFriender friend = friends.get(arg0);
			if(arg1 == null){
				arg1 = View.inflate(mContext, R.layout.item_radar_change, null);
				holder.headpic = (CircularImage) arg1.findViewById(R.id.iv_radar_headpic);
				holder.name = (TextView) arg1.findViewById(R.id.tv_radar_name);
				holder.distance = (TextView) arg1.findViewById(R.id.tv_radar_distance);
				arg1.setTag(holder);
			}else{
				holder = (Holder_Radar) arg1.getTag();
			}
			
			holder.name.setText(friend.getName());
			// getDistance is already in km (see the parse loop), so only the unit is appended.
			holder.distance.setText((friend.getDistance())+"Km");
			Utils.displayImage(holder.headpic, "http://img.example/media"+friend.getHeadpic());
			// A new listener is set on each bind, so a recycled row opens the person currently
			// shown, not the one it was first built for.
			arg1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, SecondPersonInforContactsActivity.class);
					// The contact page receives the phone, the display name, "0" for CommonFriends
					// and false for type.
					intent.putExtra("phone", friend.getPhone());
					intent.putExtra("phoneName", friend.getName());
					intent.putExtra("CommonFriends", "0");
					intent.putExtra("type", false);
					startActivity(intent);
				}
			});
			return arg1;
		}
		
		/**
		 * Caches the three child views of one row, stored as that row's tag.
		 */
		class Holder_Radar{
			CircularImage headpic;
			TextView name;
			TextView distance;
		}
		
	}
}
