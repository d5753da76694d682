/*
 * Feeds the category grid: each cell shows the bean's icon and label, with a fixed caption in the
 * rank slot. Views are recycled through a ViewHolder kept in the view tag, so child lookups happen
 * only when a cell is first inflated. initiat maps a rank number to a message string.
 */
package com.lorvario.taojinoaSH.workoffice.rankinglist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

import java.util.List;

public class RankingListAdapter extends BaseAdapter {

	private Context context;
	private List<RantingListBean> list;

	public RankingListAdapter(List<RantingListBean> list, Context context) {
		super();
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {

		ViewHolder holder = null;
		// A recycled view already carries its holder in its tag, so only a newly inflated view
		// needs its children looked up.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_rankinglist_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.iv_ranting);
			holder.textView = (TextView) view.findViewById(R.id.tv_ranting);
			holder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		RantingListBean mBean = list.get(position);
		holder.imageView.setImageResource(mBean.getImager());
		holder.textView.setText(mBean.getTvs());
		// The caption is the same fixed text for every cell and does not come from the bean's
		// rank.
		holder.tv_rank.setText("点击查看详情");
		return view;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView tv_rank;
	}

	public String initiat(int sorce) {
		String initstr = "";
		// Ranks 1, 2 and 3 each get their own text and 4 through 10 share one; anything else,
		// including 0, negatives and 11, falls to the default.
		switch (sorce) {
		case 1:
			initstr = "你太棒了";
			break;
		case 2:
			initstr = "你很出色";
			break;
		case 3:
			initstr = "干的漂亮";
			break;
		case 4:
			initstr = "恭喜你！";
			break;
		case 5:
			initstr = "恭喜你！";
			break;
		case 6:
			initstr = "恭喜你！";
			break;
		case 7:
			initstr = "恭喜你！";
			break;
		case 8:
			initstr = "恭喜你！";
			break;
		case 9:
			initstr = "恭喜你！";
			break;
		case 10:
			initstr = "恭喜你！";
			break;
		default:
			initstr = "没上榜";
		}
		return initstr;
	}
}
