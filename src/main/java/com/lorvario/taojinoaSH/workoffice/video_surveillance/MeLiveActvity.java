/*
 * Drives the "go live" setup form: it collects a cover image, a category, a start time, a play
 * duration and two on/off toggles, then moves on to SubmitResultActivity. For the cover, an
 * operation dialog hands its choice to mhandler, which starts the camera or the gallery.
 * onActivityResult passes either image to a crop activity and shows the cropped bitmap in
 * iv_cover. The category comes back from SurveillanceClass under request code 1105. The duration
 * comes from a wheel in a bottom popup, and a dim cover is shown and hidden around it.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.wheelview.widget.OnWheelChangedListener;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.wheelview.widget.OnWheelScrollListener;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.wheelview.widget.WheelView;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.wheelview.widget.adapters.AbstractWheelTextAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控操作页面
 * 
 */
public class MeLiveActvity extends BaseActivity implements OnClickListener {
	private LinearLayout ll_back;
	private TextView tv_playTime;
	private RelativeLayout rl_playTime, rl_startTime;
	private Context context;
	private TextView tv_update_cover, tv_flow, tv_startTime, title_name;
	private Button btn_next;
	private ImageView iv_vol, iv_cover, iv_isAccept;
	private RelativeLayout rl_liveClass;
	/**
	 * Volume flag; starts true to match the "on" image set in findView.
	 */
	private boolean hasVol = true;
	/**
	 * Agreement flag; the image shown is chosen from its value before each toggle.
	 */
	private boolean isAccept = true;

	private PopupWindow pop;
	private View contentView;
	private CountryAdapter adapter;
	private Button bath_cancelBt, bath_okBt;
	/**
	 * Set while the duration wheel is being scrolled and cleared when scrolling stops.
	 */
	private boolean scrolling = false;

	/**
	 * ll_cover is the dimming layer switched by backgroundAlpha; ll_parent anchors the duration
	 * popup.
	 */
	private LinearLayout ll_cover, ll_parent;

