/*
 * Lists KnowledgeReviews comments, each with a head picture, author, date and text. When the
 * author's name equals ICallApplication.realName, the row shows a delete icon. For that author,
 * tapping the row opens KnowledgeEditReviewsActivity with the comment's content and id. Tapping
 * the delete icon only posts a Message to the supplied Handler. Rows are recycled through a Holder
 * on the tag.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeReviews;
import com.lorvario.taojinoaSH.workoffice.knowledge.KnowledgeEditReviewsActivity;

import java.util.List;

public class KnowledgeReviewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<KnowledgeReviews> mList;
	/**
	 * Receives the OA_ITEM_DELETE messages sent from the delete icon, so it must be non-null
	 * before a delete is tapped.
	 */
	private Handler mHandler;

	public KnowledgeReviewsAdapter(Context context, List<KnowledgeReviews> list,Handler handler) {
		super();
		this.mContext = context;
		this.mList = list;
		this.mHandler = handler;
	}

	public void setList(List<KnowledgeReviews> list) {
		this.mList = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.knowledge_reviews_item, null);
			holder = new Holder();
			holder.iv_knowledge_reviews_headpic = (ImageView) convertView.findViewById(R.id.iv_knowledge_reviews_headpic);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.tv_knowledge_reviews_username = (TextView) convertView.findViewById(R.id.tv_knowledge_reviews_username);
			holder.tv_knowledge_reviews_time = (TextView) convertView.findViewById(R.id.tv_knowledge_reviews_time);
			holder.tv_knowledge_reviews_content = (TextView) convertView.findViewById(R.id.tv_knowledge_reviews_content);
			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();
		final KnowledgeReviews bean = mList.get(position);
		holder.tv_knowledge_reviews_username.setText(bean.getUsername());
		// Keeps the first 10 characters, the date part of a "yyyy-MM-dd ..." string; a shorter
		// time throws StringIndexOutOfBoundsException.
		holder.tv_knowledge_reviews_time.setText(bean.getTime().substring(0, 10));
		holder.tv_knowledge_reviews_content.setText(bean.getContent());
		// Ownership is decided by comparing display names. A null username throws
		// NullPointerException here.
		if(bean.getUsername().equals(ICallApplication.realName)){
			holder.iv_delete.setVisibility(View.VISIBLE);
		}else{
			holder.iv_delete.setVisibility(View.GONE);
		}
		// the tag marks which head picture a recycled view should show
		holder.iv_knowledge_reviews_headpic.setTag("http://oa.example/app"+mList.get(position).getHeadPic());
		if (holder.iv_knowledge_reviews_headpic.getTag() != null
				&& holder.iv_knowledge_reviews_headpic.getTag().equals("http://oa.example/app"+mList.get(position).getHeadPic())) {
			// The head picture is loaded through Utils from the base URL followed by the item's
			// head picture path.
			Utils.initImageLoaderConfiguration("http://oa.example/app"+mList.get(position).getHeadPic(), holder.iv_knowledge_reviews_headpic,mContext);
		}
		// The listener is replaced on each bind so that a recycled row acts on its current bean.
		// For a comment by another user, a tap does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(bean.getUsername().equals(ICallApplication.realName)){
					Intent intent = new Intent(mContext,KnowledgeEditReviewsActivity.class);
					// The content and id are joined with one comma, for example content "ok" and
					// id 7 become "ok,7". Content that itself contains commas yields a string with
					// several commas.
					intent.putExtra("context", bean.getContent()+","+bean.getId());
					mContext.startActivity(intent);					
				}
			}
		});
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The adapter removes nothing itself; the list changes only when setList is called
				// with new data.
				Message msg = new Message();
				msg.what = Constants.OA_ITEM_DELETE;
				msg.obj = bean.getId();
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class Holder {
		ImageView iv_knowledge_reviews_headpic;
		ImageView iv_delete;
		TextView tv_knowledge_reviews_username;
		TextView tv_knowledge_reviews_time;
		TextView tv_knowledge_reviews_content;
	}
}
