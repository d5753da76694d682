/*
 * Lists equipment entries. Each row shows a name, a number in parentheses, a data text, an image
 * and a settings icon. Rows are recycled through a ViewHolder stored in the view tag, and setList
 * swaps the list and redraws. Tapping the settings icon on any row starts VideoSetActivity with no
 * extras, so the opened screen gets nothing about which entry was tapped.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.EquipmentBean;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.VideoSetActivity;

import java.util.List;

public class SurveillanceMyEquipmentAdapter extends BaseAdapter {
	private Context context;
	private List<EquipmentBean>list;
	public SurveillanceMyEquipmentAdapter(Context context,
			List<EquipmentBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	public void setList(List<EquipmentBean> list) {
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
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.item_surveillance_mine_equirment, null);
			ViewHolder holder=new ViewHolder();
			holder.image_equirment_shezhi=(ImageView) view.findViewById(R.id.image_equirment_shezhi);
			holder.image_equirment_video=(ImageView) view.findViewById(R.id.image_equirment_video);
			holder.tv_equirment=(TextView) view.findViewById(R.id.tv_equirment);
			holder.tv_equirment_hao=(TextView) view.findViewById(R.id.tv_equirment_hao);
			holder.tv_equirment_data=(TextView) view.findViewById(R.id.tv_equirment_data);
			view.setTag(holder);
		}
		ViewHolder holder=(ViewHolder) view.getTag();
		holder.tv_equirment.setText(list.get(position).getEquriment());
		// Wraps the number in parentheses, so a number of 12 shows as "(12)".
		holder.tv_equirment_hao.setText("("+list.get(position).getEqrimentnumber()+")");
		holder.tv_equirment_data.setText(list.get(position).getData());
		// getImage has to return a drawable resource id, because setImageResource takes a resource
		// id.
		holder.image_equirment_video.setImageResource(list.get(position).getImage());
		// The listener is replaced on every bind. It does not read position, so all rows start the
		// same screen.
		holder.image_equirment_shezhi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,VideoSetActivity.class));
					
				}
			});

				
		return view;
	}
	class ViewHolder{
		ImageView image_equirment_video;
		ImageView image_equirment_shezhi;
		TextView tv_equirment_data;
		TextView tv_equirment_hao;
		TextView tv_equirment;
	}
}