	/**
	 * Passed to SelectOperateDialog; the what codes tested here are the two built into its list in
	 * onClick: OA_DLG_VIDEO_MODEL for the camera, OA_DLG_VIDEO_MODEL + 1 for the gallery.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_DLG_VIDEO_MODEL) {// 拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the photo to taojintest.jpg in external storage instead of
				// returning it, so the 1102 result reopens that same file by path.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "taojintest.jpg")));
				startActivityForResult(intent, 1102);
			} else if (msg.what == Constants.OA_DLG_VIDEO_MODEL + 1) {// 相册
				// Picks from the external image store; the chosen image's Uri comes back in the
				// result data for request 1101.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 1101);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveillance_melive);
		context = this;
		findView();
	}

	private void findView() {
		ll_cover = (LinearLayout) findViewById(R.id.ll_cover);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(MeLiveActvity.this);
		tv_playTime = (TextView) findViewById(R.id.tv_playTime);
		rl_startTime = (RelativeLayout) findViewById(R.id.rl_startTime);
		rl_startTime.setOnClickListener(MeLiveActvity.this);
		rl_playTime = (RelativeLayout) findViewById(R.id.rl_playTime);
		rl_playTime.setOnClickListener(MeLiveActvity.this);
		tv_flow = (TextView) findViewById(R.id.tv_flow);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我要直播");
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(MeLiveActvity.this);
		tv_update_cover = (TextView) findViewById(R.id.tv_update_cover);
		tv_update_cover.setOnClickListener(MeLiveActvity.this);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		iv_vol = (ImageView) findViewById(R.id.iv_vol);
		iv_vol.setImageResource(R.drawable.btn_set_on);
		iv_vol.setOnClickListener(MeLiveActvity.this);
		iv_isAccept = (ImageView) findViewById(R.id.iv_isAccept);
		iv_isAccept.setOnClickListener(MeLiveActvity.this);

		rl_liveClass = (RelativeLayout) findViewById(R.id.rl_liveClass);
		rl_liveClass.setOnClickListener(MeLiveActvity.this);

		tv_startTime = (TextView) findViewById(R.id.tv_startTime);// 开始时间默认为当前时间
		tv_startTime.setText(Utils.getTimeYMDHm());
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id, so each view registered in findView needs its own case here.
		switch (v.getId()) {
		case R.id.ll_back:
			MeLiveActvity.this.finish();
			break;
		case R.id.rl_liveClass:
		{
			// The action string makes SurveillanceClass return the picked name instead of opening
			// its next screen; the answer arrives under request 1105.
			Intent intent = new Intent(context, SurveillanceClass.class);
			intent.setAction("MeLiveActivity");
			startActivityForResult(intent, 1105);
		}
			
			break;
		case R.id.tv_update_cover:
			// The codes given here are the values mhandler tests for when the dialog reports a
			// choice.
			List<StringValue> dialogList = new ArrayList<StringValue>();
			dialogList.add(new StringValue(Constants.OA_DLG_VIDEO_MODEL,
					"拍照"));
			dialogList.add(new StringValue(Constants.OA_DLG_VIDEO_MODEL + 1,
					"上传图片"));
			SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler,
					dialogList);
			dialog.show();
			break;
		case R.id.rl_startTime:
			// The picker is seeded with the text already shown, which starts as the current time,
			// and is handed tv_startTime as its target.
			String startTime = tv_startTime.getText().toString();
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					MeLiveActvity.this, startTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_startTime);
			break;
		case R.id.rl_playTime:
			// A new popup and wheel are built on every tap, so the wheel always reopens at the
			// default item.
			createPop();
			showPop();
			break;
		case R.id.iv_vol:
			// Flipped before the image is chosen, so the image shows the new state: true gives
			// btn_set_on.
			hasVol = !hasVol;
			if (hasVol) {
				iv_vol.setImageResource(R.drawable.btn_set_on);
			} else {
				iv_vol.setImageResource(R.drawable.btn_set_off);
			}
			break;
		case R.id.iv_isAccept:
			// The image is chosen from the old value and the flag flipped afterwards: from the
			// initial true, the first tap shows btn_tongyi_h and leaves isAccept false.
			if (isAccept) {
				iv_isAccept.setImageResource(R.drawable.btn_tongyi_h);
			} else {
				iv_isAccept.setImageResource(R.drawable.btn_tongyi);
			}
			isAccept = !isAccept;
			break;
		case R.id.btn_next:
			startActivity(new Intent(context, SubmitResultActivity.class));
			break;

		default:
			break;
		}
	}

	// 调用系统相机和相册回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; the superclass still receives every result.
		if (resultCode == MeLiveActvity.this.RESULT_OK) {
			switch (requestCode) {
			case 1101:// 图库调用
				// The picked image's Uri goes straight to the crop step.
				imageCut(data.getData());
				break;
			case 1102:// 拍照
				// 实例化文件到SD卡
				File temp = new File(Environment
						.getExternalStorageDirectory()
						+ "/taojintest.jpg");
				imageCut(Uri.fromFile(temp));// 图片截取
				break;
			case 1103:
				// 处理结果
				if (data != null) {
					displayImage(data);// 把图片显示
				}
				break;
			case 1105:
				// Reads the name SurveillanceClass put on its returned intent and shows it in
				// tv_flow.
				String courseName = data.getStringExtra("courseName");
				tv_flow.setText(courseName);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 图片截取
	 * 
	 * @param uri
	 */
	public void imageCut(Uri uri) {
		// Starts a crop activity on the image; return-data true requests the crop as a bitmap in
		// the "data" extra, which displayImage reads under request 1103.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// 120 by 90 keeps the 4:3 ratio set above: 120 / 4 = 30 = 90 / 3.
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 90);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1103);
	}

	/**
	 * 显示截图后的图片
	 * 
	 * @param picdata
	 */
	private void displayImage(Intent picdata) {
		// 处理结果
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The cropped bitmap from the "data" extra; without an extras bundle the current cover
			// stays as it was.
			Bitmap photo = extras.getParcelable("data");
			iv_cover.setImageBitmap(photo);
		}
	}

	/**
	 * Builds the duration popup: a focusable popup with a background drawable, holding a five-row
	 * wheel of 13 labels, OK and cancel buttons, and wheel listeners.
	 */
	private void createPop() {
		contentView = getLayoutInflater()
				.inflate(R.layout.cities_layout, null);
		pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		final WheelView country = (WheelView) contentView
				.findViewById(R.id.country);
		ArrayList<String> list = new ArrayList<String>();
		// i runs from 1 to 13: i = 1 to 12 give "1小时" to "12小时", and i = 13 gives "永久" at index
		// 12.
		for (int i = 1; i <= 13; i++) {
			if (i == 13) {
				list.add("永久");
			} else {
				list.add(i + "小时");
			}
		}

		country.setVisibleItems(5);
		adapter = new CountryAdapter(MeLiveActvity.this, list);
		country.setViewAdapter(adapter);

		bath_okBt = (Button) contentView.findViewById(R.id.bath_okBt);
		bath_okBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置内容
				int temp = country.getCurrentItem();
				// Copies the label of the current wheel item into tv_playTime, trimmed, then
				// closes the popup, which fires the dismiss listener.
				tv_playTime.setText(adapter.getItemText(temp).toString().trim());
				pop.dismiss();
			}
		});
		bath_cancelBt = (Button) contentView.findViewById(R.id.bath_cancelBt);
		bath_cancelBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses only when the popup is still showing.
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}

		});

		// 滚轮选择改变事件
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		country.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});
		// Index 12 is the last label, "永久", so it is preselected each time the popup opens.
		country.setCurrentItem(12);
	}

	/**
	 * 适配器
	 * 
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private int flags = R.drawable.tem_unit_dialog;
		ArrayList list;

		protected CountryAdapter(Context context, ArrayList dialogList) {
			super(context, R.layout.tempitem, 0);
			this.list = dialogList;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Appending "" turns the raw list element into a String.
			return list.get(index) + "";
		}
	}

	/**
	 * Shows the popup at the bottom of ll_parent, raises the dim cover, and registers the listener
	 * that lowers it, so OK and cancel both end with the cover hidden.
	 */
	private void showPop() {
		pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(1);
		pop.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * 控制弹出窗的半透明遮罩
	 * 
	 * @param bgAlpha 1 显示遮罩，其他值隐藏
	 */
	public void backgroundAlpha(int bgAlpha) {
		if (bgAlpha == 1) {
			ll_cover.setVisibility(View.VISIBLE);
		} else {
			ll_cover.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the dim cover whenever the duration popup closes.
	 */
	class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(0);
		}
	}

}
