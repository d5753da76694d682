/*
 * Fills a grid or list with one cell per TypeSelected entry, showing its name, an icon and an
 * unread badge. getView inflates item_knowledge_type only when no recycled view is passed in, and
 * keeps the three child views in a ViewHolder stored as the view's tag. setList swaps the backing
 * list and asks the attached view to redraw.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.bean.TypeSelected;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 知识库分类宫格Adapter：分类图标、名称、未读数
 */
public class KnowledgeTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<TypeSelected> mList;
	private Handler mHandler;

	public KnowledgeTypeAdapter(Context context, List<TypeSelected> list, Handler handler) {
		this.mContext = context;
		this.mList = list;
		this.mHandler = handler;
	}

	/**
	 * Keeps the caller's list reference instead of copying it, so later edits to that list show on
	 * the next redraw. The list must not be null, because getCount calls size on it.
	 */
	public void setList(List<TypeSelected> list) {
		this.mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_type, null);
			holder.iv_knowledge_type = (ImageView) convertView.findViewById(R.id.iv_knowledge_type);
			holder.tv_knowledge_type = (TextView) convertView.findViewById(R.id.tv_knowledge_type);
			holder.tv_unread_count = (TextView) convertView.findViewById(R.id.tv_unread_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TypeSelected bean = mList.get(position);
		holder.tv_knowledge_type.setText(bean.getType_Name());
		// 分类图标来自服务器，没有时显示默认图标
		holder.iv_knowledge_type.setImageResource(R.drawable.icon_knowledge_type);
		if (!StringUtils.isEmpty(bean.getType_path())) {
			Utils.displayImage(holder.iv_knowledge_type, bean.getType_path());
		}
		// Zero or negative counts hide the badge with GONE, so it takes no space. For example, 3
		// unread shows "3" and 0 unread hides the badge.
		if (bean.getUnreadCount() > 0) {
			holder.tv_unread_count.setVisibility(View.VISIBLE);
			holder.tv_unread_count.setText(String.valueOf(bean.getUnreadCount()));
		} else {
			holder.tv_unread_count.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_knowledge_type;
		TextView tv_knowledge_type, tv_unread_count;
	}
}
