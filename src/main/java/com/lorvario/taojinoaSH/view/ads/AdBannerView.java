/*
 * Builds a ViewPager of ad images with a row of dots laid over its bottom edge, and turns one page
 * every SCROLL_INTERVAL milliseconds, wrapping from the last page to the first. Nothing shows
 * until init is called with the ads: it copies the list, sets a new adapter, rebuilds one dot per
 * ad and restarts the paging timer. The timer is also restarted on attach and stopped on detach.
 * Page changes recolour the dots, and a tap on a page goes to onAdClick, which sends a Message to
 * the given Handler and, when allowed, opens the ad's link.
 */
package com.lorvario.taojinoaSH.view.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.utils.Utils;

import java.util.ArrayList;

/**
 * 广告栏：图片左右滑动、每4秒自动翻页，底部圆点指示当前页。
 * 点击时向 init 传入的 handler 发送 setClickFlag 设置的消息（arg1 为位置，obj 为 AdInfo）；
 * openLink 为 true 且广告有链接时，同时用浏览器打开链接。
 */
public class AdBannerView extends FrameLayout {

	/** 自动翻页间隔 */
	private static final long SCROLL_INTERVAL = 4000;
	/** 图片为相对路径时的服务器地址 */
	private static final String IMAGE_HOST = "http://media.example/TJsyh";

	private ViewPager mViewPager;
	private LinearLayout mDotLayout;
	private ArrayList<AdInfo> mAdList = new ArrayList<AdInfo>();
	private Handler mHandler;
	/**
	 * -1 means taps send no message, so setClickFlag must be called before the handler hears
	 * anything.
	 */
	private int mClickFlag = -1;
	private boolean mOpenLink;

	/**
	 * Bound to the thread that builds the view, so the paging runnable runs there and can touch
	 * mViewPager.
	 */
	private Handler mScrollHandler = new Handler();
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// With zero or one ad the runnable does not post itself again, so paging stops until
			// init or a reattach posts it. With 3 ads, page 2 moves to (2+1)%3 = 0.
			if (mAdList.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdList.size());
				mScrollHandler.postDelayed(this, SCROLL_INTERVAL);
			}
		}
	};

	public AdBannerView(Context context) {
		super(context);
		initView(context);
	}

	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mDotLayout = new LinearLayout(context);
		mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
		mDotLayout.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		lp.bottomMargin = dp(6);
		addView(mDotLayout, lp);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
	}

	/** 点击广告时发给 handler 的消息号 */
	public void setClickFlag(int clickFlag) {
		mClickFlag = clickFlag;
	}

	/**
	 * @param handler 接收点击消息
	 * @param list 广告
	 * @param openLink 点击时是否打开广告链接
	 */
	public void init(Handler handler, ArrayList<AdInfo> list, boolean openLink) {
		mHandler = handler;
		mOpenLink = openLink;
		// Copying means later changes to the caller's list do not change the pages or the
		// adapter's count; a null list throws here.
		mAdList = new ArrayList<AdInfo>(list);
		// A fresh adapter makes the pager build its pages again from the new list.
		mViewPager.setAdapter(new AdAdapter());
		mDotLayout.removeAllViews();
		for (int i = 0; i < mAdList.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			mDotLayout.addView(dot, lp);
		}
		// The dots are hidden for one ad or none, when there is nothing to page between.
		mDotLayout.setVisibility(mAdList.size() > 1 ? View.VISIBLE : View.GONE);
		updateDots(0);
		// Removing the callback first keeps repeated init calls from stacking several timers,
		// which would turn pages faster.
		mScrollHandler.removeCallbacks(mScrollRunnable);
		mScrollHandler.postDelayed(mScrollRunnable, SCROLL_INTERVAL);
	}

	private void updateDots(int position) {
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			// Each dot gets a new oval drawable on every change: the selected one is white and the
			// others are grey with alpha 0x80.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : Color.argb(0x80, 0x80, 0x80, 0x80));
			mDotLayout.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 1.5, dp(7) is (int)(10.5 + 0.5) = 11.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void onAdClick(int position) {
		AdInfo info = mAdList.get(position);
		// Without a handler, or with the flag still -1, a tap sends no message and only opens the
		// link if that is allowed.
		if (mHandler != null && mClickFlag != -1) {
			Message msg = mHandler.obtainMessage(mClickFlag);
			msg.arg1 = position;
			msg.obj = info;
			mHandler.sendMessage(msg);
		}
		if (mOpenLink && info.getAdvLink() != null && info.getAdvLink().length() > 0) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getAdvLink()));
				// NEW_TASK lets the activity start even when getContext() is not an Activity,
				// where starting one without this flag throws.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mScrollHandler.removeCallbacks(mScrollRunnable);
		mScrollHandler.postDelayed(mScrollRunnable, SCROLL_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping the timer on detach keeps the Handler from holding this view and paging it
		// while it is off screen.
		mScrollHandler.removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}

	private class AdAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String url = mAdList.get(position).getAdvImg();
			// Relative image paths get the host prefix; a null url is passed on to
			// Utils.displayImage unchanged.
			if (url != null && !url.startsWith("http")) {
				url = IMAGE_HOST + url;
			}
			Utils.displayImage(getContext(), imageView, url);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured as final, so each page's listener reports its own
					// index.
					onAdClick(position);
				}
			});
			// The page must be added to the container here, since PagerAdapter leaves that to the
			// adapter.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
