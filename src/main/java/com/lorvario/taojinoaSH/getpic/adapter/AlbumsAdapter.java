/*
 * Grid adapter for the album list. Each cell shows the album's name, its image count with a "张"
 * suffix, and a cover loaded from the album's first image. Cells are recycled through a ViewHolder
 * kept in the view's tag, so lookups happen only when a cell is first inflated. The adapter keeps
 * the caller's list itself, so in-place changes to it are visible.
 */
package com.lorvario.taojinoaSH.getpic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.getpic.bean.PhotoUpImageBucket;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表适配器：封面、相册名、图片数
 */
public class AlbumsAdapter extends BaseAdapter {

	private List<PhotoUpImageBucket> list;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions options;

	public AlbumsAdapter(List<PhotoUpImageBucket> list, BaseActivity context) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		// Shared display options: the same placeholder shows while loading and on failure, and
		// decoded covers are cached in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.album_default_loading_pic)
				.showImageOnFail(R.drawable.album_default_loading_pic).cacheInMemory(true).build();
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
		// A new cell is inflated and its three views are stored in a holder. A recycled cell
		// returns its holder from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.albums_item_view, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.album_cover);
			holder.name = (TextView) convertView.findViewById(R.id.album_name);
			holder.count = (TextView) convertView.findViewById(R.id.album_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoUpImageBucket bucket = list.get(position);
		holder.name.setText(bucket.getBucketName());
		holder.count.setText(bucket.getCount() + "张");
		// The cover is loaded only when the album has images. Buckets built by AlbumsActivity
		// always hold at least one, so their cover is always loaded. Since that activity sorts
		// newest first, index 0 is the newest image.
		if (bucket.getCount() > 0) {
			ImageLoader.getInstance().displayImage("file://" + bucket.getImageList().get(0).getImagePath(),
					holder.image, options);
		}
		return convertView;
	}

	/**
	 * Caches the three child views of a cell, so findViewById runs once per inflated cell.
	 */
	class ViewHolder {
		ImageView image;
		TextView name;
		TextView count;
	}
}
