/*
 * Shows the amount chosen on the previous screen and lets the user pay it through the Alipay web
 * page, or go to the card and package screen. onCreate reads the type extra once and fills money,
 * which the Alipay button needs. With no amount, that button sends the user to RechargeActivity to
 * choose one instead.
 */
package com.lorvario.taojinoaSH.more.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.more.recharge.bean.Taocan;

/**
 * 选择充值方式。
 * extra "type"："0" 自定义金额（extra "money"），"1" 套餐（extra "taocan"）；不带时尚未选择金额。
 * 支付宝支付进入支付页面(AlipayWebViewActivity)，到账以服务器为准，本页不改动余额；
 * 充值卡充值和选择套餐进入 RechargeActivity。
 */
public class RechargeWayActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView tv_recharge_money;
	/** 要支付的金额（元），未选择时为空 */
	private String money = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_way);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("充值方式");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
		findViewById(R.id.ll_recharge_alipay).setOnClickListener(this);
		findViewById(R.id.ll_recharge_card).setOnClickListener(this);

		// Any type other than "0" or "1", including a missing extra, leaves money empty. For
		// example, type "1" with a package fee of "30" sets money to "30" and shows the package
		// name followed by 30元.
		String type = getIntent().getStringExtra("type");
		if ("0".equals(type)) {
			money = getIntent().getStringExtra("money");
			tv_recharge_money.setText("充值金额：" + money + "元");
		} else if ("1".equals(type)) {
			Taocan taocan = (Taocan) getIntent().getSerializableExtra("taocan");
			// A missing package leaves money empty and the label with its layout text.
			if (taocan != null) {
				money = taocan.getFee();
				tv_recharge_money.setText("套餐：" + taocan.getName() + "  " + money + "元");
			}
		} else {
			tv_recharge_money.setText("请先选择充值金额或套餐");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_recharge_alipay:// 支付宝支付
			// TextUtils.isEmpty also catches a null money when type "0" came without a money
			// extra.
			if (TextUtils.isEmpty(money)) {
				Toast.makeText(this, "请先选择充值金额或套餐", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, RechargeActivity.class));
				return;
			}
			Intent intent = new Intent(this, AlipayWebViewActivity.class);
			intent.putExtra("money", money);
			intent.putExtra("userName", ICallApplication.CONTACTS_USERNAME);
			startActivity(intent);
			break;
		case R.id.ll_recharge_card:// 充值卡充值 / 选择套餐
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		default:
			break;
		}
	}
}
