/*
 * Lets the user pick one of six group categories and returns the choice to the calling activity as
 * a result code from 1 to 6. The starting choice comes from the int extra "a", and each row tap
 * moves it. A single check image marks the current choice. "Complete" returns the choice, while
 * the back control returns 0.
 */
package com.lorvario.taojinoaSH.im.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class GroupCategoryActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title;
	private TextView tv_complete;
	private LinearLayout ll_product_group_choose;
	private LinearLayout ll_business_group_choose;
	private LinearLayout ll_recruit_group_choose;
	private LinearLayout ll_group_group_choose;
	private LinearLayout ll_hobby_group_choose;
	private LinearLayout ll_other_group_choose;

	/**
	 * After a valid choice exactly one of these six images is VISIBLE, beside the selected row,
	 * and the other five are GONE.
	 */
	private ImageView img_product_group_choose;
	private ImageView img_business_group_choose;// 行业展会群
	private ImageView img_recruit_group_choose;
	private ImageView img_group_group_choose;// 高端俱乐部
	private ImageView img_hobby_group_choose;// 兴趣爱好群
	private ImageView img_other_group_choose;// 其他群
	/**
	 * Current choice: 1 product, 2 business, 3 recruit, 4 group, 5 hobby, 6 other, matching the
	 * order of the rows and images.
	 */
	private int result = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_category);
		// Must run before the branches below, which use the image fields that are only looked up
		// here.
		initView();
		// A missing extra gives 1, marking the product row. A value such as 7 matches no branch,
		// so no image is shown and 7 stays in result, to be returned by "complete" unless a row is
		// tapped first.
		result = getIntent().getIntExtra("a", 1);
		// Each branch shows the same state as the matching case in onClick; a change to the
		// mapping has to be made in both places.
		if (result == 1) {
			img_product_group_choose.setVisibility(View.VISIBLE);
			img_business_group_choose.setVisibility(View.GONE);
			img_recruit_group_choose.setVisibility(View.GONE);
			img_group_group_choose.setVisibility(View.GONE);
			img_hobby_group_choose.setVisibility(View.GONE);
			img_other_group_choose.setVisibility(View.GONE);

		} else if (result == 2) {
			img_product_group_choose.setVisibility(View.GONE);
			img_business_group_choose.setVisibility(View.VISIBLE);
			img_recruit_group_choose.setVisibility(View.GONE);
			img_group_group_choose.setVisibility(View.GONE);
			img_hobby_group_choose.setVisibility(View.GONE);
			img_other_group_choose.setVisibility(View.GONE);

		} else if (result == 3) {
			img_product_group_choose.setVisibility(View.GONE);
			img_business_group_choose.setVisibility(View.GONE);
			img_recruit_group_choose.setVisibility(View.VISIBLE);
			img_group_group_choose.setVisibility(View.GONE);
			img_hobby_group_choose.setVisibility(View.GONE);
			img_other_group_choose.setVisibility(View.GONE);

		} else if (result == 4) {
			img_product_group_choose.setVisibility(View.GONE);
			img_business_group_choose.setVisibility(View.GONE);
			img_recruit_group_choose.setVisibility(View.GONE);
			img_group_group_choose.setVisibility(View.VISIBLE);
			img_hobby_group_choose.setVisibility(View.GONE);
			img_other_group_choose.setVisibility(View.GONE);

		} else if (result == 5) {
			img_product_group_choose.setVisibility(View.GONE);
			img_business_group_choose.setVisibility(View.GONE);
			img_recruit_group_choose.setVisibility(View.GONE);
			img_group_group_choose.setVisibility(View.GONE);
			img_hobby_group_choose.setVisibility(View.VISIBLE);
			img_other_group_choose.setVisibility(View.GONE);

		} else if (result == 6) {
			img_product_group_choose.setVisibility(View.GONE);
			img_business_group_choose.setVisibility(View.GONE);
			img_recruit_group_choose.setVisibility(View.GONE);
			img_group_group_choose.setVisibility(View.GONE);
			img_hobby_group_choose.setVisibility(View.GONE);
			img_other_group_choose.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("群组分类");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 0 equals Activity.RESULT_CANCELED, so the caller treats leaving this way as a
				// cancel and receives an empty Intent as data.
				setResult(0, intent);
				finish();
			}
		});

		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setVisibility(View.VISIBLE);
		tv_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The choice travels as the result code itself, e.g. tapping the hobby row and
				// then "complete" returns 5. Codes 1 to 6 start at Activity.RESULT_FIRST_USER and
				// never collide with RESULT_OK (-1) or RESULT_CANCELED (0).
				setResult(result, intent);
				finish();
			}
		});

		// All six rows send their clicks to this activity's onClick, which tells them apart by
		// view id.
		ll_product_group_choose = (LinearLayout) findViewById(R.id.ll_product_group_choose);
		ll_product_group_choose.setOnClickListener(this);
		ll_business_group_choose = (LinearLayout) findViewById(R.id.ll_business_group_choose);
		ll_business_group_choose.setOnClickListener(this);
		ll_recruit_group_choose = (LinearLayout) findViewById(R.id.ll_recruit_group_choose);
		ll_recruit_group_choose.setOnClickListener(this);
		ll_group_group_choose = (LinearLayout) findViewById(R.id.ll_group_group_choose);
		ll_group_group_choose.setOnClickListener(this);
		ll_hobby_group_choose = (LinearLayout) findViewById(R.id.ll_hobby_group_choose);
		ll_hobby_group_choose.setOnClickListener(this);
		ll_other_group_choose = (LinearLayout) findViewById(R.id.ll_other_group_choose);
		ll_other_group_choose.setOnClickListener(this);

		img_product_group_choose = (ImageView) findViewById(R.id.img_product_group_choose);
		img_business_group_choose = (ImageView) findViewById(R.id.img_business_group_choose);
		img_recruit_group_choose = (ImageView) findViewById(R.id.img_recruit_group_choose);
		img_group_group_choose = (ImageView) findViewById(R.id.img_group_group_choose);
		img_hobby_group_choose = (ImageView) findViewById(R.id.img_hobby_group_choose);
		img_other_group_choose = (ImageView) findViewById(R.id.img_other_group_choose);

	}

	/**
	 * Sets result and shows only the tapped row's image, so the last tap wins; tapping the row
	 * already chosen just applies the same state again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_product_group_choose:
			result = 1;
			img_product_group_choose.setVisibility(View.VISIBLE);
			img_business_group_choose.setVisibility(View.GONE);
			img_recruit_group_choose.setVisibility(View.GONE);
			img_group_group_choose.setVisibility(View.GONE);
			img_hobby_group_choose.setVisibility(View.GONE);
			img_other_group_choose.setVisibility(View.GONE);
			break;

		case R.id.ll_business_group_choose:
			result = 2;
			img_product_group_choose.setVisibility(View.GONE);
			img_business_group_choose.setVisibility(View.VISIBLE);
			img_recruit_group_choose.setVisibility(View.GONE);
			img_group_group_choose.setVisibility(View.GONE);
			img_hobby_group_choose.setVisibility(View.GONE);
			img_other_group_choose.setVisibility(View.GONE);
			break;

		case R.id.ll_recruit_group_choose:
			result = 3;
			img_product_group_choose.setVisibility(View.GONE);
			img_business_group_choose.setVisibility(View.GONE);
			img_recruit_group_choose.setVisibility(View.VISIBLE);
			img_group_group_choose.setVisibility(View.GONE);
			img_hobby_group_choose.setVisibility(View.GONE);
			img_other_group_choose.setVisibility(View.GONE);
			break;

		case R.id.ll_group_group_choose:
			result = 4;
			img_product_group_choose.setVisibility(View.GONE);
			img_business_group_choose.setVisibility(View.GONE);
			img_recruit_group_choose.setVisibility(View.GONE);
			img_group_group_choose.setVisibility(View.VISIBLE);
			img_hobby_group_choose.setVisibility(View.GONE);
			img_other_group_choose.setVisibility(View.GONE);
			break;

		case R.id.ll_hobby_group_choose:
			result = 5;
			img_product_group_choose.setVisibility(View.GONE);
			img_business_group_choose.setVisibility(View.GONE);
			img_recruit_group_choose.setVisibility(View.GONE);
			img_group_group_choose.setVisibility(View.GONE);
			img_hobby_group_choose.setVisibility(View.VISIBLE);
			img_other_group_choose.setVisibility(View.GONE);
			break;

		case R.id.ll_other_group_choose:
			result = 6;
			img_product_group_choose.setVisibility(View.GONE);
			img_business_group_choose.setVisibility(View.GONE);
			img_recruit_group_choose.setVisibility(View.GONE);
			img_group_group_choose.setVisibility(View.GONE);
			img_hobby_group_choose.setVisibility(View.GONE);
			img_other_group_choose.setVisibility(View.VISIBLE);
			break;

		// In this file only the six rows register this listener, so this branch leaves the choice
		// unchanged.
		default:
			break;

		}

	}

}
