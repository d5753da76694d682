/*
 * Builds one guide page and one indicator dot for each entry of GUIDE_TITLES, pairing each title
 * with the GUIDE_TEXTS entry at the same index. Every page change calls showPage, which enables
 * only the current dot and shows the start button only on the last page. The start button and the
 * skip text both open LoginActivity and close this screen.
 */
package com.lorvario.taojinoaSH.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导画面：第一次启动时显示，左右滑动浏览功能介绍，
 * 点击“立即体验”或“跳过”进入登录界面。
 */
public class InstructionActivity extends BaseActivity implements View.OnClickListener {

	//引导页标题和说明
	private static final String[] GUIDE_TITLES = { "即时沟通", "人脉通话", "移动办公" };
	/**
	 * Needs at least as many entries as GUIDE_TITLES, because the loop reads it with the title
	 * index.
	 */
	private static final String[] GUIDE_TEXTS = {
			"好友、群组、朋友圈，随时随地与同事和伙伴交流",
			"一度二度人脉、网络电话、多方通话，联系更方便",
			"公告、审批、考勤、邮件、文档，工作在手机上完成" };

	private ViewPager vp_instruction;
	private LinearLayout ll_instruction_dots;
	private Button btn_instruction_start;
	/**
	 * pages and dots are filled in step, so index i in each belongs to the same guide page.
	 */
	private List<View> pages = new ArrayList<View>();
	private List<View> dots = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction);
		initViews();
	}

	private void initViews() {
		vp_instruction = (ViewPager) findViewById(R.id.vp_instruction);
		ll_instruction_dots = (LinearLayout) findViewById(R.id.ll_instruction_dots);
		btn_instruction_start = (Button) findViewById(R.id.btn_instruction_start);
		btn_instruction_start.setOnClickListener(this);
		findViewById(R.id.tv_instruction_skip).setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < GUIDE_TITLES.length; i++) {
			// Inflated with no parent because the pager adapter attaches it later.
			View page = inflater.inflate(R.layout.item_instruction_page, null);
			((TextView) page.findViewById(R.id.tv_instruction_title)).setText(GUIDE_TITLES[i]);
			((TextView) page.findViewById(R.id.tv_instruction_text)).setText(GUIDE_TEXTS[i]);
			pages.add(page);

			// Inflated against the dot container to get its layout params but added by hand, then
			// kept for showPage.
			View dot = inflater.inflate(R.layout.item_instruction_dot, ll_instruction_dots, false);
			ll_instruction_dots.addView(dot);
			dots.add(dot);
		}

		// The adapter is set after the loop, because it reads pages for its count.
		vp_instruction.setAdapter(new GuidePagerAdapter());
		vp_instruction.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The listener is not called for the starting page, so the first state is set here.
		showPage(0);
	}

	//当前页圆点高亮，最后一页显示“立即体验”
	private void showPage(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// Enabled marks the current dot: on page 1 of 3, the middle dot is the only one
			// enabled.
			dots.get(i).setEnabled(i == position);
		}
		// INVISIBLE keeps the button's space so the layout does not shift; with three pages it
		// shows only at position 2.
		btn_instruction_start.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_instruction_start:
		case R.id.tv_instruction_skip:
			startActivity(new Intent(this, LoginActivity.class));
			// finish removes the guide screen, so Back from the login screen does not return here.
			finish();
			break;
		}
	}

	/**
	 * Serves the prebuilt views from pages: it only adds and removes them, never inflates, and
	 * matches each view to its pager key by identity.
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the object returned by instantiateItem, which is the page view itself.
			container.removeView((View) object);
		}
	}
}
