/*
 * Backs an adapter view of attachment thumbnails built from UploadFile items, where each item's
 * getType() value picks one of three rows: a local image, an add button, or an image loaded from
 * the network. getView inflates a row and tags it with a ViewHolder only when no recycled view is
 * passed in, then rebinds the picture and the click listeners on every call. User actions are not
 * handled here but posted to the Handler given to the constructor: tapping the add button sends
 * message 10101, and tapping an image while its delete icon shows sends 10102 with the row
 * position. The adapter keeps the caller's list reference, and setList swaps it.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

public class NoticeImageAdapter extends BaseAdapter {

	/**
	 * Row kinds returned by getItemViewType; they match the UploadFile type codes 1, 2 and 3 one
	 * to one.
	 */
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_ADD_IMAGE = 2;
	public static final int TYPE_NET_IMAGE = 3;

	private Context context;
	private List<UploadFile> list;
	private Handler mHandler;

	public NoticeImageAdapter(Context context, List<UploadFile> list,
			Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
		this.list = list;
	}

	/**
	 * Replaces the backing list and redraws; the list must not be null, since getCount reads its
	 * size directly.
	 */
	public void setList(List<UploadFile> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Maps the item's type code to a row kind; any code other than 1, 2 or 3, for example 0, falls
	 * back to TYPE_IMAGE (1), so unknown items render as local images.
	 */
	public int getItemViewType(int position) {
		int result;
		if (((UploadFile) getItem(position)).getType() == 1) {
			result = TYPE_IMAGE;
		} else if (((UploadFile) getItem(position)).getType() == 2) {
			result = TYPE_ADD_IMAGE;
		} else if (((UploadFile) getItem(position)).getType() == 3) {
			result = TYPE_NET_IMAGE;
		} else {
			result = 1;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// View types are 1 to 3, so the count must cover index 3.
		return TYPE_NET_IMAGE + 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is given; a recycled view is expected to
		// carry the holder built for the same view type, because the adapter view recycles rows
		// per getItemViewType.
		if (convertView == null) {
			if (getItemViewType(position) == TYPE_IMAGE) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_brand_img, parent, false);
				holder.img_file = (ImageView) convertView
						.findViewById(R.id.img_file);
				holder.img_file.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.img_delete = (ImageView) convertView
						.findViewById(R.id.img_delete);
				convertView.setTag(holder);
			} else if (getItemViewType(position) == TYPE_ADD_IMAGE) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_image_add, parent, false);
				holder.btn_add_img = (Button) convertView
						.findViewById(R.id.btn_add_img);
				// The add row's holder only gets btn_add_img; img_file and img_delete stay null
				// for this type.
				convertView.setTag(holder);
			} else if (getItemViewType(position) == TYPE_NET_IMAGE) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_brand_img, parent, false);
				holder.img_file = (ImageView) convertView
						.findViewById(R.id.img_file);
				holder.img_file.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.img_delete = (ImageView) convertView
						.findViewById(R.id.img_delete);
				convertView.setTag(holder);
			}
		}
		final ViewHolder holder;
		holder = (ViewHolder) convertView.getTag();
		final UploadFile bean = list.get(position);
		if (getItemViewType(position) == TYPE_IMAGE) {
			// A null path, or one of 10 or fewer characters, leaves the tag unchanged, so the
			// check below compares against whatever tag the row held before; the image is loaded
			// only if that tag equals the current path.
			if (bean.getPath() != null && bean.getPath().length() > 10) {
				holder.img_file.setTag(bean.getPath());
			}
			// The placeholder is set first, so it is what the row shows whenever the load below is
			// skipped.
			holder.img_file.setImageResource(R.drawable.template_upload);
			if (holder.img_file.getTag() != null
					&& holder.img_file.getTag().equals(bean.getPath()))
				Utils.displayLocalImg(holder.img_file, bean.getPath());
			// Long press toggles the delete icon between GONE and VISIBLE; an INVISIBLE icon is
			// left as is. Returning true consumes the event, so no click follows the long press.
			holder.img_file
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							if (holder.img_delete.getVisibility() == View.VISIBLE) {
								holder.img_delete.setVisibility(View.GONE);
							} else if (holder.img_delete.getVisibility() == View.GONE) {
								holder.img_delete.setVisibility(View.VISIBLE);
							}
							return true;
						}

					});
			holder.img_file.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A tap counts as delete only while the icon is shown; obj carries the row
					// position as an Integer for the Handler's owner.
					if (holder.img_delete.getVisibility() == View.VISIBLE) {
						Message message = new Message();
						message.what = 10102;
						message.obj = position;
						mHandler.sendMessage(message);
					}
				}
			});
		} else if (getItemViewType(position) == TYPE_ADD_IMAGE) {
			holder.btn_add_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No data goes with this message; the row position is not needed for adding.
					mHandler.sendEmptyMessage(10101);
				}
			});
		} else if (getItemViewType(position) == TYPE_NET_IMAGE) {
			if (bean.getPath() != null && bean.getPath().length() > 10) {
				holder.img_file.setTag(bean.getPath());
			}
			holder.img_file.setImageResource(R.drawable.template_upload);
			if (holder.img_file.getTag() != null
					&& holder.img_file.getTag().equals(bean.getPath())) {
				String path = bean.getPath();
				// isMail must not be null here. For "no" items the path gets the server prefix
				// unless it is already a full http address. Other items are loaded as given.
				if (bean.getIsMail().equals("no")) {
					if (!path
							.startsWith("http"))
						path = "http://server.example/app" + path;
					Utils.initImageLoaderConfiguration(path, holder.img_file,
							context);
				} else {
					Utils.initImageLoaderConfiguration(path, holder.img_file,
							context);
				}
			}

			// Same delete toggle and delete message as the local image branch.
			holder.img_file
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							if (holder.img_delete.getVisibility() == View.VISIBLE) {
								holder.img_delete.setVisibility(View.GONE);
							} else if (holder.img_delete.getVisibility() == View.GONE) {
								holder.img_delete.setVisibility(View.VISIBLE);
							}
							return true;
						}

					});
			holder.img_file.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (holder.img_delete.getVisibility() == View.VISIBLE) {
						Message message = new Message();
						message.what = 10102;
						message.obj = position;
						mHandler.sendMessage(message);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds one row's views; which fields are set depends on the layout inflated for that row's
	 * type.
	 */
	private class ViewHolder {
		public ImageView img_file;
		public ImageView img_delete;
		public Button btn_add_img;
	}
}
