package com.lorvario.taojinoaSH.calllog.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.calllog.CalllogDetailsActivity;
import com.lorvario.taojinoaSH.calllog.DeleteListener;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.utils.bean.ContactCallBean;
import com.lorvario.taojinoaSH.view.dialog.DeleteDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.doubango.ngn.model.NgnHistoryEvent;

/**
 * Backs the call log list, where each row is a group of ContactCallBean records for one number.
 * The group's first record gives the name, number and call type, and the group size is shown as a
 * count. A non-empty keyword turns on search mode: the keyword is shown in its own view, the
 * matching prefix is cut from the number, and the call-state area is hidden. Row taps go to the
 * subclass's itemClick, and the dial button posts the number to the supplied handler. The details
 * button opens CalllogDetailsActivity. A long press offers deleting the group's entries from the
 * system call log, or clearing the whole log.
 */
public abstract class CallHistroySimpleAdapter extends BaseAdapter {

	private List<List<ContactCallBean>> data;
	private Context context;
	private String keyword = "";
	private Handler mHandler;

	/**
	 * Leaves the handler unset and the keyword empty. The dial button sends through the handler,
	 * so dialing from rows needs the four-argument constructor.
	 */
	public CallHistroySimpleAdapter(List<List<ContactCallBean>> data,
			Context context) {
		this.data = data;
		this.context = context;
	}

	public CallHistroySimpleAdapter(List<List<ContactCallBean>> data,
			String keyword, Context context, Handler handler) {
		this.keyword = keyword;
		this.data = data;
		this.context = context;
		this.mHandler = handler;
	}

	/**
	 * Only rows bound after this call use the new keyword, so the list must be refreshed, for
	 * example with notifyDataSetChanged.
	 */
	public void setKeyWord(String key) {
		this.keyword = key;
	}

