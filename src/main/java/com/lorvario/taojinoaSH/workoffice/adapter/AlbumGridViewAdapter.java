/*
 * Grid adapter whose cells are image resources taken from one row of a two-dimensional array of
 * resource ids; the constructor's position picks that row, and the grid's own positions index into
 * it. Cells are recycled through a ViewHolder kept as the view tag.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvario.taojinoaSH.R;

public class AlbumGridViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each inner array is one album of drawable resource ids; only the row chosen by position is
	 * shown.
	 */
	private int[][] image;
	private int position;

	public AlbumGridViewAdapter(Context context, int[][] image,int position) {
		this.context = context;
		this.image = image;
		this.position = position;
	}

	@Override
	public int getCount() {
		// For example, a row of 6 ids gives 6 cells.
		return image[position].length;
	}

	@Override
	public Object getItem(int position) {
		// this.position picks the album row, while the parameter picks the cell within it.
		return image[this.position][position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View view = arg1;
		ViewHolder viewHolder;
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) view.findViewById(R.id.imag_album);
			viewHolder.image_video=(ImageView)view.findViewById(R.id.imag_album_vidao);
			view.setTag(viewHolder);
		}
		// Read back for both new and recycled views; a new view has just been tagged with its
		// holder above.
		viewHolder = (ViewHolder) view.getTag();
		// arg0 is the cell index within the chosen row.
		viewHolder.image.setImageResource(image[position][arg0]);
		return view;
	}

	class ViewHolder {
		ImageView image;
		ImageView image_video;
	}
}
