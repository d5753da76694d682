/*
 * Lists the user's SMS templates in two tabs, personal and system, fetched from the OA server
 * through HttpRequestUtil.OANewGetMethod, with each response delivered to mHandler under a
 * Constants code. Every request is a JSON object with action, method and key plus a nested param
 * object. mHandler parses the replies into typeList and modeList and feeds the list adapter. Three
 * values decide which query onResume, the tab clicks and the post-delete reload send: isMy, the
 * text of tv_all_templete and chooseType. Search filters the already loaded modeList into a second
 * list view. When started with isWrite, tapping a template returns its content as result code 2
 * instead of opening the detail screen.
 */
package com.lorvario.taojinoaSH.workoffice.message_communication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.view.dialog.SmsTemplateTypeSelectDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.MessageTemplateInfoAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SmsTemplateType;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.TemplateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers mHandler, an anonymous Handler subclass that holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class MessageTemplateActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private Button btn_write_message;// 写消息
	private List<TemplateBean> modeList = new ArrayList<TemplateBean>();// 所有模板
	private List<TemplateBean> searchedList = new ArrayList<TemplateBean>();// 搜索到的模板列表
	private EditText et_search;
	private ListView lv_message_list;
	private ListView lv_searched_list;
	private MessageTemplateInfoAdapter mAdapter;
	/**
	 * Index of the row last long-pressed in lv_message_list, -1 until then; the single-delete
	 * confirmation reads it later.
	 */
	private int position = -1;
	/**
	 * pageNumber and pageSize are never changed here, so every request asks for page 1 with 10
	 * entries.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	private List<SmsTemplateType> typeList = new ArrayList<SmsTemplateType>();// 模板类型
	private Context context;
	private SmsTemplateType chooseType;// 选择的模板类型
	private RelativeLayout rl_my_templete;
	private TextView tv_my_templete;
	private ImageView iv_my_templete;
	private TextView tv_system_templete;
	private LinearLayout ll_system_templete;
	private TextView tv_all_templete;
	private ImageView iv_system_templete;
	private boolean isMy = true;// 是否属于我的模板
	/**
	 * Cleared on the first switch to the system tab while the label is 全部, so the type list is
	 * requested only once.
	 */
	private boolean isFirst = true;// 判断是否是第一次点击 系统模板
	/**
	 * Read from the launching intent in findView; true means the screen is used to pick a
	 * template's content and hand it back.
	 */
	private boolean isWrite = false;// 判断是否是选择模板
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_template);
		context = this;

		// Views and listeners are bound here, before onResume runs the first template query.
		findView();

	}

	/**
	 * 获取短信模版分类
	 */
	private void getSmsTemplateType() {
		// The reply arrives in mHandler as SMS_TEMPLATE_TYPE and replaces typeList, which the type
		// dialog shows. This request sends ICallApplication.OA_KEY, while the template and delete
		// requests send ICallApplication.key.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "getSmsPhraseTypes");
		paramsMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		// 是否要获取系统模版 1为获取
		paramMap.put("isSystem", "1");
		paramMap.put("pageNumber", String.valueOf(pageNumber));
		paramMap.put("pageSize", String.valueOf(pageSize));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OANewGetMethod(paramsJson.toString(),
				Constants.SMS_TEMPLATE_TYPE, mHandler);
	}

	/**
	 * 获取短信模版
	 */
	private void getSmsTemplate(String typeId, String searchTab) {
		// searchTab "0" asks for personal templates and "1" for system ones. An empty typeId is
		// sent as "2"; for example, getSmsTemplate("", "0") sends typeId "2" and searcTab "0". The
		// reply lands in mHandler as SMS_TEMPLATE.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "getSmsPhrase");
		paramsMap.put("key", ICallApplication.key);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		// 1、搜索所有系统模板，按typeId搜索,需传递typeId
		// 0、搜索个人模板
		paramMap.put("searcTab", searchTab);
		// 模板类型ID
		if (!TextUtils.isEmpty(typeId)) {
			paramMap.put("typeId", typeId);
		} else {
			paramMap.put("typeId", "2");
		}
		paramMap.put("pageNumber", String.valueOf(pageNumber));
		paramMap.put("pageSize", String.valueOf(pageSize));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OANewGetMethod(paramsJson.toString(),
				Constants.SMS_TEMPLATE, mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and on every return from the new-template or detail screen, so the
		// visible tab is refetched after edits made there. A label other than 全部 means a type was
		// chosen through code 1004, which set chooseType.
		if (isMy) {
			// 获取短信模版
			getSmsTemplate("", "0");
		} else {
			if (!tv_all_templete.getText().toString().equals("全部")) {
				getSmsTemplate(chooseType.getTypeId(), "1");
			} else {
				getSmsTemplate("1", "1");
			}
		}
	}
	/**
	 * Handles both local dialog choices and network replies, all on the main thread, so it can
	 * touch views and the lists directly.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// These two codes come from the long-press menu built in findView; each opens a
			// confirmation dialog that posts back OA_DLG_DELETE_MSG or OA_DLG_DELETE_ALL_MSG to
			// this handler.
			if (msg.what == Constants.OA_DLG_DELETE_TEMPLATE_MSG) {
				ICallApplication.choose_message_thread = 0;
				OKCancelDialog dlg = new OKCancelDialog(context, mHandler,
						Constants.OA_DLG_DELETE_MSG, "您确认要删除该模板吗？");
				dlg.show();
			} else if (msg.what == Constants.OA_DLG_DELETE_ALL_TEMPLATE_MSG) {
				ICallApplication.choose_message_thread = 1;
				OKCancelDialog dlg = new OKCancelDialog(context, mHandler,
						Constants.OA_DLG_DELETE_ALL_MSG, "您确认要清空全部模板吗？");
				dlg.show();
			} else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				// Deletes the row whose index the long-press listener stored in position.
				deleteTemplete(position);
			} else if (msg.what == Constants.OA_DLG_DELETE_ALL_MSG) {
				deleteTemplete(-1);
			} else if (msg.what == Constants.SMS_TEMPLATE_TYPE) {
				// typeList is cleared only when errcode is "0", so a failed reply leaves the old
				// types in place; parse errors are only printed.
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						typeList.clear();
						JSONArray valueArray = jsonObject
								.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray
									.getJSONObject(i);
							SmsTemplateType type = new SmsTemplateType();
							type.setTypeId(valueObject.getString("id"));
							type.setTypeName(valueObject.getString("name"));
							typeList.add(type);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msg.what == 1004) {
				// A message with code 1004 carries a SmsTemplateType in obj; it becomes the
				// selected type, its name replaces the label, and that type's system templates are
				// fetched.
				chooseType = (SmsTemplateType) msg.obj;
				tv_all_templete.setText(chooseType.getTypeName());
				getSmsTemplate(chooseType.getTypeId(), "1");
			} else if (msg.what == Constants.SMS_TEMPLATE) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						JSONArray valueArray = jsonObject
								.getJSONArray("value");
						// modeList is cleared only after a successful errcode, so a failed or
						// unparsable reply keeps the rows already shown.
						modeList.clear();
						for (int i = 0; i < valueArray.length(); i++) {
							TemplateBean bean = new TemplateBean();
							JSONObject valueObject = valueArray
									.getJSONObject(i);
							bean.setTitle(valueObject.getString("title"));
							bean.setContent(valueObject.getString("content"));
							bean.setCreateTime(valueObject
									.getString("createTime"));
							bean.setSmsPhraseTypeId(valueObject
									.getString("smsPhraseTypeId"));
							bean.setSmsPhraseTypeName(valueObject
									.getString("smsPhraseTypeName"));
							bean.setId(valueObject.getString("id"));
							modeList.add(bean);
						}

						// The adapter is created once on the first successful reply and then only
						// handed the refreshed list.
						if (mAdapter == null) {
							mAdapter = new MessageTemplateInfoAdapter(context,
									modeList);
							lv_message_list.setAdapter(mAdapter);
						} else {
							mAdapter.setList(modeList);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msg.what == Constants.SMS_TEMPLATE_EDIT) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// 判断返回的状态
					String errmsg = jsonObject.getString("errmsg");
					Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					// After a successful delete, the templates of the tab that is showing are
					// reloaded. The server's errmsg is shown in every case.
					if (errcode.equals("0")) {
						if (isMy) {
							getSmsTemplate("", "0");
						} else if (!tv_all_templete.getText().toString().equals("全部")) {
							getSmsTemplate(chooseType.getTypeId(), "1");
						} else {
							getSmsTemplate("1", "1");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or field error, including a missing errmsg, ends here with a
					// generic failure toast and no reload.
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}

			}
		};
	};

	/**
	 * 删除短信模版
	 * 
	 * @param position 需要删除的短信模版的position（-1为删除全部）
	 */
	private void deleteTemplete(int position) {
		// Builds a doSmsPhrase request with operaType "2". Position -1 sends the ids of every
		// loaded row joined by commas; for example, rows with ids a, b, c give "a,b,c", and an
		// empty modeList gives an empty string. Any other position indexes modeList, which matches
		// lv_message_list rows because that adapter is built from modeList. The reply comes back
		// as SMS_TEMPLATE_EDIT.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "doSmsPhrase");
		paramsMap.put("key", ICallApplication.key);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		if (position == -1) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < modeList.size(); i++) {
				if (i == 0) {
					sb.append(modeList.get(i).getId());
				} else {
					sb.append("," + modeList.get(i).getId());
				}
			}
			paramMap.put("ids", sb.toString());
		} else {
			paramMap.put("ids", modeList.get(position).getId());
		}
		// 2为删除
		paramMap.put("operaType", "2");
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OANewGetMethod(paramsJson.toString(),
				Constants.SMS_TEMPLATE_EDIT, mHandler);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {// 返回
			// In pick mode the caller always gets result code 2, here with an empty
			// templateContent to mean nothing was chosen.
			if (isWrite) {
				Intent intent = new Intent();
				intent.putExtra("templateContent", "");
				setResult(2, intent);
				finish();
			} else {
				finish();
			}
		} else if (view == btn_write_message) {// 写消息
			Intent intent = new Intent(this, NewMessageTemplateActivity.class);
			startActivity(intent);
		} else if (view == rl_my_templete) {// 我的模板
			// Switching to the personal tab refetches at once and hides the type selector row.
			isMy = true;
			getSmsTemplate("", "0");
			tv_my_templete.setTextColor(Color.parseColor("#7bc33b"));
			tv_system_templete.setTextColor(Color.parseColor("#999999"));
			ll_system_templete.setVisibility(View.GONE);
			iv_my_templete.setVisibility(View.VISIBLE);
			iv_system_templete.setVisibility(View.INVISIBLE);
		} else if (view == tv_system_templete) {// 系统模板
			isMy = false;
			// The type request and the template request are sent back to back, so on the first
			// switch the two replies may come back in either order; they fill separate lists.
			if (tv_all_templete.getText().toString().equals("全部")) {
				if (isFirst) {
					isFirst = false;
					getSmsTemplateType();
				}
				getSmsTemplate("1", "1");
			}

			else {
				getSmsTemplate(chooseType.getTypeId(), "1");
			}
			tv_my_templete.setTextColor(Color.parseColor("#999999"));
			tv_system_templete.setTextColor(Color.parseColor("#7bc33b"));
			ll_system_templete.setVisibility(View.VISIBLE);
			iv_my_templete.setVisibility(View.INVISIBLE);
			iv_system_templete.setVisibility(View.VISIBLE);
		} else if (view == ll_system_templete) {// 选择模板分类
			// Shows whatever typeList holds at this moment, which is empty until a successful
			// SMS_TEMPLATE_TYPE reply.
			SmsTemplateTypeSelectDialog dialog = new SmsTemplateTypeSelectDialog(
					context, typeList, mHandler);
			dialog.show();
		}
	}

	private void findView() {
		isWrite = getIntent().getBooleanExtra("isWrite", false);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("短信模板");
		btn_write_message = (Button) findViewById(R.id.btn_write_message);
		btn_write_message.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_message_list = (ListView) findViewById(R.id.lv_message_list);
		lv_searched_list = (ListView) findViewById(R.id.lv_searched_list);
		rl_my_templete = (RelativeLayout) findViewById(R.id.rl_my_templete);
		rl_my_templete.setOnClickListener(this);
		tv_my_templete = (TextView) findViewById(R.id.tv_my_templete);
		iv_my_templete = (ImageView) findViewById(R.id.iv_my_templete);
		tv_system_templete = (TextView) findViewById(R.id.tv_system_templete);
		tv_system_templete.setOnClickListener(this);
		ll_system_templete = (LinearLayout) findViewById(R.id.ll_system_templete);
		ll_system_templete.setOnClickListener(this);
		tv_all_templete = (TextView) findViewById(R.id.tv_all_templete);
		iv_system_templete = (ImageView) findViewById(R.id.iv_system_templete);

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Case-sensitive substring match on title or content: the text "abc" matches a
				// title "xabcx". Filtering runs only when the text changes, on the modeList loaded
				// at that moment. Clearing the box shows the full list again and leaves the search
				// list's adapter in place.
				String mEidtText = et_search.getText().toString().trim();
				if (!TextUtils.isEmpty(mEidtText)) {
					lv_message_list.setVisibility(View.GONE);
					lv_searched_list.setVisibility(View.VISIBLE);
					searchedList.clear();
					for (int i = 0; i < modeList.size(); i++) {
						if (modeList.get(i).getTitle().contains(mEidtText)
								|| modeList.get(i).getContent()
										.contains(mEidtText)) {
							searchedList.add(modeList.get(i));
						}
					}
					// 搜索结果使用单独的适配器，mAdapter 仍对应完整列表
					MessageTemplateInfoAdapter searchedAdapter = new MessageTemplateInfoAdapter(
							MessageTemplateActivity.this, searchedList);
					lv_searched_list.setAdapter(searchedAdapter);
				} else {
					lv_message_list.setVisibility(View.VISIBLE);
					lv_searched_list.setVisibility(View.GONE);
				}

			}
		});

		lv_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean is read from the clicked list's own adapter, so the row maps to the
				// template shown.
				TemplateBean bean = (TemplateBean) parent.getAdapter().getItem(
						position);
				if (isWrite) {
					Intent intent = new Intent();
					intent.putExtra("templateContent", bean.getContent());
					setResult(2, intent);
					finish();
				} else {
					Intent intent = new Intent(MessageTemplateActivity.this,
							MessageTemplateDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("TemplateBean", bean);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
		lv_searched_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same pick-or-open behaviour as the full list, but rows come from searchedList.
				TemplateBean bean = (TemplateBean) parent.getAdapter().getItem(
						position);
				if (isWrite) {
					Intent intent = new Intent();
					intent.putExtra("templateContent", bean.getContent());
					setResult(2, intent);
					finish();
				} else {
					Intent intent = new Intent(MessageTemplateActivity.this,
							MessageTemplateDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("TemplateBean", bean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Only the full list has a long-press menu, so the stored position always indexes
		// modeList.
		lv_message_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The outer field is set explicitly because the listener's position parameter
				// shadows it.
				MessageTemplateActivity.this.position = position;
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_DELETE_TEMPLATE_MSG,
						"删除该模板"));
				list.add(new StringValue(
						Constants.OA_DLG_DELETE_ALL_TEMPLATE_MSG, "清空全部模板"));
				SelectOperateDialog dialog = new SelectOperateDialog(context,
						mHandler, list);
				dialog.show();
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key mirrors the ll_back button: in pick mode it returns code 2 with an empty
			// templateContent before finishing.
			if (isWrite) {
				Intent intent = new Intent();
				intent.putExtra("templateContent", "");
				setResult(2, intent);
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
