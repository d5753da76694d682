/*
 * Shows the staff-training menu: a two-row list built from the parallel name and icon arrays,
 * where tapping a row opens CommonFileActivity on a fixed folder id and title. onCreate must run
 * initData before initView, because initView hands sAdapter to the ListView and initTitleBar
 * attaches impl to the back button, and both are created in initData.
 */
package com.lorvario.taojinoaSH.workoffice.management.personnel_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CommonFileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人事管理——>员工培训activity
 */
public class YuanGongPeiXunActivity extends BaseActivity
{
	//表格部分控件
	private ListView listView;
	private SimpleAdapter sAdapter;
	private List<Map<String, Object>> listems;
	//ListView项目名称和图标
	private String[] item_name = {"培训资源", "在线培训"};
	/**
	 * Paired by index with item_name. initData loops over item_name.length, so this array must be
	 * at least as long, or building the items throws ArrayIndexOutOfBoundsException.
	 */
	private int item_icon[] = {R.drawable.icon_personnel_management_peixun1,
			R.drawable.icon_personnel_management_peixun3};
	
	//标题控件
	private LinearLayout ll_back;//返回按钮
	private TextView title_name;//标题
	
	//其它
	private ClickImpl impl;
	
	//当前类的index
	public static final int index = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData();
		initView();
	}

	//初始化界面显示
	private void initView()
	{
		super.setContentView(R.layout.activity_yuangongpeixun);
		
		//标题部分控件
		initTitleBar();
		
		//表格部分控件
		listView = (ListView)super.findViewById(R.id.listView);
		listView.setAdapter(sAdapter);
		listView.setOnItemClickListener(new ListItemClickImpl());
	}

	//初始化数据
	private void initData()
	{
		impl = new ClickImpl();
		
		// Each map's keys must match the from-array given to SimpleAdapter below, which binds
		// item_name to R.id.txt_item and item_icon to R.id.img_left_logo. Renaming a key means
		// changing both places.
		listems = new ArrayList<Map<String,Object>>();
		for(int i = 0; i < item_name.length; i++)
		{
			Map<String, Object> listem = new HashMap<String, Object>();
			listem.put("item_name", item_name[i]);
			listem.put("item_icon", item_icon[i]);
			listems.add(listem);
		}
		sAdapter = new SimpleAdapter(this, listems,
				R.layout.item_simple_display,
				new String[]{"item_name", "item_icon"},
				new int[]{R.id.txt_item, R.id.img_left_logo});
	}

	//标题控件初始化
	private void initTitleBar()
	{
		ll_back = (LinearLayout)super.findViewById(R.id.ll_back);
		title_name = (TextView)super.findViewById(R.id.title_name);
		
		title_name.setText("员工培训");
		ll_back.setOnClickListener(impl);
	}
	
	//按钮点击监听类
	private class ClickImpl implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Only the back layout is registered with impl, so no other view reaches this check.
			if(v == ll_back)
			{
				//返回到上一界面
				YuanGongPeiXunActivity.this.finish();
			}
		}
	}
	
	/**
	 * ListView子项目点击监听类
	 */
	private class ListItemClickImpl implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent();
			// Row 0 opens 培训资源 with folder 13. Every other position, here only row 1, falls to
			// default and opens 在线培训 with folder 14. folderId and parentFolderId are given the
			// same value in both cases.
			switch(arg2)
			{
			case 0:
				intent.setClass(YuanGongPeiXunActivity.this, CommonFileActivity.class);
				intent.putExtra("folderId", 13);//培训资源
				intent.putExtra("parentFolderId", 13);
				intent.putExtra("titleNameStr", "培训资源");
				break;
			default:
				intent.setClass(YuanGongPeiXunActivity.this, CommonFileActivity.class);
				intent.putExtra("folderId", 14);//在线培训
				intent.putExtra("parentFolderId", 14);
				intent.putExtra("titleNameStr", "在线培训");
				break;
			}
			YuanGongPeiXunActivity.super.startActivity(intent);//跳转
		}
	}
}
