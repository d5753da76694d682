/*
 * Shows the company's electronic seals in a pull-to-refresh list, lets the user filter them by
 * text, mark one, view or download its image, and return the choice to the caller. The full server
 * list lives in alllist and the shown rows in mSearchResultList, which the adapter holds by
 * reference, so the search watcher and the list reply both rebuild that same list and then call
 * notifyDataSetChanged. The selection is kept twice, as the adapter's row index mSelectIndex and
 * as the activity's sealId, and reselectSeal re-derives the index from sealId whenever the rows
 * change. Row buttons do not act themselves but post messages to mhandler, which opens the viewer,
 * starts downloads and records picks.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.ElectronicMarkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 印章选择
 * 
 */
public class ElectronicMarkSelectActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	private TextView title_name;
	private TextView tv_confirm;
	private LinearLayout ll_back;

	private ElectronicMarkSelectAdapter mDianZiZhangAdapter;
	private XListView lv_zhang;
	private EditText edt_base_search;
	
	/**
	 * Seal to select. It starts as the caller's extra, 0 when none was passed, and then follows
	 * the user's pick.
	 */
	private long sealId;
	/**
	 * Name filter sent to findSeal; this class never changes it from empty, so filtering happens
	 * locally on the results.
	 */
	private String nameString = "";
	/**
	 * Every seal from the last successful reply; rows are shown only through mSearchResultList.
	 */
	private List<ElectronicMarkInfo> alllist = new ArrayList<ElectronicMarkInfo>();
	/**
	 * Rows currently shown; the same list object the adapter reads.
	 */
	private List<ElectronicMarkInfo> mSearchResultList = new ArrayList<ElectronicMarkInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_electronic_mark_base);

		// A missing extra gives 0, which marks a row only if some seal has id 0.
		sealId = getIntent().getLongExtra("sealId", 0);
		
		//创建本地储存目录
		File file = new File(Constants.PROJECT_SAVE_ROOT + "Adminmanage/ElectronicMark");
		if (!file.exists())
		{
			file.mkdirs();
		}
		
		findView();
	}

	/**
	 * find view
	 */
	private void findView()
	{
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("电子印章选择");
		
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setVisibility(View.VISIBLE);
		tv_confirm.setOnClickListener(this);
		
		lv_zhang = (XListView) findViewById(R.id.lv_zhang);
		
		edt_base_search=(EditText) findViewById(R.id.edt_base_search);
		
		// The adapter is created once around mSearchResultList, so later edits to that list need
		// only a notify.
		if (mDianZiZhangAdapter == null)
		{
			mDianZiZhangAdapter = new ElectronicMarkSelectAdapter(context, mSearchResultList, mhandler);
			lv_zhang.setAdapter(mDianZiZhangAdapter);
		}
		
		lv_zhang.setPullRefreshEnable(true);
		// Load-more is off; pulling down calls onRefresh, which reloads the whole list.
		lv_zhang.setPullLoadEnable(false);
		lv_zhang.setXListViewListener(this);
		
		edt_base_search.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Example: with seals A-1 by user X and B-2 by user Y, typing 1 keeps only A-1 and
				// clearing the box restores both; matching is a case-sensitive substring test on
				// name or userName.
				String searchText = edt_base_search.getText().toString().trim();
				if (!TextUtils.isEmpty(searchText))
				{
					mSearchResultList.clear();
					for (int i = 0; i < alllist.size(); i++)
					{
						if (alllist.get(i).name.contains(searchText) || alllist.get(i).userName.contains(searchText))
						{
							mSearchResultList.add(alllist.get(i));
						}
					}
				}
				else
				{
					mSearchResultList.clear();
					mSearchResultList.addAll(alllist);
				}

				// Row positions shift after filtering, so the mark is re-derived from sealId
				// before redrawing.
				reselectSeal();
				mDianZiZhangAdapter.notifyDataSetChanged();
				
			}
		});
		
	}

	/**
	 * Marks the row of the shown list that holds sealId, or none if it is not shown.
	 */
	private void reselectSeal()
	{
		mDianZiZhangAdapter.mSelectIndex = -1;
		// Example: if sealId belongs to the third seal and the filter leaves only that seal, the
		// index becomes 0; if the filter hides it the index stays -1 but sealId is kept, so
		// clearing the filter marks it again.
		for (int i = 0; i < mSearchResultList.size(); i++)
		{
			if (mSearchResultList.get(i).sealId == sealId)
			{
				mDianZiZhangAdapter.mSelectIndex = i;
				break;
			}
		}
	}

	/**
	 * 查询印章信息
	 */
	private void getsealList()
	{
		// Same request shape as the add screen: outer action, method and credentials, inner JSON
		// with the company and the name filter; the reply returns to mhandler under
		// Constants.getsealList.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "licence");
		reqParamMap.put("method", "findSeal");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("name", nameString);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getsealList, mhandler);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume also refreshes the list after returning from the viewer.
		getsealList();
	}
	
	@Override
	public void onClick(View view)
	{
		if (view == ll_back)
		{
			finish();
		}
		else if (view == tv_confirm)
		{
			int selectIndex = mDianZiZhangAdapter.mSelectIndex;
			// With nothing marked, or an index beyond the shown rows, the screen stays open and no
			// result is set.
			if (selectIndex < 0 || selectIndex >= mSearchResultList.size())
			{
				return;
			}
			Intent intent = new Intent();
			// The caller receives the seal's id and name as extras with RESULT_OK.
			intent.putExtra("sealId", mSearchResultList.get(mDianZiZhangAdapter.mSelectIndex).sealId);
			intent.putExtra("name", mSearchResultList.get(mDianZiZhangAdapter.mSelectIndex).name);
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	private Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == Constants.getsealList)
			{
				// Stops the pull spinner before parsing, so it also stops when the reply carries
				// an error or bad JSON.
				onLoad();//下拉刷新
				
				String result = (String) msg.obj;
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0"))
					{
						// Both lists are cleared only on errcode 0, so a failed reply leaves the
						// old rows on screen.
						alllist.clear();
						mSearchResultList.clear();
						
						// The reply's value array holds one seal object per entry, each parsed by
						// ElectronicMarkInfo.analyzeJson.
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						
						for (int i = 0; i < jsonArr.length(); i++)
						{
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ElectronicMarkInfo info = ElectronicMarkInfo.analyzeJson(jsonObj);
							
							alllist.add(info);
						}
						
						// Re-applies the same filter as the text watcher, so a refresh keeps the
						// user's search.
						String searchText = edt_base_search.getText().toString().trim();
						if (!TextUtils.isEmpty(searchText))
						{
							for (int i = 0; i < alllist.size(); i++)
							{
								if (alllist.get(i).name.contains(searchText) || alllist.get(i).userName.contains(searchText))
								{
									mSearchResultList.add(alllist.get(i));
								}
							}
						}
						else
						{
							mSearchResultList.addAll(alllist);
						}
						
						reselectSeal();
						mDianZiZhangAdapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else if (msg.what == Constants.OA_HANDLER_VIEW_FILE)
			{
				Intent intent =new Intent();
				intent.setClass(context, ElectronicMarkViewActivity.class);
				// obj is either a local file path or a full server address, as chosen by the row's
				// view button.
				intent.putExtra("imageUrl", (String) msg.obj);
				startActivity(intent);
			}
			else if (msg.what == Constants.OA_HANDLER_DOWNLOAD_FILE)
			{
				String urlPath = (String) msg.obj;
				//创建本地储存目录
				String savePath = Constants.PROJECT_SAVE_ROOT + "Adminmanage/ElectronicMark";
				File file = new File(savePath);
				if (!file.exists())
				{
					file.mkdirs();
				}

				// lastIndexOf keeps the slash, so a server path like /upload/seal/a.png becomes
				// the folder path plus /a.png, the same name getView checks for.
				savePath += urlPath.substring(urlPath.lastIndexOf("/"), urlPath.length());
				// The server base prefix is joined to the relative path, and the download reports
				// back to mhandler.
				downloadFile("http://oa.sample.example/oa" + urlPath, savePath, mhandler, null);
			}
			else if (msg.what == Constants.OA_DOWNLOAD_SUCCESS)
			{
				// Redrawing lets getView find the new file and swap the download button for the
				// downloaded mark.
				mDianZiZhangAdapter.notifyDataSetChanged();
			}
			else if (msg.what == Constants.OA_HANDLER_SELECT_ITEM)
			{
				// The adapter has already stored the tapped row; copying its sealId keeps the pick
				// across later filtering and refreshes.
				int selectIndex = mDianZiZhangAdapter.mSelectIndex;
				if (selectIndex >= 0 && selectIndex < mSearchResultList.size())
				{
					sealId = mSearchResultList.get(selectIndex).sealId;
				}
				mDianZiZhangAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * 下拉刷新设置
	 */
	private void onLoad()
	{
		lv_zhang.stopLoadMore();
		lv_zhang.stopRefresh();
	}
	
	@Override
	public void onRefresh()
	{
		getsealList();
	}

	@Override
	public void onLoadMore()
	{
		getsealList();
	}
	
	/**
	 * 电子印章展示
	 * 
	 */
	public class ElectronicMarkSelectAdapter extends BaseAdapter
	{
		private Context mContext;
		private Handler mHandler;
		/**
		 * Row index that shows the selection mark, or -1 for none; written by row taps and by the
		 * activity's reselectSeal.
		 */
		public int mSelectIndex = -1;
		
		private List<ElectronicMarkInfo> mElectronicMarkInfo;

		public ElectronicMarkSelectAdapter(Context context, List<ElectronicMarkInfo> mElectronicMarkInfo, Handler mHandler)
		{
			mContext = context;
			this.mElectronicMarkInfo = mElectronicMarkInfo;
			this.mHandler = mHandler;
		}

		public void setList(List<ElectronicMarkInfo> mElectronicMarkInfo)
		{
			this.mElectronicMarkInfo = mElectronicMarkInfo;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return mElectronicMarkInfo.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mElectronicMarkInfo.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are just positions, so they change whenever the list is filtered.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows reuse their holder, so every field below is set again on each call,
			// including the mark and button visibility.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dianzizhang_layout, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.tv_view = (TextView) convertView.findViewById(R.id.tv_view);
				holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
				holder.tv_downloaded = (TextView) convertView.findViewById(R.id.tv_downloaded);
				holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
				holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
				holder.iv_isSelect = (ImageView) convertView.findViewById(R.id.iv_isSelect);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			//选中标识
			if (mSelectIndex == position)
			{
				holder.iv_isSelect.setVisibility(View.VISIBLE);
			}else{
				holder.iv_isSelect.setVisibility(View.INVISIBLE);
			}
			
			final ElectronicMarkInfo info = mElectronicMarkInfo.get(position);

			holder.tv_title.setText(info.name);
			// The date is cut to its first ten characters, so it must be at least that long or
			// substring throws.
			holder.tv_info.setText(info.userName + " " + info.date.substring(0, 10));

			// Without an image path the row shows the default icon and hides the view and download
			// actions.
			if (StringUtils.isEmpty(info.path))
			{
				holder.iv_mark.setImageResource(R.drawable.icon_yinzhang);
				holder.tv_download.setVisibility(View.GONE);
				holder.tv_downloaded.setVisibility(View.GONE);
				holder.tv_view.setVisibility(View.GONE);
			}
			else
			{
				String path = Constants.PROJECT_SAVE_ROOT + "Adminmanage/ElectronicMark";
				File file = new File(path);
				if (!file.exists())
				{
					file.mkdirs();
				}
				// The local copy's name is the last path segment with its slash, matching the save
				// path built by the download handler.
				path += info.path.substring(info.path.lastIndexOf("/"), info.path.length());
				
				File file1 = new File(path);
				// Only an existing file sets localPath; nothing here clears it again.
				if (file1.exists())
				{
					info.localPath = path;
				}
				
				holder.tv_view.setVisibility(View.VISIBLE);
				
				if (StringUtils.isEmpty(info.localPath))
				{
					holder.tv_download.setVisibility(View.VISIBLE);
					holder.tv_downloaded.setVisibility(View.GONE);
				}else{
					holder.tv_download.setVisibility(View.GONE);
					holder.tv_downloaded.setVisibility(View.VISIBLE);
				}
			}
			
			// Listeners are attached again on each bind because a recycled row may now show a
			// different seal.
			holder.tv_view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					String imageUrl = "";
					
					// Prefers the downloaded copy; otherwise the server address is used.
					if (StringUtils.isEmpty(info.localPath))
					{
						imageUrl = "http://oa.sample.example/oa" + info.path;
					}else{
						imageUrl = info.localPath;
					}
					
					Message msg = new Message();
					msg.what = Constants.OA_HANDLER_VIEW_FILE;
					msg.obj = imageUrl;
					mHandler.sendMessage(msg);
				}
			});
			
			holder.tv_download.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Message msg = new Message();
					msg.what = Constants.OA_HANDLER_DOWNLOAD_FILE;
					msg.obj = info.path;
					mHandler.sendMessage(msg);
				}
			});

			
			//设置选中标识
			holder.ll_main.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// Set before posting so the handler reads the new index when it copies sealId.
					mSelectIndex = position;
					
					Message msg = new Message();
					msg.what = Constants.OA_HANDLER_SELECT_ITEM;
					msg.obj = info.path;
					mHandler.sendMessage(msg);
				}
			});
			
			return convertView;
		}
		public class ViewHolder
		{
			public TextView tv_title;
			public TextView tv_info;
			public TextView tv_view;
			public TextView tv_download;
			public TextView tv_downloaded;
			
			public ImageView iv_mark;
			
			public ImageView iv_isSelect;
			
			public LinearLayout ll_main;
		}
	}

}
