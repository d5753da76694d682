/*
 * Shows one red packet's details: the sender's name, avatar, description and amount, plus a list
 * of everyone who received a share. onCreate reads the packet id from the launching intent and
 * sends one request, signed with the user name and the MD5 of the stored password, while a
 * progress dialog shows. The handler fills the header views first, then parses the receiver array
 * into the shared reds list and binds it through RedInfoAdapter. Leaving via the back control
 * returns result code 512 to the caller.
 */
package com.lorvario.taojinoaSH.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import org.json.JSONObject;

public class RedInfoActivity extends BaseActivity{

	private LinearLayout ll_back;
	private ListView lv_red_get_list;
	private RedInfoAdapter adapter;
	private CircularImage iv_red_get_headpic;
	private TextView tv_red_get_name;
	private TextView tv_red_desp;
	private TextView tv_red_money;
	private TextView title;
	private ArrayList<RedPacketLister> reds = new ArrayList<RedPacketLister>();
	/**
	 * Red packet id passed in by the launching intent under "bmpId"; it is the key sent with the
	 * info request.
	 */
	private String bmpId;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet_info);
		bmpId = getIntent().getStringExtra("bmpId");
		initview();
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		HttpRequestUtil.RedPackInfo(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), bmpId, handler);
	}
	
	public class RedInfoAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<RedPacketLister> redlister = new ArrayList<RedPacketLister>();
		
		/**
		 * Uses the caller's list by reference, so entries added to reds later are part of this
		 * adapter's data.
		 */
		public RedInfoAdapter(Context mContext,ArrayList<RedPacketLister> redlister) {
			this.mContext = mContext;
			this.redlister = redlister;
		}
		@Override
		public int getCount() {
			return redlister.size();
		}
		@Override
		public Object getItem(int position) {
			return redlister.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder_Red holder;
			RedPacketLister red = redlister.get(position);
			// Rows are inflated only when no recycled view is given; the holder stored in the tag
			// then lets reused rows skip the findViewById lookups.
			if(convertView==null){
				holder = new Holder_Red();
				convertView = View.inflate(mContext, R.layout.item_red_info_list, null);
				holder.head = (CircularImage) convertView.findViewById(R.id.iv_red_headpic_item);
				holder.name = (TextView) convertView.findViewById(R.id.tv_red_name_item);
				holder.time = (TextView) convertView.findViewById(R.id.tv_red_time_item);
				holder.money = (TextView) convertView.findViewById(R.id.tv_red_money_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder_Red) convertView.getTag();
			}
			holder.name.setText(red.getName());
			holder.time.setText(red.getTime());
			// The amount string is shown as sent by the server, with a currency suffix appended.
			holder.money.setText(red.getMoney()+"元");
			Utils.displayImage(holder.head, "http://images.example/media"+red.getHeadpic());
			return convertView;
		}
		 class Holder_Red{
			CircularImage head;
			TextView name;
			TextView time;
			TextView money;
			
		}
		
	}
	
	private void initview(){
		title = (TextView) findViewById(R.id.title_name);
		title.setText("红包详情");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result code 512 is set only on this back control; leaving any other way keeps
				// the default result.
				setResult(512);
				RedInfoActivity.this.finish();
			}
		});
		lv_red_get_list = (ListView) findViewById(R.id.lv_red_get_list);
		tv_red_get_name = (TextView) findViewById(R.id.tv_red_get_name);
		tv_red_desp = (TextView) findViewById(R.id.tv_red_desp);
		tv_red_money = (TextView) findViewById(R.id.tv_red_money);
		iv_red_get_headpic = (CircularImage) findViewById(R.id.iv_red_get_headpic);
	}
	
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for any message, before its type is checked.
			if(myProgressDialog!=null){
				myProgressDialog.dismiss();
			}
			if(msg.what==ICallApplication.RED_PACKET_INFO){
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					// All four header fields must be present; if one is missing the whole reply is
					// dropped by the catch and nothing is shown.
					String name = js.getString("c_nickname");
					String head = js.getString("c_headImg");
					String money = js.getString("money_bmp");
					String desp = js.getString("c_description");
					
					// The header is filled before the receiver array is read, so a reply without
					// "arrbm" still shows the sender details but leaves the list empty.
					tv_red_get_name.setText(name);
					tv_red_money.setText(money);
					tv_red_desp.setText(desp);
					Utils.displayImage(iv_red_get_headpic, "http://images.example/media"+head);
					
					JSONArray jsonArray = js.getJSONArray("arrbm");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject child = jsonArray.getJSONObject(i);
						RedPacketLister red = new RedPacketLister();
						red.setHeadpic(child.getString("r_headImg"));
						red.setName(child.getString("r_nickname"));
						red.setMoney(child.getString("money"));
						red.setTime(child.getString("time"));
						// Receivers are appended to the activity's reds list, so a second reply
						// would add to the existing rows rather than replace them.
						reds.add(red);
					}
					// A new adapter is created for each reply and wraps the same reds list.
					adapter = new RedInfoAdapter(RedInfoActivity.this, reds);
					lv_red_get_list.setAdapter(adapter);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

}
