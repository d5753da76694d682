/*
 * Fetches the industry categories from the server, lists them, and opens the template chooser for
 * the one tapped, passing its id as "cwtId". onCreate builds the list, shows a progress dialog and
 * starts the request. The handler gets the JSON reply as msg.obj, fills three parallel lists and
 * refreshes the adapter, which reads the same lists by position.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建品牌空间（或企业微站）的第一步：选择行业分类，选中后进入模板选择页面，
 * 分类编号作为 "cwtId" 传下去。
 */
public class ChooseCategoryActivity extends BaseActivity {

	private TextView title;
	private ListView lv_category;
	private MyProgressDialog myProgressDialog;
	/**
	 * idList, nameList and iconList are parallel: index i in each describes the same category, and
	 * the handler clears them and appends to them together.
	 */
	private ArrayList<String> idList = new ArrayList<String>();		// 分类编号
	private ArrayList<String> nameList = new ArrayList<String>();	// 分类名称
	private ArrayList<String> iconList = new ArrayList<String>();	// 分类图标
	private CategoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_category);
		// 模板上传成功后和模板页面一起关闭
		ICallApplication.activitiess.add(this);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("选择分类");
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lv_category = (ListView) findViewById(R.id.lv_category);
		adapter = new CategoryAdapter(this);
		lv_category.setAdapter(adapter);
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChooseCategoryActivity.this, TemplateChooseActivity.class);
				// position indexes idList directly, because getCount returns idList.size() and the
				// list has no header rows.
				intent.putExtra("cwtId", idList.get(position));
				startActivity(intent);
			}
		});
		myProgressDialog = new MyProgressDialog(this, "数据加载中...");
		myProgressDialog.show();
		// The request is asynchronous. Its reply comes to the handler below, which dismisses this
		// dialog.
		HttpRequestUtil.GetCompanyWebsiteTypes(handler);
	}

	/**
	 * The handler is created on the main thread, so handleMessage runs there and can touch the
	 * views and lists directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ICallApplication.GET_COMPANY_TYPES) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				// A null or malformed result, or a missing errcode or errmsg, throws and falls to
				// the generic failure toast.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// errcode is compared as a string. getString turns a numeric 0 into "0", so
					// that still matches.
					if (errcode.equals("0")) {
						// The lists are cleared only on success, so an error reply keeps the
						// categories shown before.
						idList.clear();
						nameList.clear();
						iconList.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							// id and cwtypeName are required, and a missing one aborts the parse.
							// icon is optional and becomes an empty string.
							idList.add(child.getString("id"));
							nameList.add(child.getString("cwtypeName"));
							iconList.add(child.optString("icon"));
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(ChooseCategoryActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(ChooseCategoryActivity.this, "获取分类失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private class CategoryAdapter extends BaseAdapter {
		private Context context;

		public CategoryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return idList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the name, not the id; the click handler reads idList itself.
			return nameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated only when the ListView has none to reuse, and
			// its views are cached in a ViewHolder tag.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_choose_category, parent, false);
				holder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_name.setText(nameList.get(position));
			String icon = iconList.get(position);
			// Icon strings of 10 characters or fewer, including the empty string from optString,
			// fall back to the bundled brand image. Longer ones are appended to the image server
			// base. The fallback also replaces any icon left on a recycled row.
			if (icon != null && icon.length() > 10) {
				Utils.displayImage(holder.img_icon, "http://img.example/app" + icon);
			} else {
				holder.img_icon.setImageResource(R.drawable.img_brand);
			}
			return view;
		}

		private class ViewHolder {
			ImageView img_icon;
			TextView tv_name;
		}
	}
}
