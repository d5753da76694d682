/*
 * Lists electronic seal records and sends the user's actions back to the owning screen through
 * mHandler. Each row shows the name, creator and date. When a record has a server path, the row
 * also shows view and download or downloaded links, chosen by whether a same-named file exists in
 * the local ElectronicMark folder. View sends OA_HANDLER_VIEW_FILE with a local path or server
 * URL, and download sends OA_HANDLER_DOWNLOAD_FILE with the server path. A long press on the
 * current login's own records opens a SelectOperateDialog with edit and delete options tied to the
 * row position.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.bean.ElectronicMarkInfo;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 电子章Adapter
 */
public class DianZiZhangAdapter extends BaseAdapter {

	private Context mContext;
	private List<ElectronicMarkInfo> mElectronicMarkInfo;
	private Handler mHandler;

	public DianZiZhangAdapter(Context mContext,
			List<ElectronicMarkInfo> mElectronicMarkInfo, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mElectronicMarkInfo = mElectronicMarkInfo;
		this.mHandler = mHandler;
	}

	public void setList(List<ElectronicMarkInfo> mElectronicMarkInfo) {
		this.mElectronicMarkInfo = mElectronicMarkInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mElectronicMarkInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mElectronicMarkInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dianzizhang_layout, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_view = (TextView) convertView.findViewById(R.id.tv_view);
			holder.tv_download = (TextView) convertView
					.findViewById(R.id.tv_download);
			holder.tv_downloaded = (TextView) convertView
					.findViewById(R.id.tv_downloaded);
			holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
			holder.ll_main = (LinearLayout) convertView
					.findViewById(R.id.ll_main);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ElectronicMarkInfo info = mElectronicMarkInfo.get(position);

		holder.tv_title.setText(info.name);
		// Keeps the first ten characters of date, e.g. the yyyy-MM-dd part of a yyyy-MM-dd
		// HH:mm:ss value. A null date or one shorter than ten characters throws here.
		holder.tv_info.setText(info.userName + " " + info.date.substring(0, 10));
		// With no server path, the row shows the plain seal icon and hides all three file links.
		if (StringUtils.isEmpty(info.path)) {
			holder.iv_mark.setImageResource(R.drawable.icon_yinzhang);
			holder.tv_download.setVisibility(View.GONE);
			holder.tv_downloaded.setVisibility(View.GONE);
			holder.tv_view.setVisibility(View.GONE);
		} else {
			// The local folder is created if it is missing before the file check below.
			String path = Constants.PROJECT_SAVE_ROOT
					+ "Adminmanage/ElectronicMark";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Appends the last segment of the server path with its leading slash. For example,
			// /files/a.png gives .../Adminmanage/ElectronicMark/a.png. A path without a slash
			// makes lastIndexOf return -1, and the substring throws.
			path += info.path.substring(info.path.lastIndexOf("/"),
					info.path.length());
			file = new File(path);
			// localPath is written onto the record itself, so it persists across later binds of
			// the same record.
			if (file.exists()) {
				info.localPath = path;
			}
			holder.tv_view.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(info.localPath)) {
				holder.tv_download.setVisibility(View.VISIBLE);
				holder.tv_downloaded.setVisibility(View.GONE);
			} else {
				holder.tv_download.setVisibility(View.GONE);
				holder.tv_downloaded.setVisibility(View.VISIBLE);
			}
		}
		// Listeners are set on every bind and capture this call's info, so a recycled row acts on
		// its current record.
		holder.tv_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String imageUrl = "";
				// Opens the local copy when one is known; otherwise it uses the server base
				// address followed by the record's path.
				if (StringUtils.isEmpty(info.localPath)) {
					imageUrl = "http://oa-server.example/oa" + info.path;
				} else {
					imageUrl = info.localPath;
				}
				Message msg = new Message();
				msg.what = Constants.OA_HANDLER_VIEW_FILE;
				msg.obj = imageUrl;
				mHandler.sendMessage(msg);
			}
		});
		holder.tv_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = Constants.OA_HANDLER_DOWNLOAD_FILE;
				msg.obj = info.path;
				mHandler.sendMessage(msg);

			}
		});
		// Only records whose userId matches ICallApplication.OA_LOGIN_ID get edit and delete.
		// Other rows clear any listener a recycled view may still hold.
		if (info.userId == ICallApplication.OA_LOGIN_ID) {
			holder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					List<StringValue> list = new ArrayList<StringValue>();
					list.add(new StringValue(Constants.OA_DLG_EDIT_MSG, "编辑电子印章"));
					list.add(new StringValue(Constants.OA_DLG_DELETE_MSG, "删除电子印章"));
					// The boxed position goes with the dialog so that the handler's reply can
					// locate the record.
					SelectOperateDialog dialog = new SelectOperateDialog(
							mContext, mHandler, list, Integer.valueOf(position));
					dialog.show();
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		} else {
			holder.ll_main.setOnLongClickListener(null);
		}
		return convertView;
	}

	public static class ViewHolder {
		/** 标题 */
		public TextView tv_title;
		/** 时间 创建人 */
		public TextView tv_info;
		/** 查看附件 */
		public TextView tv_view;
		/** 下载 */
		public TextView tv_download;
		/** 已下载 */
		public TextView tv_downloaded;
		/** Mark */
		public ImageView iv_mark;
		/** 容器 */
		public LinearLayout ll_main;

	}

}
