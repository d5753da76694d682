/*
 * Shows a moment's pictures in a fixed grid of ImageViews taken from a layout. initView collects
 * the grid cells once, row by row, and gives them all one square size taken from the first cell's
 * drawable. formatPic fills the first N cells with downloads of the N pictures and hides the rest.
 * Each cell it shows opens the full-screen album at that cell's index.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.DownloadBitMap;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.GetRealPicPath;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.album.AlbumViewPagerActivity;

import java.util.ArrayList;

public class MomentPicture extends LinearLayout {

	private ArrayList<ImageView> imageViews;//用来存储图片view的变量
	/**
	 * Edge of every square cell, taken from the first cell's intrinsic drawable width; also the
	 * size passed to DownloadBitMap.
	 */
	private int width = 0;
	/**
	 * One LayoutParams instance shared by all cells, with 3-pixel margins on every side.
	 */
	private LayoutParams lp = null;

	private Context context;

	public MomentPicture(Context context) {
		super(context);
		imageViews = new ArrayList<ImageView>();
		initView(context);
	}

	public MomentPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageViews = new ArrayList<ImageView>();
		initView(context);

	}

	@SuppressLint("NewApi")
	public MomentPicture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageViews = new ArrayList<ImageView>();
		initView(context);
	}

	private void initView(Context context){
		this.context = context;
		LayoutInflater layoutInflater=LayoutInflater.from(context);
		LinearLayout layout=(LinearLayout)layoutInflater.inflate(R.layout.moment_pic_layout, this,true);

		LinearLayout first=(LinearLayout)this.findViewById(R.id.LinearLayout0);
		// The grid rows are LinearLayout0 and its siblings, so their parent is walked; every child
		// of every row must be an ImageView for the casts to succeed.
		LinearLayout parent=(LinearLayout)first.getParent();

		for(int i=0;i<parent.getChildCount();i++){
			LinearLayout linearLayout=(LinearLayout)parent.getChildAt(i);
			for(int j=0;j<linearLayout.getChildCount();j++){
				ImageView imageView=(ImageView)linearLayout.getChildAt(j);
				if(width == 0){
					width = imageView.getDrawable().getIntrinsicWidth();
					lp = new LayoutParams(width, width);
					lp.setMargins(3, 3, 3, 3);
				}
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				this.imageViews.add(imageView);
			}
		}
	}

	public void formatPic(final ArrayList<String> pics){
		System.err.println("pics's size "+pics.size());

		// Album paths are built once per call with GetRealPicPath.getPicName and shared by all
		// click handlers, so the album gets every picture, including any beyond the number of
		// cells.
		final String picsPath[] = new String[pics.size()];
		for(int i=0;i<pics.size();i++){
			picsPath[i] = GetRealPicPath.getPicName(pics.get(i));
		}

		for(int i=0; i<imageViews.size(); i++){
			// Cell i is used only when there is an i-th picture; e.g. with 2 pictures, cells 0 and
			// 1 load and show, and every later cell is cleared and hidden.
			if(pics.size()>=i+1){
				new DownloadBitMap(getContext(),
						this.width,
						this.getResources().getDrawable(R.drawable.small_brand),
						this.getResources().getDrawable(R.drawable.bmp_before_download),
						pics.get(i),
						imageViews.get(i),
						DownloadBitMap.TYPE_MOMENTPIC);
				imageViews.get(i).setVisibility(View.VISIBLE);
				// Copied to a final local so the click handler opens the album at this cell's
				// index.
				final int which = i;
				imageViews.get(i).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, AlbumViewPagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("picsPosition", which);
						bundle.putStringArray("picsPath", picsPath);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}else{
				// A hidden cell drops its image: any drawing-cache bitmap is recycled and the
				// image is cleared, so a reused grid does not keep a previous moment's picture.
				Bitmap bitmap = imageViews.get(i).getDrawingCache();
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
				imageViews.get(i).setImageBitmap(null);
				imageViews.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
