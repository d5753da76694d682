/*
 * Hosts the communication tab: a two-page ViewPager with message pages at index 0 and friends at
 * index 1, and two tab headers whose icons and text colors follow the current page. It also has
 * buttons that open search, a dynamics screen, a brand space screen and an add-choice dialog. The
 * inflated root view is cached in rootView across onCreateView calls, so initViews and
 * initFragments run once per fragment instance. A teaching dialog is shown until a
 * SharedPreferences flag is set. Choices from the add dialog arrive as Messages on handler, which
 * starts scanning, friend adding or the group screen.
 */
package com.lorvario.taojinoaSH.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.karics.library.zxing.android.CaptureActivity;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.esaypage.SearchMessageActivity;
import com.lorvario.taojinoaSH.message.DynamicCondition;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.CommuniateAddChooseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FriendFragment extends Fragment implements View.OnClickListener {
	
	private Dialog dialog;
	private View rootView;
	private TextView title;
	private ImageView img_first_connection;
	private ImageView img_second_connection;
	private ImageView img_add;
	private ImageView img_search;
	private TextView tv_first_conncetion;
	private TextView tv_second_connection;
	private ViewPager mViewPager;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Page order is fixed in initFragments: index 0 is MessageFragment and index 1 is
	 * MyFriendsFragment. The adapter reads this same list object.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private int screenWidth = 0;
	private TextView mBottomLine;
	private int currentIndex = 0;
	
	private LinearLayout ll_date;
	private LinearLayout ll_brandspace;
	private LinearLayout ll_friends;
	private View bootView;
	private PopupWindow popupWindow;
	private LinearLayout ll_dynamic;
	private Button btn_more;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only on the first call. Later calls reuse the same view and its
		// state, so the views and pages are not built again when the fragment's view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_friends, null);
			initViews(rootView);
		}
		// A cached view may still be attached to the previous container. A View can have only one
		// parent, and adding one that still has a parent throws IllegalStateException, so it is
		// detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// The flag defaults to false, so the teaching dialog appears until the flag is stored as
		// true. It is written before the dialog is shown, so the dialog is not shown again even if
		// it is never dismissed.
		boolean isFirstStart = SharedPreferenceUtil.getInstance(getActivity()).getBoolean("icalldate_isfirst_im",false);
		if (!isFirstStart) {
			SharedPreferenceUtil.getInstance(getActivity()).putBoolean("icalldate_isfirst_im", true,true);
			View teachView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_teach_im, null);
			dialog = new Dialog(getActivity(), R.style.NewTeach);
			dialog.setContentView(teachView);
			dialog.setCanceledOnTouchOutside(true);
			// Tapping the teaching layout finishes every non-null activity in
			// ICallApplication.applyActivity and then cancels the dialog. A touch outside the
			// dialog only cancels it, because setCanceledOnTouchOutside(true) is set.
			teachView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (BaseActivity activity : ICallApplication.applyActivity) {
						if (activity != null) {
							activity.finish();
						}
					}
					dialog.cancel();
				}
			});
			dialog.show();
		}
		return rootView;
	}
	
	private void initViews(View v) {
		title = (TextView) v.findViewById(R.id.title_name);
		title.setText("交流");
		v.findViewById(R.id.ll_back).setVisibility(View.GONE);

		img_first_connection = (ImageView) v.findViewById(R.id.img_first_connection);
		img_second_connection = (ImageView) v.findViewById(R.id.img_second_connection);
		img_add = (ImageView) v.findViewById(R.id.img_add);
		img_add.setOnClickListener(this);
		img_search = (ImageView) v.findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		tv_first_conncetion = (TextView) v.findViewById(R.id.tv_first_conncetion);
		tv_second_connection = (TextView) v.findViewById(R.id.tv_second_connection);
		
		mViewPager = (ViewPager)v.findViewById(R.id.viewPager);
		ll_date = (LinearLayout) v.findViewById(R.id.ll_date);
		ll_brandspace = (LinearLayout) v.findViewById(R.id.ll_brandspace);
		ll_friends = (LinearLayout) v.findViewById(R.id.ll_friends);
		ll_date.setOnClickListener(this);
		ll_brandspace.setOnClickListener(this);
		ll_friends.setOnClickListener(this);
		ll_dynamic = (LinearLayout) v.findViewById(R.id.ll_dynamic);
		ll_dynamic.setOnClickListener(this);
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		initDialogView();
		initFragments();
	}

	private void initDialogView() {
		bootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_friends, null);
		popupWindow = new PopupWindow(getActivity());
	}

	/**
	 * Builds the two pages and attaches the page listener. It is reached only through initViews,
	 * which runs once per instance, so the list holds exactly two entries.
	 */
	private void initFragments() {
		
		MyFriendsFragment myFriendsFragment = new MyFriendsFragment();
		MessageFragment messageFragment = new MessageFragment();
		mFragmentList.add(messageFragment);
		mFragmentList.add(myFriendsFragment);
		myPagerAdapter = new MyPagerAdapter(getActivity().getSupportFragmentManager(),mFragmentList);
		mViewPager.setAdapter(myPagerAdapter);
		// onPageSelected mirrors the tab clicks in onClick, so a swipe also updates the tab
		// icons, colors and ICallApplication.search_type.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				ICallApplication.search_type = position;
				// Example: position 1 selects icon_talk and icon_friend_h, makes the first label
				// white and colors the second label 0xff76bb38. This is the same state that a
				// click on ll_date sets.
				img_first_connection.setBackgroundResource(position == 0 ? R.drawable.icon_talk_h : R.drawable.icon_talk);
				img_second_connection.setBackgroundResource(position == 0 ? R.drawable.icon_friend : R.drawable.icon_friend_h);
				tv_first_conncetion.setTextColor(position == 0 ? 0xff76bb38 : 0xffffffff);
				tv_second_connection.setTextColor(position == 0 ? 0xffffffff : 0xff76bb38);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * Serves pages straight from the shared fragment list. getCount returns 0 for a null or empty
	 * list, so the pager does not request a page in that case and getItem's null branch is not
	 * reached through normal paging.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			if (fragmentList == null || fragmentList.size() == 0)
				return null;
			else
				return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}

	@Override
	public void onClick(View v) {
		// A tab click sets the page and then applies the same header state that onPageSelected
		// applies. ll_friends maps to page 0 and ll_date maps to page 1.
		switch (v.getId()) {
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		case R.id.img_search:
			startActivity(new Intent(getActivity(),SearchMessageActivity.class));
			break;
		case R.id.ll_friends:
			mViewPager.setCurrentItem(0);
			ICallApplication.search_type = 0;
			img_first_connection.setBackgroundResource(R.drawable.icon_talk_h);
			img_second_connection.setBackgroundResource(R.drawable.icon_friend);
			tv_first_conncetion.setTextColor(0xff76bb38);
			tv_second_connection.setTextColor(0xffffffff);
			break;
		case R.id.ll_dialog_date:
			popupWindow.dismiss();
			break;
		case R.id.img_add:
			// The dialog is given handler, and the messages it posts there are handled below.
			CommuniateAddChooseDialog addDialog = new CommuniateAddChooseDialog(getActivity(), handler);
			addDialog.show();
			break;
		case R.id.ll_date:
			mViewPager.setCurrentItem(1);
			ICallApplication.search_type = 1;
			img_first_connection.setBackgroundResource(R.drawable.icon_talk);
			img_second_connection.setBackgroundResource(R.drawable.icon_friend_h);
			tv_first_conncetion.setTextColor(0xffffffff);
			tv_second_connection.setTextColor(0xff76bb38);
			break;
		case R.id.ll_dynamic:
			startActivity(new Intent(getActivity(),DynamicCondition.class));
			break;
		case R.id.ll_brandspace:
			startActivity(new Intent(getActivity(),BrandSpaceFragment.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The handler is created with the fragment, so it binds to the Looper of the constructing
	 * thread. Codes 1108, 1109 and 1110 each start one activity, and any other code is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1108) {  //扫一扫
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivity(intent);
			}else if (msg.what == 1109) {  //添加好友
				Intent intent = new Intent(getActivity(), AddNewFriendActivity.class);
				startActivity(intent);
			}else if (msg.what == 1110) {  //群组
				Intent intent = new Intent(getActivity(), GroupFragment.class);
				startActivity(intent);
			}
		};
	};
	
	private final Timer timer = new Timer();
	private TimerTask task = null;
}
