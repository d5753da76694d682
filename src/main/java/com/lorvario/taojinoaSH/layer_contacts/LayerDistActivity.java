/*
 * Shows how the user's stored contacts are spread across industries. onCreate reads the contacts
 * saved in contact.out and joins their numbers into one comma-separated string. If that string is
 * not empty, it sends it through HttpRequestUtil.CountIndustry together with this activity's
 * handler. The handler parses the reply's name/count pairs into LayerDister objects and binds them
 * to LayerAdapter. The adapter draws each count as a bar whose width is scaled against the first
 * entry's count and the screen width captured in onCreate.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.bean.LayerDister;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人脉分布
 */
public class LayerDistActivity extends BaseActivity {
	private LinearLayout ll_back;
	private TextView title;
	private TextView tv_layer_dist;
	private ListView lv_layer_dist;
	private LayerAdapter adapter;

	private MyProgressDialog myProgressDialog;
	private ArrayList<LayerDister> LayerDisters = new ArrayList<LayerDister>();
	/**
	 * Screen width in pixels, read in onCreate before the request goes out, so it is set before
	 * any bar is drawn.
	 */
	private int width;
	/**
	 * Count of the first entry in the reply; every bar width is computed relative to this value.
	 */
	private int max;// 行业数据最大值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layer_dist);
		initview();
		DisplayMetrics dm = new DisplayMetrics();//获取屏幕宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		String tels = getTel();
		// With no contacts the joined string is empty, so neither the dialog nor the request
		// starts and the list stays blank.
		if (!("").equals(tels)) {
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
			HttpRequestUtil.CountIndustry(tels, handler);
		}
	}

	/**
	 * Numbers of exactly 11 characters get 86 prepended, and the bean itself is changed; other
	 * numbers are kept as they are. For example, 12345678901 and 8612345678901 give
	 * 8612345678901,8612345678901.
	 */
	private String getTel() {
		List<ContactBean> contactList = FileUtils.getContact(this, "contact.out");
		String tels = "";
		for (int i = 0, size = contactList.size(); i < size; i++) {
			// 11位号码补上86前缀，以逗号拼接
			ContactBean bean = contactList.get(i);
			if ("".equals(tels)) {
				if (bean.getE164().length() == 11) {
					bean.setE164("86" + bean.getE164());
				}
				tels = tels + bean.getE164();
			} else {
				if (bean.getE164().length() == 11) {
					bean.setE164("86" + bean.getE164());
				}
				tels = tels + "," + bean.getE164();
			}
		}
		return tels;

	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("人脉分布");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tv_layer_dist = (TextView) findViewById(R.id.tv_layer_dist);
		lv_layer_dist = (ListView) findViewById(R.id.lv_layer_dist);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.CountIndustry) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					// errmsg is read before errcode is tested, so a reply without errmsg falls
					// into the catch block and shows no toast.
					String errmsg = js.getString("errmsg");
					if (errorCode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							LayerDister layer = new LayerDister();
							layer.setName(child.getString("name"));
							layer.setNumber(child.getString("count"));
							LayerDisters.add(layer);
						}
						// An empty value array leaves max at 0 and the list empty.
						max = LayerDisters.isEmpty() ? 0 : Integer.parseInt(LayerDisters.get(0).getNumber());
						tv_layer_dist.setText("人脉分布在以下"+LayerDisters.size()+"个行业");
						adapter = new LayerAdapter(LayerDistActivity.this,
								LayerDisters);
						lv_layer_dist.setAdapter(adapter);

					} else {
						Toast.makeText(LayerDistActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	};

	public class LayerAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<LayerDister> lists;

		public LayerAdapter(Context context, ArrayList<LayerDister> LayerDisters) {
			mContext = context;
			lists = LayerDisters;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return lists.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			Holder_Layer holder = new Holder_Layer();
			LayerDister layerDister = lists.get(arg0);
			// A fresh row is inflated on every call, and the recycled arg1 is ignored.
			arg1 = View.inflate(mContext, R.layout.item_layer_dist_list,
					null);
			holder.tv_dist_show = (TextView) arg1
					.findViewById(R.id.tv_dist_show);
			holder.ll_line_show = (LinearLayout) arg1
					.findViewById(R.id.ll_line_show);
			holder.tv_dist_show_name = (TextView) arg1
					.findViewById(R.id.tv_dist_show_name);
			holder.tv_dist_show_number = (TextView) arg1
					.findViewById(R.id.tv_dist_show_number);
			
			// 条形长度按最大值占屏幕宽度的 10/12 等比缩放
			double a = Double.valueOf(layerDister
					.getNumber());
			// With width 1080 and max 50, a count of 20 gives 20/50*10/12*1080 = 360 pixels, and
			// the first entry itself gets 900.
			double n=(a / (max) * 10 /12)  * width;
			int s=(int) n;
			holder.tv_dist_show.setWidth(s);
			holder.tv_dist_show_name.setText(layerDister
					.getName());
			holder.tv_dist_show_number.setText(layerDister
					.getNumber());

			return arg1;
		}

		class Holder_Layer {
			TextView tv_dist_show;
			LinearLayout ll_line_show;
			TextView tv_dist_show_name;
			TextView tv_dist_show_number;
		}
	}

}
