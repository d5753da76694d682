/*
 * Shows a dialog with a caller-supplied message above a numbered list of update notes fetched from
 * the server. onCreate binds the views, puts the message into tv_delete and then starts an xUtils
 * GET request with type=android. The success callback passes the raw response body to the dialog's
 * Handler under ICallApplication.TRAVEL_UPDATE. The handler parses the JSON and, when errcode is
 * "0", copies every value of value.description into decriptionList and binds an ExamineAdapter
 * that draws each note as "n.text". onClick reacts only to the cancel button, so a click on ok
 * does nothing here unless a caller reaches the button through getBtn_ok.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConfirmDialog extends Dialog implements
		View.OnClickListener {
	/**
	 * Dialog theme used by both constructors.
	 */
	private static int  style=R.style.dialog_activity;
	
	private Context context;
	private TextView btn_ok;
	private TextView btn_cancel;
	private TextView tv_delete;
	private ListView lv_upremind;
	private ExamineAdapter mExamineAdapter;
	private String message;
	/**
	 * Notes are only appended here and never cleared, so each successful response adds its entries
	 * after any already present.
	 */
	private List<String> decriptionList = new ArrayList<String>();

	public UpdateConfirmDialog(Context context) {
		super(context,style);
		this.context = context;

	}
	
	/**
	 * The one-argument constructor leaves message null, so tv_delete is set to null text.
	 */
	public UpdateConfirmDialog(Context context,String message) {
		super(context,style);
		this.context = context;
		this.message = message;

	}
	
	/**
	 * Returns null until onCreate has run, because the field is only filled from the layout there.
	 */
	public TextView getBtn_ok() {
		return btn_ok;
	}

	/**
	 * A view set here before the dialog is created is replaced by the layout's view in onCreate.
	 */
	public void setBtn_ok(TextView btn_ok) {
		this.btn_ok = btn_ok;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_confirm);

		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete.setText(message);
		lv_upremind = (ListView) findViewById(R.id.lv_upremind);
		
		// Called last because the response handler writes to lv_upremind, which must already be
		// bound.
		OAUpdate();

	}

	@Override
	public void dismiss() {

		if (this != null) {
			super.dismiss();
		}

	}
	
	//升级接口
	private void OAUpdate() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "android");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://oa.example/userscheduling//internal/versionManage/getVersion.jhtml", params,
				new RequestCallBack<String>() {
					// A failed request is ignored, so the dialog shows only the message and an
					// empty list.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response goes through the Handler, so the view updates run on the
						// thread that created the dialog.
						Message msg = new Message();
						msg.what = ICallApplication.TRAVEL_UPDATE;
						msg.obj = responseInfo.result;
						handler.sendMessage(msg);

					}
				});
	}
	 /**
	  * The no-argument Handler is created during construction and binds to that thread's Looper.
	  */
	 private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ICallApplication.TRAVEL_UPDATE:
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only errcode "0" counts as success.
						if (jsonObject.getString("errcode").equals("0")) {
							// If "value" or "description" is missing or not an object,
							// getJSONObject throws and the catch below skips the list.
							JSONObject decription = jsonObject.getJSONObject("value").getJSONObject("description");
							// 将 {"k":"v",...} 拆成各条说明文字
							Iterator<String> keys = decription.keys();
							while (keys.hasNext()) {
								// Keeps each value whole. For example,
								// {"1":"Fix login","2":"New menu"} adds "Fix login" and
								// "New menu".
								decriptionList.add(decription.getString(keys.next()));
							}
							// A new adapter is built on every successful response, wrapping the
							// same shared list.
							mExamineAdapter = new ExamineAdapter(context, decriptionList);
							lv_upremind.setAdapter(mExamineAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};

	@Override
	public void onClick(View v) {
		// Only btn_cancel has a case, so clicks on btn_ok fall through without effect.
		switch(v.getId()){
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}

	/**
	 * 更新说明列表Adapter
	 */
	class ExamineAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Holds the dialog's decriptionList itself, so count and rows read from that list
		 * directly.
		 */
		private List<String> list = null;

		public ExamineAdapter(Context context, List<String> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item holder = null;

				// Inflates and tags a holder only for a new row; a recycled row reuses its tagged
				// holder.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_update_remind, null);
					holder = new ViewHolder_Child_Item();
					holder.tv_shenpiren = (TextView) convertView
							.findViewById(R.id.tv_shenpiren);
					convertView.setTag(holder);
				} else {

					holder = (ViewHolder_Child_Item) convertView.getTag();
				}
				// position+1 is added as integers before the concatenation, so position 0 with
				// "Fix login" shows "1.Fix login".
				holder.tv_shenpiren.setText(position+1 + "." + list.get(position));
			
			
			return convertView;
		}

		class ViewHolder_Child_Item {

			TextView tv_shenpiren;
		
		} 
	}
}
