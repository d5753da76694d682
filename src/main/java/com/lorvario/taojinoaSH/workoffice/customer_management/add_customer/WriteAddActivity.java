/*
 * Creates a new customer contact, or edits an existing one when the launching intent carries a
 * customer JSON string. initview binds the views and prefills them, either from single intent
 * extras or from that JSON. It also installs a save listener that validates the form before
 * calling submit. Picker rows open SeleteActivity or PersonalListActivity, and onActivityResult
 * stores each pick in a StringValue field or in mPeopleList, which submit later reads. submit
 * wraps the form in an action/method/key envelope, shows a progress dialog and posts it. The
 * handler then dismisses the dialog, and it also receives the gender choice from SelectTypeDialog.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.add_customer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.Logger;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectTypeDialog;
import com.lorvario.taojinoaSH.workoffice.SeleteActivity;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick handles the back button and every picker row by
 * comparing the clicked view against the stored row references.
 */
public class WriteAddActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;// 返回
	private TextView title;// 标题
	private Button btn_person_save;// 保存

	// 姓名,年龄，公司，职位，办公电话，手机1，手机2，邮箱，所在地址，传真，公司网址,QQ,微信号，微博号，备注，性别，行业，关联项目，客户等级，
	// 跟进阶段, 所属上司，生日
	private EditText et_edit_customer_name,et_edit_customer_age,et_edit_customer_company, et_edit_customer_position, et_edit_customer_tel,
			et_edit_customer_phone_one, et_edit_customer_phone_two,et_edit_customer_email, et_edit_customer_address, et_edit_customer_fax, et_edit_customer_web,
			et_edit_customer_qq, et_edit_customer_weixin, et_edit_customer_weibo, et_edit_customer_beizhu;
	/**
	 * Pickers, dialogs or prefill fill these views, not the keyboard. The sex view's text is
	 * checked for emptiness on save and sent as-is as "saltname".
	 */
	private TextView tv_edit_customer_sex, tv_edit_customer_industry,
			tv_edit_customer_project, tv_edit_customer_lv,
			tv_edit_customer_stage, tv_edit_customer_superior, tv_edit_customer_birth;
	/**
	 * Each of these rows is registered to this activity's onClick in initview.
	 */
	private LinearLayout ll_edit_customer_sex, ll_edit_customer_position,
			ll_edit_customer_industry, ll_edit_customer_project,
			ll_edit_customer_lv, ll_edit_customer_stage,
			ll_edit_customer_superior, ll_edit_customer_birth;
	
	/**
	 * The contactId of the first contact in the edit JSON. submit sends it only when mIsEdit is
	 * true.
	 */
	private long mCustomerId = 0;
	private String mCustomerJson = "";
	/**
	 * Becomes true only when the CustomerJson extra is non-empty. submit uses it to choose
	 * operationType "1" (edit) or "0" (create).
	 */
	private boolean mIsEdit = false;
	
	/**
	 * A new dialog is created on each submit and shown before the request. The handler dismisses
	 * it when the response arrives.
	 */
	private MyProgressDialog myProgressDialog;
	
	private Dialog dialog;

	/**
	 * Current picker selections. An id above 0 counts as a real choice: only then is the label
	 * shown in edit mode and the id sent by submit. onActivityResult replaces these whole objects
	 * with the picker's parcel.
	 */
	StringValue mSelectLevel = new StringValue();
	StringValue mSelectPhase = new StringValue();
	StringValue mSelectIndustry = new StringValue();
	StringValue mSelectProject = new StringValue();
	
	/**
	 * Request code for the project picker. The other pickers use request codes from Constants.
	 */
	private final int SELECT_ASSOCIATED_PROJECT = 12;
	
	/**
	 * The selected people. This list is sent to PersonalListActivity as the preselection and
	 * replaced by its result, and submit joins their ids into "customerShare".
	 */
	private List<PeopleListBean> mPeopleList = new ArrayList<PeopleListBean>();

	// 处理提交结果和性别选择
	private Handler handler = new Handler() {
		// 复写handleMessage方法,接收消息,也是运行在主线程中
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message with this what value answers the post made in submit, and its obj is the
			// raw response string.
			if (msg.what == Constants.OA_SUBMIT_CUSTOMER) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}

				// A response that fails to parse as JSON falls into the catch below and shows the
				// generic network-error toast.
				String result = (String) msg.obj;
				Logger.v("WriteAdd", "doCustomer result = " + result);
				try {
					JSONObject js = new JSONObject(result);
					String errcode = js.optString("errcode");
					String errmsg = js.optString("errmsg");
					// errcode is compared as a string, and optString gives "" when the key is
					// absent. A reply without errcode therefore counts as a failure and toasts
					// errmsg.
					if (errcode.equals("0")) {
						Toast.makeText(context, "客户信息提交成功！", Toast.LENGTH_SHORT).show();
						// The screen closes only on success, so a failed submit leaves the user's
						// input in place for a retry.
						finish();
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.SELECT_GENDER) {
				// Only the label of the chosen item is kept, not its id. submit later sends this
				// label text as the salutation.
				StringValue value = (StringValue) msg.obj;
				tv_edit_customer_sex.setText(value.getValue());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_add);

		// Must follow setContentView, because initview looks up every view by id in the inflated
		// layout.
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("新增客户");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		btn_person_save = (Button) findViewById(R.id.btn_person_save);
		btn_person_save.setVisibility(View.VISIBLE);
		// Runs a chain of checks that stops at the first failure with one toast, and calls submit
		// only when all pass. Example: name filled but sex empty gives "您尚未选择性别", and no request
		// is sent.
		btn_person_save.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View arg0) {
				// These tests compare with "" exactly, so text made only of spaces passes as
				// filled in.
				if ("".equals(et_edit_customer_name.getText().toString())) {
					Toast.makeText(context, "您尚未输入姓名", Toast.LENGTH_SHORT).show();
				}
				else if("".equals(tv_edit_customer_sex.getText().toString())) {
					Toast.makeText(context, "您尚未选择性别", Toast.LENGTH_SHORT).show();
				}
				else if ("".equals(et_edit_customer_company.getText().toString())) {
					Toast.makeText(context, "您尚未输入公司", Toast.LENGTH_SHORT).show();
				}
				else {
					// Mobile 1 is required and must also pass Utils.checkPhone.
					String phone = et_edit_customer_phone_one.getText().toString();
					if("".equals(phone)) {
						Toast.makeText(context, "您尚未输入手机1号码", Toast.LENGTH_SHORT).show();
					}
					else if(!Utils.checkPhone(phone)) {
						Toast.makeText(context, "您输入的手机1号码格式不正确", Toast.LENGTH_SHORT).show();
					}
					else {
						phone = et_edit_customer_phone_two.getText().toString();
						// Mobile 2 is optional. It is format-checked only when something was
						// typed.
						if(!StringUtils.isEmpty(phone) && !Utils.checkPhone(phone)) {
							Toast.makeText(context, "您输入的手机2号码格式不正确", Toast.LENGTH_SHORT).show();
						}
						else {
							String email = et_edit_customer_email.getText().toString();
							// Email is required here, unlike the other contact fields, which
							// submit sends only when non-empty.
							if("".equals(email)) {
								Toast.makeText(context, "您尚未输入邮件", Toast.LENGTH_SHORT).show();
							}
							else if(!Utils.checkEmail(email)) {
								Toast.makeText(context, "您输入的邮箱格式不正确", Toast.LENGTH_SHORT).show();
							}
							else {
								submit();
							}
						}
					}
				}
			}
		});

		// The save listener above reads these fields only when clicked, and clicks arrive after
		// onCreate returns. Binding them after installing the listener is therefore enough.
		et_edit_customer_name = (EditText) findViewById(R.id.et_edit_customer_name);
		et_edit_customer_age = (EditText) findViewById(R.id.et_edit_customer_age);
		et_edit_customer_company = (EditText) findViewById(R.id.et_edit_customer_company);
		et_edit_customer_position = (EditText) findViewById(R.id.et_edit_customer_position);
		et_edit_customer_tel = (EditText) findViewById(R.id.et_edit_customer_tel);
		et_edit_customer_phone_one = (EditText) findViewById(R.id.et_edit_customer_phone_one);
		et_edit_customer_phone_two = (EditText) findViewById(R.id.et_edit_customer_phone_two);
		et_edit_customer_email = (EditText) findViewById(R.id.et_edit_customer_email);
		et_edit_customer_address = (EditText) findViewById(R.id.et_edit_customer_address);
		et_edit_customer_fax = (EditText) findViewById(R.id.et_edit_customer_fax);
		et_edit_customer_web = (EditText) findViewById(R.id.et_edit_customer_web);
		et_edit_customer_qq = (EditText) findViewById(R.id.et_edit_customer_qq);
		et_edit_customer_weixin = (EditText) findViewById(R.id.et_edit_customer_weixin);
		et_edit_customer_weibo = (EditText) findViewById(R.id.et_edit_customer_weibo);
		et_edit_customer_beizhu = (EditText) findViewById(R.id.et_edit_customer_beizhu);
		
		tv_edit_customer_sex = (TextView) findViewById(R.id.tv_edit_customer_sex);
		tv_edit_customer_industry = (TextView) findViewById(R.id.tv_edit_customer_industry);
		tv_edit_customer_project = (TextView) findViewById(R.id.tv_edit_customer_project);
		tv_edit_customer_lv = (TextView) findViewById(R.id.tv_edit_customer_lv);
		tv_edit_customer_stage = (TextView) findViewById(R.id.tv_edit_customer_stage);
		tv_edit_customer_superior = (TextView) findViewById(R.id.tv_edit_customer_superior);
		tv_edit_customer_birth = (TextView) findViewById(R.id.tv_edit_customer_birth);

		ll_edit_customer_sex = (LinearLayout) findViewById(R.id.ll_edit_customer_sex);
		ll_edit_customer_position = (LinearLayout) findViewById(R.id.ll_edit_customer_position);
		ll_edit_customer_industry = (LinearLayout) findViewById(R.id.ll_edit_customer_industry);
		ll_edit_customer_project = (LinearLayout) findViewById(R.id.ll_edit_customer_project);
		ll_edit_customer_lv = (LinearLayout) findViewById(R.id.ll_edit_customer_lv);
		ll_edit_customer_stage = (LinearLayout) findViewById(R.id.ll_edit_customer_stage);
		ll_edit_customer_superior = (LinearLayout) findViewById(R.id.ll_edit_customer_superior);
		ll_edit_customer_birth = (LinearLayout) findViewById(R.id.ll_edit_customer_birth);
		ll_edit_customer_sex.setOnClickListener(this);
		ll_edit_customer_position.setOnClickListener(this);
		ll_edit_customer_industry.setOnClickListener(this);
		ll_edit_customer_project.setOnClickListener(this);
		ll_edit_customer_lv.setOnClickListener(this);
		ll_edit_customer_stage.setOnClickListener(this);
		ll_edit_customer_superior.setOnClickListener(this);
		ll_edit_customer_birth.setOnClickListener(this);
		
		// 读取传递过来的信息：无客户JSON时为新增，否则为编辑
		Intent intent = getIntent();
		
		// getStringExtra returns null when the extra is absent, and StringUtils.isEmpty treats
		// null like "". A missing extra therefore selects create mode.
		mCustomerJson = intent.getStringExtra("CustomerJson");
		if(StringUtils.isEmpty(mCustomerJson)) {
			// Every prefill key is optional. A missing key leaves the view with its layout
			// default, and "job" fills the position field.
			if (intent.hasExtra("phoneone")) {
				et_edit_customer_phone_one.setText(intent.getStringExtra("phoneone"));
			}
			if (intent.hasExtra("phonetwo")) {
				et_edit_customer_phone_two.setText(intent.getStringExtra("phonetwo"));
			}
			if (intent.hasExtra("name")) {
				et_edit_customer_name.setText(intent.getStringExtra("name"));
			}
			if (intent.hasExtra("email")) {
				et_edit_customer_email.setText(intent.getStringExtra("email"));
			}
			if (intent.hasExtra("age")) {
				et_edit_customer_age.setText(intent.getStringExtra("age"));
			}
			if (intent.hasExtra("job")) {
				et_edit_customer_position.setText(intent.getStringExtra("job"));
			}
			if (intent.hasExtra("sex")) {
				tv_edit_customer_sex.setText(intent.getStringExtra("sex"));
			}
			if (intent.hasExtra("company")) {
				et_edit_customer_company.setText(intent.getStringExtra("company"));
			}
			if (intent.hasExtra("tel")) {
				et_edit_customer_tel.setText(intent.getStringExtra("tel"));
			}
			if (intent.hasExtra("birth")) {
				tv_edit_customer_birth.setText(intent.getStringExtra("birth"));
			}
			if (intent.hasExtra("weixin")) {
				et_edit_customer_weixin.setText(intent.getStringExtra("weixin"));
			}
			if (intent.hasExtra("weibo")) {
				et_edit_customer_weibo.setText(intent.getStringExtra("weibo"));
			}
			if (intent.hasExtra("beizhu")) {
				et_edit_customer_beizhu.setText(intent.getStringExtra("beizhu"));
			}
		}
		else {
			// Edit mode is set before parsing. If errcode is not "0" or parsing throws, the fields
			// stay empty, mIsEdit stays true and mCustomerId stays 0.
			mIsEdit = true;
			title.setText("编辑客户");
			try {
				JSONObject jsonObject = new JSONObject(mCustomerJson);
				String errcode = jsonObject.optString("errcode");
				if("0".equals(errcode)) {
					// The "bussiness" object under "value" holds the picker selections, with a
					// name and an id for each.
					JSONObject jsonBussiness = jsonObject.optJSONObject("value").optJSONObject("bussiness");
					// 填充项目
					mSelectProject.setValue(jsonBussiness.optString("projectName"));
					// optLong gives 0 when the id key is missing, so the label is shown only for
					// an id above 0. submit applies the same test before sending the id.
					mSelectProject.setId(jsonBussiness.optLong("projectId"));
					if(mSelectProject.getId() > 0) {
						tv_edit_customer_project.setText(mSelectProject.getValue());
					}

					// 填充等级
					mSelectLevel.setValue(jsonBussiness.optString("levelName"));
					mSelectLevel.setId(jsonBussiness.optLong("levelId"));
					if(mSelectLevel.getId() > 0) {
						tv_edit_customer_lv.setText(mSelectLevel.getValue());
					}
					
					// 填充阶段
					mSelectPhase.setValue(jsonBussiness.optString("phase"));
					mSelectPhase.setId(jsonBussiness.optLong("phaseId"));
					if(mSelectPhase.getId() > 0) {
						tv_edit_customer_stage.setText(mSelectPhase.getValue());
					}
					
					// 填充行业
					mSelectIndustry.setValue(jsonBussiness.optString("industryName"));
					mSelectIndustry.setId(jsonBussiness.optLong("industryId"));
					if(mSelectIndustry.getId() > 0) {
						tv_edit_customer_industry.setText(mSelectIndustry.getValue());
					}
					
					//填充所属上司
					mPeopleList.clear();
					// shareUser is a comma-joined display string. A single trailing comma is
					// trimmed, so "A,B," becomes "A,B".
					String shareUser = jsonBussiness.optString("shareUser");
					if(shareUser.endsWith(",")){
						shareUser = shareUser.substring(0, shareUser.length() - 1);
					}
					tv_edit_customer_superior.setText(shareUser);
					// mPeopleList is rebuilt from "shareUsers" only when the display string is
					// non-empty. Each entry gets setIsSelect(true) before being handed to
					// PersonalListActivity as the preselection.
					if(!StringUtils.isEmpty(shareUser)) {
						JSONArray jsonArr = (JSONArray)jsonBussiness.opt("shareUsers");
						int nSize = jsonArr.length();
						for(int j = 0; j < nSize; ++j) {
							JSONObject jsonObj = (JSONObject)jsonArr.get(j);
							PeopleListBean peopleInfo = new PeopleListBean();
							
							peopleInfo.setId(jsonObj.optLong("shareuserId"));
							peopleInfo.setRealName(jsonObj.optString("shareuserRealname"));
							peopleInfo.setIsSelect(true);
							mPeopleList.add(peopleInfo);
						}
					}
					
					// 填充联系方式
					JSONObject jsonContact = jsonObject.optJSONObject("value").optJSONArray("contact").optJSONObject(0);
					mCustomerId = jsonContact.optLong("contactId");
					et_edit_customer_tel.setText(jsonContact.optString("telphone"));
					et_edit_customer_phone_one.setText(jsonContact.optString("mobile"));
					et_edit_customer_phone_two.setText(jsonContact.optString("secMobile"));
					et_edit_customer_email.setText(jsonContact.optString("email"));
					tv_edit_customer_birth.setText(jsonContact.optString("birthday"));
					et_edit_customer_qq.setText(jsonContact.optString("qqNo"));
					et_edit_customer_weixin.setText(jsonContact.optString("weixin"));
					et_edit_customer_weibo.setText(jsonContact.optString("weibo"));
					et_edit_customer_beizhu.setText(jsonContact.optString("memo"));
					et_edit_customer_address.setText(jsonContact.optString("address"));
					et_edit_customer_fax.setText(jsonContact.optString("fax"));
					et_edit_customer_web.setText(jsonContact.optString("webSite"));
					
					// 填充基本信息
					et_edit_customer_name.setText(jsonContact.optString("name"));
					et_edit_customer_company.setText(jsonContact.optString("company"));
					et_edit_customer_position.setText(jsonContact.optString("post"));
					et_edit_customer_age.setText(jsonContact.optString("age"));
					// sex 0 maps to "先生" and any other value to "女士". This mirrors the ids 0 and 1
					// used by the gender dialog list.
					if(jsonContact.optInt("sex") == 0) {
						tv_edit_customer_sex.setText("先生");
					}
					else {
						tv_edit_customer_sex.setText("女士");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatch uses view identity, so only the exact references bound in initview match.
		if (view == ll_back) {
			finish();
		} else if (view == ll_edit_customer_sex) {
			// Options with ids 0 and 1. The dialog reports the pick to the handler under
			// Constants.SELECT_GENDER.
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(0, "先生"));
			list.add(new StringValue(1, "女士"));
			SelectTypeDialog dlg = new SelectTypeDialog(this, handler, Constants.SELECT_GENDER, "", list);
			dlg.show();
		} else if (view == ll_edit_customer_industry) {
			// SeleteActivity receives a ready-built request JSON string. IdKey and ValueKey name
			// the fields of each returned item that hold its id and label. Its pick returns
			// through onActivityResult under the request code passed to startActivityForResult.
			Intent intent = new Intent();
			intent.setClass(context, SeleteActivity.class);
			intent.putExtra("titleName", "行业选择");
			
			Map<String, Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("action", "customerIndustry");
			requestParamsMap.put("method", "industryList");
			requestParamsMap.put("key", ICallApplication.OA_KEY);
			
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			// companyID is held as a string and parsed to a long here, so the server receives a
			// number. Long.parseLong throws NumberFormatException on non-numeric text.
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			requestParamsMap.put("param", new JSONObject(paramMap));
			
			intent.putExtra("RequestParams", new JSONObject(requestParamsMap).toString());
			intent.putExtra("IsRequestGetMode", true);
			intent.putExtra("IdKey", "id");
			intent.putExtra("ValueKey", "name");
			intent.putExtra("ShowSelect", true);
			// Clearing the map does not change the extra, because the request was already
			// serialized to a string above.
			requestParamsMap.clear();
			startActivityForResult(intent, Constants.OA_GET_INDUSTRY_LIST);
		} else if (view == ll_edit_customer_project) {
			Intent intent = new Intent();
			intent.setClass(context, SeleteActivity.class);
			intent.putExtra("titleName", "关联项目选择");

			Map<String, Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("action", "project");
			requestParamsMap.put("method", "findProject");
			requestParamsMap.put("key", ICallApplication.OA_KEY);

			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			// The project and level requests also send userId and an empty "name" filter. The
			// industry and phase requests send only companyId.
			paramMap.put("userId", Long.parseLong(ICallApplication.oaloginID));
			paramMap.put("name", "");
			requestParamsMap.put("param", new JSONObject(paramMap));

			intent.putExtra("RequestParams", new JSONObject(requestParamsMap).toString());
			intent.putExtra("IsRequestGetMode", true);
			// Project items carry their id under "projectId", not "id" as for the other pickers.
			intent.putExtra("IdKey", "projectId");
			intent.putExtra("ValueKey", "name");
			intent.putExtra("ShowSelect", true);
			requestParamsMap.clear();
			startActivityForResult(intent, SELECT_ASSOCIATED_PROJECT);
		} else if (view == ll_edit_customer_lv) {
			Intent intent = new Intent();
			intent.setClass(context, SeleteActivity.class);
			intent.putExtra("titleName", "客户级别选择");

			Map<String, Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("action", "customerLevel");
			requestParamsMap.put("method", "levelList");
			requestParamsMap.put("key", ICallApplication.OA_KEY);

			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			paramMap.put("userId", Long.parseLong(ICallApplication.oaloginID));
			paramMap.put("name", "");
			requestParamsMap.put("param", new JSONObject(paramMap));

			intent.putExtra("RequestParams", new JSONObject(requestParamsMap).toString());
			intent.putExtra("IsRequestGetMode", true);
			intent.putExtra("IdKey", "id");
			intent.putExtra("ValueKey", "name");
			intent.putExtra("ShowSelect", true);
			requestParamsMap.clear();
			startActivityForResult(intent, Constants.OA_GET_LEVEL_LIST);
		} else if (view == ll_edit_customer_stage) {
			Intent intent = new Intent();
			intent.setClass(context, SeleteActivity.class);
			intent.putExtra("titleName", "跟进阶段选择");

			Map<String, Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("action", "customerPhase");
			requestParamsMap.put("method", "phaseList");
			requestParamsMap.put("key", ICallApplication.OA_KEY);

			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			requestParamsMap.put("param", new JSONObject(paramMap));

			intent.putExtra("RequestParams", new JSONObject(requestParamsMap).toString());
			intent.putExtra("IsRequestGetMode", true);
			intent.putExtra("IdKey", "id");
			intent.putExtra("ValueKey", "name");
			intent.putExtra("ShowSelect", true);
			requestParamsMap.clear();
			startActivityForResult(intent, Constants.OA_GET_PHASE_LIST);
		} else if (view == ll_edit_customer_superior){
			Intent intent = new Intent();
			intent.setClass(context, PersonalListActivity.class);
			// The same number 103 sent here as PersonalSelectType is the resultCode that
			// onActivityResult accepts for this screen.
			intent.putExtra("PersonalSelectType", 103);
			Bundle bundle = new Bundle();
			// The cast holds because mPeopleList starts as an ArrayList and is only replaced by
			// getParcelableArrayList, which returns an ArrayList.
			bundle.putParcelableArrayList("SelectPersonal", (ArrayList<? extends Parcelable>) mPeopleList);
			intent.putExtras(bundle);
			// Request code 1 pairs with the people branch in onActivityResult.
			startActivityForResult(intent, 1);
		}
		else if (view == ll_edit_customer_birth) {
			// The picker is seeded with the current birth text, and the TextView is handed to it.
			// submit reads that view's text as "birthday".
			DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(this, tv_edit_customer_birth.getText().toString(), true,false);
			dateTimePicKDialog.dateTimePicKDialog(tv_edit_customer_birth);
		}
	}
	
	private void submit() {
		// Same envelope shape as the picker requests: the action, the method, the key and a nested
		// "param" object.
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "customer");
		requestParamsMap.put("method", "doCustomer");
		requestParamsMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// An edit sends contactId with operationType "1". A create sends only operationType "0".
		if(mIsEdit) {
			paramMap.put("contactId", mCustomerId);
			paramMap.put("operationType", "1");
		}
		else {
			paramMap.put("operationType", "0");
		}
		// Name, salutation, company and mobile are always sent, and the save validation has
		// already required each of them to be non-empty.
		paramMap.put("name", et_edit_customer_name.getText().toString());
		paramMap.put("saltname", tv_edit_customer_sex.getText().toString());
		paramMap.put("company", et_edit_customer_company.getText().toString());
		paramMap.put("mobile", et_edit_customer_phone_one.getText().toString());
		String str = et_edit_customer_age.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			// The age field must hold a whole number in int range; otherwise, e.g. for
			// "3000000000", a toast is shown and nothing is sent.
			try {
				paramMap.put("age", Integer.parseInt(str));
			} catch (NumberFormatException e) {
				Toast.makeText(context, "您输入的年龄格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		str = et_edit_customer_position.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("post", str);
		}
		// Each id is sent only when above 0, so an unpicked or absent selection is omitted rather
		// than sent as 0.
		if (mSelectIndustry != null && mSelectIndustry.getId() > 0) {
			paramMap.put("industry", mSelectIndustry.getId());
		}
		if (mSelectProject != null && mSelectProject.getId() > 0) {
			paramMap.put("project", mSelectProject.getId());
		}
		if (mSelectLevel != null && mSelectLevel.getId() > 0) {
			paramMap.put("customerLevel", mSelectLevel.getId());
		}
		if (mSelectPhase != null && mSelectPhase.getId() > 0) {
			paramMap.put("customerPhase", mSelectPhase.getId());
		}
		// Ids are joined with commas and the trailing one is removed. Example: ids 5 and 9 build
		// "5,9," and send "5,9". With an empty list the key is omitted.
		if(mPeopleList.size() > 0) {
			String str2 = "";
			for(int i = 0; i < mPeopleList.size(); ++i) {
				str2 += mPeopleList.get(i).getId() + ",";
			}
			if(!StringUtils.isEmpty(str2)) {
				str2 = str2.substring(0, str2.length() - 1);
			}
			paramMap.put("customerShare", str2);
		}
		str = et_edit_customer_tel.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("telephone", str);
		}
		str = et_edit_customer_phone_two.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("secMobile", str);
		}
		str = et_edit_customer_email.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("email", str);
		}
		str = et_edit_customer_address.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("address", str);
		}
		str = et_edit_customer_fax.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("fax", str);
		}
		str = et_edit_customer_web.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("webSite", str);
		}
		str = tv_edit_customer_birth.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("birthday", str);
		}
		str = et_edit_customer_qq.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("qq", str);
		}
		str = et_edit_customer_weixin.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("weixin", str);
		}
		str = et_edit_customer_weibo.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("weibo", str);
		}
		str = et_edit_customer_beizhu.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			paramMap.put("memo", str);
		}
		// userId is sent as the stored string, while companyId is parsed to a long.
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));

		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject requestParams = new JSONObject(requestParamsMap);
		// 只记录业务参数，不记录密钥
		Logger.v("WriteAdd", "doCustomer requestParams = " + requestParamsMap.get("param"));

		// The dialog is shown before posting, and the handler dismisses it when the
		// OA_SUBMIT_CUSTOMER message arrives.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();

		HttpRequestUtil.OAPostMethod(requestParams.toString(), Constants.OA_SUBMIT_CUSTOMER, handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker branch needs RESULT_OK, so a cancelled picker keeps the previous selection.
		// The returned object supplies both the id and the label shown.
		if (requestCode == Constants.OA_GET_LEVEL_LIST && resultCode == RESULT_OK) {
			mSelectLevel = (StringValue) data.getExtras().getParcelable("SELECT_ITEM");
			tv_edit_customer_lv.setText(mSelectLevel.getValue());
		} else if (requestCode == Constants.OA_GET_PHASE_LIST && resultCode == RESULT_OK) {
			mSelectPhase = (StringValue) data.getExtras().getParcelable("SELECT_ITEM");
			tv_edit_customer_stage.setText(mSelectPhase.getValue());
		} else if (requestCode == Constants.OA_GET_INDUSTRY_LIST && resultCode == RESULT_OK) {
			mSelectIndustry = (StringValue) data.getExtras().getParcelable("SELECT_ITEM");
			tv_edit_customer_industry.setText(mSelectIndustry.getValue());
		} else if (requestCode == SELECT_ASSOCIATED_PROJECT && resultCode == RESULT_OK) {
			mSelectProject = (StringValue) data.getExtras().getParcelable("SELECT_ITEM");
			tv_edit_customer_project.setText(mSelectProject.getValue());
		}
		else if (1 == requestCode && 103 == resultCode) {
			// Replaces the whole selection with the returned list. The real names are joined, for
			// example two people give "A,B", and an empty list clears the text.
			mPeopleList = data.getExtras().getParcelableArrayList("Personal");
			String people = "";
			int nSize = mPeopleList.size();

			for (int i = 0; i < nSize; i++) {
				people = people + mPeopleList.get(i).getRealName() + ",";
			}
			if (!people.isEmpty()) {
				people = people.substring(0, people.length() - 1);
			}

			tv_edit_customer_superior.setText(people);
		}
	}
}
