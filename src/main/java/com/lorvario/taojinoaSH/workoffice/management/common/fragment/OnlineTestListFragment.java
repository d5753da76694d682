/*
 * Loads the online tests for one state from the server and lists them. The "type" argument picks
 * that state and also decides what the user can do. Only list type 0 shows a settings icon, and
 * only to the test's creator, which opens the test editor. Only in list type 2 does tapping a row
 * open the results screen. The request runs once in onActivityCreated, and the reply reaches a
 * handler that holds the fragment weakly and refills the adapter.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.CommonAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.ViewHolder;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.OnlineTestBeam;
import com.lorvario.taojinoaSH.workoffice.management.common.util.JsonPaser;
import com.lorvario.taojinoaSH.workoffice.management.personnel_management.NewOnlineTestActivity;
import com.lorvario.taojinoaSH.workoffice.management.personnel_management.TestResultActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OnlineTestListFragment extends Fragment {
	
	/**
	 * type is sent as the server's "state" filter and also switches row behaviour.
	 */
	public static OnlineTestListFragment getInstance(int type){
		OnlineTestListFragment f = new OnlineTestListFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}
	
	
	private int type;
	private View rootView;
	private ListView listView;
	private ListAdapter adapter;
	private MyHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if(b != null){
			type = b.getInt("type");
		}
		// Created before any view exists so that the handler and the list can both use them later.
		adapter = new ListAdapter(getActivity());
		handler = new MyHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_online_test_main, container,false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView)rootView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemImpl());
		
		// The list is requested each time the activity is created, so a recreated fragment fetches
		// again.
		getTestList(type);
	}

	private void getTestList(int type){
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("state", type);
		// Builds the common envelope with action, method, user name and key, then nests the state
		// filter under "param".
		Map<String, Object> jsonMap = constructCommonData();
		jsonMap.put("param", new JSONObject(paramMap));
		
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.ONLINE_TEST_GET_LIST, handler);
	}
	
	private HashMap<String, Object> constructCommonData() {
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "humanResources");
		jsonMap.put("method", "findTest");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		return jsonMap;
	}
	
	private class ListAdapter extends CommonAdapter<OnlineTestBeam>{

		public ListAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder reuses convertView when it can, so everything below must reset each row's
			// state.
			ViewHolder h = ViewHolder.get(getContext(), convertView, parent, R.layout.item_renshiguanli_online_test_main, position);
			OnlineTestBeam test = list.get(position);
			((TextView)h.getView(R.id.txt_name)).setText(test.getTestName());
			((TextView)h.getView(R.id.txt_start)).setText(test.getStartDay());
			((TextView)h.getView(R.id.txt_end)).setText(test.getEndDay());
			((TextView)h.getView(R.id.txt_count)).setText(test.getCount() + "");
			ImageView img = (ImageView)h.getView(R.id.img_setting);
			// Each branch sets visibility explicitly so a recycled row never keeps a stale icon.
			// The creator id is compared with the login id parsed as an int.
			if(type==0){
				if(test.getCreatorUserId()== Integer.parseInt(ICallApplication.oaloginID)){
					img.setVisibility(View.VISIBLE);
					// A new listener is bound on every call so that a recycled icon points at this
					// row's test.
					img.setOnClickListener(new SettingClickImpl(test));
				}else{
					img.setVisibility(View.GONE);
				}
			}else{
				img.setVisibility(View.GONE);
			}
			
		
			return h.getConvertView();
		}
		
		private class SettingClickImpl implements View.OnClickListener{
			private OnlineTestBeam testBeam;
			public SettingClickImpl(OnlineTestBeam testBeam){
				this.testBeam = testBeam;
			}
			@Override
			public void onClick(View v) {
				// Opens the test editor with "edit" set to true and the selected test.
				Bundle b = new Bundle();
				b.putSerializable("OnlineTestBeam", testBeam);
				getActivity().startActivity(new Intent(getActivity(),NewOnlineTestActivity.class).putExtra("edit", true).putExtras(b));
			}
			
		}
		
		
	}
	
	private class ListItemImpl implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Taps do nothing except in list type 2.
			if(type==2){
			OnlineTestBeam t = (OnlineTestBeam) adapter.getItem(arg2);
			Bundle b = new Bundle();
			b.putSerializable("OnlineTestBeam", t);
			startActivity(new Intent(getActivity(), TestResultActivity.class).putExtras(b));
			}
		}
		
	}
	
	static class MyHandler extends Handler {
		/**
		 * The weak reference stops pending messages from keeping the fragment alive. Once it is
		 * collected, messages are dropped by the null check below.
		 */
		private WeakReference<OnlineTestListFragment> activityRef;
		MyHandler(OnlineTestListFragment activity){
			this.activityRef = new WeakReference<OnlineTestListFragment>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			OnlineTestListFragment f = this.activityRef.get();
			if(f != null){
				if(msg.what == Constants.ONLINE_TEST_GET_LIST){
					String result = (String) msg.obj;
					// Only parseable JSON is handed to the parser; otherwise the list stays as it
					// was.
					if(checkIfJsonVaild(result)){
						List<OnlineTestBeam> ls = JsonPaser.getTestList(result);
						f.adapter.setListAndRefresh(ls);
					}
				}
			}
		}
		
		/**
		 * Returns true when the string parses as a JSON object. It returns false on any exception,
		 * including a null string.
		 */
		private boolean checkIfJsonVaild(String json){
			boolean jsonInvaild = false;
			try {
				new JSONObject(json);
				jsonInvaild = true;
			} catch (Exception e) {}
			return jsonInvaild;
		}
		
	}
	
	
	
}
