/*
 * Feeds a list widget with template names. getCount and getItem read the shared list, and getView
 * inflates or reuses one row per position and writes that entry's name into the row's TextView.
 * setList swaps in a new list and asks the widget to redraw.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire.bean.QuestionnaireForChooseBean;

import java.util.List;

/**
 * 选择问卷界面的列表：每行显示一个问卷模板的名称
 */
public class QuestionnaireForChooseAdapter extends BaseAdapter {

	/**
	 * Backing data. getCount calls size() on it, so it must be non-null before the widget asks for
	 * rows.
	 */
	private List<QuestionnaireForChooseBean> list;
	private LayoutInflater inflater;

	public QuestionnaireForChooseAdapter(Context context, List<QuestionnaireForChooseBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<QuestionnaireForChooseBean> list) {
		this.list = list;
		// Without this call the widget keeps drawing rows from the previous list.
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
		// The row id is the position, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On a row's first use, the layout is inflated and its TextView is cached in a holder
		// stored as the view's tag. Recycled rows then skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_questionnaire_for_choose, null);
			holder.tv_questionnaire_name = (TextView) convertView.findViewById(R.id.tv_questionnaire_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_questionnaire_name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_questionnaire_name;
	}
}
