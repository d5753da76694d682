/*
 * Lists the signed-in user's favourite training courses, reloading them from the OA server each
 * time the screen resumes and filtering them locally as the user types in the search box. Every
 * request is a JSON object with action, method, username, key and a nested param object, sent
 * through HttpRequestUtil; all replies return to one Handler, which branches on the message code.
 * A long-press stores the row position and opens a popup to remove that favourite or all of them,
 * and removing all needs a second confirm popup. A successful delete triggers a fresh load, and
 * the window stays dimmed while either popup is open.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.adapter.TrainHorizontalAdapter;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends BaseActivity implements OnClickListener {
	private LinearLayout ll_back, ll_parent;
	private EditText et_search;
	private TextView tv_top, tv_bottom, tv_left, tv_right;
	private PopupWindow pop, pop2;
	private TextView tv_none;
	private MyProgressDialog myProgressDialog;
	private TextView content;
	/**
	 * Full list from the latest successful load; the adapter is given this same list object, so
	 * clearing it on reload also empties what the adapter holds.
	 */
	private List<TrainBean> trainList = new ArrayList<TrainBean>();
	private ListView myFavoutiteListView;
	private TrainHorizontalAdapter adapter;
	private View contentView, contentView2;
	/**
	 * Subset of trainList whose names contain the search text, rebuilt on every text change.
	 */
	private List<TrainBean> searchList = new ArrayList<TrainBean>();
	/**
	 * Index of the long-pressed row in whatever list the adapter currently shows, filtered or
	 * full; -1 until the first long-press.
	 */
	private int delPosition = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_store);
		// Sets the inherited context field that the Handler, the listeners and the progress dialog
		// use.
		context = this;
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate rebuilds the list each time the screen comes back
		// to the front; the first load also happens here because onResume follows onCreate.
		getFavouriteTrain();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		et_search = (EditText) findViewById(R.id.et_organization_search);
		tv_none = (TextView) findViewById(R.id.tv_none);
		myFavoutiteListView = (ListView) findViewById(R.id.myFavoutiteListView);

		ll_back.setOnClickListener(this);
		// The delete popup is built up front so that pop already exists when a long-press calls
		// showPop.
		createPop();
		myFavoutiteListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// The bean is read from the adapter, so a tap in a filtered list opens the
						// matching filtered item; the int trainId is passed on as a string.
						TrainBean bean = (TrainBean) parent.getAdapter()
								.getItem(pos);
						Intent intent = new Intent();
						intent.setClass(context, TrainDetailsActivity.class);
						intent.putExtra("trainId",
								bean.getTrainId() + "");
						intent.putExtra("trainType",
								bean.getTrainTypes());
						startActivity(intent);
					}
				});
		myFavoutiteListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						delPosition = position;
						showPop();
						// Returning true marks the long-press as handled.
						return true;
					}
				});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matching is a case-sensitive substring test on the course name, e.g. typing
				// "Java" keeps "Java basics" but drops "java intro".
				String searchStr = s.toString();
				searchList.clear();
				if (!TextUtils.isEmpty(searchStr)) {
					for (int i = 0; i < trainList.size(); i++) {
						if (trainList.get(i).getTrainName().contains(searchStr)) {
							searchList.add(trainList.get(i));
						}
					}
					if (searchList.size() > 0) {
						myFavoutiteListView.setVisibility(View.VISIBLE);
						tv_none.setVisibility(View.GONE);
						adapter.setList(searchList);
					} else {
						myFavoutiteListView.setVisibility(View.GONE);
						tv_none.setVisibility(View.VISIBLE);
					}
				} else {
					// Clearing the search box puts the full list back, or shows the empty-state
					// text if there is none.
					if (trainList.size() > 0) {
						myFavoutiteListView.setVisibility(View.VISIBLE);
						tv_none.setVisibility(View.GONE);
						adapter.setList(trainList);
					} else {
						myFavoutiteListView.setVisibility(View.GONE);
						tv_none.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * One Handler receives the reply for every request; msg.what tells a load reply from either
	 * delete reply.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == Constants.GETFAVOURITETRAIN) {
				// Only the load shows the progress dialog, so only its reply dismisses it.
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
				// The reply is read as a JSON string with errcode, errmsg and value; a missing
				// errcode or errmsg throws JSONException, which is only printed, so the list keeps
				// its old contents.
				String result = (String) msg.obj;

				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");

					if (errorCode.equals("0")) {
						// Clearing before parsing makes each load replace the list instead of
						// appending to it.
						trainList.clear();
						JSONArray valueArray = js.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray
									.getJSONObject(i);
							TrainBean bean = new TrainBean();
							// optInt and optString return 0 or an empty string for missing fields,
							// so an incomplete record still becomes a row; the key favoriteId
							// fills favouriteId and the key type fills trainTypes.
							bean.setComment(valueObject.optInt("comment"));
							bean.setDate(valueObject.optString("date"));
							bean.setFavorite(valueObject.optInt("favorite"));
							bean.setPraise(valueObject.optInt("praise"));
							bean.setTrainContent(valueObject
									.optString("trainContent"));
							bean.setTrainId(valueObject.optInt("trainId"));
							bean.setTrainImage(valueObject
									.optString("trainImage"));
							bean.setTrainName(valueObject
									.optString("trainName"));
							bean.setTrainType(valueObject.optInt("trainType"));
							bean.setUserId(valueObject.optInt("userId"));
							bean.setFavouriteId(valueObject.optInt("favoriteId"));
							bean.setChapters(valueObject.optInt("chapters"));
							bean.setTrainTypeName(valueObject.optString("trainTypeName"));
							bean.setTrainTypes(valueObject.optString("type"));
							trainList.add(bean);
						}
						if (trainList.size() > 0) {
							myFavoutiteListView.setVisibility(View.VISIBLE);
							tv_none.setVisibility(View.GONE);
							// The adapter is created on the first non-empty load; after that only
							// its list is swapped. Text already in the search box is not
							// reapplied, so a reload shows the full list.
							if (adapter == null) {
								adapter = new TrainHorizontalAdapter(context,
										trainList);
								myFavoutiteListView.setAdapter(adapter);
							} else {
								adapter.setList(trainList);
							}
						} else {
							myFavoutiteListView.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					} else {
						// A non-zero errcode only shows the server message; the previous list
						// stays on screen.
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.DELETEFAVOURITETRAIN
					|| msg.what == Constants.DELETEALLFAVOURITETRAIN) {
				String result = (String) msg.obj;

				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");

					if (errorCode.equals("0")) {
						// After a successful delete the list is reloaded from the server instead
						// of being edited locally, so rows match the server's state.
						getFavouriteTrain();
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Shows the reused progress dialog and requests the favourites of the logged-in user with a
	 * GET; the reply arrives as GETFAVOURITETRAIN.
	 */
	private void getFavouriteTrain() {
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "getFavorite");
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.key);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));

		// Wrapping param in a JSONObject makes it serialize as a nested object inside the outer
		// request.
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				Constants.GETFAVOURITETRAIN, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}

	/**
	 * 取消收藏的弹出窗
	 */
	private void createPop() {
		contentView = getLayoutInflater().inflate(R.layout.pop_double_template,
				null);
		tv_top = (TextView) contentView.findViewById(R.id.tv_top);
		// The two labels read "remove this favourite" and "remove all favourites".
		tv_top.setText("取消该收藏");
		tv_bottom = (TextView) contentView.findViewById(R.id.tv_bottom);
		tv_bottom.setText("取消全部收藏");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The popup is the screen width minus 100 px, e.g. 980 px on a 1080 px display; the
		// confirm popup later uses minus 40, giving 1040 px.
		pop = new PopupWindow(contentView, width - 100,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a background drawable set lets the popup close on an outside touch
		// or the back key, which fires the dismiss listener.
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		tv_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// delPosition is still -1 only if no row was ever long-pressed, in which case a
				// generic error toast is shown.
				if (delPosition == -1) {
					Toast.makeText(context, "错误", Toast.LENGTH_SHORT).show();
				} else {
					deleteFavourite();
					pop.dismiss();
				}
			}
		});
		tv_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first restores full opacity through the dismiss listener; createPop2
				// then dims the window again for the confirm popup.
				pop.dismiss();
				createPop2();
			}
		});
	}
	
	/**
	 * Deletes one favourite by its favoriteId using POST; the reply arrives as
	 * DELETEFAVOURITETRAIN and leads to a reload.
	 */
	private void deleteFavourite(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "delFavorite");
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.key);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// The favorite to delete is looked up in the shown list by the position saved on
		// long-press, and its favoriteId is sent as a long.
		paramMap.put("favoriteId", (long)((TrainBean) myFavoutiteListView.getItemAtPosition(delPosition)).getFavouriteId());

		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.DELETEFAVOURITETRAIN, handler);
	}
	
	/**
	 * Removes every favourite of the logged-in user by sending only the userId with POST; the
	 * reply arrives as DELETEALLFAVOURITETRAIN.
	 */
	private void clearFavourite(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "delAllFavorite");
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.key);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));

		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.DELETEALLFAVOURITETRAIN, handler);
	}

	/**
	 * 确认取消全部收藏的弹出窗
	 */
	private void createPop2() {
		// The confirm view and pop2 are built once, on the first request to clear all; later calls
		// reuse them and only reset the listeners.
		if (contentView2 == null) {
			contentView2 = getLayoutInflater().inflate(R.layout.pop_template,
					null);
			content = (TextView) contentView2.findViewById(R.id.content);
			content.setText("取消全部收藏？");
			tv_left = (TextView) contentView2.findViewById(R.id.tv_left);
			tv_left.setText("取消");
			tv_right = (TextView) contentView2.findViewById(R.id.tv_right);
			tv_right.setText("确定");
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			pop2 = new PopupWindow(contentView2, width - 40,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			pop2.setFocusable(true);
			pop2.setBackgroundDrawable(new BitmapDrawable());
		}
		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop2.dismiss();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent before the popup closes; the list refreshes when the reply
				// reaches the Handler.
				clearFavourite();
				pop2.dismiss();
			}
		});
		// Centred over the root layout, then the window behind it is dimmed to half opacity.
		pop2.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		// Each showing sets a new dismiss listener, so every way of closing the popup restores the
		// background.
		pop2.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * 显示popWindow
	 */
	private void showPop() {
		// Shows the popup built in createPop, centred over the root layout, for the row stored in
		// delPosition.
		pop.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		pop.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * 设置背景半透明
	 */
	public void backgroundAlpha(float bgAlpha) {
		// alpha applies to the whole activity window, so 0.5 dims everything behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * 弹出窗关闭时将背景透明度改回来
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Sets the window back to full opacity whenever either popup closes.
			backgroundAlpha(1f);
		}

	}
}
