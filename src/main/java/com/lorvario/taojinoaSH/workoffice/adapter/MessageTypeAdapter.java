package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.bean.MessageType;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.mymessage.SingleMessageInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per message module with its latest body, time and unread badge. Tap opens that module's
 * messages; long-press offers deleting the group or all data.
 */
public class MessageTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageType> mMessageType;
	private Handler mHandler;

	public MessageTypeAdapter(Context mContext,
			List<MessageType> mMessageType,Handler mHandler) {
		this.mContext = mContext;
		this.mMessageType = mMessageType;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return mMessageType.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_message_all_info, null);
			holder.tv_message_type = (TextView) convertView
					.findViewById(R.id.tv_message_type);
			holder.tv_message_info = (TextView) convertView
					.findViewById(R.id.tv_message_info);
			holder.tv_message_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder.tv_unread_msgcount = (TextView) convertView
					.findViewById(R.id.tv_unread_msgcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageType bean = mMessageType.get(position);
		String module = bean.getModule();
		holder.tv_message_type.setText(Utils.changeModuleToMsgName(module));
		holder.tv_message_info.setText(bean.getMsgbody());
		holder.tv_message_time.setText(bean.getTime());
		// The unread count is compared as a string. Only exactly "0" hides the badge; a value such
		// as "00" is shown, and null throws.
		if(bean.getUnReadCount().equals("0")){
			holder.tv_unread_msgcount.setVisibility(View.GONE);
		}else{
			holder.tv_unread_msgcount.setVisibility(View.VISIBLE);
			holder.tv_unread_msgcount.setText(bean.getUnReadCount());
		}
		// Listeners are reattached on every bind, so a recycled row acts on its current position
		// rather than the one it was inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,SingleMessageInfoActivity.class);
				intent.putExtra("type", mMessageType.get(position).getModule());
				mContext.startActivity(intent);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				
				// The chosen position and module are written to static fields of ICallApplication
				// before the dialog opens.
				ICallApplication.delet_pos = position;
				ICallApplication.MODULE = mMessageType.get(position).getModule();
		
				List<StringValue> list = new ArrayList<StringValue>();
				// Each option pairs a Constants code with its label; the dialog is given mHandler
				// along with the list.
				list.add(new StringValue(Constants.OA_DLG_DELETE_MSG, "删除该组数据"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_ALL_MSG, "删除全部数据"));
				SelectOperateDialog dialog = new SelectOperateDialog(
						mContext, mHandler, list);
				dialog.show();
				// Returning false leaves the long press unconsumed, so the framework may also
				// treat the release as a click.
				return false;
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_message_type;
		public TextView tv_message_info;
		public TextView tv_message_time;
		public TextView tv_unread_msgcount;
	}

}
