/*
 * Binds message records into rows that show the send time and the body, and highlights the global
 * search key in the body when one is set. Tapping a row builds an Intent through GoToActivity from
 * the message's module, URL parameter and body, then starts it. A long press stores the row
 * position in ICallApplication.delet_pos. It then opens a SelectOperateDialog with a single delete
 * choice for that message id, passing along the adapter's Handler. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.GoToActivity;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.TextGaoLiangUtil;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.bean.MessageType;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情
 */
public class SingleMessageAdapter extends BaseAdapter {

	private List<MessageType> mMessageInfo;
	private Context mContext;
	private Handler mHandler;
	private String result;

	public SingleMessageAdapter(Context context, List<MessageType> message,
			Handler handler) {
		super();
		this.mContext = context;
		this.mMessageInfo = message;
		mHandler = handler;
	}

	// 获得Item数量
	@Override
	public int getCount() {
		return mMessageInfo.size();
	}

	// 获得Item
	@Override
	public Object getItem(int position) {
		return mMessageInfo.get(position);
	}

	// 获得Item ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获得View
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_message_layout, null);
			holder.tv_sendtime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);

			holder.tv_message_info = (TextView) convertView
					.findViewById(R.id.tv_message_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bean is captured as final so the click listener below acts on the message from this
		// binding, not on whatever row the recycled view shows later.
		final MessageType bean = mMessageInfo.get(position);
		holder.tv_sendtime.setText(bean.getTime());
		// This plain body is overwritten just below by either the highlighted body or the plain
		// body.
		holder.tv_message_info.setText(bean.getMsgbody());

		// ICallApplication.SEARCHKEY is shared static state. When it holds anything but the empty
		// string, TextGaoLiangUtil.highlight builds a styled copy of the body that marks the key.
		if (!"".equals(ICallApplication.SEARCHKEY)) {
			SpannableStringBuilder textString = TextGaoLiangUtil.highlight(
					mMessageInfo.get(position).getMsgbody(),
					ICallApplication.SEARCHKEY);
			holder.tv_message_info.setText(textString);

		} else {
			holder.tv_message_info
					.setText(mMessageInfo.get(position).getMsgbody());
		}

		// Both listeners are set on every bind and replace those from the view's previous row;
		// otherwise a recycled view would still act on old data.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String module = bean.getModule();
				String urlParam = bean.getUrlParam();
				String message = bean.getMsgbody();
				Intent intent = GoToActivity.createIntent(mContext, module,
						urlParam, message);
				mContext.startActivity(intent);
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The position goes into shared static state and the message id goes to the
				// dialog, and both are set before the dialog is shown.
				ICallApplication.delet_pos = position;
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_DELETE_MSG, "删除该条消息"));
				SelectOperateDialog dialog = new SelectOperateDialog(mContext,
						mHandler, list, mMessageInfo.get(position).getMsgid());
				dialog.show();
				// Returning true consumes the long press, so the click listener does not also
				// fire when the finger lifts.
				return true;
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_sendtime;
		public TextView tv_message_info;
	}

}
