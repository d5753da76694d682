/*
 * Lists each call record of one number, one row per call. A row shows the number, the start time
 * to the minute, a duration and a direction icon. The duration is passed to Utils.formateDate as
 * end time minus call time, so a record whose end precedes its start gives a negative value.
 */
package com.lorvario.taojinoaSH.calllog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.bean.ContactCallBean;

import java.text.SimpleDateFormat;
import java.util.List;

import org.doubango.ngn.model.NgnHistoryEvent;

public class DetailsRecordsAdapter extends BaseAdapter {

	private List<ContactCallBean> data;
	private Context context;

	public DetailsRecordsAdapter(List<ContactCallBean> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Row times are shown to the minute, for example "2020-01-05 14:30" with no seconds.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when none is recycled. Its child views are looked up once and
		// kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.details_records_item, null);
			Holder holder = new Holder();
			holder.Phonenum = (TextView) convertView
					.findViewById(R.id.tv_contact_phone);
			holder.callstate = (ImageView) convertView
					.findViewById(R.id.bn_contact_callstate);
			holder.call_time = (TextView) convertView
					.findViewById(R.id.tv_contact_time);
			holder.call_period = (TextView) convertView
					.findViewById(R.id.tv_contact_period);
			holder.icon_video = (ImageView) convertView
					.findViewById(R.id.icon_vedio);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		ContactCallBean bean = data.get(position);
		holder.Phonenum.setText(bean.getTelNum());
		holder.call_time.setText(dateFormat.format(bean.getCallTime()));
		holder.call_time.setVisibility(View.VISIBLE);
		holder.call_period.setText(Utils.formateDate(bean.getEndTime()
				- bean.getCallTime()));

		int stateresoure = 0;
		NgnHistoryEvent.StatusType state = bean.getCallType();
		switch (state) {
		case Outgoing:
				holder.callstate.setBackgroundResource(R.drawable.icon_out_going);
				stateresoure = R.drawable.icon_out_going;
			break;
		case Incoming:
				holder.callstate.setBackgroundResource(R.drawable.icon_incoming);
				stateresoure = R.drawable.icon_incoming;
			break;
		case Missed:
				holder.callstate.setBackgroundResource(R.drawable.icon_missed);
				stateresoure = R.drawable.icon_missed;
			break;
		// Failed calls use the missed-call icon and then fall into default, which only breaks.
		case Failed:
			holder.callstate.setBackgroundResource(R.drawable.icon_missed);
			stateresoure = R.drawable.icon_missed;
		default:
			break;
		}
		// Setting this on every bind keeps a recycled row from showing the previous call's icon. A
		// value of 0 clears it for unlisted types.
		holder.callstate.setBackgroundResource(stateresoure);
		return convertView;
	}

	class Holder {
		public TextView Phonenum;
		public TextView call_time;
		public TextView call_period;
		public ImageView icon_video;
		public ImageView callstate;
	}
}
