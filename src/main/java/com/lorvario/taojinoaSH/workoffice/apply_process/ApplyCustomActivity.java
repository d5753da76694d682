/*
 * Lets the user write a custom approval request with a title, content and an ordered list of
 * approvers, then submit it to the OA server. onCreate builds one empty slot per approval level,
 * fills them from approvers saved after the last submit, and asks the server for the current level
 * count; mHandler receives that reply and the submit reply. Tapping a slot opens
 * PersonalListActivity, and onActivityResult writes the pick back into the same slot. Submitting
 * runs checkPara, which joins the chosen ids before submitBids posts them and saves the approvers
 * for next time.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义申请
 */
public class ApplyCustomActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;// 返回按钮
	private TextView title_name;// 标题名称

	private EditText et_apply_custom_title;// 标题
	private EditText et_apply_custom_content;// 内容
	private Button btn_apply_custom_submit;// 提交按钮

	/**
	 * Number of approver slots; starts from the cached "ExamineLevel" value (default 3) and is
	 * replaced when the server reports a different count.
	 */
	private int maxcount;// 最大审核级别人

	/**
	 * One entry per approval level, ordered 1..maxcount; an examine user id of 0 marks an empty
	 * slot.
	 */
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();

	private ListView lv_examinelevel;
	private ShenPiRenAdapter mShenPiRenAdapter;

	/**
	 * Base code for the person picker; the tapped slot index is added to it, so slot 2 is sent as
	 * 100106.
	 */
	private static final int PERSONAL_SELECT_TYPE_EXAMINE = 100104;
	public static final int NOTICE_TYPE_SELECT = 100102;
	/**
	 * Comma-joined ids of the chosen approvers, built by checkPara and read by submitBids.
	 */
	private String useridString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_custom);
		findView();

		maxcount = mSharedPreferences.getInt("ExamineLevel", 3);

		// Slots are created before restoring saved picks because the restore loop below only fills
		// existing entries by index.
		levelList.clear();
		for (int i = 0; i < maxcount; i++) {
			ExamineLevelInfo level = new ExamineLevelInfo();
			level.setExamineOrder(i + 1);
			levelList.add(level);
		}
		if (mShenPiRenAdapter != null) {
			mShenPiRenAdapter.setList(levelList);
		} else {
			mShenPiRenAdapter = new ShenPiRenAdapter(context, levelList,
					mHandler);
			lv_examinelevel.setAdapter(mShenPiRenAdapter);
		}

		try {
			String jsonLevelList = mSharedPreferences.getString(
					"APPLY_CUSTOM_PEOPLE_LIST", "");
			// Saved approvers were stored in slot order with empty slots left out, so entry i
			// fills slot i; extra entries beyond maxcount are ignored.
			if (!StringUtils.isEmpty(jsonLevelList)) {
				JSONObject jso = new JSONObject(jsonLevelList);
				JSONArray jsonArr = jso.optJSONArray("examineList");

				int nSize = jsonArr.length();

				for (int i = 0; i < nSize && i < maxcount; i++) {

					JSONObject item = jsonArr.getJSONObject(i);

					ExamineLevelInfo info = levelList.get(i);
					info.setExamineUserId(item.optLong("Id"));
					info.setExamineName(item.optString("Name"));
					levelList.set(i, info);
				}

				mShenPiRenAdapter.setList(levelList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The list sits inside the form, so its height is fixed to fit every row before the server
		// count is requested.
		Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
		levelcount();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("自定义申请");

		et_apply_custom_title = (EditText) findViewById(R.id.et_apply_custom_title);
		et_apply_custom_content = (EditText) findViewById(R.id.et_apply_custom_content);
		btn_apply_custom_submit = (Button) findViewById(R.id.btn_apply_custom_submit);

		lv_examinelevel = (ListView) findViewById(R.id.lv_examinelevel);

		ll_back.setOnClickListener(this);
		btn_apply_custom_submit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				checkPara();
			}

		});

		lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,

			int postion, long id) {
				Intent intent = new Intent();
				intent.setClass(ApplyCustomActivity.this,
						PersonalListActivity.class);
				// The slot index rides on the select type so the result can be mapped back to the
				// row in onActivityResult.
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_EXAMINE
						+ postion);
				List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
				PeopleListBean Personal = new PeopleListBean();
				// The slot's current approver is passed as preselected; an empty slot sends id 0.
				Personal.setId(levelList.get(postion).getExamineUserId());
				lSelectPersonal.add(Personal);
				Bundle b = new Bundle();
				b.putParcelableArrayList("SelectPersonal",
						(ArrayList<PeopleListBean>) (lSelectPersonal));
				intent.putExtra("onlyOne", true);
				intent.putExtras(b);
				startActivityForResult(intent, 1);

			}
		});

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Submit reply: errcode "0" shows the server message and returns to the apply list;
			// any other code only shows the message and keeps the form.
			if (msg.what == Constants.SUBMIT_BIDS) {
				String result = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {

						Toast.makeText(ApplyCustomActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();

						Intent intent = new Intent();
						intent.setClass(ApplyCustomActivity.this,
								ApplyProcessMainActivity.class);
						startActivity(intent);
						ApplyCustomActivity.this.finish();
					} else {
						Toast.makeText(ApplyCustomActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed may still mean the request was stored, so the
					// user is pointed to the list instead of being told it failed.
					Toast.makeText(ApplyCustomActivity.this, "无法确认提交结果，请查看申请列表", Toast.LENGTH_SHORT).show();
				}

			} else if (msg.what == Constants.LEVEL_COUNT) {
				// Level-count reply: the count is read from the "name" field of the first element
				// of "value".
				String result = (String) msg.obj;
				try {

					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						JSONArray array = jsonObject.optJSONArray("value");

						JSONObject jso = array.getJSONObject(0);

						// A different count rebuilds all slots as empty, dropping any restored
						// approvers; an equal count keeps them.
						if (maxcount != jso.optInt("name")) {
							maxcount = jso.optInt("name");
							levelList.clear();
							for (int i = 0; i < maxcount; i++) {
								ExamineLevelInfo level = new ExamineLevelInfo();
								level.setExamineOrder(i + 1);
								levelList.add(level);
							}
							mShenPiRenAdapter.setList(levelList);
						}

						// The count is cached so the next onCreate starts with the right number of
						// slots.
						mSharedPreferences.putInt("ExamineLevel", maxcount,
								true);

						Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * OA 申请 自定义申请，并保存已选的审核人
	 */
	private boolean submitBids() {
		// Outer envelope carries action, method and credentials; the request fields go nested
		// under "param" as a JSON object.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "addApply");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("applyType", "8");
		paramMap.put("image", "");
		paramMap.put("begin", "");
		paramMap.put("end", "");
		paramMap.put("title", et_apply_custom_title.getText().toString());
		paramMap.put("content", et_apply_custom_content.getText().toString());
		paramMap.put("examine", useridString);

		JSONObject param = new JSONObject(paramMap);

		jsonMap.put("param", param);

		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SUBMIT_BIDS,
				mHandler);

		// Runs right after the post is queued, so approvers are saved whether or not the server
		// accepts the request; only slots with an id above 0 are written.
		try {
			JSONObject objectToSave = new JSONObject();
			JSONArray jsonExamineArray = new JSONArray();
			HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();

			for (int i = 0; i < levelList.size(); i++) {
				if (levelList.get(i).getExamineUserId() > 0) {
					paramExamineMap.put("Id", levelList.get(i).getExamineUserId());
					paramExamineMap.put("Name", levelList.get(i).getExamineName());
					jsonExamineArray.put(new JSONObject(paramExamineMap));
				}
			}
			objectToSave.put("examineList", jsonExamineArray);
			String jsonStr = objectToSave.toString();
			mSharedPreferences.putString("APPLY_CUSTOM_PEOPLE_LIST", jsonStr,
					true);
		} catch (Exception e) {
		}

		// Always returns true; checkPara ignores the value.
		return true;
	}
	
	/**
	 * Asks the server how many approval levels apply to the logged-in user; the reply arrives in
	 * mHandler as LEVEL_COUNT.
	 */
	private void levelcount() {
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "apply");
		todaySignMap.put("method", "getExamineLevel");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);

		JSONObject param = new JSONObject(paramMap);

		todaySignMap.put("param", param);

		JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.LEVEL_COUNT,
				mHandler);
	}

	/**
	 * 检查输入，通过后提交申请
	 */
	private boolean checkPara() {
		String reportType = et_apply_custom_title.getText().toString();
		if (TextUtils.isEmpty(reportType)) {
			Toast.makeText(this, "您尚未选择“标题”，请选择！", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		String contentString = et_apply_custom_content.getText().toString();
		if (TextUtils.isEmpty(contentString)) {
			Toast.makeText(this, "您尚未填写“内容”，请填写！", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		// Requiring the first slot guarantees at least one id, so the trailing-comma trim below
		// never runs on an empty string.
		if (levelList.get(0).getExamineUserId() >= 1) {
			useridString = "";
			for (int i = 0; i < levelList.size(); i++) {
				if (levelList.get(i).getExamineUserId() > 0) {
					useridString += levelList.get(i).getExamineUserId() + ",";
				}
			}
			// Slots with ids 12, 0 and 34 give "12,34," and become "12,34"; empty slots in the
			// middle are skipped.
			useridString = useridString.substring(0, useridString.length() - 1);
			submitBids();
			return true;
		} else {
			Toast.makeText(this, "第一审核人不能为空", Toast.LENGTH_SHORT)
			.show();
			return false;
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning without data, for example on back, leaves the slot unchanged.
		if (data == null)
			return;

		Bundle bundle = data.getExtras();
		List<PeopleListBean> ExaminePeopleList = bundle
				.getParcelableArrayList("Personal");

		if (ExaminePeopleList != null && ExaminePeopleList.size() >= 1) {
			// More than one pick is rejected and the slot stays as it was.
			if (ExaminePeopleList.size() > 1) {
				Toast.makeText(this, "审核人唯一", Toast.LENGTH_SHORT).show();

			} else {
				// Comparison is by real name against the logged-in user, not by id.
				if (ExaminePeopleList.get(0).getRealName()
						.equals(ICallApplication.realName)) {
					Toast.makeText(this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// The result code is read as the select type sent for the row, so 100106 gives
				// slot 2.
				int postion = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;

				for (int i = 0; i < levelList.size(); i++) {

					// The slot being edited is skipped so reselecting its current approver is not
					// reported as a duplicate.
					if (i == postion)
						continue;

					if (levelList.get(i).getExamineUserId() == ExaminePeopleList
							.get(0).getId()) {
						Toast.makeText(this, "审核人重复,请重新选择", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}

				levelList.get(postion).setExamineName(
						ExaminePeopleList.get(0).getRealName());
				levelList.get(postion).setExamineUserId(
						ExaminePeopleList.get(0).getId());
				mShenPiRenAdapter.notifyDataSetChanged();
			}
		} else {
			// A result with no person clears the slot, setting its id back to 0.
			int postion = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
			levelList.get(postion).setExamineName("");
			levelList.get(postion).setExamineUserId(0);
			mShenPiRenAdapter.notifyDataSetChanged();
		}
	}
}
