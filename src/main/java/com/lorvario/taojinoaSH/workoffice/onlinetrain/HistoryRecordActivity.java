/*
 * Shows the signed-in user's training history list, fetches it again from the server on every
 * onResume, and lets a long press delete one entry or clear them all. Each request is a JSON
 * object with action, method, key and username plus a nested param object. It is handed to
 * HttpRequestUtil together with a result code and the shared handler. The handler branches on
 * msg.what: a GETLOG reply rebuilds trainList and the list view, and a successful delete or clear
 * reply triggers a new fetch. A long press records delPosition and opens the first popup, whose
 * bottom option opens a confirmation popup. While either popup is showing, the window is dimmed to
 * half alpha, and the alpha is restored when it is dismissed.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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

/**
 * Description:历时记录
 */
public class HistoryRecordActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout ll_back;
	private TrainHorizontalAdapter adapter;
	private ListView historyLogListView;
	/**
	 * The same list instance is given to the adapter, and its contents are replaced on every
	 * successful fetch rather than the list being swapped.
	 */
	private List<TrainBean> trainList = new ArrayList<TrainBean>();
	private PopupWindow pop,pop2;
	private LinearLayout ll_parent;
	private View contentView;
	private TextView tv_none;
	/**
	 * Index into trainList of the last long-pressed row, or -1 before any long press; deleteLog
	 * reads it, so a long press must always come before the delete option.
	 */
	private int    delPosition = -1;
	private TextView tv_top,tv_bottom;
	private TextView tv_left,tv_right,content;
	private View contentView2;
	private MyProgressDialog myProgressDialog;
	/**
	 * Receives the replies of all three requests; msg.what carries the result code passed to
	 * HttpRequestUtil and msg.obj the response text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.GETLOG) {
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// The list is cleared before refilling so that repeated fetches on each
						// resume do not duplicate rows.
						trainList.clear();
						JSONArray valueArray = js.getJSONArray("value");
						// Any missing or mistyped field read with get* throws JSONException, which
						// is caught below; the list then keeps the entries parsed so far and the
						// view is not refreshed.
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray
									.getJSONObject(i);
							TrainBean bean = new TrainBean();
							bean.setComment(valueObject.getInt("comment"));
							bean.setDate(valueObject.getString("date"));
							bean.setFavorite(valueObject.getInt("favorite"));
							bean.setPraise(valueObject.getInt("praise"));
							bean.setTrainContent(valueObject.getString("trainContent"));
							bean.setTrainId(valueObject.getInt("trainId"));
							bean.setTrainImage(valueObject.getString("trainImage"));
							bean.setTrainName(valueObject.getString("trainName"));
							bean.setTrainType(valueObject.getInt("trainType"));
							bean.setUserId(valueObject.getInt("userId"));
							// The server's trainLogId is kept in the favouriteId field, and
							// deleteLog sends it back as trainLogId.
							bean.setFavouriteId(valueObject.getInt("trainLogId"));
							bean.setChapters(valueObject.getInt("chapters"));
							bean.setTrainTypeName(valueObject.getString("trainTypeName"));
							// optString is used here, so a missing "type" gives an empty string
							// instead of aborting the parse.
							bean.setTrainTypes(valueObject.optString("type"));
							trainList.add(bean);
						}
						if(trainList.size()>0){
							historyLogListView.setVisibility(View.VISIBLE);
							tv_none.setVisibility(View.GONE);
							// The adapter is created on the first non-empty result, and later
							// fetches reuse it through setList.
							if (adapter == null) {
								adapter = new TrainHorizontalAdapter(context, trainList);
								historyLogListView.setAdapter(adapter);
							} else {
								adapter.setList(trainList);
							}
						}else{
							// An empty result hides the list and shows the tv_none placeholder in
							// its place.
							historyLogListView.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					} else {
						// A non-zero errcode only shows the server's errmsg; the current list is
						// left as it was.
						Toast.makeText(context, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.DELETEMVLOG||msg.what == Constants.CLEARMVLOG){
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// After a successful delete or clear, the list is fetched again so it
						// matches the server; this also shows the progress dialog.
						getTrainLog();
						Toast.makeText(context, message,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_record);
		context = this;
		findView();
		createPop();
	}

	/**
	 * 查找View
	 */
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		historyLogListView = (ListView) findViewById(R.id.historyLogListView);
		tv_none = (TextView) findViewById(R.id.tv_none);
		ll_back.setOnClickListener(this);
		historyLogListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The row's bean is taken from the adapter at the clicked position.
				TrainBean bean = (TrainBean) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(context, TrainDetailsActivity.class);
				// trainId is passed to the details screen as a string by concatenating it with an
				// empty string.
				intent.putExtra("trainId", bean.getTrainId()+"");
				intent.putExtra("trainType", bean.getTrainTypes());
				startActivity(intent);
			}
		});
		historyLogListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				delPosition = arg2;
				showPop();
				// Returning true consumes the long press, so the normal item click does not also
				// open the details screen.
				return true;
			}
		});
	}
	
	/**
	 * 获取历时记录
	 */
	private void getTrainLog(){
		// The progress dialog is created once and reused by later fetches; the GETLOG branch of
		// the handler dismisses it.
		if(myProgressDialog ==null){
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "getLog");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.GETLOG,handler);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume means the list is refreshed when the user returns from the
		// details screen.
		getTrainLog();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 创建弹出框
	 */
	private void createPop() {
		// Built once from onCreate; the same popup is shown again on every long press.
		contentView = getLayoutInflater().inflate(R.layout.pop_double_template, null);
		tv_top = (TextView) contentView.findViewById(R.id.tv_top);
		tv_top.setText("删除该记录");
		tv_bottom = (TextView) contentView.findViewById(R.id.tv_bottom);
		tv_bottom.setText("清空全部记录");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The popup is the screen width less 100 pixels wide and as tall as its content.
		pop = new PopupWindow(contentView, width-100, LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		// A background drawable is set so that touching outside the focusable popup dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		tv_top.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				deleteLog();
				// deleteLog runs before the dismiss and uses the delPosition stored by the long
				// press.
				pop.dismiss();
			}
		});
		tv_bottom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The first popup's dismiss listener restores full alpha, and createPop2 then dims
				// the window again for the confirmation.
				pop.dismiss();
				createPop2();
			}
		});
	}
	/**
	 * 删除e学记录
	 */
	private void deleteLog(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "delLog");
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.key);
		HashMap<String,Object> paramMap = new HashMap<String, Object>();
		// The record is identified by the stored trainLogId of the long-pressed row, sent as a
		// long.
		paramMap.put("trainLogId", (long) trainList.get(delPosition).getFavouriteId());
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.DELETEMVLOG, handler);
	}
	/**
	 * 清除全部记录
	 */
	private void clearLog(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		// Clearing is keyed by userId rather than by any entry, so no row position is needed.
		paramsMap.put("method", "delAllLog");
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.key);
		HashMap<String,Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.CLEARMVLOG, handler);
	}
	
	@SuppressLint("NewApi")
	private void createPop2() {
		// The confirmation view and popup are inflated only on the first call; later calls reuse
		// them.
		if(contentView2 == null){
			contentView2 = getLayoutInflater().inflate(R.layout.pop_template, null);
			content = (TextView) contentView2.findViewById(R.id.content);
			content.setText("清空全部记录？");
			tv_left = (TextView) contentView2.findViewById(R.id.tv_left);
			tv_left.setText("取消");
			tv_right = (TextView) contentView2.findViewById(R.id.tv_right);
			tv_right.setText("确定");
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			pop2 = new PopupWindow(contentView2, width-40, LayoutParams.WRAP_CONTENT);
			pop2.setFocusable(true);
			pop2.setBackgroundDrawable(new BitmapDrawable());
		}
		// The listeners are attached again on every call, each time replacing the previous ones.
		tv_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop2.dismiss();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The clear request is sent only from this confirm button, never straight from the
				// first popup.
				clearLog();
				pop2.dismiss();
			}
		});
		pop2.showAtLocation(ll_parent, Gravity.CENTER, 0, 0); 
		backgroundAlpha(0.5f);
		pop2.setOnDismissListener(new poponDismissListener());
	}
	/**
	 * 显示弹出窗口
	 */
	private void showPop(){
		pop.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		pop.setOnDismissListener(new poponDismissListener());
	}
	
	/**
	 * Sets the alpha of the whole activity window: 0.5 dims it while a popup is up, and 1 restores
	 * it.
	 */
	public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; 
        //0.0-1.0
        getWindow().setAttributes(lp);
    }
	
	/**
	 * Shared by both popups so that any way of dismissing them returns the window to full alpha.
	 */
	class poponDismissListener implements android.widget.PopupWindow.OnDismissListener{

		public void onDismiss() {
			backgroundAlpha(1f);
		}
		
	}
}
