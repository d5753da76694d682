/*
 * Renders notices as rows showing a bracketed category, title, content, converted date, an
 * optional thumbnail and an optional attachments line. The thumbnail is the first non-empty image
 * path on the notice. The attachments line lists file names joined with commas. Each optional part
 * is hidden when it has nothing to show, and row views are cached in a Holder set as the tag.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.notice.bean.NoticeInfoValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NoticeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NoticeInfoValue> mList;

	public NoticeAdapter(Context context, ArrayList<NoticeInfoValue> articles) {
		this.mContext = context;
		this.mList = articles;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so getView is not asked for any position.
		return (mList == null || mList.size() <= 0) ? 0 : mList.size();
	}

	@Override
	public NoticeInfoValue getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.notice_list_item, null);
			mHolder = new Holder();
			mHolder.mEnclosureLayout = (LinearLayout)convertView.findViewById(R.id.id_tv_notice_enclosure_layout);
			mHolder.tv_notice_category = (TextView) convertView
					.findViewById(R.id.tv_notice_category);
			mHolder.tv_notice_title = (TextView) convertView
					.findViewById(R.id.tv_notice_title);
			mHolder.tv_notice_content = (TextView) convertView
					.findViewById(R.id.tv_notice_content);
			mHolder.tv_notice_enclosure = (TextView) convertView
					.findViewById(R.id.tv_notice_enclosure);
			mHolder.tv_notice_time = (TextView) convertView
					.findViewById(R.id.tv_notice_time);
			mHolder.iv_thumbnail = (ImageView) convertView
					.findViewById(R.id.iv_thumbnail);
			convertView.setTag(mHolder);
		}
		mHolder = (Holder) convertView.getTag();
		// Example: type Notice shows as 【Notice】.
		mHolder.tv_notice_category.setText("【" + getItem(position).getType()
				+ "】");
		mHolder.tv_notice_title.setText(getItem(position).getTitle());

		mHolder.tv_notice_content.setText(getItem(position).getContent());

		mHolder.tv_notice_time.setText(displayDate(getItem(position).getDate()));
		List<String> images = getItem(position).getImages();
		// Scans for the first non-empty path and breaks after loading it, which leaves i below
		// size. If every entry is empty, the loop ends with i equal to size and the thumbnail is
		// hidden. Example: ["", "/a.jpg"] shows /a.jpg appended to the server prefix.
		if (images != null && images.size() > 0) {
			int i=0;
			for (; i < images.size(); i++) {
				if (!StringUtils.isEmpty(images.get(i))) {
					mHolder.iv_thumbnail.setVisibility(View.VISIBLE);
					Utils.displayImage(mHolder.iv_thumbnail, "http://server.example/oa" + images.get(i));
					
					break;
				}
			}
			if (i == images.size()) {
				mHolder.iv_thumbnail.setVisibility(View.GONE);
			}
		} else {
			mHolder.iv_thumbnail.setVisibility(View.GONE);
		}
		// Each file's name comes from FileUtils.getFileName and is followed by a comma, and
		// stripEnd then removes the trailing commas. Example: names a.doc and b.pdf give
		// "a.doc,b.pdf".
		if(getItem(position).getFiles() != null && getItem(position).getFiles().size() > 0){
			mHolder.mEnclosureLayout.setVisibility(View.VISIBLE);
			String files = "";
			if(getItem(position).getFiles()!=null){
				int nSize = getItem(position).getFiles().size();
				for(int i=0;i<nSize;i++){
					files = files+FileUtils.getFileName(mContext, getItem(position).getFiles().get(i))+",";
				}
			}
			if(!StringUtils.isEmpty(files)){
				files = StringUtils.stripEnd(files, ",");
			}
			mHolder.tv_notice_enclosure.setText(files);
		}else{
			mHolder.mEnclosureLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		TextView tv_notice_category;
		TextView tv_notice_title;
		TextView tv_notice_content;
		TextView tv_notice_enclosure;
		TextView tv_notice_time;
		ImageView iv_thumbnail;
		LinearLayout mEnclosureLayout;
	}

	/**
	 * 转换时间格式
	 */
	private String displayDate(String mDate) {
		// Creates a new CalendarUtil on every call and returns its DisPlayDate text unchanged for
		// the time field.
		CalendarUtil utils = new CalendarUtil();
		String preDate = utils.DisPlayDate(mDate);
		return preDate;
	}

}
