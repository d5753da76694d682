/*
 * Binds a list of MomentMainBean items to the rows of a moments feed. getView inflates a row once
 * and caches its child views in a ViewHolder stored as the view tag. On every call it overwrites
 * all shown data, so a recycled row never keeps values from another moment. The likes-and-comments
 * block is handed to MomentAnswers and the picture grid to MomentPicture. Each user action (like,
 * comment, share, tapping or long-pressing a comment, delete) goes to the single ClickFunction
 * listener together with the row position, and nothing happens if no listener is set.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.FriendCircle;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.MomentMainBean;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.DownloadBitMap;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.util.ArrayList;

public class MomentNormalAdapter extends BaseAdapter{

	private ClickFunction mClickFunctionListener;
	private BaseActivity context;
	private ArrayList<MomentMainBean> list;
	/**
	 * Intrinsic width of the avatar view's drawable, read from the first inflated row and passed
	 * to DownloadBitMap as its size argument; it is 0 until then.
	 */
	private int width;

	public MomentNormalAdapter(BaseActivity context,ArrayList<MomentMainBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps in the given list reference and redraws; later changes to that list appear only after
	 * another notify.
	 */
	public void notifyDataByList(ArrayList<MomentMainBean> list){
		try {
			this.list = list;
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		// Item ids are just positions, so they do not stay the same for an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder stored in the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_moments, null);
			ViewHolder view_holder = new ViewHolder();
			view_holder.moment_item_headpic = (CircularImage) convertView.findViewById(R.id.moment_item_headpic);
			view_holder.iv_moment_item_note_like = (ImageView) convertView.findViewById(R.id.iv_moment_item_note_like);
			view_holder.tv_moment_item_name = (TextView) convertView.findViewById(R.id.tv_moment_item_name);
			view_holder.moment_item_note = (TextView) convertView.findViewById(R.id.moment_item_note);
			view_holder.tv_moment_item_note_answer_about = (TextView) convertView.findViewById(R.id.tv_moment_item_note_answer_about);
			view_holder.tv_moment_item_note_like = (TextView) convertView.findViewById(R.id.tv_moment_item_note_like);
			view_holder.tv_moment_item_note_timeago = (TextView) convertView.findViewById(R.id.tv_moment_item_note_timeago);
			view_holder.tv_moment_item_note_forward = (TextView) convertView.findViewById(R.id.tv_moment_item_note_forward);
			view_holder.moment_pictures = (MomentPicture) convertView.findViewById(R.id.moment_pictures);
			view_holder.moment_item_note_forward_ll = (LinearLayout) convertView.findViewById(R.id.moment_item_note_forward_ll);
			view_holder.moment_item_note_answer_about_ll = (LinearLayout) convertView.findViewById(R.id.moment_item_note_answer_about_ll);
			view_holder.moment_item_note_like_ll = (LinearLayout) convertView.findViewById(R.id.moment_item_note_like_ll);
			view_holder.moment_answers = (MomentAnswers) convertView.findViewById(R.id.moment_answers);
			view_holder.tv_delete_moments = (TextView) convertView.findViewById(R.id.tv_delete_moments);
			convertView.setTag(view_holder);
			// Measured only once for all rows, since every row is inflated from the same layout.
			if(width == 0){
				width = view_holder.moment_item_headpic.getDrawable().getIntrinsicWidth();
			}
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final MomentMainBean mainBean = list.get(position);
		// Reset to the default avatar before any download, so a recycled row does not show the
		// previous moment's avatar while the new one loads or when this moment has none.
		holder.moment_item_headpic.setImageResource(R.drawable.default_icon);
		// Only a non-blank URL of at least five characters starts a download, and shorter values
		// keep the default icon; getHeadImg must not return null here.
		if (!mainBean.getHeadImg().trim().equals("") && mainBean.getHeadImg().length() >= 5) {
			new DownloadBitMap(context,width,null,null, mainBean.getHeadImg(), holder.moment_item_headpic,DownloadBitMap.TYPE_HEADPIC);
		}
		holder.tv_moment_item_name.setText(mainBean.getNickname());
		holder.tv_moment_item_note_timeago.setText(mainBean.getTime());
		holder.moment_item_note.setText(mainBean.getContent());
		holder.moment_pictures.formatPic(mainBean.getContentsPic());

		// Delete is offered only on moments whose username equals
		// ICallApplication.CONTACTS_USERNAME.
		if (ICallApplication.CONTACTS_USERNAME.equals(mainBean.getUsername())) {
			holder.tv_delete_moments.setVisibility(View.VISIBLE);
		} else {
			holder.tv_delete_moments.setVisibility(View.GONE);
		}

		// Each counter shows its label when zero and the number otherwise, e.g. praiseNum 0 shows
		// the like label and 7 shows 7. The comment counter uses the size of the loaded comment
		// list rather than a stored count.
		holder.tv_moment_item_note_like.setText(mainBean.getPraiseNum()==0?"点赞":""+mainBean.getPraiseNum());
		
		holder.tv_moment_item_note_answer_about.setText(mainBean.getFriendCircleComments().size()==0?"评论":""+mainBean.getFriendCircleComments().size());

		holder.tv_moment_item_note_forward.setText(mainBean.getShareNum()==0?"分享":""+mainBean.getShareNum());

		holder.moment_answers.showAnswer(mainBean);

		// Handlers are replaced on every bind so their closures capture this row's current bean
		// and position; the listener field is checked when the click happens.
		holder.moment_item_note_like_ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(mClickFunctionListener != null){
					mClickFunctionListener.OnLike(mainBean,position);
				}
			}
		});

		holder.moment_item_note_answer_about_ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(mClickFunctionListener != null){
					mClickFunctionListener.OnAnswerAbout(mainBean,position);
				}
			}
		});

		holder.moment_item_note_forward_ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(mClickFunctionListener != null){
					mClickFunctionListener.OnForward(mainBean,position);
				}
			}
		});

		holder.moment_answers.setOnAnswerClickListener(new MomentAnswers.OnAnswerClickListener() {

			@Override
			public void onCommClick(FriendCircle circle) {
				if(mClickFunctionListener != null){
					mClickFunctionListener.onCommClick(circle, position);
				}
			}
		});

		holder.moment_answers.setAnswerLongClickListener(new MomentAnswers.OnAnswerLongClickListener() {

			@Override
			public void onCommLongClick(FriendCircle circle) {
				if(mClickFunctionListener != null){
					mClickFunctionListener.onCommLongClick(circle, position);
				}
			}
		});
		
		holder.tv_delete_moments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mClickFunctionListener != null){
					mClickFunctionListener.onDelete(mainBean,position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		CircularImage moment_item_headpic;
		ImageView iv_moment_item_note_like;
		TextView tv_moment_item_name;
		TextView moment_item_note;
		TextView tv_moment_item_note_answer_about;
		TextView tv_moment_item_note_like;
		TextView tv_moment_item_note_timeago;
		TextView tv_moment_item_note_forward;
		MomentPicture moment_pictures;
		LinearLayout  moment_item_note_forward_ll;
		LinearLayout moment_item_note_answer_about_ll;
		LinearLayout moment_item_note_like_ll;
		MomentAnswers moment_answers;
		TextView tv_delete_moments;
	}

	/**
	 * Can be called before or after rows are bound, because every handler reads this field at
	 * click time.
	 */
	public void setOnClickFunctionLister(ClickFunction listener){
		this.mClickFunctionListener = listener;
	}

	/**
	 * Each callback receives the bean or the comment, plus the adapter position of the row it was
	 * shown in.
	 */
	public interface ClickFunction{
		void OnAnswerAbout(MomentMainBean bean,int position);
		void OnForward(MomentMainBean bean,int position);
		void OnLike(MomentMainBean bean,int position);
		void onCommClick(FriendCircle circle, int position);
		void onCommLongClick(FriendCircle circle, int position);
		void onDelete(MomentMainBean bean,int postion);
	}

}
