/*
 * Lists the company's electronic seals and lets the user search, add, edit, delete, view and
 * download them. Each onResume, pull-to-refresh or load-more sends a findSeal request, and
 * mhandler handles the reply. It rebuilds alllist and then derives mSearchResultList, the list
 * given to the adapter, by applying the search box keyword. The adapter gets the same handler, and
 * the edit, delete, view and download branches act on the row index or path carried in the
 * message. A successful delete triggers a fresh findSeal, so rows are not removed locally.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.DianZiZhangAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ElectronicMarkInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*电子印章管理*/
public class ElectronicMarkBaseActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_add;
	private XListView lv_zhang;
	private DianZiZhangAdapter mDianZiZhangAdapter;
	private EditText edt_base_search;
	/**
	 * Row index of the seal last opened for editing, taken from the edit message.
	 */
	private int positon;
	/**
	 * Id of the seal to delete; the delete branch sets it just before deleteSeal reads it.
	 */
	private long sealId;
	/**
	 * Never changed in this class, so findSeal is sent with an empty name and keyword narrowing is
	 * done locally.
	 */
	private String nameString = "";
	/**
	 * Every seal from the last successful findSeal reply; the search filter reads from this list.
	 */
	private List<ElectronicMarkInfo> alllist = new ArrayList<ElectronicMarkInfo>(); 
	/**
	 * Filtered subset of alllist given to the adapter; it is cleared and refilled in place, then
	 * the adapter is notified.
	 */
	private List<ElectronicMarkInfo> mSearchResultList = new ArrayList<ElectronicMarkInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronic_mark_base);
		//创建文件
		String path = Constants.PROJECT_SAVE_ROOT+"Adminmanage/ElectronicMark";
		File existFile = new File(path);
		if(!existFile.exists()){
			existFile.mkdirs();
		}
		findView();
	}

	private void findView() {
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText("电子印章管理");
		tv_add=(TextView)findViewById(R.id.tv_add);
		tv_add.setVisibility(View.VISIBLE);
		tv_add.setOnClickListener(this);
		lv_zhang = (XListView) findViewById(R.id.lv_zhang);
		edt_base_search = (EditText) findViewById(R.id.edt_base_search);
		if (mDianZiZhangAdapter == null) {
			// mhandler is a field initializer, so it already exists before onCreate runs; the
			// adapter uses it to send row actions back here.
			mDianZiZhangAdapter = new DianZiZhangAdapter(context,mSearchResultList,mhandler);
			lv_zhang.setAdapter(mDianZiZhangAdapter);
        }
		lv_zhang.setPullRefreshEnable(true);
		// Load-more is off, so in practice only pull-to-refresh fires; both listener callbacks
		// reload the whole list anyway.
		lv_zhang.setPullLoadEnable(false);
		lv_zhang.setXListViewListener(this);
		//添加搜索框文字变化监听
		edt_base_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String search_ocntent = edt_base_search.getText().toString().trim();
				//如果关键字为空，显示全部，如果不为空，进行查询
				if(!TextUtils.isEmpty(search_ocntent)){
					mSearchResultList.clear();
					for (int i = 0; i < alllist.size(); i++) {
						if(alllist.get(i).name.contains(search_ocntent)||alllist.get(i).userName.contains(search_ocntent)){
							mSearchResultList.add(alllist.get(i));
						}
					}
				}else{
					mSearchResultList.clear();
					mSearchResultList.addAll(alllist);
				}
				//刷新
				mDianZiZhangAdapter.notifyDataSetChanged();
			}
		});
	}
	// 编辑删除获取印章信息
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_DLG_EDIT_MSG) {
				// 编辑印章（菜单带回长按的行号）
				positon = (Integer) msg.obj;
				Intent intent = new Intent();
				intent.setClass(context,ElectronicMarkEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("MarkInfo", (Serializable) mSearchResultList.get(positon));
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				// 删除印章
				sealId = mSearchResultList.get((Integer) msg.obj).sealId;
				deleteSeal();
			}else if(msg.what==Constants.getsealList){
				//结束刷新
				onLoad();
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String  errmsg = jsonObject.getString("errmsg");
					// errcode is compared as text; any other value leaves both lists unchanged and
					// only shows errmsg.
					if(errcode.equals("0")){
						// Both lists are cleared together so the rebuild starts empty; the current
						// keyword is then applied again so an active search survives a refresh.
						alllist.clear();
						mSearchResultList.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for(int i=0;i<jsonArr.length();i++){
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							alllist.add(ElectronicMarkInfo.analyzeJson(jsonObj));
						}
						String search_ocntent = edt_base_search.getText().toString().trim();
						//如果关键字为空，显示全部，如果不为空，进行查询
						if(!TextUtils.isEmpty(search_ocntent)){
							for (int i = 0; i < alllist.size(); i++) {
								if(alllist.get(i).name.contains(search_ocntent)||alllist.get(i).userName.contains(search_ocntent)){
									mSearchResultList.add(alllist.get(i));
								}
							}
						}else{
							mSearchResultList.addAll(alllist);
						}
						//刷新
						mDianZiZhangAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else if(msg.what==Constants.deleteSeal){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String  errmsg = jsonObject.getString("errmsg");
					if(errcode.equals("0")){
						Toast.makeText(ElectronicMarkBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						// The list is reloaded from the server rather than removing the row
						// locally.
						getsealList();
					}else{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			//  查看印章详情
			else if(msg.what == Constants.OA_HANDLER_VIEW_FILE){
				 
				Intent intent = new Intent();
				intent.setClass(context,ElectronicMarkViewActivity.class);
				intent.putExtra("imageUrl", (String)msg.obj);
				startActivity(intent);
			}else if(msg.what == Constants.OA_HANDLER_DOWNLOAD_FILE){
				String urlPath = (String) msg.obj;
				//创建文件
				String path = Constants.PROJECT_SAVE_ROOT+"Adminmanage/ElectronicMark";
				File existFile = new File(path);
				if(!existFile.exists()){
					existFile.mkdirs();
				}
				// lastIndexOf keeps the leading slash, so a urlPath ending in /a/seal.png is saved
				// as the folder path plus /seal.png; a urlPath with no slash makes substring
				// throw.
				path = path + urlPath.substring(urlPath.lastIndexOf("/"), urlPath.length());
				//下载附件
				String url = "http://server.example/app"+urlPath;
				// mhandler is passed on, and the OA_DOWNLOAD_SUCCESS branch below only redraws the
				// rows.
				downloadFile(url,path,mhandler,null);
			}else if(msg.what == Constants.OA_DOWNLOAD_SUCCESS){
				//更新数据
				mDianZiZhangAdapter.notifyDataSetChanged();
			}
		}
	};
	//获取电子印章列表
		private void getsealList() {
			// Builds a JSON body of action, method, credentials and a nested param object holding
			// companyId and name; the getsealList branch of mhandler handles the reply.
			Map<String, Object> reqParamMap = new HashMap<String, Object>();
			reqParamMap.put("action", "licence");
			reqParamMap.put("method", "findSeal");
			reqParamMap.put("username", ICallApplication.OA_USERNAME);
			reqParamMap.put("key", ICallApplication.OA_KEY);
			HashMap<String,String> temp = new HashMap<String,String>();
			temp.put("companyId", ICallApplication.companyID);
			temp.put("name", nameString);
			reqParamMap.put("param",new JSONObject(temp));
			JSONObject signJson = new JSONObject(reqParamMap);
			HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getsealList, mhandler);
		}
		//删除电子印章
		private void deleteSeal() {
			Map<String, Object> reqParamMap = new HashMap<String, Object>();
			reqParamMap.put("action", "licence");
			reqParamMap.put("method", "delSeal");
			reqParamMap.put("username", ICallApplication.OA_USERNAME);
			reqParamMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object> temp = new HashMap<String, Object>();
			// sealId comes from the field, so the delete branch must set it before calling here.
			temp.put("sealId", sealId);
			reqParamMap.put("param", new JSONObject(temp));
			JSONObject signJson = new JSONObject(reqParamMap);
			HttpRequestUtil.OAPostMethod(signJson.toString(),Constants.deleteSeal,mhandler);
		}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return from the new or edit screen, so changes made
		// there appear in the list.
		getsealList();
	}
	@Override
	public void onClick(View v) {
		if(v==ll_back){
			finish();
		}else if(v==tv_add){
			//跳转到新建电子印章界面
			Intent intent = new Intent();
			intent.setClass(ElectronicMarkBaseActivity.this,ElectronicMarkNewActivity.class);
			ElectronicMarkBaseActivity.this.startActivity(intent);
			
		}
	}
	
	private void onLoad() {
		// Both stop calls are made no matter which gesture started the request.
		lv_zhang.stopLoadMore();
		lv_zhang.stopRefresh();
	}
	@Override
	public void onRefresh() {
		getsealList();
		
	}
	@Override
	public void onLoadMore() {
		getsealList();
		
	}
}
