/*
 * Recharge screen offering three paths: pick a package from a server list, type a custom amount,
 * or redeem a card by number and password. onCreate shows a progress dialog and calls GetTaocan,
 * whose success callback forwards the raw body to handler as a GET_TAOCAN message; handleMessage
 * parses it into taocanList and binds the grid through TaocanAdapter. Card redemption goes through
 * HttpRequestUtil.CardRecharge with the same handler, whose CARD_RECHARGE branch shows the
 * server's message. The free charge button requires exactly one of amount or package and starts
 * RechargeWayActivity with type "0" and the amount, or type "1" and the chosen Taocan. selPosition
 * is shared state written by the grid's click listener and read by onClick.
 */
package com.lorvario.taojinoaSH.more.recharge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.more.recharge.bean.Taocan;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.MyGridView;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener{

	private TextView title;
	private Button btn_charge_record,btn_card_charge,btn_free_charge;
	private MyGridView mGridView;
	private EditText et_card_number,et_card_pwd,et_money;
	private MyProgressDialog myProgressDialog;
	/**
	 * Filled only by the GET_TAOCAN branch of handler; the adapter keeps this same list, and
	 * selPosition indexes into it.
	 */
	private List<Taocan> taocanList = new ArrayList<Taocan>();
	private TaocanAdapter adapter;
	private InputMethodManager manager;
	/**
	 * -1 means no package is selected; any other value is an index into taocanList.
	 */
	private int selPosition = -1;
	private RelativeLayout rl_title;
	private ImageView img_back;
	/**
	 * Skin number from initSkins; 1 uses the bundled highlight resource for a selected package,
	 * any other value uses drawable.
	 */
	private int type = 1;
	/**
	 * Stays null when the skin folder has no taocan_h.png.
	 */
	private Drawable drawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		manager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		// The dialog is shown before the request starts and is dismissed both in the request
		// callbacks and again in handleMessage.
		myProgressDialog = new MyProgressDialog(RechargeActivity.this);
		myProgressDialog.show();
		GetTaocan();
	}
	

	/** 获取套餐列表 */
	private void GetTaocan(){
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", ICallApplication.key);
		params.addQueryStringParameter("username", ICallApplication.CONTACTS_USERNAME);

		HttpUtils http = new HttpUtils();
		// onSuccess does no parsing; it hands the raw body to handler so all JSON work happens in
		// handleMessage.
		http.send(HttpRequest.HttpMethod.GET,"http://pay.example/app//internal/internal/getPackageTables.jhtml", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						// On failure nothing is retried, so taocanList stays empty and no adapter
						// is set on the grid.
						Toast.makeText(RechargeActivity.this, "错误", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Message msg = new Message();
						// GET_TAOCAN routes the body to the first branch of handleMessage.
						msg.what = ICallApplication.GET_TAOCAN;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});
	}
	
	
	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("充值");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_charge_record = (Button) findViewById(R.id.btn_charge_record);
		findViewById(R.id.btn_charge_record).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_charge_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RechargeActivity.this,RechargeRecordsActivity.class));
			}
		});
		
		et_card_number = (EditText) findViewById(R.id.et_card_number);
		et_card_pwd = (EditText) findViewById(R.id.et_card_pwd);
		et_money = (EditText) findViewById(R.id.et_money);
		// Limits the amount field to four integer digits or two decimals; see
		// MyInputNumTextWatcher.
		et_money.addTextChangedListener(new MyInputNumTextWatcher());
		mGridView = (MyGridView) findViewById(R.id.grid_taocan);
		btn_card_charge = (Button) findViewById(R.id.btn_card_charge);;
		btn_free_charge = (Button) findViewById(R.id.btn_free_charge);;
		
		btn_card_charge.setOnClickListener(this);
		btn_free_charge.setOnClickListener(this);
		
		rl_title = (RelativeLayout) findViewById(R.id.app_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		initSkins();
	}
	private void initSkins() {
		// Defaults to skin 1 when nothing is stored under "curSkin".
		type = SharedPreferenceUtil.getInstance(this).getInt("curSkin",1);
		String path =Constants.PROJECT_SAVE_ROOT + "skin/"+ type +"/";
		File file = new File(path+"taocan_h.png");
		// Without the file, drawable stays null, so a selected package under a non-1 skin is drawn
		// with no background.
		if(file.exists()){
			drawable = Utils.getDrawable("taocan_h.png",type);
		}
	}
	/**
	 * Draws one button per package; which button is highlighted comes from the outer selPosition,
	 * not from the adapter.
	 */
	class TaocanAdapter extends BaseAdapter{


		private Context context;
		private List<Taocan> taocanList;

		public TaocanAdapter(Context context, List<Taocan> taocanList) {

			this.context = context;
			this.taocanList = taocanList;

		}

		@Override
		public int getCount() {
			return taocanList.size();
		}

		@Override
		public Object getItem(int position) {
			return taocanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and then reused through the ViewHolder stored in the view's
			// tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.taocan_item, parent, false);
				viewHolder.btn_taocan = (Button) convertView.findViewById(R.id.btn_taocan);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Taocan bean = taocanList.get(position);
			viewHolder.btn_taocan.setText(bean.getName());
			// The listener is reset on every bind because a recycled row may now stand for a
			// different position.
			viewHolder.btn_taocan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles selection: with selPosition 2, tapping item 2 sets -1, while tapping
					// item 0 sets 0.
					if(selPosition!=position){
						selPosition = position;
					}else{
						selPosition =-1;
					}
					// Redraws every row so the previously highlighted button loses its highlight.
					TaocanAdapter.this.notifyDataSetChanged();
				}
			});

			if(selPosition==position){
				if(type == 1){
					viewHolder.btn_taocan.setBackgroundResource(R.drawable.taocan_h);
				}else{
					viewHolder.btn_taocan.setBackgroundDrawable(drawable);
				}
			}else{
				viewHolder.btn_taocan.setBackgroundResource(R.drawable.taocan);
			}
			return convertView;
		}
		private class ViewHolder {
			public Button btn_taocan;
		}

	}
	
	/**
	 * Created during field initialisation on the main thread, so both responses are handled on
	 * that thread and may touch views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// Dismissing here also closes the dialog shown for card recharge in onClick.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if(msg.what==ICallApplication.GET_TAOCAN){
				String result = (String) msg.obj;
				System.out.println(result);
				try{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					int total = jsonObject.getInt("total");
					// The grid is filled only when errcode is "0" and total is positive; any other
					// reply leaves it untouched.
					if (errcode.equals("0")&&total>0) {
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						int length = jsonArray.length();
						// Any parse exception is swallowed, and items added before it stay in
						// taocanList though no adapter is set.
						for (int i = 0; i < length; i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							Taocan taocan = new Taocan();
							taocan.setName(child.getString("name"));
							taocan.setFee(child.getString("price"));
							taocan.setId(child.getString("id"));
							taocanList.add(taocan);
						}
						mGridView.setVisibility(View.VISIBLE);
						adapter = new TaocanAdapter(RechargeActivity.this,taocanList);
						// Each success builds a new adapter over the shared list and makes the
						// grid visible.
						mGridView.setAdapter(adapter);
					}
				}catch(Exception e){
				}
			}else if(msg.what == ICallApplication.CARD_RECHARGE){
				String result = (String) msg.obj;
				System.out.println(result);
				JSONObject js;
				try {
					js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// On success both card fields are cleared; in either case the server's errmsg
					// is shown.
					if(errorCode.equals("0")){
						et_card_number.setText("");
						et_card_pwd.setText("");
						Toast.makeText(RechargeActivity.this, message, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(RechargeActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RechargeActivity.this, "错误", Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumes hides the soft keyboard if a focused view has a
		// window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}


	/**
	 * Trims the amount text after each edit, one character per call; each delete changes s and
	 * fires the watcher again.
	 */
	class MyInputNumTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			String temp = s.toString();
			int posDot = temp.indexOf(".");
			// posDot <= 0 means no dot or a leading dot; then only the first four characters are
			// kept, e.g. "12345" becomes "1234".
			if (posDot <= 0) {
				// 不能大于4位
				if (temp.length() > 4) {
					s.delete(4, 5);
				} 
			}else{
				// With a dot after index 0 only the decimals are limited, e.g. "12.345": posDot 2,
				// 6-2-1 = 3 > 2, delete(5, 6) gives "12.34".
				if (temp.length() - posDot - 1 > 2) {
					s.delete(posDot + 3, posDot + 4);
				}
			}

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_card_charge://充值卡充值
			
			// Both card fields must be non-empty before the dialog is shown and the request sent.
			if(TextUtils.isEmpty(et_card_number.getText().toString())){
				Toast.makeText(RechargeActivity.this, "请输入充值卡卡号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(et_card_pwd.getText().toString())){
				Toast.makeText(RechargeActivity.this, "请输入充值卡卡密", Toast.LENGTH_SHORT).show();
				return;
			}
			myProgressDialog = new MyProgressDialog(RechargeActivity.this);
			myProgressDialog.show();
			// The stored password is sent as its MD5 hash together with the card number and
			// password text.
			String up = MD5.getMD5(ICallApplication.CONTACTS_PASSWORD);
			// The handler is passed in; its CARD_RECHARGE branch reads the errcode and errmsg
			// reply.
			HttpRequestUtil.CardRecharge(RechargeActivity.this, ICallApplication.CONTACTS_USERNAME,
					up, et_card_number.getText().toString(),
					et_card_pwd.getText().toString(), handler);
			
			break;
		case R.id.btn_free_charge://自定义充值
			// Exactly one payment choice is required: empty amount with no package, or both set,
			// is rejected.
			if(TextUtils.isEmpty(et_money.getText().toString())&& selPosition ==-1){
				Toast.makeText(RechargeActivity.this, "请选择充值方式", Toast.LENGTH_SHORT).show();
				return ;
			}
			if(!TextUtils.isEmpty(et_money.getText().toString())&& selPosition !=-1){
				Toast.makeText(RechargeActivity.this, "请选择一种充值方式", Toast.LENGTH_SHORT).show();
				return ;
			}
			if(!TextUtils.isEmpty(et_money.getText().toString())){
				// The first parse only checks the format, e.g. "." throws and shows the invalid
				// amount message.
				try{
					Double.parseDouble(et_money.getText().toString());
				}catch(NumberFormatException e){
					Toast.makeText(RechargeActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
					return;
				}
				// Accepted range is 0.01 to 999.99; "0.00" is below it and "1000" is above it.
				if(Double.parseDouble(et_money.getText().toString())<0.01){
					Toast.makeText(RechargeActivity.this, "金额不得小于0.01元", Toast.LENGTH_SHORT).show();
					return;
				}else if(Double.parseDouble(et_money.getText().toString())>999.99){
					Toast.makeText(RechargeActivity.this, "金额不得超过999.99元", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The amount is passed as the typed text; a package is passed as the Taocan object at
			// selPosition.
			if(selPosition ==-1){
				Intent intent = new Intent(RechargeActivity.this,RechargeWayActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("money", et_money.getText().toString());
				startActivity(intent);
			}else{
				Intent intent = new Intent(RechargeActivity.this,RechargeWayActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("taocan", taocanList.get(selPosition));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
