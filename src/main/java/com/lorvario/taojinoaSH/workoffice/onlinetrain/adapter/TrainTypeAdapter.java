package com.lorvario.taojinoaSH.workoffice.onlinetrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainTypeBean;

import java.util.List;

/**
 * 课程分类列表：每行显示分类名称和该分类下的课程数
 */
public class TrainTypeAdapter extends BaseAdapter {
	private List<TrainTypeBean> list;
	private LayoutInflater inflater;
	private Context context;

	public TrainTypeAdapter(Context context, List<TrainTypeBean> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<TrainTypeBean> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_trainclass, null);
			holder.tv_train_type_name = (TextView) convertView
					.findViewById(R.id.tv_train_type_name);
			holder.tv_train_type_number = (TextView) convertView
					.findViewById(R.id.tv_train_type_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrainTypeBean bean = list.get(position);
		holder.tv_train_type_name.setText(bean.getTrainTypeName());
		// 例如 "(5)"：该分类下共5门课程
		holder.tv_train_type_number.setText("(" + bean.getTrainTypeNumber() + ")");
		return convertView;
	}

	class ViewHolder {
		TextView tv_train_type_name, tv_train_type_number;
	}
}
