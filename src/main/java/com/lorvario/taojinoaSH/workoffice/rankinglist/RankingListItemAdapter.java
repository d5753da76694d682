/*
 * Binds each ranked colleague to a list row: avatar, like count, like button state, a colored bar
 * and the rank number. Rows reuse a ViewHolder kept in the view tag. The like button's tag is
 * rewritten with the row position on every bind, which is how the activity's listener finds the
 * bean. The listener from setOnAddGood is attached only when a holder is first created, so it must
 * be set before the list builds its first rows.
 */
package com.lorvario.taojinoaSH.workoffice.rankinglist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.rankinglist.view.RoundImageView;

import java.util.List;

public class RankingListItemAdapter extends BaseAdapter {

	private Context context;
	private List<RankingListItemBean> listItemBeans;
	private View.OnClickListener onaddGood;

	public void setOnAddGood(View.OnClickListener onaddGood) {
		this.onaddGood = onaddGood;
	}

	public RankingListItemAdapter(Context context,
			List<RankingListItemBean> listItemBeans) {
		super();
		this.context = context;
		this.listItemBeans = listItemBeans;
	}

	/**
	 * Swaps the backing list and invalidates, so the list view rebuilds instead of just refreshing
	 * rows.
	 */
	public void setList(List<RankingListItemBean> listItemBeans) {
		this.listItemBeans = listItemBeans;
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem still expects one.
		int ret = 0;
		if (listItemBeans != null) {
			ret = listItemBeans.size();
		}

		return ret;
	}

	@Override
	public Object getItem(int position) {
		return listItemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		View v;
		if (view != null) {
			v = view;
		} else {
			v = LayoutInflater.from(context).inflate(
					R.layout.activity_rankinglistitem_list, null);
		}
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder == null) {
			holder = new ViewHolder();

			holder.ivhead = (RoundImageView) v.findViewById(R.id.iv_rankhead);
			holder.rankingnum = (TextView) v.findViewById(R.id.tv_rnum);
			holder.rankingname = (TextView) v.findViewById(R.id.tv_rname);
			holder.likenum = (TextView) v.findViewById(R.id.tv_rankingnum);
			holder.iv_rankinghead = (ImageView) v
					.findViewById(R.id.iv_rankinghead);
			holder.progressBar = (ProgressBar) v.findViewById(R.id.pb_rankinhnum);
			holder.iv_rankinghead.setOnClickListener(onaddGood);
			

		}
		RankingListItemBean bean = (RankingListItemBean) getItem(position);

		// The avatar address is the server's fixed base path with the bean's headpic appended.
		Utils.displayImage(holder.ivhead,
				"http://oa.server.example/oa" + bean.getHeadpic());
		holder.likenum.setText("" + bean.getLiknum());
		if (bean.getIslike() == 1) {
			 holder.iv_rankinghead.setFocusable(false);
			 holder.iv_rankinghead.setImageResource(R.drawable.btn_like_hove);
		} else {
			 holder.iv_rankinghead.setImageResource(R.drawable.btn_like);
		}
		
		
		// A new clip drawable per bind, colored by setColor; the bar's level then decides how much
		// of it shows.
		ClipDrawable drawable = new ClipDrawable(setColor(bean.getProgressnum()), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		holder.progressBar.setProgressDrawable(drawable);
		// ProgressBar ignores a setProgress equal to its current value, so going through 0 makes
		// the new drawable get its level even when a recycled row had the same number.
		holder.progressBar.setProgress(0);
		holder.progressBar.setProgress(bean.getProgressnum());
		// The shown rank comes from list position, so it follows the order of the server's array.
		holder.rankingnum.setText((position + 1) + "");
		holder.rankingname.setText(bean.getUsename());
		holder.iv_rankinghead.setTag(position);
		v.setTag(holder);
		return v;
	}

	static class ViewHolder {
		TextView rankingnum;
		TextView rankingname;
		RoundImageView ivhead;
		TextView likenum;
		ImageView iv_rankinghead;
		ProgressBar progressBar;
	}

	/**
	 * Picks one of nine color bands by strict thresholds every ten points: 92 lands in the top
	 * band and 84 in the second; 20 or lower, negatives included, lands in the last.
	 */
	public ColorDrawable setColor(int numcolor) {
		  ColorDrawable d;
		  if (numcolor>90){
		    d = new ColorDrawable(Color.parseColor("#00B7EE"));
		  }else if(numcolor>80){
		    d = new ColorDrawable(Color.parseColor("#00e0ee"));
		  }
		  else if (numcolor>70){
		    d = new ColorDrawable(Color.parseColor("#13b5b1"));
		  }else if(numcolor>60){
		    d = new ColorDrawable(Color.parseColor("#7EC33F"));
		  }
		  else if(numcolor>50){
		    d = new ColorDrawable(Color.parseColor("#96c33f"));
		  }
		  else if(numcolor>40){
		    d = new ColorDrawable(Color.parseColor("#b3d465"));
		  }
		  else if(numcolor>30){
		    d = new ColorDrawable(Color.parseColor("#d4c665"));
		  }
		  else if(numcolor>20){
		    d = new ColorDrawable(Color.parseColor("#F39800"));
		  }
		  else{
		    d = new ColorDrawable(Color.parseColor("#e60012"));
		  }

		  return d;
		}
}
