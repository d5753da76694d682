/*
 * Shows friend-upgrade records kept in the "user" table of the local SQLite database "demo.db",
 * lets the user delete one record or all of them, and asks the server to upgrade a friend.
 * readInfo reloads the table into list4adapter and binds a new BrowsListAdapter that shares that
 * list. Tapping a row's accept button stores its uid in the field id and calls updataCon. On
 * success, that method passes the response body to handler, which sets the row's condition to "1"
 * when errcode is "0" and then calls readInfo again.
 */
package com.lorvario.taojinoaSH.im.addfriend;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.bean.InvitationBean;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReceivedUpdata extends BaseActivity {

	private ListView invListView;
	private TextView title;

	private BrowsListAdapter BrowsAdapter;
	/**
	 * The adapter keeps this same list object, so clearing or refilling it here changes the rows
	 * the ListView shows.
	 */
	private ArrayList<InvitationBean> list4adapter = new ArrayList<InvitationBean>();
	private MyProgressDialog myProgressDialog;
	/**
	 * Holds the uid of the record whose accept button was tapped last; handler reads it when the
	 * response arrives, so a second tap before then overwrites which row gets updated.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_recivedinvitation);
		initView();
		readInfo();
		// Runs on every creation after the first load: it writes info "1" and resets updateNum to
		// 0 in the "updata.txt" preferences.
		SharedPreferences sp = getSharedPreferences("updata.txt", MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("info", "1");
		editor.putInt("updateNum", 0);
		editor.commit();
	}
	
	private void initView() {
		this.title  = (TextView) this.findViewById(R.id.title_name);
		this.title.setText("好友升级验证");
		invListView = (ListView) this.findViewById(R.id.lv_friend_list);
		this.findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ReceivedUpdata.this.finish();
			}
		});
		// The long press opens a two-button menu dialog, and returning true consumes the long
		// click.
		invListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, final View arg1,
					final int position, long arg3) {
				View view = LayoutInflater.from(ReceivedUpdata.this)
						.inflate(R.layout.dialog_new_friend_long, null);
				// The three dialog fields are reassigned on each long press and each menu choice;
				// the inner listeners cancel whichever instance the field holds at that moment.
				mydialog = new Dialog(ReceivedUpdata.this,
						R.style.dialog1);
				mydialog.setContentView(view);
				mydialog.setCanceledOnTouchOutside(true);
				mydialog.show();
				view.findViewById(R.id.btn_dialog_friend_delete)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								mydialog.cancel();
								View v = LayoutInflater
										.from(ReceivedUpdata.this).inflate(
												R.layout.dialog_friend_setting_delete,
												null);
								((TextView) v
										.findViewById(R.id.tv_delete_infomation))
										.setText("确认要删除当前记录");
								fdialog = new Dialog(
										ReceivedUpdata.this, R.style.dialog1);
								fdialog.setContentView(v);
								fdialog.setCanceledOnTouchOutside(true);
								fdialog.show();
								v.findViewById(R.id.btn_dialog_delete_cal)
										.setOnClickListener(
												new OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														fdialog
																.cancel();
													}
												});
								v.findViewById(R.id.btn_dialog_delete_ens)
										.setOnClickListener(
												new OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														// Deletes every row whose uid matches the
														// long-pressed item, so rows that readInfo merged as
														// duplicates go too; position was fixed when the
														// long press happened.
														SQLiteDatabase db = ReceivedUpdata.this.openOrCreateDatabase("demo.db", MODE_PRIVATE, null);
														String where = "uid = ?";
														String[] whereValue = { list4adapter
																.get(position).getUid() };
														db.delete("user", where,
																whereValue);
														db.close();
														readInfo();
														fdialog
																.cancel();
													}
												});
							}
						});
				view.findViewById(R.id.btn_dialog_friend_clear)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								mydialog.cancel();
								View v = LayoutInflater.from(ReceivedUpdata.this)
										.inflate(
												R.layout.dialog_friend_setting_delete,
												null);
								((TextView) v
										.findViewById(R.id.tv_delete_infomation))
										.setText("确认要删除所有记录");
								sdialog = new Dialog(ReceivedUpdata.this,
										R.style.dialog1);
								sdialog.setContentView(v);
								sdialog.setCanceledOnTouchOutside(true);
								sdialog.show();
								v.findViewById(R.id.btn_dialog_delete_cal)
										.setOnClickListener(
												new OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														sdialog
																.cancel();
													}
												});
								v.findViewById(R.id.btn_dialog_delete_ens)
										.setOnClickListener(
												new OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														SQLiteDatabase db = ReceivedUpdata.this.openOrCreateDatabase("demo.db", MODE_PRIVATE, null);
														// A null where clause removes every row of the
														// table.
														db.delete("user", null, null);
														db.close();
														// The list is emptied before readInfo, whose
														// empty-table branch clears it again and shows the
														// "no data" toast.
														list4adapter.clear();
														BrowsAdapter.notifyDataSetChanged();
														readInfo();
														sdialog
																.cancel();
													}
												});
							}
						});
				return true;
			}
		});
	}

	

	/**
	 * Rebuilds list4adapter from all rows of "user" and binds a new adapter; it is called on
	 * creation, after deletions and after a successful upgrade.
	 */
	private void readInfo() {
		try {
			//打开或者创建一个demo.db的数据库，返回SQLiteDatabase对象，访问和操作数据库
			SQLiteDatabase db = this.openOrCreateDatabase("demo.db", MODE_PRIVATE, null);
			Cursor c = db.rawQuery("select * from user", null);

			// moveToFirst returns false when the query has no rows, which is how an empty table is
			// detected.
			if (c.moveToFirst()) {
				list4adapter.clear();
				do {
					InvitationBean ib = new InvitationBean();
					String name = c.getString(c.getColumnIndex("name"));
					String uid = c.getString(c.getColumnIndex("uid"));
					String phone = c.getString(c.getColumnIndex("phone"));
					String condition = c.getString(c.getColumnIndex("condition"));
					String headImg = c.getString(c.getColumnIndex("headImg"));
					ib.setUsername(name);
					ib.setUid(uid);
					ib.setPhoneNumber(phone);
					ib.setCondition(condition);
					ib.setHeadPic(headImg);
					// Keeps only the first row for each uid. For example, rows with uids A, B, A
					// give two items, A and B, and the first A row's condition is the one shown.
					// Each row is checked against the whole list.
					boolean has = false;
					for (int i = 0; i < list4adapter.size(); i++) {
						if (list4adapter.get(i).getUid().equals(uid)) {
							has = true;
						}
					}
					if(has == false){
						list4adapter.add(ib);
					}
				} while (c.moveToNext());
				
				c.close();
				db.close();
				// A new adapter is built on every non-empty reload, wrapping the same
				// list4adapter.
				BrowsAdapter = new BrowsListAdapter(this, list4adapter);
				invListView.setAdapter(BrowsAdapter);
				BrowsAdapter.notifyDataSetChanged();
			} else {
				// 表已空，清掉列表中残留的记录
				list4adapter.clear();
				// BrowsAdapter is still null if every earlier reload found the table empty.
				if (BrowsAdapter != null) {
					BrowsAdapter.notifyDataSetChanged();
				}
				c.close();
				db.close();
				Toast.makeText(ReceivedUpdata.this, "没有数据", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			// Any failure, such as a missing table or column, is only printed; rows added before
			// the failure stay in the list.
			e.printStackTrace();
		}
	}


	/**
	 * Adapts InvitationBean records to rows that show a name, a head image and either an accept
	 * button or an "already changed" label.
	 */
	public class BrowsListAdapter extends BaseAdapter {

		private Context mContext;
		private List<InvitationBean> list4adapter;
		/**
		 * Reassigned on every getView call before use, so it only ever refers to the row currently
		 * being bound.
		 */
		private Holder holder;

		public BrowsListAdapter(Context mContext,
				List<InvitationBean> list4adapter) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.my_friend_list_item, null);
				holder = new Holder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.img_head = (CircularImage) convertView
						.findViewById(R.id.img_head);
				holder.btn_accept = (Button) convertView
						.findViewById(R.id.btn_accept);
				holder.tv_added = (TextView) convertView
						.findViewById(R.id.tv_added);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final InvitationBean ib = (InvitationBean) getItem(position);
			holder.tv_added.setText("已更改");
			// Condition "1" marks a finished upgrade: the label shows and the button hides. Any
			// other value shows the button instead.
			if (ib.getCondition().equals("1")) {
				holder.tv_added.setVisibility(View.VISIBLE);
				holder.btn_accept.setVisibility(View.GONE);
			}else{
				holder.tv_added.setVisibility(View.GONE);
				holder.btn_accept.setVisibility(View.VISIBLE);
			}
			holder.tv_name.setText(ib.getUsername());
			// The image address is the service base with the stored headPic appended directly.
			Utils.displayImage(holder.img_head, "http://api.example/service"
					+ ib.getHeadPic());
			holder.btn_accept.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					myProgressDialog = new MyProgressDialog(mContext);
					myProgressDialog.show();
					// The uid is stored in the shared field so handler can mark this row once the
					// server answers.
					id = ib.getUid();
					// The friend's username is the stored phone number prefixed with "86", and the
					// configured password is sent as its MD5 hash.
					updataCon(ICallApplication.CONTACTS_USERNAME,
							MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
							"86" + ib.getPhoneNumber());
				}
			});
			return convertView;
		}

		class Holder {
			TextView tv_name, tv_added;
			CircularImage img_head;
			Button btn_accept;
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the activity; it handles only
	 * UPDATA_FRIEND_CON messages that updataCon's success callback posts.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == ICallApplication.UPDATA_FRIEND_CON){
				String result = (String) msg.obj;
				try {
					// The progress dialog is dismissed before parsing, so it closes even if the
					// body is not valid JSON.
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					// The body must be JSON with string fields errcode and errmsg; if either is
					// missing, getString throws and the exception is only printed.
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						SQLiteDatabase db = ReceivedUpdata.this.openOrCreateDatabase(
								"demo.db", MODE_PRIVATE, null);
						ContentValues cv = new ContentValues();
						cv.put("condition", "1");
						// Only rows with the uid saved at tap time get condition "1"; readInfo
						// then redraws them with the label in place of the button.
						db.update("user", cv, "uid = ?",
								new String[] { id });
						db.close();
						readInfo();
					} else {
						// On a nonzero errcode, the server's errmsg is shown and the local table
						// is left unchanged.
						Toast.makeText(ReceivedUpdata.this, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Holds the long-press menu (mydialog), the single-record delete confirmation (fdialog) and
	 * the delete-all confirmation (sdialog).
	 */
	private Dialog mydialog, sdialog, fdialog;

	/**
	 * 更改好友
	 * @param username 用户名
	 * @param password 密码
	 * @param f_username 好友用户名
	 */
	private void updataCon(String username, String password, String f_username) {
		// The values go in the query string even though the request method is POST.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("password", password);
		params.addQueryStringParameter("f_username", f_username);
		params.addQueryStringParameter("key", ICallApplication.key);
		HttpUtils http = new HttpUtils();

		http.send(HttpMethod.POST, "http://api.example/service/internal/contacts/promoteFriend.jhtml", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a transport failure, only the progress dialog and a generic error
						// toast are handled; id keeps the tapped uid until the next tap.
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The raw response body is forwarded unparsed; handler does the JSON
						// parsing and the database update.
						Message msg = new Message();
						msg.what = ICallApplication.UPDATA_FRIEND_CON;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});
	}

}
