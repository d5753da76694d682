/*
 * Shows one row per string in strdata, each with a text label and a GridView. Each bind creates a
 * fresh AlbumGridViewAdapter from the fixed images table and the row position. It then passes the
 * grid, the position and the table to the onGridViewItemListion callback so the caller can wire up
 * that grid.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

public class SurveillanceMyAlbumAdapter extends BaseAdapter {
	private String[] strdata;
	private Context context;
	private onGridViewItemListion cb;
	/**
	 * Holds three rows of drawable ids: the first has one image and the second and third have four
	 * each, with some ids repeated.
	 */
	private int images[][] = { { R.drawable.photo5_2_03_2_05 }, {
			R.drawable.photo5_2_03, R.drawable.photo5_2_03_2_05,
			R.drawable.photo5_2_03, R.drawable.photo5_2_12 }, {
			R.drawable.photo5_10, R.drawable.photo5_06,
			R.drawable.photo5_2_12, R.drawable.photo5_06 } };

	public SurveillanceMyAlbumAdapter(Context context, String[] strdata,
			onGridViewItemListion cb) {
		super();
		this.context = context;
		this.strdata = strdata;
		this.cb = cb;
	}

	@Override
	public int getCount() {
		return strdata.length;
	}

	@Override
	public Object getItem(int position) {
		return strdata[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			ViewHolder holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_surveillance_mine_album, null);
			holder.item_surveillance_data = (TextView) view
					.findViewById(R.id.item_surveillance_data);
			holder.gv_surveillance_image = (GridView) view
					.findViewById(R.id.gv_surveillance_image);
			view.setTag(holder);
		}
		// The holder is read from the tag on every call, both for views set up just above and for
		// recycled ones.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.item_surveillance_data.setText(strdata[position]);
		// A new adapter is set on each bind, so a recycled row's grid does not keep the previous
		// row's adapter.
		AlbumGridViewAdapter adapter = new AlbumGridViewAdapter(context,
				images, position);
		holder.gv_surveillance_image.setAdapter(adapter);
		cb.setlistion(holder.gv_surveillance_image, position, images);
		return view;
	}

	class ViewHolder {
		TextView item_surveillance_data;
		GridView gv_surveillance_image;

	}

	/**
	 * Implemented by the caller; setlistion runs once per bind with that row's GridView.
	 */
	public interface onGridViewItemListion {
		void setlistion(GridView gridView, int position, int[][] images);
	}
}
