package com.lorvario.taojinoaSH.im.addfriend;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.bean.InvitationBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.service.IMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists group-join requests stored in the "user" table of group.db. Accept sends a command and
 * marks the row on reply; refuse marks the row at once.
 */
public class ReceivedGroupApply extends BaseActivity implements IMessageListener{

    private TextView title;
    private ListView invListView;
	private ArrayList<InvitationBean> list4adapter = new ArrayList<InvitationBean>();
    private BrowsListAdapter BrowsAdapter;
	private MyProgressDialog myProgressDialog;
	/**
	 * These hold the request last clicked. onMessage reads fromuid and groupid to choose which row
	 * to mark accepted.
	 */
	private String groupid,msg, fromuid,touid;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_recivedinvitation);
      //初始化title
        initView();
        //界面启动时读取本地数据
        readInfo();
        
        // 清除群组申请的更新提示
		SharedPreferences sp = getSharedPreferences("upgroup.txt", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("group", "1");
		editor.putInt("groupNumber", 0);
		editor.commit();

    }
    
    @Override
    protected void onDestroy() {
        ImClient.getInstance(this).unRegisterMessageListener(this);
        super.onDestroy();
    }
    
    

    //初始化title
    private void initView() {
        title = (TextView) findViewById(R.id.title_name);
        title.setText("群组申请管理");
        invListView = (ListView) findViewById(R.id.lv_friend_list);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    //读取本地数据
    private void readInfo() {
    	
    	SQLiteDatabase db = null;
    	Cursor c = null;
    	try{
    	// In the condition column, "0" means pending, "1" accepted and "2" refused.
    	db = ReceivedGroupApply.this.openOrCreateDatabase("group.db", Context.MODE_PRIVATE, null);
    	c = db.rawQuery("select * from user", null);
		// An empty table leaves list4adapter and the adapter as they were. The list is cleared
		// only once a first row exists.
		if (c.moveToFirst()) {
    	list4adapter.clear();
		do {
		InvitationBean ib = new InvitationBean();
		String groupid = c.getString(c.getColumnIndex("groupid"));
		String touid = c.getString(c.getColumnIndex("touid"));

		String fromuid = c.getString(c.getColumnIndex("fromuid"));
		String msg = c.getString(c.getColumnIndex("msg"));
		String fromusername =c.getString(c.getColumnIndex("fromusername"));
		String condition = c.getString(c.getColumnIndex("condition"));
		String groupname = c.getString(c.getColumnIndex("groupname"));
		
		ib.setUid(groupid);
		ib.setTouid(touid);
		ib.setFromuid(fromuid);
		ib.setMsg(msg);
		ib.setUsername(fromusername);
		ib.setCondition(condition);
		ib.setGroupname(groupname);
		list4adapter.add(ib);
		} while (c.moveToNext());
		db.close();
		BrowsAdapter = new BrowsListAdapter(ReceivedGroupApply.this, list4adapter);
		invListView.setAdapter(BrowsAdapter);
		}
    	
		}catch(Exception e){
			  e.printStackTrace();
			}finally{
			  if (c != null) {
				  c.close();
			  }
			  if (db != null && db.isOpen()) {
				  db.close();
			  }
			}
    }
    
    

    @Override
    public void onMessage(Map<String, String> params) {
    	// 接受IM回调，做UI处理
    	if (params.get("cmd").equals("GROUP_MEMBER_ITEM")) {
    	if (myProgressDialog!=null) {
    		myProgressDialog.dismiss();
    	}

    	// 马上更存一下数据库中的状态-----改为已接受状态
		SQLiteDatabase db = ReceivedGroupApply.this.openOrCreateDatabase("group.db",
				MODE_PRIVATE, null);
		ContentValues cv = new ContentValues();
		cv.put("condition", "1");
		db.update("user", cv, "fromuid = ? AND groupid =?",
				new String[] { fromuid, groupid });
		db.close();
		// Re-reading the table rebuilds the adapter, so the row changes to its accepted state.
		readInfo();
    	}
}
    
    
	public class BrowsListAdapter extends BaseAdapter {

		private Context mContext;
		private List<InvitationBean> list4adapter;
		private Holder mHolder;
		
		public BrowsListAdapter(Context mContext, List<InvitationBean> list4adapter) {
			this.mContext = mContext;
			this.list4adapter = list4adapter;
		}

		@Override
		public int getCount() {
			return list4adapter.size();
		}

		@Override
		public Object getItem(int position) {
			return list4adapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated rows keep their Holder in the tag so recycled views skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_group_apply, null);
				mHolder = new Holder();
				mHolder.tv_group_apply_info = (TextView) convertView.findViewById(R.id.tv_group_apply_info);
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				mHolder.btn_accept = (Button) convertView.findViewById(R.id.btn_group_apply_accept);
				mHolder.btn_refuse = (Button) convertView.findViewById(R.id.btn_group_apply_refuse);
				mHolder.tv_added = (TextView) convertView.findViewById(R.id.tv_group_apply_added);
				convertView.setTag(mHolder);
			}else{
				mHolder = (Holder) convertView.getTag();
			}
				
				final InvitationBean ib = (InvitationBean) getItem(position);
				
				// Only pending rows show the accept button. The refuse button is never hidden
				// here.
				if(ib.getCondition().equals("0")){
				mHolder.btn_accept.setVisibility(View.VISIBLE);
				mHolder.tv_added.setVisibility(View.GONE);
				}else {
					mHolder.btn_accept.setVisibility(View.GONE);
					mHolder.tv_added.setVisibility(View.VISIBLE);
				}
				
				mHolder.tv_name.setText(ib.getUsername());
				// Group names longer than 5 characters are cut to their first 5 plus "...". A
				// 7-character name loses its last 2.
				if (ib.getGroupname().length()>5) {
					mHolder.tv_group_apply_info.setText("对方请求加入群组："+ib.getGroupname().substring(0, 5)+"...");
				}else {
					mHolder.tv_group_apply_info.setText("对方请求加入群组："+ib.getGroupname());
				}
				mHolder.btn_accept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					myProgressDialog = new MyProgressDialog(mContext);
					myProgressDialog.show();
					groupid = ib.getUid();
					msg = ib.getMsg();
					fromuid = ib.getFromuid();
					// The listener is registered before the command is sent, so the reply reaches
					// onMessage.
					ImClient.getInstance(ReceivedGroupApply.this).registerMessageListener(ReceivedGroupApply.this);
					ImClient.getInstance(ReceivedGroupApply.this).getImChatService()
							.sendAcceptJoinGroupCommand(fromuid, groupid,msg);
					}
				});
				
				mHolder.btn_refuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A refusal is recorded only in the local table. No command is sent.
						groupid = ib.getUid();
						fromuid = ib.getFromuid();
						
						// 马上更存一下数据库中的状态-----改为已拒绝状态
						SQLiteDatabase db = ReceivedGroupApply.this.openOrCreateDatabase("group.db", Context.MODE_PRIVATE, null);
						ContentValues cv = new ContentValues();
						cv.put("condition", "2");
						db.update("user", cv, "fromuid = ? AND groupid =?", new String[] {fromuid,groupid});
						db.close();
						readInfo();
					}
				});
			
			return convertView;
		}
		
		class Holder {

			private TextView tv_group_apply_info;
			private TextView tv_name;
			private Button btn_accept;
			private Button btn_refuse;
			private TextView tv_added;

		}
	}
}
