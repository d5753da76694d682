/*
 * Collects sales query filters and opens CheckResultActivity with them: a received or unreceived
 * choice, an amount band, and two date ranges for shipping and returns. onCreate reads the title
 * from the launching intent and builds the shared click listener before inflating views, because
 * initView attaches that listener to the back row, the query button and the four date rows. Each
 * date row opens a picker that writes into its matching TextView. The query button runs
 * validateData, and only if it passes does constructRequestJsonParams read those TextViews and the
 * radio buttons into a parameter map sent as a Serializable extra.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CheckResultActivity;

import java.util.HashMap;

/**
 * 销售查询
 */
public class SalesQueryActivity extends BaseActivity {
	/**
	 * One listener shared by every clickable view; onClick tells them apart by comparing the
	 * clicked view's identity with the fields below.
	 */
	private ClickImpl impl;

	private String titleNameStr;
	private LinearLayout ll_back;
	private TextView title_name;

	private Button btn_query;
	private RadioButton rb_get, rb_unget;
	private RadioButton rb_less_one, rb_between_one_five, rb_above_five;

	/**
	 * The unsuffixed date rows and text views feed the shipping range (outDateMin and outDateMax),
	 * and the ones ending in 1 feed the return range (backDateMin and backDateMax).
	 */
	private RelativeLayout rl_start_date, rl_end_date;
	private RelativeLayout rl_start_date1, rl_end_date1;

	private TextView txt_start_day, txt_end_day;
	private TextView txt_start_day1, txt_end_day1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first, because initToolBar reads titleNameStr and initView registers
		// impl, which would otherwise still be null.
		initData();
		initView();
	}

	private void initData() {
		titleNameStr = super.getIntent().getStringExtra("titleNameStr");
		impl = new ClickImpl();
	}

	private void initView() {
		super.setContentView(R.layout.activity_finance_sales_query);
		initToolBar();

		btn_query = (Button) super.findViewById(R.id.btn_query);
		btn_query.setOnClickListener(impl);

		rb_get = (RadioButton) super.findViewById(R.id.rb_get);
		rb_unget = (RadioButton) super.findViewById(R.id.rb_unget);
		rb_less_one = (RadioButton) super.findViewById(R.id.rb_less_one);
		rb_between_one_five = (RadioButton) super.findViewById(R.id.rb_between_one_five);
		rb_above_five = (RadioButton) super.findViewById(R.id.rb_above_five);

		rl_start_date = (RelativeLayout) super.findViewById(R.id.rl_start_date);
		rl_end_date = (RelativeLayout) super.findViewById(R.id.rl_end_date);
		rl_start_date1 = (RelativeLayout) super.findViewById(R.id.rl_start_date1);
		rl_end_date1 = (RelativeLayout) super.findViewById(R.id.rl_end_date1);
		rl_start_date.setOnClickListener(impl);
		rl_end_date.setOnClickListener(impl);
		rl_start_date1.setOnClickListener(impl);
		rl_end_date1.setOnClickListener(impl);

		txt_start_day = (TextView) super.findViewById(R.id.txt_start_day);
		txt_end_day = (TextView) super.findViewById(R.id.txt_end_day);
		txt_start_day1 = (TextView) super.findViewById(R.id.txt_start_day1);
		txt_end_day1 = (TextView) super.findViewById(R.id.txt_end_day1);
	}

	private void initToolBar() {
		ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(impl);
		title_name = (TextView) super.findViewById(R.id.title_name);
		// A missing or empty titleNameStr extra leaves the title blank rather than keeping
		// whatever text the layout holds.
		if (!TextUtils.isEmpty(titleNameStr)) {
			title_name.setText(titleNameStr);
		} else {
			title_name.setText("");
		}
	}

	/**
	 * Only checks that each of the four date texts is non-empty; start and end are not compared.
	 * The shipping pair is checked before the return pair, so only the first missing range is
	 * reported.
	 */
	private boolean validateData() {
		boolean isValid = false;

		if (TextUtils.isEmpty(txt_start_day.getText().toString()) || TextUtils.isEmpty(txt_end_day.getText().toString())) {
			Toast.makeText(this, "请输入出货日期", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(txt_start_day1.getText().toString()) || TextUtils.isEmpty(txt_end_day1.getText().toString())) {
			Toast.makeText(this, "请输入退货日期", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * 构建查询参数
	 */
	private void constructRequestJsonParams() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		// The page size and type are the same for every query and go in as integers, while the
		// amount bounds below go in as strings.
		paramMap.put("pageSize", 20);
		paramMap.put("type", 0);
		// If neither receivable button is checked, the receivables key is left out of the map
		// entirely.
		if (rb_get.isChecked()) {
			paramMap.put("receivables", 0);
		} else if (rb_unget.isChecked()) {
			paramMap.put("receivables", 1);
		}

		// Amount band: under 1000 sends only max, 1000 to 5000 sends both bounds, and above 5000
		// sends only min. With no band checked, neither key is sent.
		if (rb_less_one.isChecked()) {
			paramMap.put("max", "1000");
		} else if (rb_between_one_five.isChecked()) {
			paramMap.put("min", "1000");
			paramMap.put("max", "5000");
		} else if (rb_above_five.isChecked()) {
			paramMap.put("min", "5000");
		}
		
		paramMap.put("outDateMin", txt_start_day.getText().toString());
		paramMap.put("outDateMax", txt_end_day.getText().toString());
		paramMap.put("backDateMin", txt_start_day1.getText().toString());
		paramMap.put("backDateMax", txt_end_day1.getText().toString());
		// The inbound date bounds are always sent as empty strings, since this screen has no
		// fields for them.
		paramMap.put("inDateMin", "");
		paramMap.put("inDateMax", "");
		// CheckResultActivity receives the action and method names plus the map under the key map;
		// the map can travel as Serializable because HashMap implements it.
		Intent intent = new Intent(SalesQueryActivity.this, CheckResultActivity.class);
		intent.putExtra("action", "finance");
		intent.putExtra("method", "getInventory");
		Bundle b = new Bundle();
		b.putSerializable("map", paramMap);
		intent.putExtras(b);
		startActivity(intent);
	}

	private class ClickImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == ll_back) {
				SalesQueryActivity.super.finish();
			} else if (v == btn_query) {
				if (validateData()) {
					constructRequestJsonParams();
				}
			} else if (v == rl_start_date) {
				// Each date row builds a fresh picker with the same arguments and targets only its
				// own TextView, which is what validateData and the parameter map later read.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(SalesQueryActivity.this, null, true, false);
				dateTimePicKDialog.dateTimePicKDialog(txt_start_day);
			} else if (v == rl_end_date) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(SalesQueryActivity.this, null, true, false);
				dateTimePicKDialog.dateTimePicKDialog(txt_end_day);
			} else if (v == rl_start_date1) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(SalesQueryActivity.this, null, true, false);
				dateTimePicKDialog.dateTimePicKDialog(txt_start_day1);
			} else if (v == rl_end_date1) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(SalesQueryActivity.this, null, true, false);
				dateTimePicKDialog.dateTimePicKDialog(txt_end_day1);
			}
		}
	}
}
