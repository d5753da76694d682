/*
 * Feeds a grid of chosen upload files in which each entry is either an image or the add tile,
 * picked by the entry's type value. Image cells show a placeholder and then the local file, a long
 * press toggles their delete icon, and tapping that icon removes the entry or, when two or fewer
 * entries remain, empties the list. Changes are reported to the host through BrandShow: refresh
 * after one removal, show after clearing, jump when the add tile is tapped.
 */
package com.lorvario.taojinoaSH.brandSpace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.utils.Utils;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<UploadFile> list;
	private BrandShow listener;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_ADD_IMAGE = 2;

	public ImageAdapter(Context context, List<UploadFile> list, BrandShow listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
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
	public int getViewTypeCount() {
		// View types are TYPE_IMAGE and TYPE_ADD_IMAGE, which must be below this count.
		return TYPE_ADD_IMAGE + 1;
	}
	
	
	@Override
	public int getItemViewType(int position) {
		// Any type value other than the two constants falls back to an image cell.
		int type = TYPE_IMAGE;
		
		if(((UploadFile)getItem(position)).getType() == TYPE_IMAGE){
			type = TYPE_IMAGE;
		}else if(((UploadFile)getItem(position)).getType() == TYPE_ADD_IMAGE){
			type = TYPE_ADD_IMAGE;
		}
		return type;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			if(getItemViewType(position) == TYPE_IMAGE){
				ViewHolder newHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_img, parent, false);
				newHolder.img_file = (ImageView)convertView.findViewById(R.id.img_file);
				newHolder.img_file.setScaleType(ImageView.ScaleType.CENTER_CROP);
				newHolder.img_delete = (ImageView)convertView.findViewById(R.id.img_delete);
				convertView.setTag(newHolder);
			}else if(getItemViewType(position) == TYPE_ADD_IMAGE){
				ViewHolder newHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_image_add, parent, false);
				newHolder.btn_add_img = (Button)convertView.findViewById(R.id.btn_add_img);
				
				convertView.setTag(newHolder);
			}
		}
		
		final ViewHolder holder = (ViewHolder)convertView.getTag();
		
		UploadFile bean = list.get(position);
		
		if(getItemViewType(position) == TYPE_IMAGE){
			// Paths of ten characters or fewer leave the tag as it was, so the check below fails
			// on a fresh view and the placeholder stays; on a recycled view the tag holds the
			// previous path, which differs, with the same result.
			if(bean.getPath() != null && bean.getPath().length() > 10){
				holder.img_file.setTag(bean.getPath());
			}
			// The placeholder is set first so a recycled cell does not keep showing its previous
			// image.
			holder.img_file.setImageResource(R.drawable.template_upload);
			if (holder.img_file.getTag() != null && holder.img_file.getTag().equals(bean.getPath())) {
				Utils.displayLocalImg(holder.img_file, bean.getPath());
			}
			
			holder.img_file.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(holder.img_delete.getVisibility() == View.VISIBLE){
						holder.img_delete.setVisibility(View.GONE);
					}else if(holder.img_delete.getVisibility() == View.GONE){
						holder.img_delete.setVisibility(View.VISIBLE);
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			
			holder.img_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With three or more entries, e.g. two images and the add tile, only the entry
					// at the position captured when this cell was bound is removed and the host
					// refreshes; with two or fewer the whole list is emptied and the host is told
					// through show.
					if(list.size() > 2){
						if(holder.img_delete.getVisibility() == View.VISIBLE){
							list.remove(position);
							listener.refresh();
						}else if(holder.img_delete.getVisibility() == View.GONE){
						}
					}else{
						list.clear();
						notifyDataSetChanged();
						listener.show();
					}
				}
			});
		}else if(getItemViewType(position) == TYPE_ADD_IMAGE){
			holder.btn_add_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.jump();
				}
			});
		}
		
		return convertView;
	}

	private class ViewHolder {
		ImageView img_file;
		ImageView img_delete;
		Button btn_add_img;
	}
}
