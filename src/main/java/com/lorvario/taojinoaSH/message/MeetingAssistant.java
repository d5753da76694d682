/*
 * Shows a paged list of party messages for the current user, three per request. onCreate sends the
 * first page request and a progress dialog shows until the reply arrives. The handler parses each
 * reply and appends its entries to the shared meets list. It then rebuilds the adapter over that
 * list, keeping the scroll position, and adds a footer button when the server's total is larger
 * than what is loaded. Tapping that footer requests the next page, which comes back through the
 * same handler; tapping a row opens the party's details.
 */
package com.lorvario.taojinoaSH.message;

import android.content.Context;
import android.content.Intent;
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
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.message.bean.MeetLister;
import com.lorvario.taojinoaSH.party.PartyDetailsActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingAssistant extends BaseActivity{

	private LinearLayout ll_back;
	private ListView lv_meet_assistant;
	private MeetingAdapter adapter;
	private TextView title;
	private ArrayList<MeetLister> meets = new ArrayList<MeetLister>();
	private MyProgressDialog myProgressDialog;
	/**
	 * Next page number to request, starting at 1; it is incremented right after each request is
	 * sent, so it always points one past the last page asked for.
	 */
	private int n=1;
	private TextView btn_template_add;
	private View footView;
	/**
	 * Item count reported by the server in the latest reply, compared against the loaded size to
	 * decide whether the footer is shown.
	 */
	private int total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_assistant);
		initView();
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		ICallApplication.gtmeet=0;
		// The page size is fixed at "3"; the reply is delivered to handler as a GET_MEET_ASSISTENT
		// message.
		HttpRequestUtil.GetMeetAssistant(ICallApplication.CONTACTS_USERNAME, String.valueOf(n),"3", handler);
		n++;
	}
	
	
	public class MeetingAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<MeetLister> meetlisters = new ArrayList<MeetLister>();
		
		/**
		 * Keeps the caller's list by reference, so entries added to the activity's meets list are
		 * seen by this adapter.
		 */
		public MeetingAdapter(Context mContext,ArrayList<MeetLister> meetlisters) {
			this.mContext = mContext;
			this.meetlisters = meetlisters;
		}
		@Override
		public int getCount() {
			return meetlisters.size();
		}
		@Override
		public Object getItem(int position) {
			return meetlisters.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row ids are just positions, since the entries carry no numeric key.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder_Meet holder = new Holder_Meet();
			final MeetLister lister = meetlisters.get(position);
			// Every row is inflated and bound anew; the recycled view is not reused
			convertView = View.inflate(mContext, R.layout.item_meeting_assistant, null);
			holder.showtime = (TextView) convertView.findViewById(R.id.tv_meetlist_show_time);
			holder.headpic = (CircularImage) convertView.findViewById(R.id.iv_meet_headpic);
			holder.content = (TextView) convertView.findViewById(R.id.tv_meeting_message);
			holder.theme= (TextView) convertView.findViewById(R.id.tv_meeting_content);
			holder.meettime= (TextView) convertView.findViewById(R.id.tv_meeting_time);
			holder.title= (TextView) convertView.findViewById(R.id.tv_meet_title_s);
			// The head image path from the server is relative and is appended to a fixed media
			// base address.
			Utils.displayImage(holder.headpic, "http://images.example/media"+lister.getHeadpic());
			holder.showtime.setText(lister.getShowtime());
			holder.content.setText(lister.getContent());
			holder.title.setText(lister.getTitle());
			holder.theme.setText(lister.getTheme());
			holder.meettime.setText(lister.getMeettime());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MeetingAssistant.this, PartyDetailsActivity.class);

					// The clicked entry's partyId string is the only data passed to the details
					// screen.
					intent.putExtra("partyId", lister.getId());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		class Holder_Meet{
			CircularImage headpic;
			TextView showtime;
			TextView content;
			TextView theme;
			TextView meettime;
			TextView title;
		}
		
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.title_name);
		title.setText("聚会消息");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeetingAssistant.this.finish();
			}
		});
		lv_meet_assistant = (ListView) findViewById(R.id.lv_meet_assistant);
		// Stores 0 under the "partyNumber" preference key each time this screen is created.
		SharedPreferenceUtil.getInstance(this).putInt("partyNumber",0, true);

	}
	

	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for any incoming message, before its type is checked.
			if(myProgressDialog!=null){
				myProgressDialog.dismiss();
			}
			if(msg.what==ICallApplication.GET_MEET_ASSISTENT){
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					// "total" is read before errcode is checked, so a reply without it throws and
					// is ignored entirely by the catch below.
					String t = js.getString("total");
					total=Integer.parseInt(t);
					if(errorCode.equals("0")){
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							MeetLister meet = new MeetLister();
							meet.setShowtime(child.getString("time"));
							meet.setContent(child.getString("message"));
							meet.setTitle(child.getString("title"));
							meet.setTheme(child.getString("theme"));
							meet.setMeettime(child.getString("partyTime"));
							meet.setHeadpic(child.getString("headImg"));
							meet.setId(child.getString("partyId"));
							// Entries are appended, not replaced, so meets grows page by page and
							// keeps everything loaded so far.
							meets.add(meet);
						}
						// A new footer view is inflated for every reply; the click handler below
						// removes the one currently attached before asking for more, so at most
						// one is shown.
						footView=getLayoutInflater().inflate(R.layout.helpcenter_add_layout, null);
						btn_template_add=(TextView) footView.findViewById(R.id.btn_helpcenter_add);
						btn_template_add.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// getCount includes the footer row, so with 3 items loaded plus
								// the footer this compares 4 against total.
								if(lv_meet_assistant.getCount()<=total){
									lv_meet_assistant.removeFooterView(footView);
									HttpRequestUtil.GetMeetAssistant(ICallApplication.CONTACTS_USERNAME, String.valueOf(n),"3", handler);
									n++;
								}else{
									lv_meet_assistant.removeFooterView(footView);
								}
							}
						});
						// Example: with total 7, after page 1 meets has 3 and the footer is added;
						// after page 3 meets has 7 and no footer is added.
						if(total>meets.size()){
							lv_meet_assistant.addFooterView(footView);
						}
						// The first visible position and its pixel offset are captured before
						// setAdapter resets the list to the top, then restored right after so
						// loading a page does not jump the view.
						int firstPos = lv_meet_assistant.getFirstVisiblePosition();
						View firstChild = lv_meet_assistant.getChildAt(0);
						int firstTop = firstChild == null ? 0 : firstChild.getTop();
						adapter = new MeetingAdapter(MeetingAssistant.this, meets);
						lv_meet_assistant.setAdapter(adapter);
						lv_meet_assistant.setSelectionFromTop(firstPos, firstTop);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

}