	@Override
	public int getCount() {
		// One entry per group, not per call.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when none is recycled. Its child views are looked up once and
		// kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_lv_item_contact, null);
			Holder holder = new Holder();
            holder.name = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			holder.Phonenumcolor = (TextView) convertView
					.findViewById(R.id.tv_contact_phone_color);
			holder.Phonenum = (TextView) convertView
					.findViewById(R.id.tv_contact_phone);
			holder.callstate = (ImageView) convertView
					.findViewById(R.id.bn_contact_callstate);
			holder.callcount = (TextView) convertView
					.findViewById(R.id.tv_contact_callcount);
			holder.callloglin = (LinearLayout) convertView
					.findViewById(R.id.lin_contact_callstate);
			holder.btn_dial = (Button) convertView
					.findViewById(R.id.btn_log_dial);
			holder.btn_details = (Button) convertView
					.findViewById(R.id.btn_log_details);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		final List<ContactCallBean> ccbeans = data.get(position);
		// Each group must hold at least one record, or get(0) throws.
		final ContactCallBean bean = ccbeans.get(0);

		holder.name.setText(bean.getName());

		holder.Phonenumcolor.setText(keyword);
		try {
			if (keyword.equals("")) {
				holder.Phonenum.setText(bean.getTelNum() + "(" + ccbeans.size()
						+ ")");
			} else {
				// This strips a matching prefix because Phonenumcolor already shows the keyword.
				// For example, number "13800001111" with keyword "138" gives "00001111(n)". A
				// non-matching prefix is kept. A keyword longer than the number throws, is caught,
				// and the full number is shown.
				String number = bean.getTelNum()
						.substring(0, keyword.length()).replace(keyword, "")
						+ bean.getTelNum().substring(keyword.length());
				holder.Phonenum.setText(number + "(" + ccbeans.size() + ")");
			}

		} catch (Exception e) {
			holder.Phonenum.setText(bean.getTelNum() + "(" + ccbeans.size()
					+ ")");
		}

		// In search mode the call-state icon and its clickable area are hidden. Otherwise a
		// recycled row is made visible again.
		if (keyword.equals("")) {
			holder.callstate.setVisibility(View.VISIBLE);
			holder.callloglin.setVisibility(View.VISIBLE);
		} else {
			holder.callstate.setVisibility(View.GONE);
			holder.callloglin.setVisibility(View.GONE);
		}

		// Stays 0 for any call type not handled below. The background is set from it again later,
		// so an unlisted type clears the icon a recycled row may still carry.
		int stateresoure = 0;
		NgnHistoryEvent.StatusType state = bean.getCallType();
		switch (state) {
		case Outgoing:
			holder.callstate.setBackgroundResource(R.drawable.icon_out_going);
			stateresoure = R.drawable.icon_out_going;
			break;
		case Incoming:
			holder.callstate.setBackgroundResource(R.drawable.icon_incoming);
			stateresoure = R.drawable.icon_incoming;
			break;
		case Missed:
			holder.callstate.setBackgroundResource(R.drawable.icon_missed);
			stateresoure = R.drawable.icon_missed;
			break;
		// Failed calls share the missed-call icon.
		case Failed:
			holder.callstate.setBackgroundResource(R.drawable.icon_missed);
			stateresoure = R.drawable.icon_missed;
			break;
		default:
			break;
		}

		// The number is passed as msg.obj under CALL_BACK_HANDLER; the handler's owner decides how
		// to place the call.
		holder.btn_dial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = ICallApplication.CALL_BACK_HANDLER;
				msg.obj = bean.getTelNum();
				mHandler.sendMessage(msg);

			}
		});
		holder.callstate.setBackgroundResource(stateresoure);

		ContactBean contactBean = new ContactBean();
		contactBean.setE164(bean.getTelNum());
		contactBean.setName(bean.getName());

		// The listener's id check skips itemClick for this view. Registering it makes the area
		// clickable, so a tap there is absorbed instead of reaching the row's own listener.
		holder.callloglin.setOnClickListener(new myClickListener(bean
				.getTelNum()));
		holder.callloglin.setOnTouchListener(new View.OnTouchListener() {

			private long downtime = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downtime = System.currentTimeMillis();

				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (System.currentTimeMillis() - downtime < 500) {
						return true;
					}
				}
				return false;
			}
		});

		// Shows how many records the group holds.
		holder.callcount.setText("" + ccbeans.size());
		convertView.setOnClickListener(new myClickListener(bean.getTelNum()));
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// deleteItem removes each record by its "_id" from the system call log, on the UI
				// thread, which needs call-log write permission. It then drops the group from data
				// and redraws. deleteAll clears everything through cleanRecentCalllog.
				DeleteDialog dialog = new DeleteDialog(context,
						new DeleteListener() {

							@Override
							public void deleteItem() {
								for (ContactCallBean bean : ccbeans) {
									context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[]{bean.get_id()});
								}
								// Removes the first element equal to this group.
								data.remove(ccbeans);
								notifyDataSetChanged();
							}

							@Override
							public void deleteAll() {
								cleanRecentCalllog();
							}
						});
				dialog.show();
				// Returning true consumes the long press, so the row click does not follow on
				// release.
				return true;
			}
		});
		holder.btn_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						CalllogDetailsActivity.class);
				// The cast requires the group to be an ArrayList. The details screen reads it back
				// under the same "contantbean" key.
				intent.putParcelableArrayListExtra("contantbean",
						(ArrayList<ContactCallBean>) ccbeans);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	

	/**
	 * 删除所有记录
	 */
	protected void cleanRecentCalllog() {
		// The progress dialog is shown on the UI thread before the work starts. The delete with no
		// selection empties the whole system call log off the UI thread. onPostExecute then clears
		// data, redraws and dismisses the dialog, again on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			MyProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = new MyProgressDialog(context);
				progressDialog.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null,
						null);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				data.clear();
				notifyDataSetChanged();
				progressDialog.dismiss();
				super.onPostExecute(result);
			}
		}.execute();
	}

	class Holder {
		public TextView name;
		public TextView Phonenumcolor;
		public TextView Phonenum;
		public ImageView callstate;
		public TextView callcount;
		public LinearLayout callloglin;
		public Button btn_dial;
		public Button btn_details;
	}

	/**
	 * Holds the number for one row and forwards it to itemClick for any view except the call-state
	 * area.
	 */
	class myClickListener implements View.OnClickListener {
		private String number;

		public myClickListener(String number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() != R.id.lin_contact_callstate) {
				itemClick(number);
			}
		}
	}

	/**
	 * Subclass hook for row taps; it receives the phone number string of the row's first record.
	 */
	public abstract void itemClick(String bean);

}
