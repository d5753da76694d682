/*
 * Grid adapter showing the images of one album. Each cell loads its local file through Universal
 * Image Loader, with a shared placeholder for loading and failure. The adapter keeps the caller's
 * list, so size and order always follow it.
 */
package com.lorvario.taojinoaSH.getpic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.getpic.bean.PhotoUpImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 某一相册下图片的九宫格适配器
 */
public class AlbumItemAdapter extends BaseAdapter {

	private List<PhotoUpImageItem> list;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions options;

	public AlbumItemAdapter(List<PhotoUpImageItem> list, BaseActivity context) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		// One options object is built per adapter and reused for every cell. The same placeholder
		// drawable is used while loading and on failure, and decoded images are cached in memory.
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
		// The position doubles as the ID, because items have no stable numeric key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only new cells are inflated. Recycled cells are reused and their image is reloaded for
		// the new position.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.album_item_images_item_view, parent, false);
		}
		imageView = (ImageView) convertView.findViewById(R.id.image_item);
		ImageLoader.getInstance().displayImage("file://" + list.get(position).getImagePath(), imageView, options);
		return convertView;
	}
}
