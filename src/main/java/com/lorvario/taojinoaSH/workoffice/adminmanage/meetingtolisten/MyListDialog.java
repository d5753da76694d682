/*
 * Dialog that shows a titled single-choice list of SendFileBean entries, labelled by sendType,
 * with a cancel button that dismisses it and a confirm button handed to the caller. The adapter
 * holds the selected index. The caller's BtnClick gets the confirm button and the current index
 * once in onCreate and again after every row tap, so the caller can wire the confirm action using
 * the latest choice.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.SendFileBean;

import java.util.ArrayList;

public class MyListDialog extends Dialog implements AdapterView.OnItemClickListener {

	private ListView lv_dialog_meeting;

	private Button btn_meeeting_dialog_que;

	private Button btn_meeeting_dialog_sure;
	private Context context;
	private MyListAdapter adapter;
	/**
	 * Static, so both constructors can pass it to super before any instance field is set.
	 */
	private static int style = R.style.dialog_activity;
	private String title;
	private TextView tv_title;
	private ArrayList<SendFileBean> mSendFile;
	private BtnClick click;
	private int position;

	protected MyListDialog(Context context) {
		super(context, style);
		this.context = context;
		title = "";
	}

	public MyListDialog(Context context, ArrayList<SendFileBean> sendFileList, String title, BtnClick click) {
		super(context, style);
		this.context = context;
		mSendFile = sendFileList;
		this.title = title;
		this.click = click;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_meeting_wallet);
		lv_dialog_meeting = (ListView) findViewById(R.id.lv_dialog_meeting);
		btn_meeeting_dialog_que = (Button) findViewById(R.id.btn_meeeting_dialog_que);
		btn_meeeting_dialog_sure = (Button) findViewById(R.id.btn_meeeting_dialog_sure);
		tv_title = (TextView) findViewById(R.id.tv_dialog_wallet_title);
		// The adapter keeps a reference to the caller's list, so it shows the entries exactly as
		// they are in that list.
		adapter = new MyListAdapter(context, mSendFile);
		lv_dialog_meeting.setAdapter(adapter);
		tv_title.setText(title);
		lv_dialog_meeting.setOnItemClickListener(this);
		btn_meeeting_dialog_que.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		// Hands the caller the confirm button along with the starting selection, which is 0
		// because mSelected is never set before this.
		click.setBtnClick(btn_meeeting_dialog_sure, adapter.getSelected());
	}

	@Override
	public void dismiss() {
		if (MyListDialog.this != null) {
			super.dismiss();
		}

	}

	public class MyListAdapter extends BaseAdapter {
		ArrayList<SendFileBean> list;
		private Context mContext;
		/**
		 * Index of the checked row; it defaults to 0, so the first row shows as checked when the
		 * dialog opens.
		 */
		private int mSelected;

		public MyListAdapter(Context context, ArrayList<SendFileBean> list) {
			this.mContext = context;
			this.list = list;
		}

		public int getSelected() {
			return mSelected;
		}

		public void setSelected(int mSelected) {
			this.mSelected = mSelected;
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public SendFileBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are recycled: child views are looked up once, cached in a Holder stored as the
			// tag, and reused on later binds.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.notice_classification_item, null);
				holder = new Holder();
				holder.typeName = (TextView) convertView.findViewById(R.id.tv_notice_classification_name);
				holder.isSelected = (ImageView) convertView.findViewById(R.id.iv_notice_classification_selected);
				holder.rlSelect = (RelativeLayout) convertView.findViewById(R.id.rl_date);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.typeName.setText(getItem(position).sendType);
			// Only the row at mSelected shows the mark; INVISIBLE rather than GONE keeps the row
			// layout the same size.
			if (mSelected == position) {
				holder.isSelected.setVisibility(View.VISIBLE);
			} else {
				holder.isSelected.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class Holder {
			TextView typeName;
			ImageView isSelected;
			RelativeLayout rlSelect;
		}

	}

	/**
	 * Called in onCreate and after each row tap; every call passes the same confirm button and the
	 * latest selected index.
	 */
	interface BtnClick {
		public void setBtnClick(View view, int position);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int selectedPositon, long arg3) {
		// Stores the tapped index, redraws the rows so the mark moves, then tells the caller the
		// new index.
		adapter.setSelected(selectedPositon);
		adapter.notifyDataSetChanged();
		click.setBtnClick(btn_meeeting_dialog_sure, adapter.getSelected());
	}
}
