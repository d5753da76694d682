/*
 * Shows one business card read from the launching Intent, lets its owner open an editor for it,
 * and hands any edited card back to the caller. onCreate reads the card, the type list and an
 * optional local photo path from extras, then initview binds every field. Tapping edit starts
 * WriteCardActivity for a result. onActivityResult then replaces the held card, sets mIsEdit and
 * redraws the fields. Both exits, the back key and the back row, return the card with RESULT_OK
 * only when mIsEdit is set.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.card_manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.customer_management.card_manage.bean.CardName;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * @function 名片详情
 */
public class CardDetailActivity extends BaseActivity implements View.OnClickListener {
	// 布局控件
	private LinearLayout ll_back;
	private TextView title;// 标题
	private TextView tv_edit;// 编辑

	private ImageView iv_card_demo;// 照片
	private TextView tv_card_name;// 姓名
	private TextView tv_card_company;// 公司
	private TextView tv_card_position;// 职位
	private TextView tv_card_phone;// 手机
	private TextView tv_card_tel;// 电话
	private TextView tv_card_email;// 邮件
	private TextView tv_card_web;// 网站
	private TextView tv_card_address;// 地址
	private TextView tv_card_memo;	// 备注
	private TextView tv_card_type;// 联系人类型
	private TextView tv_card_sex;// 联系人性别

	// 名片实体类
	private CardName mCardInfo = new CardName();
	// 名片类型列表
	private ArrayList<StringValue> mCardTypeList;
	// 名片图片路径
	private String mCardFilePath = "";
	// 是否已编辑
	private boolean mIsEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_detail);

		mCardTypeList = new ArrayList<StringValue>();

		Intent intent = getIntent();

		// Null when the extra is absent. StringUtils.isEmpty treats null and empty alike, so no
		// photo is then read from disk.
		mCardFilePath = intent
				.getStringExtra("CardFilePath");

		// 名片类型列表
		if (intent.hasExtra("typeList")) {
			mCardTypeList = intent.getExtras().getParcelableArrayList(
					"typeList");
		}

		// 名片信息
		if (intent.hasExtra("CardInfo")) {
			mCardInfo = (CardName) intent
					.getSerializableExtra("CardInfo");
		}

		initview();
	}

	private void initview() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title_name);
		title.setText("名片详情");

		tv_edit = (TextView) findViewById(R.id.tv_edit);

		iv_card_demo = (ImageView) findViewById(R.id.iv_card_demo);
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_company = (TextView) findViewById(R.id.tv_card_company);
		tv_card_position = (TextView) findViewById(R.id.tv_card_position);
		tv_card_phone = (TextView) findViewById(R.id.tv_card_phone);
		tv_card_tel = (TextView) findViewById(R.id.tv_card_tel);
		tv_card_email = (TextView) findViewById(R.id.tv_card_email);
		tv_card_web = (TextView) findViewById(R.id.tv_card_web);
		tv_card_address = (TextView) findViewById(R.id.tv_card_address);
		tv_card_memo = (TextView) findViewById(R.id.tv_card_memo);
		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		tv_card_sex = (TextView) findViewById(R.id.tv_card_sex);

		iv_card_demo.setOnClickListener(this);

		// 判断是否为编辑自己录入的名片
		if (mCardInfo.getHostId() < 1
				|| String.valueOf(mCardInfo.getHostId()).equals(
						ICallApplication.oaloginID)) {
			tv_edit.setVisibility(View.VISIBLE);
			tv_edit.setOnClickListener(this);
		}

		// 设置名片图片
		String imageUrl = mCardInfo.getHeadPic();
		// The head picture path is appended to the portal base address before loading.
		if (!StringUtils.isEmpty(imageUrl)) {
			Utils.displayImage(
					iv_card_demo,
					"http://oa.example/portal" + imageUrl,
					listener);
		}

		if (!StringUtils.isEmpty(mCardFilePath)) {
			File file = new File(mCardFilePath);
			// A missing file or a decode failure leaves the image view as it was, so a bad path
			// does not stop the screen from opening.
			if (file.exists()) {
				try {
					Bitmap bmp = ImageUtil.getBitmap(mCardFilePath);
					iv_card_demo.setImageBitmap(bmp);
				} catch (Exception e) {
				}
			}
		}

		tv_card_sex.setText(mCardInfo.getSaltname());
		tv_card_name.setText(mCardInfo.getName());
		tv_card_company.setText(mCardInfo.getCompany());
		tv_card_position.setText(mCardInfo.getPost());
		tv_card_phone.setText(mCardInfo.getMobile());
		tv_card_tel.setText(mCardInfo.getTelephone());
		tv_card_email.setText(mCardInfo.getEmail());
		tv_card_web.setText(mCardInfo.getWebSite());
		tv_card_address.setText(mCardInfo.getAddress());
		tv_card_memo.setText(mCardInfo.getMemo());
		tv_card_type.setText(mCardInfo.getContactTypeName());
	}

	/**
	 * 重写返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before the default handling runs, and the event is still passed on, so
		// back still closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsEdit) {
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putSerializable("CardInfo", mCardInfo);
				intent.putExtras(bundle);
				intent.putExtra("IsEdit", true);

				setResult(RESULT_OK, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v == ll_back) {
			if (mIsEdit) {
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putSerializable("CardInfo", mCardInfo);
				intent.putExtras(bundle);
				intent.putExtra("IsEdit", true);

				setResult(RESULT_OK, intent);
			}
			finish();
		}
		// 查看放大照片
		else if (v == iv_card_demo) {
			// Enlarging uses only the server picture path. An image shown only from the local file
			// cannot be opened here.
			if (!StringUtils.isEmpty(mCardInfo.getHeadPic())) {
				viewImage(mCardInfo.getHeadPic());
			}
		}
		// 编辑
		else if (v == tv_edit) {
			Intent intent = new Intent(context, WriteCardActivity.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("CardInfo", mCardInfo);
			bundle.putParcelableArrayList("typeList",
					mCardTypeList);
			intent.putExtras(bundle);

			intent.putExtra("IsEdit", true);

			// onActivityResult checks this same request code before it accepts the edited card.
			startActivityForResult(intent, Constants.OA_GET_TYPE);
		}
	}

	/**
	 * @Description: 返回监听
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Constants.OA_GET_TYPE && resultCode == RESULT_OK) {
			// The editor's card fully replaces the held one. mIsEdit makes later exits return it
			// to the caller.
			mCardInfo = (CardName) data
					.getSerializableExtra("CardInfo");
			mIsEdit = true;
			// 设置名片照片
			String imageUrl = mCardInfo.getHeadPic();
			// The local photo is not reloaded here, so after an edit only a head picture path
			// changes the image.
			if (!StringUtils.isEmpty(imageUrl)) {
				Utils.displayImage(
						iv_card_demo,
						"http://oa.example/portal" + imageUrl,
						listener);
			}
			tv_card_sex.setText(mCardInfo.getSaltname());
			tv_card_name.setText(mCardInfo.getName());
			tv_card_company.setText(mCardInfo.getCompany());
			tv_card_position.setText(mCardInfo.getPost());
			tv_card_phone.setText(mCardInfo.getMobile());
			tv_card_tel.setText(mCardInfo.getTelephone());
			tv_card_email.setText(mCardInfo.getEmail());
			tv_card_web.setText(mCardInfo.getWebSite());
			tv_card_address.setText(mCardInfo.getAddress());
			tv_card_memo.setText(mCardInfo.getMemo());
			tv_card_type.setText(mCardInfo.getContactTypeName());
		}
	}
}
