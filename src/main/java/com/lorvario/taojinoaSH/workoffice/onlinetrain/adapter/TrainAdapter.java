/*
 * Binds a list of TrainBean items to an AdapterView using item_onlinetrain rows, and reuses
 * inflated rows through a ViewHolder stored as each row's tag. setList replaces the whole list and
 * triggers a redraw, and item ids are simply positions. Each getView call fills the text fields
 * and loads the cover image from a fixed server prefix plus the bean's image name. It then shows
 * exactly one of the platform or enterprise tags.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainBean;

import java.util.List;

public class TrainAdapter extends BaseAdapter {
	private List<TrainBean> list;
	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private Context context;

	public TrainAdapter(Context context, List<TrainBean> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list by reference without copying, so later edits to that list only
	 * appear after another notifyDataSetChanged.
	 */
	public void setList(List<TrainBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Both the count and the rows read the current list, so it must be non-null before the
		// view asks for items.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across setList or reordering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 只有当缓存view不存在的时候才进行view和内部子view对象的创建
		ViewHolder holder;
		// A new row is inflated and its child views are looked up only when no recycled view is
		// passed in.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_onlinetrain, null);// 导入布局并赋值给convertview
			holder.iv_train_pic = (ImageView) convertView
					.findViewById(R.id.iv_train_pic);
			holder.tv_chapter_number = (TextView) convertView
					.findViewById(R.id.tv_chapter_number);
			holder.tv_train_name = (TextView) convertView
					.findViewById(R.id.tv_train_name);
			holder.tv_train_comment = (TextView) convertView
					.findViewById(R.id.tv_train_comment);
			holder.tv_train_praise = (TextView) convertView
					.findViewById(R.id.tv_train_praise);
			holder.tv_train_favourite = (TextView) convertView
					.findViewById(R.id.tv_train_favourite);
			holder.tv_train_date = (TextView) convertView
					.findViewById(R.id.tv_train_date);
			holder.tv_train_content = (TextView) convertView
					.findViewById(R.id.tv_train_content);
			holder.tv_train_type_name = (TextView) convertView
					.findViewById(R.id.tv_train_type_name);
			holder.tv_tag_platform = (TextView) convertView
					.findViewById(R.id.tv_tag_platform);
			holder.tv_tag_enterprise = (TextView) convertView
					.findViewById(R.id.tv_tag_enterprise);
			convertView.setTag(holder); // 将Holder存储到convertView中
		} else {
			// A recycled row keeps its previous content, so every field below must be set on each
			// call or stale values from another position would show.
			holder = (ViewHolder) convertView.getTag();
		}
		TrainBean bean = list.get(position);
		holder.tv_train_name.setText(bean.getTrainName());
		holder.tv_train_praise.setText(bean.getFavorite() + "");
		holder.tv_train_comment.setText(bean.getComment() + "");
		holder.tv_train_favourite.setText(bean.getPraise() + "");
		holder.tv_train_date.setText(bean.getDate());
		// For example, a bean with 5 chapters shows "共5章".
		holder.tv_chapter_number.setText("共" + bean.getChapters() + "章");
		holder.tv_train_content.setText(bean.getTrainContent());
		holder.tv_train_type_name.setText(bean.getTrainTypeName());
		Utils.displayImage(holder.iv_train_pic, "http://files.example/oa/"
				+ bean.getTrainImage());
		// A trainTypes value of "1" shows the enterprise tag, and any other value shows the
		// platform tag; both visibilities are set each time because rows are recycled.
		if (bean.getTrainTypes().equals("1")) {
			holder.tv_tag_platform.setVisibility(View.GONE);
			holder.tv_tag_enterprise.setVisibility(View.VISIBLE);
		} else {
			holder.tv_tag_platform.setVisibility(View.VISIBLE);
			holder.tv_tag_enterprise.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_chapter_number, tv_train_name, tv_train_comment,
				tv_train_praise, tv_train_favourite, tv_train_date,
				tv_train_content, tv_train_type_name, tv_tag_platform,
				tv_tag_enterprise;
		ImageView iv_train_pic;
	}
}
