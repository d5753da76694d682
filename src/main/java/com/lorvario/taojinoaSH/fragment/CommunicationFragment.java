/*
 * Shows a communication tab with a title, search and add icons, and rows that open other screens.
 * onCreateView inflates the layout once and reuses it. On the first creation ever, tracked by a
 * shared preference, it also shows a guide dialog. Tapping the guide finishes every activity in
 * ICallApplication.applyActivity and closes the dialog. onClick sends taps to their screens, and
 * onDestroy cancels the timer the fragment creates.
 */
package com.lorvario.taojinoaSH.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.esaypage.SearchFriendActivity;
import com.lorvario.taojinoaSH.message.DynamicCondition;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommunicationFragment extends Fragment implements
		View.OnClickListener {
	private PopupWindow popupWindow;
	private View rootView;
	private View bootView;
	private ViewPager mViewPager;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	private TextView mBottomLine;
	private TextView title;
	private ImageView img_search;
	private ImageView img_add;
	private LinearLayout ll_date;
	private LinearLayout ll_brandspace;
	private LinearLayout ll_dynamic;
	private RelativeLayout ll_new;
	private RelativeLayout ll_group;
	private Button btn_more;
	private LinearLayout ll_friends;
	private LinearLayout ll_im_mes_search;

	private Dialog dialog;
	/**
	 * Filled in initViews from the default display's width in pixels.
	 */
	private int screenWidth = 0;

	private int currentIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates and wires the views only once; later calls reuse rootView and its listeners.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_communication, null);
			initViews(rootView);
		}
		// A reused rootView can still belong to the old container, and it must be detached before
		// it is returned to be attached again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// 引导界面
		boolean isFirstStart = SharedPreferenceUtil
				.getInstance(getActivity()).getBoolean(
						"icalldate_isfirst_im", false);
		// The flag reads false until it is written, so the guide shows on the first creation only;
		// it is set to true before the dialog opens, so later calls skip it.
		if (!isFirstStart) {

			SharedPreferenceUtil.getInstance(getActivity()).putBoolean(
					"icalldate_isfirst_im", true, true);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_new_teach_im, null);
			dialog = new Dialog(getActivity(),
					R.style.NewTeach);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			// A tap anywhere on the guide closes it, not just on a button.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Finishes each non-null activity kept in the shared list, then cancels the
					// guide dialog.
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
		ll_date = (LinearLayout) v.findViewById(R.id.ll_date);
		ll_brandspace = (LinearLayout) v.findViewById(R.id.ll_brandspace);
		ll_friends = (LinearLayout) v.findViewById(R.id.ll_friends);
		ll_date.setOnClickListener(this);
		ll_brandspace.setOnClickListener(this);
		ll_friends.setOnClickListener(this);
		ll_dynamic = (LinearLayout) v.findViewById(R.id.ll_dynamic);
		ll_dynamic.setOnClickListener(this);
		img_search = (ImageView) v.findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		img_add = (ImageView) v.findViewById(R.id.img_add);
		img_add.setOnClickListener(this);

		ll_new = (RelativeLayout) v.findViewById(R.id.ll_new);
		ll_new.setOnClickListener(this);
		ll_group = (RelativeLayout) v.findViewById(R.id.ll_group);
		ll_group.setOnClickListener(this);

		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth(); // 获取分辨率宽度

	}

	@Override
	public void onClick(View v) {
		// Of the ids wired in initViews, only img_search, ll_dynamic and ll_brandspace have cases;
		// the others fall to default and do nothing. The btn_cancel and ll_dialog_date cases
		// dismiss popupWindow.
		switch (v.getId()) {
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		case R.id.img_search:
			startActivity(new Intent(getActivity(), SearchFriendActivity.class));
			break;

		case R.id.ll_dialog_date:
			popupWindow.dismiss();
			break;
		case R.id.ll_dynamic:
			startActivity(new Intent(getActivity(), DynamicCondition.class));
			break;
		case R.id.ll_brandspace:
			// BrandSpaceFragment is started through an Intent, the same way as the other screens
			// here.
			startActivity(new Intent(getActivity(), BrandSpaceFragment.class));
			break;
		default:
			break;
		}

	}

	private final int INIT_FRAGMENTS = 101;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};
	/**
	 * Created with the fragment and final, so the one cancel in onDestroy covers it for the
	 * fragment's whole life.
	 */
	private final Timer timer = new Timer();
	private TimerTask task = null;

	@Override
	public void onDestroy() {
		// Timer.cancel drops any scheduled tasks and ends the timer's thread before the fragment
		// is destroyed.
		timer.cancel();
		super.onDestroy();
	}

}
