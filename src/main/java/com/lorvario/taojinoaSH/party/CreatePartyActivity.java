/*
 * Runs the screen for publishing a party. It collects a title, description, head count, payment
 * way, time, map address and pictures, checks them, and sends them with HttpRequestUtil.addParty.
 * Every reply and adapter event arrives through mHandler: the payment-way list fetched in onResume
 * builds the selection dialog, and the add-party reply closes the screen on success. Pictures from
 * the picker or the camera go into fileList, which ends with a type 2 "add" placeholder while it
 * has room. A successful publish stores ICallApplication.PartyStime, which clickProtected uses to
 * block another submit for one minute.
 */
package com.lorvario.taojinoaSH.party;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.party.map_select_address.SelectMAPAddressActivity;
import com.lorvario.taojinoaSH.party.map_select_address.bean.AddressLatLong;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectTypeDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeImageAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePartyActivity extends BaseActivity implements View.OnClickListener {
	// 标题栏
	private TextView title;
	private LinearLayout ll_back;
	private TextView tv_submit;
	// 聚会主题
	private EditText et_party_title;
	// 聚会描述
	private EditText et_party_description;
	// 上传图片
	private GridView grv_report_write_picture;
	private ImageView img_add_picture;
	private NoticeImageAdapter imgAdapter;
	/**
	 * Holds picked images as type 1 entries, plus one trailing type 2 placeholder while the list
	 * has fewer than 8 entries; NoticeImageAdapter renders it and reports add and remove taps
	 * through mHandler.
	 */
	private ArrayList<UploadFile> fileList = new ArrayList<UploadFile>();
	private RelativeLayout rl_pic_show;
	private String path = "";

	// 聚会人数
	private EditText et_parties;
	// 聚会付费方式
	private TextView tv_party_payment;
	private SelectTypeDialog dialog;
	// 聚会时间
	private TextView tv_party_time;
	// 聚会Bean
	private AddressLatLong mBean;
	// 聚会地点
	private TextView tv_party_address;
	private List<StringValue> mPayway = new ArrayList<StringValue>();
	private String party_title;
	private String party_description;
	private String parties;
	private String party_payment;
	private String party_time;
	int mFilesCount = 0;
	int mUploadFilesCount = 0;
	List<String> lFiles = new ArrayList<String>();
	private MyProgressDialog myProgressDialog;
	private MyProgressDialog mDialog;
	/**
	 * Result of the last clickProtected call, which onClick reads instead of the return value.
	 */
	private boolean isProtected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_party);
		initViews();
	}

	/**
	 * The payment ways are requested again on every resume; the reply is parsed in the
	 * getPayWay_party branch of mHandler.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 付费方式选择
		HttpRequestUtil.getPayWay_party(mHandler);
	}

	// 付费方式选择
	private void setDialog() {
		// Built only once a non-empty payment list has arrived, so a payment tap does nothing
		// before the first successful reply.
		dialog = new SelectTypeDialog(context, mHandler,
				Constants.SELECT_PAY_WAY, "", mPayway);
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("发布聚会");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setVisibility(View.VISIBLE);
		// 聚会主题
		et_party_title = (EditText) findViewById(R.id.et_party_title);
		// 聚会描述
		et_party_description = (EditText) findViewById(R.id.et_party_description);
		// 聚会人数
		et_parties = (EditText) findViewById(R.id.et_parties);
		// 聚会付费方式
		tv_party_payment = (TextView) findViewById(R.id.tv_party_payment);
		// 聚会时间
		tv_party_time = (TextView) findViewById(R.id.tv_party_time);
		// 聚会地点
		tv_party_address = (TextView) findViewById(R.id.tv_party_address);
		// 上传图片
		img_add_picture = (ImageView) findViewById(R.id.img_add_picture);
		img_add_picture.setOnClickListener(this);
		grv_report_write_picture = (GridView) findViewById(R.id.grv_report_write_picture);

		ll_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_party_payment.setOnClickListener(this);
		tv_party_time.setOnClickListener(this);
		tv_party_address.setOnClickListener(this);
		// 获取系统时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Uses the same "yyyy-MM-dd HH:mm" pattern that the submit check parses, so the default
		// value always parses and passes as "now".
		String current_time = sdf.format(System.currentTimeMillis());
		tv_party_time.setText(current_time);
		if (mDialog == null) {
			mDialog = new MyProgressDialog(this, "数据提交中");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 图片选择返回
		if (resultCode == 121) {
			// resultCode 121 comes from the picture picker, and the chosen path is read from the
			// static Icall.imgs.
			img_add_picture.setVisibility(View.GONE);
			grv_report_write_picture.setVisibility(View.VISIBLE);
			// The trailing placeholder is dropped before the new image is appended and added back
			// afterwards; e.g. [img, add] becomes [img, img, add].
			if (fileList.size() <= 8 && fileList.size() >= 2) {
				fileList.remove(fileList.size() - 1);
			}
			if (fileList.size() < 8) {
				UploadFile uf = new UploadFile();
				uf.setPath(Icall.imgs.getImagePath());
				uf.setType(1);
				fileList.add(uf);
				if (fileList.size() < 8) {
					UploadFile bean = new UploadFile();
					bean.setType(2);
					fileList.add(bean);
				}
				if (fileList.size() > 0) {
					imgAdapter = new NoticeImageAdapter(this, fileList, mHandler);
					grv_report_write_picture.setAdapter(imgAdapter);
				}
			} else {
				Toast.makeText(this, "最多只能上传8张图片", Toast.LENGTH_SHORT)
						.show();
			}

		}
		// 剪切后返回路径
		else if (requestCode == Utils.RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK) {
			try {
				// Camera branch: the cropped shot is read from a fixed syscamera.jpg, then copied
				// to a per-user file named with a second-resolution timestamp.
				Date date = new Date(System.currentTimeMillis());
				DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = format.format(date);
				String path = Constants.PROJECT_SAVE_ROOT
						+ "/syscamera.jpg"; // 本地保存的剪切后的图片
				Bitmap bitmap = ImageUtil.getBitmap(path);
				// If no bitmap can be decoded, the method returns without changing the list.
				if (bitmap == null) {
					return;
				}

				// 拼接需要存储的图片地址
				String imagePath = Constants.PROJECT_SAVE_ROOT
						+ "backpic/" + ICallApplication.OA_USERNAME + "/"
						+ "upload_pic_" + time + ".jpg";

				// 修复图片的角度位置
				int degree = Utils.readPictureDegree(path);
				// A rotated photo is written upright to imagePath; otherwise savePicture stores it
				// and its returned path replaces the built one.
				if (degree != 0) {
					Utils.fixedImageRotation(bitmap, degree, imagePath);
				} else {// 正常图片保存在指定位置
					imagePath = ImageUtil.savePicture(bitmap,
							ICallApplication.OA_USERNAME, "upload_pic_"
									+ time + ".jpg");
				}

				// 界面图片的显示
				img_add_picture.setVisibility(View.GONE);
				grv_report_write_picture.setVisibility(View.VISIBLE);
				if (fileList.size() <= 8 && fileList.size() >= 2) {
					fileList.remove(fileList.size() - 1);
				}
				if (fileList.size() < 8) {
					UploadFile uf = new UploadFile();
					uf.setPath(imagePath);
					uf.setType(1);
					fileList.add(uf);
					if (fileList.size() < 8) {
						UploadFile bean = new UploadFile();
						bean.setType(2);
						fileList.add(bean);
					}
					if (fileList.size() > 0) {
						imgAdapter = new NoticeImageAdapter(this, fileList,
								mHandler);
						grv_report_write_picture.setAdapter(imgAdapter);
					}
				} else {
					Toast.makeText(this, "最多只能上传8张图片",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 选择聚会地址
		else if (resultCode == 123) {
			// Result 123 comes from SelectMAPAddressActivity, whose intent carries the chosen
			// AddressLatLong under "mBean"; mBean must be set before submit can pass.
			mBean = (AddressLatLong) data.getSerializableExtra("mBean");
			tv_party_address.setText(mBean.getAddress());
		}
	}

	@Override
	public void onClick(View view) {
		// 返回
		if (view == ll_back) {
			finish();
		}
		if (view == tv_submit) {
			// Sets isProtected; submitting within a minute of the last successful publish only
			// shows the duplicate-submit toast.
			clickProtected();
			if (isProtected) {
				party_title = et_party_title.getText().toString();
				party_description = et_party_description.getText().toString();
				parties = et_parties.getText().toString();
				party_payment = tv_party_payment.getText().toString();
				party_time = tv_party_time.getText().toString();

				if (TextUtils.isEmpty(party_title)) {
					Toast.makeText(this, "[聚会主题]为必填字段,请完善", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (TextUtils.isEmpty(party_description)) {
					Toast.makeText(this, "[聚会描述]为必填字段,请完善",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The list is empty only before any image is added or after the last one is
				// removed, because each image brings a placeholder with it.
				if (fileList.size() < 1) {
					Toast.makeText(this, "[聚会描述图片]为必填字段,请完善",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(parties)) {
					Toast.makeText(this, "[聚会人数]为必填字段,请完善",
							Toast.LENGTH_SHORT).show();
					return;
				}
				int x = Integer.parseInt(parties);
				// Rejects counts such as "0" or "-3" once parseInt has read the text.
				if (x <= 0) {
					Toast.makeText(this, "[聚会人数]需大于零", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (TextUtils.isEmpty(party_payment)) {
					Toast.makeText(this, "[聚会付费方式]为必填字段,请完善",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(party_time)) {
					Toast.makeText(this, "[聚会时间]为必填字段,请完善",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 聚会时间与系统时间比较
				try {
					// Both times are cut to whole minutes, so a party time in the current minute
					// gives diff 0 and passes. A ParseException is only logged, and the submit
					// goes on.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String current_time = sdf.format(System
							.currentTimeMillis());
					Date date_system = sdf.parse(current_time);

					// 将聚会时间转换成Date类型
					Date time1 = sdf.parse(party_time);
					// 计算聚会时间与系统时间的时间差
					long diff = time1.getTime() - date_system.getTime();
					if (diff < 0) {
						Toast.makeText(this, "[聚会时间]不能早于当前时间",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (mBean == null) {
					Toast.makeText(this, "[聚会位置]为必填字段,请完善",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The progress dialog stays up until the addParty reply reaches mHandler.
				if (mDialog != null && !mDialog.isShowing()) {
					mDialog.show();
				}
				// party_time is passed for both time arguments, and fileList is sent as it is,
				// including any trailing placeholder.
				HttpRequestUtil.addParty(party_title,
						party_description, parties, party_payment, party_time,
						party_time, mBean.getAddress(),
						String.valueOf(mBean.getLon()),
						String.valueOf(mBean.getLat()), mBean.getCity(),
						fileList, mHandler);
			} else {
				Toast.makeText(this, "请勿重复提交", Toast.LENGTH_SHORT).show();
			}

		}
		// 上传图片
		if (view == img_add_picture) {
			// Opens the same picture chooser as message 10101 from the image grid.
			Utils.selectPicture(context, "上传图片", "");
		}
		if (view == tv_party_payment) {
			if (dialog != null) {
				dialog.show();
			}
		}
		if (view == tv_party_time) {
			// 弹出年月日时分选择器
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, tv_party_time.getText().toString());
			dateTimePicKDialog.dateTimePicKDialog(tv_party_time);
		}
		if (view == tv_party_address) {
			Intent intent = new Intent();
			intent.setClass(this, SelectMAPAddressActivity.class);
			// The address screen is started with request 123, and onActivityResult matches its
			// resultCode 123.
			startActivityForResult(intent, 123);
		}

	}

	// 节流处理
	private boolean clickProtected() {
		// 表示第一次启动 直接通过（开始时间在发布成功时记录）
		if (ICallApplication.PartyStime == 0) {
			// Zero means no successful publish has set PartyStime yet, so the first submit always
			// passes.
			isProtected = true;
		}
		// 距离记录时间已超过一分钟，允许本次请求
		else if (System.currentTimeMillis() - ICallApplication.PartyStime > 1000 * 60) {
			// E.g. published at T: a click at T+30s is blocked, and a click at T+61s is allowed.
			isProtected = true;
		}
		// 间隔未到，不允许提交
		else {
			isProtected = false;
		}
		return isProtected;
	}

	/**
	 * 网络请求及界面事件的回调处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sent by SelectTypeDialog with the chosen StringValue as obj.
			if (msg.what == Constants.SELECT_PAY_WAY) {
				// 选择付费方式
				StringValue value = (StringValue) msg.obj;
				tv_party_payment.setText(value.getValue());
			} else if (msg.what == Constants.getPayWay_party) {
				// 获取付费方式的值
				String payRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(payRestr)) {
					JSONObject p_json;
					try {
						// A reply with errcode "0" holds a "value" array of objects with "name";
						// each name is stored with its array index as the id.
						p_json = new JSONObject(payRestr);
						String errcode = p_json.getString("errcode");
						if ("0".equals(errcode)) {
							JSONArray jsonArray = p_json.getJSONArray("value");
							// The list is cleared first, so the repeated fetch from onResume does
							// not duplicate entries.
							mPayway.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								mPayway.add(new StringValue(i, jsonObject
										.optString("name")));
							}
							// 设置付费方式选择器
							if (mPayway.size() > 0) {
								setDialog();
							}
						} else {
							String errmsg = p_json.getString("errmsg");
							Toast.makeText(CreatePartyActivity.this, errmsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// 发布聚会是否成功的返回值
			else if (msg.what == Constants.addParty) {
				// The dialog is closed before parsing, so it also closes on an empty reply or a
				// JSON error.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				String partyRestr = msg.obj.toString();
				if (!TextUtils.isEmpty(partyRestr)) {
					JSONObject p_json;
					try {
						p_json = new JSONObject(partyRestr);
						// The errmsg is shown for any reply that parses; the screen closes only
						// when errcode is "0".
						String errcode = p_json.getString("errcode");
						String errmsg = p_json.getString("errmsg");
						Toast.makeText(CreatePartyActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode)) {
							// Starts the one-minute window that clickProtected checks.
							ICallApplication.PartyStime = System.currentTimeMillis();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 10101) {
				// 10101 is sent when the grid's add cell is tapped.
				Utils.selectPicture(context, "上传图片", "");
			} else if (msg.what == 10102) {
				// 10102 carries the position of the image to remove. E.g. [img, img, add] minus
				// position 0 becomes [img, add]. A full list of 8 images loses one and gets the
				// placeholder back.
				int position = (Integer) msg.obj;
				if (fileList.size() > 2) {

					fileList.remove(position);
					if (fileList.get(fileList.size() - 1).getType() != 2) {
						UploadFile bean = new UploadFile();
						bean.setType(2);
						fileList.add(bean);
					}
					imgAdapter.notifyDataSetChanged();
				} else {
					// With at most [img, add] left, the list is emptied and the separate add
					// button returns in place of the grid.
					fileList.clear();
					img_add_picture.setVisibility(View.VISIBLE);
					grv_report_write_picture.setVisibility(View.GONE);
				}
				// The adapter is rebuilt on both paths so the grid shows the current list.
				imgAdapter = new NoticeImageAdapter(CreatePartyActivity.this,
						fileList, mHandler);
				grv_report_write_picture.setAdapter(imgAdapter);
			}
		}
	};
}
