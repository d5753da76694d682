/*
 * Renders the likes-and-comments block under one moment: a likers line with a like icon followed
 * by comma-separated nicknames, then one TextView per comment. init inflates the layout once and
 * prepares the icon span, while showAnswer runs on every bind and rebuilds all text from the given
 * MomentMainBean. Comment TextViews are kept in answers and reused across calls; they are added on
 * demand and hidden when a later moment has fewer comments. Clicks and long-clicks on a comment
 * line are forwarded with its FriendCircle to the listeners set through the two setters.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.FriendCircle;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.LikerBean;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.MomentMainBean;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.newstyle.StyleView;

import java.util.ArrayList;

public class MomentAnswers extends LinearLayout {

	private LayoutInflater layoutInflater;
	/**
	 * Comment rows created so far, in display order; it only grows, and showAnswer reuses entry n
	 * for the n-th comment of whichever moment it is showing.
	 */
	private ArrayList<TextView> answers;
	private ForegroundColorSpan foregroundColorSpan;
	private SpannableString likeSpan;
	private SpannableString answerSpan;
	private TextView likers;
	/**
	 * Container that holds the likers line; comment TextViews are added to it after the views the
	 * layout already has.
	 */
	private LinearLayout parent;
	OnAnswerClickListener mListener;
	OnAnswerLongClickListener Listener;

	private Context context;
	public MomentAnswers(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	@SuppressLint("NewApi")
	public MomentAnswers(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public MomentAnswers(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}
	
	private void init(Context context){
		layoutInflater=LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.moment_answer_layout, this,true);
		this.likers=(TextView)this.findViewById(R.id.moment_likers);
		this.parent=(LinearLayout)likers.getParent();
		answers=new ArrayList<TextView>();
		this.foregroundColorSpan=new ForegroundColorSpan(this.getResources().getColor(R.color.sienna));
		
		Drawable d=this.getResources().getDrawable(R.drawable.icon_like2);
		// ImageSpan draws with the drawable's bounds, so they are set to its intrinsic size here;
		// with the default empty bounds the icon would take no space.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan likeSpani = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		likeSpan=new SpannableString("  ");//两个空格，第一个由点赞图标的ImageSpan占用
		likeSpan.setSpan(likeSpani, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public void showAnswer(MomentMainBean moment){
		final ArrayList<FriendCircle> circles=moment.getFriendCircleComments();
		// The whole block is hidden when the moment has neither comments nor likers; otherwise it
		// is shown and both parts are filled in below.
		if(!(circles.size()==0&&moment.getLikers().size()==0)){
			this.setVisibility(View.VISIBLE);
		}else{
			this.setVisibility(View.GONE);
			return;
		}
		
		SpannableString ss;
		int i;
		ArrayList<LikerBean> likerlist=moment.getLikers();
		if(likerlist.size()!=0){
			this.likers.setVisibility(View.VISIBLE);
			// setText resets the line to just the icon span, so names appended during an earlier
			// bind of a recycled row do not pile up.
			this.likers.setText(likeSpan);
			for(i=0;i<likerlist.size();i++){
				String tempname=likerlist.get(i).getNickname_p();
				String tempuserId=new StringBuilder().append(likerlist.get(i).getUserId_p()).toString();
				ss=new SpannableString(tempname);
				this.likers.append(ss);
				// A comma follows every name except the last, e.g. three likers give the icon,
				// then A,B,C.
				if(i!=likerlist.size()-1){
					this.likers.append(",");
				}
			}
			this.likers.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			this.likers.setVisibility(View.GONE);
		}
		
		TextView tv_circle;
		// max counts the comments handled so far and ends equal to circles.size(); it is both the
		// 1-based index into answers and the first row to hide afterwards.
		int max=0;
		for(i=0;i<circles.size();i++){
			final FriendCircle circle=circles.get(i);
			max++;
			// A new row is inflated and attached only when there are more comments than existing
			// rows; e.g. 3 comments on a fresh view inflate 3 rows, and a later bind with 1
			// comment reuses row 0 and hides rows 1 and 2.
			if(max>answers.size()){
				tv_circle=(TextView)layoutInflater.inflate(R.layout.item_moment_circle, null);
				answers.add(tv_circle);
				parent.addView(tv_circle);
			}
			tv_circle=answers.get(max-1);
			tv_circle.setVisibility(View.VISIBLE);
			tv_circle.setText(answerSpan);
			ss=new SpannableString(circle.getNickname_c());
			// A reply target is shown only when both its nickname and its user id are non-empty;
			// otherwise the line starts with just the commenter's nickname.
			if(TextUtils.isEmpty(circle.getR_nickname_c())||TextUtils.isEmpty(circle.getR_userId_c())){
				tv_circle.append(ss);
			}else{
				SpannableString r_nick_name=new SpannableString(circle.getR_nickname_c());
				tv_circle.append(ss +" 回复 "+r_nick_name);
			}
			String content=circle.getContent_c();
			// Content is HTML-escaped first, so markup typed by the user shows as text. replace
			// then turns recognised tokens into img tags, which Html.fromHtml resolves through
			// getter. A null content yields just the colon.
			String circlecontents=replace(":"+(content==null?"":TextUtils.htmlEncode(content)));
			tv_circle.append(Html.fromHtml(circlecontents,getter, null));
			// Listeners are set on every bind so they capture this call's FriendCircle; the
			// listener fields are read at click time, so a listener set after showAnswer still
			// takes effect.
			tv_circle.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(mListener != null){
						mListener.onCommClick(circle);
					}
				}});
			tv_circle.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					if(Listener != null){
						Listener.onCommLongClick(circle);
					}
					// Returning true consumes the long press, so the ordinary click does not also
					// fire.
					return true;
				}
			});
			tv_circle.setPadding(0, 0, 0, 0);
			tv_circle.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// Rows beyond this moment's comment count stay attached but are hidden.
		try {
			for(i=max;i<answers.size();i++){
				answers.get(i).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps an img source name produced by replace to a drawable through StyleView.getResourceId,
	 * and sizes it to its intrinsic dimensions so the span has a visible size.
	 */
	private Html.ImageGetter getter=new Html.ImageGetter(){

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable= context.getResources().getDrawable(StyleView.getResourceId(source));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			return drawable;
		}
		
	};
	
	public interface OnAnswerClickListener{
		void onCommClick(FriendCircle circle);
	}
	
	public interface OnAnswerLongClickListener{
		void onCommLongClick(FriendCircle circle);
	}
	
	public void setOnAnswerClickListener(OnAnswerClickListener listener){
		this.mListener = listener;
	}
	
	public void setAnswerLongClickListener(OnAnswerLongClickListener listener){
		this.Listener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Replaces each string in ICallApplication.imageMsg with an img tag whose source is that index
	 * padded to three digits: index 3 becomes f_static_003 and index 12 becomes f_static_012.
	 * Entries are replaced in array order; null input returns null.
	 */
	public String replace(String msg) {
		String result = null;

		if (msg != null) {
			result = msg;

			for (int i = 0; i < ICallApplication.imageMsg.length; i++) {

				if (i < 10)
					result = result.replace(ICallApplication.imageMsg[i],
							"<img src='f_static_00" + i + "'>");
				else
					result = result.replace(ICallApplication.imageMsg[i],
							"<img src='f_static_0" + i + "'>");
			}
		}

		return result;

	}
}
