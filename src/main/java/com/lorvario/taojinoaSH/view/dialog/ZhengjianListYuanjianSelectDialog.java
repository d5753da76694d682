/*
 * Lists the caller's strings and reports a tap to the caller's Handler. onCreate binds a
 * TypeSelectAdapter over mList. A tap sends a Message whose what is
 * Constants.DIALOG_ZHENGZHAOYUANJIAN_TYPE and whose obj is the tapped position, then closes the
 * dialog. The receiver maps the position back to its own list.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.workoffice.adapter.TypeSelectAdapter;

import java.util.List;

public class ZhengjianListYuanjianSelectDialog extends Dialog {
	private static int  style=R.style.dialog_activity;
	private List<String> mList;
	private Handler mHandler;
	private Context context;
	
	private ListView lv_notice_type_switch;
	private TypeSelectAdapter mAdapter;

	public ZhengjianListYuanjianSelectDialog(Context context, List<String> mList ,Handler mHandler) {
		super(context,style);
		this.context = context;
		this.mList = mList;
		this.mHandler = mHandler;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_zhengzhaolistquanbu_type_select);
		
		lv_notice_type_switch = (ListView)findViewById(R.id.lv_notice_type_switch);
		
		// The null check keeps the adapter built at most once for this dialog object.
		if(mAdapter == null){
			mAdapter = new TypeSelectAdapter(context, mList);
			lv_notice_type_switch.setAdapter(mAdapter);
		}
		
		lv_notice_type_switch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Message msg = new Message();
				// The position is boxed as an Integer, so tapping the third row sends 2, the index
				// of that entry in mList.
				msg.obj = position;
				msg.what = Constants.DIALOG_ZHENGZHAOYUANJIAN_TYPE;
				mHandler.sendMessage(msg);
				// The dialog closes after the message is queued, so each tap reports exactly one
				// choice.
				dismiss();
			}
		});
	}

}
