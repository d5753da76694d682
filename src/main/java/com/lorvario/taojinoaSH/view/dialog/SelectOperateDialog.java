/*
 * Shows a list of operations, each a StringValue whose value is the row text and whose id becomes
 * the what code of the message sent when that row is tapped. onCreate binds the inner adapter to
 * the same list object the caller passed, so row positions match list indices; a tap closes the
 * dialog and then sends the message with the obj from the second constructor, or null from the
 * first.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择操作的对话框，点击某项后以该项的id作为msg.what发送消息
 */
public class SelectOperateDialog extends Dialog {
	
	private static int style = R.style.dialog_activity;
	
	private ListView lv_item;
	
	/**
	 * The empty ArrayList is always replaced by the constructor's list, so the adapter and the
	 * click handler both read the caller's list directly.
	 */
	private List<StringValue> mList = new ArrayList<StringValue>();
	
	private MyAdapter myAdapter;
	
	private Context context;
	
	private Handler mHandler;
	
	private Object mMsgObj;
	
	public SelectOperateDialog(Context context,Handler handler,List<StringValue> list) {
		super(context,style);
		this.mList = list;
		this.context = context;
		mHandler = handler;
	}
	
	public SelectOperateDialog(Context context,Handler handler,List<StringValue> list,Object obj){
		super(context,style);
		this.mList = list;
		this.context = context;
		mHandler = handler;
		mMsgObj = obj;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_operate);
		
		lv_item = (ListView) findViewById(R.id.lv_item);
		
		myAdapter = new MyAdapter(context,mList);
		lv_item.setAdapter(myAdapter);
		lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				SelectOperateDialog.this.dismiss();
				Message msg = new Message();
				// The item id is narrowed to int for what, independent of position; for example, a
				// row with id 3 at position 0 sends what 3.
				msg.what = (int)(mList.get(position).getId());
				msg.obj = mMsgObj;
				mHandler.sendMessage(msg);
			}
        });
		
	}
	@Override
	public void dismiss() {
		if(this != null){
			super.dismiss();
		}
	}
	
	class MyAdapter extends BaseAdapter {
		private List<StringValue> list = null;
		private Context context;

		public MyAdapter(Context context, List<StringValue> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Returns the position as the id; the click handler ignores this id and looks up the
		 * StringValue instead.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item vh_item = null;
			// Rows are inflated once and then recycled, with the TextView cached in the view's tag
			// so a reused row skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_operate, null);
				vh_item = new ViewHolder_Child_Item();
				vh_item.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(vh_item);
			} else {
				vh_item = (ViewHolder_Child_Item) convertView.getTag();
			}
			StringValue info = list.get(position);
			vh_item.tv_text.setText(info.getValue());
			
			return convertView;
		}

		class ViewHolder_Child_Item {
			TextView tv_text;
		}
	}
}
