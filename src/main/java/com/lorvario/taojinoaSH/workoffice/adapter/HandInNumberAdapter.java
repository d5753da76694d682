/*
 * Turns a list of AttendanceInfo items into editable rows: typing in a row's EditText writes the
 * text back into that item's attenance_type, and tapping a row removes its item. A single
 * TextWatcher is attached when a row is first inflated. That watcher reads the Holder's position
 * field, so after recycling it updates whichever item the row is currently showing.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.AttendanceInfo;

import java.util.List;

public class HandInNumberAdapter extends BaseAdapter {
	private Context mContext;
	private List<AttendanceInfo> mList;
	public HandInNumberAdapter(Context context, List<AttendanceInfo> list) {
		super();
		mContext = context;
		mList = list;
	}

	public void setList(List<AttendanceInfo> list){
		mList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_handin_contact, null);
			// The holder is declared final so the anonymous TextWatcher can read its position
			// field on later edits.
			final Holder mHolder = new Holder();
			mHolder.et_handin = (EditText)convertView.findViewById(R.id.et_handin);
			mHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			// 输入的文字存回这一行当前绑定的条目，重绘时才不会被旧值盖掉
			mHolder.et_handin.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// This also fires for the programmatic setText during binding, which writes
					// the same value back to the item being bound.
					mList.get(mHolder.position).setAttenance_type(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			convertView.setTag(mHolder);
			
		}
		Holder mHolder = (Holder) convertView.getTag();
		// The position must be updated before setText. Otherwise the watcher would copy the new
		// item's text into the item this row showed before.
		mHolder.position = position;
		mHolder.et_handin.setText(mList.get(position).getAttenance_type());
		// A new listener is set on each bind so that it captures the current position. For
		// example, with 3 items, tapping row 1 removes that item and the former index 2 moves to
		// index 1.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mList.remove(position);
				notifyDataSetChanged();
				
			}
		});
		return convertView;
	}
	class Holder{
		EditText et_handin;
		LinearLayout ll_delete;
		/**
		 * The index currently bound to this row, rewritten on every getView call.
		 */
		int position;
	}

}
