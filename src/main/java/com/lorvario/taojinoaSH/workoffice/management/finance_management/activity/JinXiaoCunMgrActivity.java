/*
 * Shows a fixed three-row menu of purchasing, sales and inventory, and opens CommonFileActivity on
 * the folder for the tapped row with upload, search and context-menu options turned on. The rows
 * come from two parallel arrays turned into maps for a SimpleAdapter, and a titleNameStr extra can
 * override the title.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CommonFileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JinXiaoCunMgrActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView title_name;

	private ListView listView;
	private List<Map<String, Object>> listems;

	/**
	 * This array runs parallel to item_icon: index i of both arrays makes row i, so both must keep
	 * the same length and order.
	 */
	private String[] item_name = { "采购管理", "销售管理", "库存管理" };

	private int[] item_icon = { R.drawable.icon_finance_management_buy,
			R.drawable.icon_finance_management_sale,
			R.drawable.icon_finance_management_kucun };

	private SimpleAdapter sAdapter;
	private ClickImpl impl;
	//获取应该显示的主题名称
	private String titleNameStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData comes first because initView needs sAdapter for the list and initTitleBar needs
		// titleNameStr.
		initData();
		initView();
	}

	private void initView() {
		super.setContentView(R.layout.activity_yuangongpeixun);
		initTitleBar();

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(sAdapter);
		listView.setOnItemClickListener(new ListItemClickImpl());
	}

	private void initData() {
		impl = new ClickImpl();
		listems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < item_name.length; i++) {
            Map<String, Object> listem = new HashMap<String, Object>();
            listem.put("item_name", item_name[i]);
            listem.put("item_icon", item_icon[i]);
            listems.add(listem);
        }
        // The key "item_name" fills R.id.txt_item, and "item_icon" fills R.id.img_left_logo with
        // the drawable id stored in the map.
        sAdapter = new SimpleAdapter(this,listems, R.layout.item_simple_display,
                new String[]{"item_name","item_icon"},
                new int[]{R.id.txt_item,R.id.img_left_logo});
        titleNameStr = getIntent().getStringExtra("titleNameStr");
	}

	private void initTitleBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		// A missing or empty extra falls back to the default title.
		if(!TextUtils.isEmpty(titleNameStr)) {
			title_name.setText(titleNameStr);
		}else {
			title_name.setText("进销存管理");
		}
		ll_back.setOnClickListener(impl);
	}
	
	private class ListItemClickImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//启动CommonFileActivity页面
			Intent intent = new Intent(JinXiaoCunMgrActivity.this, CommonFileActivity.class);
			
			intent.putExtra("showUploadBtn", true);
			intent.putExtra("showSearchBtn", true);
			intent.putExtra("hasContextMenu", true);
			intent.putExtra("defaultActionName", "finance");
			intent.putExtra("defaultFunctionName", "findFinance");
			
			// The row position selects folder 17, 18 or 19 and its title, and the same id is also
			// written to the static ICallApplication.finance field. With only three rows, no other
			// position arises.
			switch(position) {
			case 0:
				ICallApplication.finance = 17;
				intent.putExtra("folderId", 17);
				intent.putExtra("titleNameStr", "采购管理");
				break;
			case 1:
				ICallApplication.finance = 18;
				intent.putExtra("folderId", 18);
				intent.putExtra("titleNameStr", "销售管理");
				break;
			case 2:
				ICallApplication.finance = 19;
				intent.putExtra("folderId", 19);
				intent.putExtra("titleNameStr", "库存管理");
				break;
			}
			startActivity(intent);
		}
		
	}

	private class ClickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ll_back) {
				JinXiaoCunMgrActivity.this.finish();
			}
		}
	}
}
