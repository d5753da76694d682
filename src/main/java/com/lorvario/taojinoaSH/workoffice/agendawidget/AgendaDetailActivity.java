/*
 * Shows one agenda memo loaded from the OA server and lets its owner mark it done, edit it or
 * delete it. The id comes from the AgendaId intent extra, and onResume requests the detail every
 * time the screen comes back to the front. Each request builds a JSON envelope of action, method,
 * username, key and a nested param holding memorandumId. The envelope goes to HttpRequestUtil
 * together with a message code and mRequstHandler, and the handler branches on that code. Deleting
 * first shows a confirmation dialog, which posts OA_DLG_DELETE_MSG to the same handler before the
 * delete request is sent.
 */
package com.lorvario.taojinoaSH.workoffice.agendawidget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class AgendaDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_user;
	private TextView tv_content;
	private Button btn_agenda_complete;
	private LinearLayout ll_detail_del;
	private LinearLayout ll_detail_bianji;
	private LinearLayout ll_detail_edit;
	private ImageView iv_import_red;
	private MyProgressDialog myProgressDialog;
	/**
	 * Starts as an empty record and is replaced by each successful detail load. The edit button
	 * serializes whatever is held here.
	 */
	AgendaInfo mAgendaInfo = new AgendaInfo();
	/**
	 * Eight thumbnail slots in display order; attachment paths past the eighth are never shown.
	 */
	private ImageView[] imageViews = new ImageView[8];
	/**
	 * 0 means no id came with the intent; getAgendaDetail treats any value below 1 as missing.
	 */
	private long mAgendaId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agendadetail);
		mAgendaId = getIntent().getLongExtra("AgendaId", 0);
		findview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, rather than only in onCreate, refreshes the fields after returning from
		// the edit screen.
		getAgendaDetail();
	}

	private void findview() {
		btn_agenda_complete = (Button) findViewById(R.id.btn_agenda_complete);
		btn_agenda_complete.setOnClickListener(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("日程详情");
		ll_detail_bianji = (LinearLayout) findViewById(R.id.ll_detail_bianji);
		ll_detail_bianji.setOnClickListener(this);
		ll_detail_del = (LinearLayout) findViewById(R.id.ll_detail_del);
		ll_detail_del.setOnClickListener(this);
		ll_detail_edit = (LinearLayout) findViewById(R.id.ll_detail_edit);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_import_red = (ImageView) findViewById(R.id.iv_import_red);

		imageViews[0] = (ImageView) findViewById(R.id.iv_images_1);
		imageViews[1] = (ImageView) findViewById(R.id.iv_images_2);
		imageViews[2] = (ImageView) findViewById(R.id.iv_images_3);
		imageViews[3] = (ImageView) findViewById(R.id.iv_images_4);
		imageViews[4] = (ImageView) findViewById(R.id.iv_images_5);
		imageViews[5] = (ImageView) findViewById(R.id.iv_images_6);
		imageViews[6] = (ImageView) findViewById(R.id.iv_images_7);
		imageViews[7] = (ImageView) findViewById(R.id.iv_images_8);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_detail_del: // 删除日程
			// The dialog gets the handler and OA_DLG_DELETE_MSG, so confirming routes through
			// handleMessage, which then calls deleteAgenda.
			OKCancelDialog dlg = new OKCancelDialog(context, mRequstHandler,
					Constants.OA_DLG_DELETE_MSG, "您确认要删除该日程吗？");
			dlg.show();
			break;
		case R.id.ll_detail_bianji: // 编辑日程
			Intent intent = new Intent(this, AgendaEditActivity.class);
			Bundle bundle = new Bundle();
			// The whole loaded record goes to the edit screen as a Serializable under the key
			// AgendaInfo.
			bundle.putSerializable("AgendaInfo", mAgendaInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btn_agenda_complete:
			overAgenda();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when the request was handed to HttpRequestUtil. With an id below 1 it
	 * shows a toast and no progress dialog. The progress dialog opened here is dismissed in the
	 * OA_GET_AGENDA_DETAIL branch of the handler.
	 */
	private boolean getAgendaDetail() {
		boolean bRet = false;
		if (mAgendaId < 1) {
			Toast.makeText(context, "没有当前日程备忘的详情！", Toast.LENGTH_SHORT).show();
		} else {
			myProgressDialog = new MyProgressDialog(
					AgendaDetailActivity.this);
			myProgressDialog.show();
			try {
				Map<String, Object> jsonMap = new HashMap<String, Object>();
				jsonMap.put("action", "memorandum");
				jsonMap.put("method", "memorandumInfo");
				jsonMap.put("username", ICallApplication.OA_USERNAME);
				jsonMap.put("key", ICallApplication.OA_KEY);

				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("memorandumId", mAgendaId);
				// param is wrapped in its own JSONObject so it serializes as a nested object
				// inside the envelope.
				jsonMap.put("param", new JSONObject(paramMap));

				JSONObject signJson = new JSONObject(jsonMap);

				// The detail is fetched with the GET helper, while complete and delete use the
				// POST helper.
				HttpRequestUtil.OAGetMethod(signJson.toString(),
						Constants.OA_GET_AGENDA_DETAIL, mRequstHandler);
				bRet = true;
			} catch (Exception e) {

			}
		}
		return bRet;
	}

	/**
	 * Sends the complete request for mAgendaId. On errcode 0 the handler hides the edit row and
	 * the complete button.
	 */
	private boolean overAgenda() {
		myProgressDialog = new MyProgressDialog(
				AgendaDetailActivity.this);
		myProgressDialog.show();
		boolean bRet = false;
		try {
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("action", "memorandum");
			jsonMap.put("method", "memorandumOver");
			jsonMap.put("username", ICallApplication.OA_USERNAME);
			jsonMap.put("key", ICallApplication.OA_KEY);

			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("memorandumId", mAgendaId);
			jsonMap.put("param", new JSONObject(paramMap));

			JSONObject signJson = new JSONObject(jsonMap);

			HttpRequestUtil.OAPostMethod(signJson.toString(),
					Constants.OA_OVER_AGENDA, mRequstHandler);
			bRet = true;
		} catch (Exception e) {

		}
		return bRet;
	}

	/**
	 * Same envelope with the delete method. The handler finishes the activity after the reply,
	 * whatever the outcome.
	 */
	private boolean deleteAgenda() {
		myProgressDialog = new MyProgressDialog(
				AgendaDetailActivity.this);
		myProgressDialog.show();
		boolean bRet = false;
		try {
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("action", "memorandum");
			jsonMap.put("method", "delMemorandum");
			jsonMap.put("username", ICallApplication.OA_USERNAME);
			jsonMap.put("key", ICallApplication.OA_KEY);

			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("memorandumId", mAgendaId);
			jsonMap.put("param", new JSONObject(paramMap));

			JSONObject signJson = new JSONObject(jsonMap);

			HttpRequestUtil.OAPostMethod(signJson.toString(),
					Constants.OA_DELETE_AGENDA, mRequstHandler);
			bRet = true;
		} catch (Exception e) {

		}
		return bRet;
	}

	private Handler mRequstHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Reached when the user confirms the delete dialog, not from a server reply.
			if (msg.what == Constants.OA_DLG_DELETE_MSG) { // 删除日程备忘
				deleteAgenda(); // 删除日程
			} else if (msg.what == Constants.OA_GET_AGENDA_DETAIL) { // 获取日程备忘详情
				String jsStr = (String) msg.obj;
				try {
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					JSONObject rootJs = new JSONObject(jsStr);

					// getString throws when errcode or errmsg is absent, which drops into the
					// catch and shows the failure toast.
					String errCode = rootJs.getString("errcode");
					String errmsg = rootJs.getString("errmsg");

					if ("0".equals(errCode)) {
						mAgendaInfo = AgendaInfo.analyzeJson(rootJs);
						// The request id overwrites the parsed id, so the record passed to the
						// edit screen carries the id this screen loaded.
						mAgendaInfo.id = mAgendaId;
						// Edit and complete controls appear only when the memo's userId text
						// equals the login id and state is not the completed value. A memo owned
						// by someone else always hides them.
						if (String.valueOf(mAgendaInfo.userId).equals(
								ICallApplication.oaloginID)) {
							if (rootJs.optString("state").equals("完成")) {
								ll_detail_edit.setVisibility(View.GONE);
								btn_agenda_complete.setVisibility(View.GONE);
							} else {
								ll_detail_edit.setVisibility(View.VISIBLE);
								btn_agenda_complete.setVisibility(View.VISIBLE);
							}
						} else {
							ll_detail_edit.setVisibility(View.GONE);
							btn_agenda_complete.setVisibility(View.GONE);
						}
						tv_title.setText(mAgendaInfo.title);
						tv_content.setText(mAgendaInfo.context);
						tv_time.setText(mAgendaInfo.starTime);
						tv_user.setText(mAgendaInfo.userName);
						// The red importance marker shows only when importance equals the
						// important value exactly; StringUtils.equals also handles a null field.
						if (StringUtils.equals(mAgendaInfo.importance, "重要")) {
							iv_import_red.setVisibility(View.VISIBLE);
						} else {
							iv_import_red.setVisibility(View.GONE);
						}
						List<String> paths = mAgendaInfo.imagesList;
						int nCount = paths.size();
						// Slots from nCount upward are hidden first. With 3 paths, slots 3 to 7
						// are hidden and slots 0 to 2 are filled below.
						for (int i = nCount; i < imageViews.length; i++) {
							imageViews[i].setVisibility(View.GONE);
						}
						for (int i = 0; i < nCount && i < imageViews.length; i++) {
							String path = paths.get(i);
							if (!StringUtils.isEmpty(path)) {
								// Paths not already starting with the server base are treated as
								// relative and get the base prepended. Paths that already carry it
								// are used unchanged.
								if (!path
										.startsWith("http://oa-server.example/oa")) {
									path = "http://oa-server.example/oa"
											+ path;
								}
								Utils.displayImage(imageViews[i], path,
										listener);
								imageViews[i].setVisibility(View.VISIBLE);
								// Each slot's listener captures its own final copy of the path, so
								// tapping a thumbnail opens that image.
								final String imagePath = path;
								imageViews[i]
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												viewImage(imagePath);
											}
										});
							}

						}
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AgendaDetailActivity.this, "获取日程备忘详情失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.OA_DELETE_AGENDA) { // 删除日程备忘

				String jsStr = (String) msg.obj;
				try {

					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					JSONObject rootJs = new JSONObject(jsStr);

					String errCode = rootJs.getString("errcode");
					String errmsg = rootJs.getString("errmsg");

					if ("0".equals(errCode)) {
						Toast.makeText(context, "日程备忘删除成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AgendaDetailActivity.this, "删除日程备忘失败！",
							Toast.LENGTH_SHORT).show();
				}
				// Runs after success, an error reply or a parse failure alike, so the screen
				// always closes after a delete reply.
				finish();
			} else if (msg.what == Constants.OA_OVER_AGENDA) { // 完成日程备忘

				String jsStr = (String) msg.obj;
				try {
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					JSONObject rootJs = new JSONObject(jsStr);

					String errCode = rootJs.getString("errcode");
					String errmsg = rootJs.getString("errmsg");

					if ("0".equals(errCode)) {
						// On success the controls are hidden in place without reloading the
						// detail.
						ll_detail_edit.setVisibility(View.GONE);
						btn_agenda_complete.setVisibility(View.GONE);
						Toast.makeText(context, "日程备忘已完成", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AgendaDetailActivity.this, "完成日程备忘失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
