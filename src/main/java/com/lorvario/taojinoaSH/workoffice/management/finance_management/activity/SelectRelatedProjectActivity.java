/*
 * Shows the company's projects in a list so the user can pick one and return it to the calling
 * screen. onCreate creates the handler and adapter, wires up the list, then sends one request. Its
 * JSON body combines common action, method and credential fields with a param object holding the
 * company, the user and an empty name. The response comes back through MyHandler, which parses
 * valid JSON into RelatedProject items for the adapter or else toasts the raw text. Tapping a row
 * finishes the screen with RESULT_OK and the chosen project as a Serializable extra.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.CommonAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.ViewHolder;
import com.lorvario.taojinoaSH.workoffice.management.common.util.JsonPaser;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.RelatedProject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 回款--选择关联项目
 */
public class SelectRelatedProjectActivity extends BaseActivity {
	/**
	 * Receives the response to httpRequest; it is created in initData so it exists before the
	 * request is sent.
	 */
	private MyHandler handler;
	private LinearLayout ll_back;
	private TextView title_name;
	private ListView listView;
	
	private ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		// httpRequest runs last because the handler and the list adapter it fills must already
		// exist.
		httpRequest();
	}

	private void initData() {
		handler = new MyHandler(this);
		adapter = new ListAdapter(this);
	}

	private void initView() {
		super.setContentView(R.layout.activity_finance_relate_project);
		initToolBar();

		listView = (ListView) super.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickImpl());
	}

	private void initToolBar() {
		ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new ClickImpl());

		title_name = (TextView) super.findViewById(R.id.title_name);
		title_name.setText("选择关联项目");
	}

	private class ClickImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == ll_back) {
				finish();
			}
		}
	}
	
	/**
	 * 进行网络请求，获取关联项目
	 */
	private void httpRequest() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("name", "");
		Map<String, Object> jsonMap = constructCommonData();
		// The param object is nested inside the common map. The sent JSON therefore has action,
		// method, username and key at top level, and companyId, userId and name under param.
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.PAY_AND_GET_SELECT_RELATED_PROJECT, handler);
	}

	/**
	 * 构建公共请求参数
	 */
	private HashMap<String, Object> constructCommonData() {
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "project");
		jsonMap.put("method", "findProject");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		return jsonMap;
	}
	
	/**
	 * Static, with a weak reference, so the handler holds no strong link to the activity; once the
	 * activity is gone, wr.get returns null and the message is ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<SelectRelatedProjectActivity> wr;

		MyHandler(SelectRelatedProjectActivity activity) {
			// 将Activity对象转换为弱引用
			wr = new WeakReference<SelectRelatedProjectActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SelectRelatedProjectActivity activity = wr.get();
			if (activity != null) {
				int what = msg.what;
				// Only messages whose what equals the constant passed to OAGetMethod are handled;
				// any other message is dropped.
				if (what == Constants.PAY_AND_GET_SELECT_RELATED_PROJECT) {
					String result = (String) msg.obj;
					if (checkIfJsonVaild(result)) {
						List<RelatedProject> ls = JsonPaser.parseFinanceRelatedProjectList(result);
						activity.adapter.setListAndRefresh(ls);
					} else {
						// A response that does not parse as a JSON object is shown to the user
						// verbatim, and the list is left unchanged.
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
		/**
		 * Returns true only if the string parses as a JSON object; a JSON array or plain text
		 * throws inside the try and yields false.
		 */
		private boolean checkIfJsonVaild(String json) {
			boolean tag = false;
			try {
				new JSONObject(json);
				tag = true;
			} catch (Exception e) {
				tag = false;
			}
			return tag;
		}
	}
	
	private class ListAdapter extends CommonAdapter<RelatedProject> {

		public ListAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(getContext(), convertView,
					parent, R.layout.item_pay_and_get_select_project, position);
			// list is the item list inherited from CommonAdapter; each row shows only the project
			// name, in text1.
			RelatedProject p = list.get(position);
			TextView txt_name = (TextView) holder.findViewById(R.id.text1);
			txt_name.setText(p.getName());
			return holder.getConvertView();
		}
	}
	
	private class ListItemClickImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped project is returned under the key project. setResult must come before
			// finish so the result reaches the activity that started this one for a result.
			RelatedProject p = (RelatedProject) adapter.getItem(position);
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("project", p);
			intent.putExtras(b);
			SelectRelatedProjectActivity.this.setResult(Activity.RESULT_OK, intent);
			SelectRelatedProjectActivity.this.finish();
		}
	}
}
