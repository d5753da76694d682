/*
 * Shows the training course categories of one of two sources, the company (type "0") or the
 * regulatory platform (type "1"), fetched from the OA server into a list. Tapping a row opens the
 * course list of that category, and long-pressing opens a popup whose actions depend on whether
 * the logged-in user owns the category. The field type holds the selected tab and is read on
 * resume and on row taps, while beanChoosed holds the long-pressed row for the popup actions. Both
 * server calls reply through the one handler, which rebuilds typeList on a load and reloads the
 * list after a delete. Every popup dims the window to half alpha while shown and restores it on
 * dismiss.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.adapter.TrainTypeAdapter;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线学习——课程分类 个人只能编辑或删除自己的分类，其他人的分类只能编辑
 */
public class TrainClassActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_train_enterprise, rl_train_platform;
	private LinearLayout ll_back, ll_parent;
	private TextView tv_none, tv_train_enterprise, tv_train_platform, tv_add,
			tv_top, tv_bottom;

	private ImageView iv_train_enterprise, iv_train_platform;

	private ListView trainTypeListView;

	private Context context;

	private PopupWindow pop, pop2, popSinger;
	@SuppressLint("InflateParams")
	View contentView, contentView2, contentViewSigner;
	/** 删除分类的弹窗 */
	private TextView content, tv_left, tv_right, tv_single;

	private MyProgressDialog myProgressDialog, myProgressDialog_del;

	/**
	 * Shared with the adapter, which gets this same list object in its constructor or through
	 * setList; each successful load clears and refills it in place.
	 */
	private List<TrainTypeBean> typeList = new ArrayList<TrainTypeBean>();
	private TrainTypeAdapter adapter;

	/**
	 * Server value of the selected tab, "0" company or "1" platform; only the tab clicks in
	 * onClick change it, and onResume and the row click read it.
	 */
	private String type = "0";

	/**
	 * Set on each long-press and read later by the edit and delete actions, so those always act on
	 * the last long-pressed row.
	 */
	private TrainTypeBean beanChoosed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainingclass);
		context = this;

		findView();

		trainTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TrainTypeBean bean = (TrainTypeBean) parent.getAdapter()
						.getItem(position);
				Intent intent = new Intent();
				intent.setClass(context, BiographyActivity.class);
				intent.putExtra("trainName", bean.getTrainTypeName());
				intent.putExtra("trainId", bean.getTrainTypeId());
				// The list's 0/1 type is translated to a different code for the next screen:
				// company gives trainType "1", anything else gives "2".
				if (type.equals("0")) {// 公司
					intent.putExtra("trainType", String.valueOf("1"));
				} else {
					intent.putExtra("trainType", String.valueOf("2"));
				}
				startActivity(intent);
			}
		});

		trainTypeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 当userId是当前登录人的oaLoginID时，有弹窗，点击带有编辑跟删除的弹窗
				beanChoosed = (TrainTypeBean) parent.getAdapter().getItem(
						position);
				String trainUserId = beanChoosed.getTrainUserId();
				// trainUserId is the owner id turned into text from optLong, so a category without
				// userId compares as "0"; only the owner gets the edit-and-delete popup, everyone
				// else the edit-only one.
				if (!trainUserId.equals(ICallApplication.oaloginID)) {
					// 弹窗
					createPopSigner();
					initPopEventSinger();
					showPopSinger();
				} else {
					// 弹窗
					createPop();
					initPopEvent();
					showPop();
				}

				// Returning true consumes the long-press, so the row's click listener does not
				// also open the course list for the same gesture.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so categories added or edited on other screens appear on return;
		// on first start findView has already requested type "0", so onResume sends a second
		// request.
		if (type.equals("0")) {// 公司
			trainEnterpriseChosed();
			GetTrainType(type);
		} else {// 监管平台
			trainPlatformChosed();
			GetTrainType(type);
		}

	}

	// 获取课程分类
	private void GetTrainType(String type) {
		// One dialog is created lazily and reused for every load.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "findType");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("companyId", ICallApplication.companyID);
		// Uses the method parameter, which shadows the field of the same name.
		paramMap.put("type", type);// 0 公司 ，1监管平台
		// The inner parameters travel as a nested object, e.g.
		// {"action":"train","method":"findType",...,"param":{"companyId":...,"type":"1"}}.
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);
		// Returns before the reply arrives; the handler below reads the body as a String in
		// msg.obj under what GETTRAINTYPE.
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				Constants.GETTRAINTYPE, handler);
	}

	/** 获取课程分类回调 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// One handler serves both the load and the delete request, told apart by msg.what.
			if (msg.what == Constants.GETTRAINTYPE) {// 课程分类
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;

				try {
					JSONObject js = new JSONObject(result);
					// A reply that is not JSON or lacks errcode or errmsg lands in the catch
					// below, which only logs, leaving the list as it was.
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// Cleared before refilling so rows from the previously shown tab do not
						// remain.
						typeList.clear();
						JSONArray valueArray = js.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray.getJSONObject(i);
							TrainTypeBean bean = new TrainTypeBean();
							bean.setTrainTypeId(valueObject.getString("trainTypeId"));
							bean.setTrainTypeName(valueObject.getString("trainTypeName"));
							bean.setTrainTypeNumber(valueObject.getString("trainTypeNumber"));
							// optLong gives 0 for a missing or non-numeric userId, so the stored
							// owner id is then "0".
							bean.setTrainUserId(valueObject.optLong("userId")+ "");
							typeList.add(bean);
						}
						if (typeList.size() > 0) {
							trainTypeListView.setVisibility(View.VISIBLE);
							tv_none.setVisibility(View.GONE);
							// The adapter is built on the first non-empty result only; later
							// results hand it the same list again through setList.
							if (adapter == null) {
								adapter = new TrainTypeAdapter(context,typeList);
								trainTypeListView.setAdapter(adapter);
							} else {
								adapter.setList(typeList);
							}
						} else {
							// An empty result shows tv_none instead; the adapter keeps the
							// now-cleared list.
							trainTypeListView.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.DELTRAINTYPE) {// 删除课程

				if (myProgressDialog_del != null && myProgressDialog_del.isShowing()) {
					myProgressDialog_del.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						// Calling onResume directly reloads the current tab and reapplies its
						// highlight without going through the lifecycle.
						onResume();
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	};

	/** 切换为监管平台类型 */
	private void trainPlatformChosed() {
		// The selected tab gets green text and its indicator; the other goes grey and its
		// indicator INVISIBLE, so it keeps its layout space.
		tv_train_enterprise.setTextColor(Color.parseColor("#444443"));
		tv_train_platform.setTextColor(Color.parseColor("#76BB38"));
		iv_train_enterprise.setVisibility(View.INVISIBLE);
		iv_train_platform.setVisibility(View.VISIBLE);
	}

	/** 切换为公司类型 */
	private void trainEnterpriseChosed() {
		tv_train_enterprise.setTextColor(Color.parseColor("#76BB38"));
		tv_train_platform.setTextColor(Color.parseColor("#444443"));
		iv_train_enterprise.setVisibility(View.VISIBLE);
		iv_train_platform.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("InflateParams")
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_none = (TextView) findViewById(R.id.tv_none);
		tv_train_enterprise = (TextView) findViewById(R.id.tv_train_enterprise);
		iv_train_enterprise = (ImageView) findViewById(R.id.iv_train_enterprise);
		tv_train_platform = (TextView) findViewById(R.id.tv_train_platform);
		iv_train_platform = (ImageView) findViewById(R.id.iv_train_platform);
		rl_train_enterprise = (RelativeLayout) findViewById(R.id.rl_train_enterprise);
		rl_train_platform = (RelativeLayout) findViewById(R.id.rl_train_platform);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		tv_add = (TextView) findViewById(R.id.tv_add);
		trainTypeListView = (ListView) findViewById(R.id.trainTypeListView);

		ll_back.setOnClickListener(this);
		rl_train_enterprise.setOnClickListener(this);
		rl_train_platform.setOnClickListener(this);
		tv_add.setOnClickListener(this);

		// The screen always starts on the company tab, matching the field's initial "0".
		trainEnterpriseChosed();
		GetTrainType("0");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_add:
			// 跳转到添加课程的页面
			intent = new Intent(context, AddCourseClassActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_train_enterprise:
			/** 显示公司是在对应接口中为0 */
			type = "0";
			trainEnterpriseChosed();
			GetTrainType("0");
			break;
		case R.id.rl_train_platform:
			/** 显示监管平台是在对应接口中为1 */
			type = "1";
			trainPlatformChosed();
			GetTrainType("1");
			break;
		}

	}

	// ---------------------弹窗部分----------------------------
	/** 创建弹窗 */
	@SuppressLint("InflateParams")
	private void createPop() {
		// The view and popup are built once; later calls reuse them, so the texts and size are
		// fixed at first use.
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.pop_double_template, null);
			tv_top = (TextView) contentView.findViewById(R.id.tv_top);
			tv_top.setText("编辑分类名称");
			tv_bottom = (TextView) contentView.findViewById(R.id.tv_bottom);
			tv_bottom.setText("删除该分类");
			
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();

			// Width is the display width minus 100 pixels, e.g. 1080 gives 980.
			pop = new PopupWindow(contentView, width - 100, LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			// With a background drawable set, touching outside the popup or pressing back
			// dismisses it.
			pop.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	/** 弹窗中的点击事件 */
	private void initPopEvent() {
		tv_top.setOnClickListener(new View.OnClickListener() {
			// 跳转到编辑页面
			@Override
			public void onClick(View v) {
				// Dismissing first fires the dismiss listener, which restores full window alpha
				// before the edit screen starts.
				pop.dismiss();
				Intent intent = new Intent(context,EditCourseClassActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("beanChoosed", beanChoosed);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		tv_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				// The delete confirmation is a second popup opened after the menu closes;
				// beanChoosed still holds the chosen row.
				createPop2();
				initPopEvent2();
				showPop2();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showPop() {
		pop.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		// The listener is attached after showing; any way of dismissing, buttons, outside touch or
		// back, brings alpha back to 1.
		pop.setOnDismissListener(new poponDismissListener());
	}

	/** 设置背景变暗。 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha on the window attributes dims the whole activity, 0.5 while a popup is shown and 1
		// after.
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	// （2）删除课程的弹窗---------------------------------------------

	/** 创建弹窗 */
	@SuppressLint("InflateParams")
	private void createPop2() {
		if (contentView2 == null) {
			contentView2 = getLayoutInflater().inflate(R.layout.pop_template, null);
			content = (TextView) contentView2.findViewById(R.id.content);
			content.setText("删除该分类？删除后所属课程\n将变为未分类");
			tv_left = (TextView) contentView2.findViewById(R.id.tv_left);
			tv_left.setText("取消");
			tv_right = (TextView) contentView2.findViewById(R.id.tv_right);
			tv_right.setText("确定");

			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();

			// Slightly wider than the menu popup: a 1080 pixel display gives 1040.
			pop2 = new PopupWindow(contentView2, width - 40,LayoutParams.WRAP_CONTENT);
			pop2.setFocusable(true);
			pop2.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	/** 弹窗中的点击事件 */
	private void initPopEvent2() {
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop2.dismiss();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop2.dismiss();
				// Deletes by the id of the last long-pressed row; the reply later triggers a
				// reload of the current tab.
				delTrainType(beanChoosed.getTrainTypeId());
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showPop2() {
		pop2.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		pop2.setOnDismissListener(new poponDismissListener());
	}

	/**（3）非创建者，只有编辑功能，没有删除---------------------------------------------*/

	/** 创建弹窗 */
	@SuppressLint("InflateParams")
	private void createPopSigner() {
		// Edit-only popup used for categories owned by someone other than the logged-in user.
		if (contentViewSigner == null) {
			contentViewSigner = getLayoutInflater().inflate(R.layout.pop_single_template, null);
			tv_single = (TextView) contentViewSigner.findViewById(R.id.tv_single);
			tv_single.setText("编辑分类名称");
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();

			popSinger = new PopupWindow(contentViewSigner, width-100,
					LayoutParams.WRAP_CONTENT);
			popSinger.setFocusable(true);
			popSinger.setBackgroundDrawable(new BitmapDrawable());
		}
	}
	
	/** 弹窗中的点击事件 */
	private void initPopEventSinger() {
		tv_single.setOnClickListener(new View.OnClickListener() {
			// 跳转到编辑页面
			@Override
			public void onClick(View v) {
				popSinger.dismiss();
				Intent intent = new Intent(context,EditCourseClassActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("beanChoosed", beanChoosed);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void showPopSinger() {
		popSinger.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		popSinger.setOnDismissListener(new poponDismissListener());
	}

	/** 删除课程分类 */
	private void delTrainType(String trainTypeId) {
		// Separate dialog from the load one, so a load and a delete can each dismiss their own.
		if (myProgressDialog_del == null) {
			myProgressDialog_del = new MyProgressDialog(context,"请稍后");
		}
		myProgressDialog_del.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "delType");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);

		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Sent as a JSON number; Long.parseLong throws NumberFormatException if the id is not
		// numeric.
		paramMap.put("trainTypeId", Long.parseLong(trainTypeId));
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);
		// Posted rather than fetched; the reply comes back to the shared handler under
		// DELTRAINTYPE.
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),Constants.DELTRAINTYPE, handler);
	}

}
