/*
 * Lists KnowledgeInfo entries (articles or questions) as rows. Each row shows a type icon, the
 * title, the content, a shortened time, the author, the category, a replied or pending label, and
 * view, comment and favourite counts. When the entry has a path, the first image in it is loaded
 * as a thumbnail. Rows are recycled through a Holder stored on the view's tag. setList replaces
 * the list reference and triggers a redraw.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeInfo;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class KnowledgeAdapter extends BaseAdapter {
	private Context mContext;
	private List<KnowledgeInfo> mList;

	public KnowledgeAdapter(Context context, List<KnowledgeInfo> list) {
		super();
		mContext = context;
		mList = list;
	}

	public void setList(List<KnowledgeInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.knowledge_list_item, null);
			holder = new Holder();
			holder.iv_knowledge_title = (ImageView) convertView.findViewById(R.id.iv_knowledge_title);
			holder.iv_thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
			holder.tv_knowledge_title = (TextView) convertView.findViewById(R.id.tv_knowledge_title);
			holder.tv_knowledge_content = (TextView) convertView.findViewById(R.id.tv_knowledge_content);
			holder.tv_knowledge_time = (TextView) convertView.findViewById(R.id.tv_knowledge_time);
			holder.tv_knowledge_username = (TextView) convertView.findViewById(R.id.tv_knowledge_username);
			holder.tv_knowledge_type = (TextView) convertView.findViewById(R.id.tv_knowledge_type);
			holder.tv_stay_back = (TextView) convertView.findViewById(R.id.tv_stay_back);
			holder.tv_replied = (TextView) convertView.findViewById(R.id.tv_replied);
			holder.tv_views = (TextView) convertView.findViewById(R.id.tv_views);
			holder.tv_reviews = (TextView) convertView.findViewById(R.id.tv_reviews);
			holder.tv_collections = (TextView) convertView.findViewById(R.id.tv_collections);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both the new and the recycled path, so both
		// paths bind it the same way.
		holder = (Holder) convertView.getTag();
		KnowledgeInfo bean = mList.get(position);
		// Only "article" and "question" set an icon. Any other type leaves the background
		// unchanged, so a recycled row keeps its previous icon.
		if("article".equals(bean.getType())){
			holder.iv_knowledge_title.setBackgroundResource(R.drawable.icon_article);
		}else if("question".equals(bean.getType())){
			holder.iv_knowledge_title.setBackgroundResource(R.drawable.icon_problem);
		}
		holder.tv_knowledge_title.setText(bean.getTitle());
		holder.tv_knowledge_content.setText(bean.getContent());
		// Keeps the first 16 characters, for example "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd
		// HH:mm". A time shorter than 16 characters throws StringIndexOutOfBoundsException.
		holder.tv_knowledge_time.setText(bean.getTime().substring(0, 16));
		holder.tv_knowledge_username.setText(bean.getUsername());
		holder.tv_knowledge_type.setText(bean.getCatatoryTitle());
		// A positive review count shows the replied label and 0 shows the pending label. A
		// negative count changes neither label.
		if(bean.getReviews()>0){
			holder.tv_stay_back.setVisibility(View.GONE);
			holder.tv_replied.setVisibility(View.VISIBLE);
		}else if(bean.getReviews()==0){
			holder.tv_stay_back.setVisibility(View.VISIBLE);
			holder.tv_replied.setVisibility(View.GONE);
		}
		// Each count gets a text prefix; for example, 5 views is shown as "浏览5".
		holder.tv_views.setText("浏览"+bean.getViews());
		holder.tv_reviews.setText("评论"+bean.getReviews());
		holder.tv_collections.setText("收藏"+bean.getCollections());
		// StringUtils.isEmpty is true for both null and "", and in either case the thumbnail is
		// hidden.
		if(StringUtils.isEmpty(bean.getPath())){
			holder.iv_thumbnail.setVisibility(View.GONE);
		}else{
			// The path can hold several comma-separated images; only the first is shown, so
			// "a.jpg,b.jpg" uses "a.jpg".
			String[] ss = bean.getPath().split(",");
			holder.iv_thumbnail.setVisibility(View.VISIBLE);
			String urlPath = ss[0];
			// A relative path gets the fixed base URL prepended; a path that already starts with
			// that base is kept unchanged. For example, "/upload/a.jpg" becomes the base followed
			// by "/upload/a.jpg".
			if (!urlPath.startsWith("http://oa.example/app")) {
				urlPath = "http://oa.example/app" + urlPath;
			}
			Utils.displayImage(holder.iv_thumbnail, urlPath);
		}
		return convertView;
	}

	class Holder {
		ImageView iv_knowledge_title;
		ImageView iv_thumbnail;
		TextView tv_knowledge_title;
		TextView tv_knowledge_content;
		TextView tv_knowledge_time;
		TextView tv_knowledge_username;
		TextView tv_knowledge_type;
		TextView tv_stay_back;
		TextView tv_replied;
		TextView tv_views;
		TextView tv_reviews;
		TextView tv_collections;
	}

}
