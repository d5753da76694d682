/*
 * Binds a list of RecordBean recordings to list rows. Each row shows the name, creation time,
 * length in seconds and sync status with a progress bar, plus a panel of actions that can be
 * expanded. The row actions do no work themselves: play, stop, send and edit post a Message to the
 * Handler given at construction, with what set to a Constants code and obj set to the row
 * position. Delete opens a confirmation dialog that is given the same handler and position. Expand
 * and play state live on the beans, so recycled rows redraw from them on every getView.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecordBean;

import java.util.List;

public class MeetingToListionWalletAdapter extends BaseAdapter {
	private Context context;
	private List<RecordBean> list;
	/**
	 * Receives every row action as a Message whose obj is the row position boxed as an Integer, so
	 * the receiver maps it back to a bean by position in the same list.
	 */
	Handler handler;

	/**
	 * Keeps the list as passed, not copied, so later changes the caller makes to it appear on the
	 * next bind.
	 */
	public MeetingToListionWalletAdapter(Context context,
			final List<RecordBean> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id follows the slot rather than the recording when
		// items are removed or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final ViewHolder holderCopy;
		// Views are inflated and looked up only when no recycled row is offered; the holder stored
		// as the tag lets later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_meeting_to_listion_wallet_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_meeting_wallet_luyinnamame);
			holder.image_meeting_luyin = (ImageView) convertView
					.findViewById(R.id.image_meeting_luyin);
			holder.image_meeting_play_staus = (ImageView) convertView
					.findViewById(R.id.image_meeting_play_staus);
			holder.tv_meeting_luyin_time = (TextView) convertView
					.findViewById(R.id.tv_meeting_luyin_time);
			holder.tv_meeting_text_edit = (TextView) convertView
					.findViewById(R.id.tv_meeting_text_edit);
			holder.tv_meeting_luyin_data = (TextView) convertView
					.findViewById(R.id.tv_meeting_luyin_data);
			holder.cb_isExpand = (CheckBox) convertView
					.findViewById(R.id.cb_isExpand);
			holder.ll_meeting_rec_play = (LinearLayout) convertView
					.findViewById(R.id.ll_meeting_rec_play);
			holder.ll_meeting_rec_stop = (LinearLayout) convertView
					.findViewById(R.id.ll_meeting_rec_stop);

			// 下面选中的item
			holder.ll_meeting_operate = (LinearLayout) convertView
					.findViewById(R.id.ll_meeting_operate);
			holder.ll_meeting_rec_delete = (LinearLayout) convertView
					.findViewById(R.id.ll_meeting_rec_delete);
			holder.ll_meeting_rec_send = (LinearLayout) convertView
					.findViewById(R.id.ll_meeting_rec_send);
			holder.ll_meeting_text_edit = (LinearLayout) convertView
					.findViewById(R.id.ll_meeting_text_edit);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			holder.pg_progressBar = (ProgressBar) convertView
					.findViewById(R.id.pg_progressBar);
			holder.ll_status = (LinearLayout) convertView
					.findViewById(R.id.ll_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Everything below runs for both new and recycled rows, so each visible state must be set
		// explicitly from this bean, or a recycled row would keep the previous item's values.
		final RecordBean info = list.get(position);

		holder.textView.setText(info.fileName);
		holder.tv_meeting_luyin_data.setText(info.createTime);
		holder.tv_meeting_luyin_time.setText(String.valueOf(info.voiceLength)
				+ "秒");
		// Detaches the old listener before setChecked, because a recycled row still carries a
		// listener bound to its previous bean, and setChecked would fire it and change that bean's
		// isExpand.
		holder.cb_isExpand.setOnCheckedChangeListener(null);
		holder.cb_isExpand.setChecked(info.isExpand);
		if (info.isExpand) {
			holder.ll_meeting_operate.setVisibility(View.VISIBLE);
		} else {
			holder.ll_meeting_operate.setVisibility(View.GONE);
		}
		if (info.isPlaying) { // 若正在播放
			holder.ll_meeting_rec_play.setVisibility(View.GONE);
			holder.ll_meeting_rec_stop.setVisibility(View.VISIBLE);

			holder.image_meeting_play_staus.setVisibility(View.VISIBLE);
		} else { // 若没有播放
			holder.ll_meeting_rec_play.setVisibility(View.VISIBLE);
			holder.ll_meeting_rec_stop.setVisibility(View.GONE);

			holder.image_meeting_play_staus.setVisibility(View.GONE);
		}
		// 回调传过来 的信息 判断是否下载
		holder.tv_status.setText(info.status);
		// Three cases: the first literal hides the status strip, the next three literals show only
		// the status text, and any other status shows the percentage and progress bar.
		if (info.status.equals("已同步")) {
			holder.ll_status.setVisibility(View.GONE);
		} else if (info.status.equals("未上传") || info.status.equals("未下载")
				|| info.status.equals("上传失败")) {
			holder.ll_status.setVisibility(View.VISIBLE);
			holder.pg_progressBar.setVisibility(View.GONE);
			holder.tv_progress.setVisibility(View.GONE);
		} else {
			holder.ll_status.setVisibility(View.VISIBLE);
			holder.pg_progressBar.setVisibility(View.VISIBLE);
			holder.tv_progress.setVisibility(View.VISIBLE);
			int progress;
			// Guards against division by zero; for example current 30 and total 120 give 30 * 100
			// / 120 = 25, shown as 25%.
			if (info.total != 0) {
				progress = (int) (info.current * 100L / info.total);
			} else {
				progress = 0;
			}
			holder.tv_progress.setText(String.valueOf(progress) + "%");
			holder.pg_progressBar.setProgress(progress);
		}
		// The listeners below capture this holder and this bean and are replaced on every bind, so
		// a recycled row's controls always act on its current item.
		holderCopy = holder;
		// Writes the toggle back to the bean so the expanded state survives scrolling and
		// recycling.
		holder.cb_isExpand.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					holderCopy.ll_meeting_operate.setVisibility(View.VISIBLE);
					info.isExpand = true;
				} else {
					holderCopy.ll_meeting_operate.setVisibility(View.GONE);
					info.isExpand = false;
				}
			}
		});

		// 播放
		holder.ll_meeting_rec_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Updates the bean and the row at once, so the stop control shows before the
				// handler reacts; playback itself is left to whoever receives the message.
				info.isPlaying = true;
				holderCopy.ll_meeting_rec_play.setVisibility(View.GONE);
				holderCopy.ll_meeting_rec_stop.setVisibility(View.VISIBLE);

				holderCopy.image_meeting_play_staus
						.setVisibility(View.VISIBLE);

				Message msg = new Message();
				msg.what = Constants.OA_MEETING_PLAY;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		// 暂停
		holder.ll_meeting_rec_stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mirrors the play click: resets the bean and the row, then tells the handler
				// which position to stop.
				info.isPlaying = false;
				holderCopy.ll_meeting_rec_play.setVisibility(View.VISIBLE);
				holderCopy.ll_meeting_rec_stop.setVisibility(View.GONE);

				holderCopy.image_meeting_play_staus.setVisibility(View.GONE);

				Message msg = new Message();
				msg.what = Constants.OA_MEETING_STOP;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		// 点击删除按钮
		holder.ll_meeting_rec_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is given the handler, the delete code and the position; nothing is
				// removed from the list here.
				OKCancelDialog dlg = new OKCancelDialog(context, handler,
						Constants.OA_DLG_DELETE_MSG, "您确认要删除该会议录音吗？",
						position);
				dlg.show();
			}
		});

		// 发送
		holder.ll_meeting_rec_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = Constants.OA_MEETING_SEND;
				// Send makes no local state change; it only reports the position.
				msg.obj = position;
				handler.sendMessage(msg);

			}
		});
		// 点击编写文稿按钮
		holder.tv_meeting_text_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回调
				Message msg = new Message();
				msg.what = Constants.OA_MEETING_EDIT_TEXT;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});

		// The edit text and this layout both send the same edit code, so either tap target gives
		// the same result.
		holder.ll_meeting_text_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回调
				Message msg = new Message();
				msg.what = Constants.OA_MEETING_EDIT_TEXT;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	/**
	 * Child views of one inflated row, found once and kept as the row's tag.
	 */
	class ViewHolder {
		TextView textView;
		ImageView image_meeting_luyin;
		ImageView image_meeting_play_staus;

		LinearLayout ll_meeting_rec_play;
		LinearLayout ll_meeting_rec_stop;

		LinearLayout ll_meeting_operate;
		CheckBox cb_isExpand;
		LinearLayout ll_meeting_rec_delete;
		LinearLayout ll_meeting_rec_send;
		LinearLayout ll_meeting_text_edit;
		TextView tv_meeting_text_edit;
		TextView tv_meeting_luyin_data;
		TextView tv_meeting_luyin_time;

		TextView tv_status;
		TextView tv_progress;
		ProgressBar pg_progressBar;
		LinearLayout ll_status;
	}
}
