/*
 * Shows one work report fetched from the OA server and offers actions that depend on whether the
 * viewer is its owner or a reviewer. onCreate stores the report id, binds views and marks the
 * matching message read, and every onResume then asks HttpRequestUtil for the report, passing a
 * message code and mRequstHandler. The handler's GET_REPORT_INFO branch fills the views and
 * rebuilds lNoExamineBean and lExamine, and it picks the bottom bar from owner and each reviewer's
 * status. onClick reads that state: the reviewer action looks up the current user's examineId, and
 * delete goes through a confirm dialog that sends OA_DLG_DELETE_MSG to the same handler, which
 * calls deleteReport. The DELETE_REPORT reply closes the screen on success.
 */
package com.lorvario.taojinoaSH.workoffice.workreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.MyListView;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.ShenPiRenRemindDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_name;
	private LinearLayout ll_back;

	private TextView tev_report_time, tev_report_examine,
			tev_report_title;
	private TextView tev_report_content,tev_report_cc;

	private ImageView img_report_head;
	/**
	 * Eight fixed image slots, filled in order by findView; each report reply hides all of them
	 * and then shows one per returned image.
	 */
	private ImageView[] ReportImages = new ImageView[8];
	private Button btn_report_examine_status;

	/**
	 * Set in onCreate only when the intent has a "reportId" extra; sent by both requests and
	 * passed to the edit screen.
	 */
	private Long reportId;

	private LinearLayout ll_loading;
	private MyProgressDialog myProgressDialog;

	private LinearLayout lel_report_details_dixiakuang;// 底部控件
	/**
	 * The others panel is shown to a reviewer whose entry is still pending; the mine panel is
	 * shown to the report's owner.
	 */
	private LinearLayout lel_reportdetail_others, lel_reportdetail_delete,
			lel_reportdetail_mine, lel_reportdetail_edit;

	/**
	 * Reviewer names joined with commas, rebuilt from the "examine" array on each reply.
	 */
	private String examine = "";
	/**
	 * Compared with the login id in onClick to choose between opening the check screen and showing
	 * the reviewer reminder dialog.
	 */
	private String examine_userId = "";
	private String shenpi_nameString = "";
	/**
	 * The report author's userId as a string, compared with ICallApplication.oaloginID to decide
	 * whether the owner panel is shown.
	 */
	private String owner = "";

	private TextView tev_user_name;

	/**
	 * One entry per item of the reply's "examine" array, cleared at the start of each report
	 * reply; onClick searches it for the current user's examineId.
	 */
	private List<NoExamineBean> lNoExamineBean = new ArrayList<NoExamineBean>();

	private MyListView lsv_examines;

	/**
	 * Review records from the reply's "examines" array; this same list backs ExamineAdapter.
	 */
	private List<ExamineBean> lExamine = new ArrayList<ExamineBean>();

	private ExamineAdapter mExamineAdapter;

	/**
	 * Created while the activity is built, so replies run on the main thread and may touch views;
	 * msg.what picks among the delete reply, the report reply and the confirmed-delete message.
	 */
	private Handler mRequstHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.DELETE_REPORT) {
				String result = (String) msg.obj;
				try {
					if (null != myProgressDialog) {
						myProgressDialog.dismiss();
					}
					// Dialog and loading view are closed before parsing, so a malformed reply that
					// throws still does not leave them showing.
					ll_loading.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(ReportDetailActivity.this, "删除报告成功！",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ReportDetailActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ReportDetailActivity.this, "删除报告失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.GET_REPORT_INFO) {
				String result = (String) msg.obj;
				try {
					if (null != myProgressDialog) {
						myProgressDialog.dismiss();
					}
					ll_loading.setVisibility(View.GONE);
					// Both lists are emptied first because onResume refetches on every return;
					// without this, entries would pile up. If parsing then fails, they stay empty.
					lExamine.clear();
					lNoExamineBean.clear();
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// Sets the first bar state from ownership: the owner gets the mine panel
						// and anyone else gets no bar. The "examine" block below may override it.
						if (!jsonObject.isNull("userId")) {
							long lUserId = jsonObject.getLong("userId");
							owner = String.valueOf(lUserId);
							if (ICallApplication.oaloginID
									.equals(owner)) {
								lel_report_details_dixiakuang
										.setVisibility(View.VISIBLE);
								lel_reportdetail_mine.setVisibility(View.VISIBLE);
								lel_reportdetail_others
										.setVisibility(View.GONE);
							} else {
								lel_report_details_dixiakuang
										.setVisibility(View.GONE);
								lel_reportdetail_mine.setVisibility(View.GONE);
								lel_reportdetail_others.setVisibility(View.GONE);
							}
						}

						if (!jsonObject.isNull("head")) {
							String image = jsonObject.getString("head");
							if (!StringUtils.isEmpty(image)) {
								// The relative path is appended to the fixed server prefix; an
								// empty head path leaves the image view untouched.
								Utils.displayImage(img_report_head,
										"http://oa.example/oa" + image);

							}
						}
						if (!jsonObject.isNull("name")) {
							tev_user_name.setText(jsonObject.getString("name"));
						}
						// Only the first 16 characters are shown; a shorter value is shown as it is.
						if (!jsonObject.isNull("date")) {
							String date = jsonObject.getString("date");
							tev_report_time.setText(date.length() > 16 ? date
									.substring(0, 16) : date);
						}
						// Type in corner brackets followed by the title, e.g. reportType "A" and
						// title "B" give "【A】B"; a missing type gives "【未知】" and a missing title
						// leaves only the bracket part.
						String title="";
						if (!jsonObject.isNull("reportType")){
							title=title+"【"+jsonObject.getString("reportType")+"】";
						}else{
							title=title+"【未知】";
						}
						if (!jsonObject.isNull("title")) {
							title=title+jsonObject.getString("title");
						}
						tev_report_title.setText(title);
						if (!jsonObject.isNull("content")) {
							tev_report_content.setText(jsonObject
									.getString("content"));
						}
						// Reset each time so names from an earlier reply are not carried into this
						// one.
						shenpi_nameString = "";
						if (!jsonObject.isNull("examine_user")) {
							shenpi_nameString = jsonObject.getString("examine_user");
						}
						if (!jsonObject.isNull("examine_userId")) {
							examine_userId = jsonObject.getString("examine_userId");
						}
						// 0 means no entry decided anything, 1 the current user has read, 2 the
						// current user is pending, 3 another reviewer has read. Each entry can
						// overwrite it, so the last deciding entry in array order wins; e.g. [me
						// pending, other read] ends at 3 and hides the bar.
						int flag = 0;
						if (!jsonObject.isNull("examine")) {
							JSONArray jsonArr = jsonObject
									.optJSONArray("examine");
							int nSize = jsonArr.length();
							examine = "";
							for (int i = 0; i < nSize; i++) {
								JSONObject jsonObj = (JSONObject) jsonArr
										.get(i);
								NoExamineBean bean = new NoExamineBean();
								if (!jsonObj.isNull("examineId")) {
									bean.setExamineId(jsonObj
											.getLong("examineId"));
								}
								if (!jsonObj.isNull("userId")) {
									bean.setUserId(jsonObj.getLong("userId"));
								}
								if (!jsonObj.isNull("examineName")) {
									bean.setExamineName(jsonObj
											.getString("examineName"));
								}
								if (!jsonObj.isNull("examineState")) {
									bean.setExamineStatus(jsonObj
											.getString("examineState"));
								}
								// Every name is followed by a comma and the trailing one is cut
								// after the loop, so "A,B," becomes "A,B"; an entry without
								// examineName adds an empty name.
								examine = examine + bean.getExamineName() + ",";
								if (String.valueOf(bean.getUserId()).equals(
										ICallApplication.oaloginID)) {// 判断审阅人是否是自己
									// The status defaults to "" in NoExamineBean, so an entry
									// without examineState matches neither status and leaves flag
									// unchanged.
									if (bean.getExamineStatus().equals("已阅")) {
										flag = 1;
									} else if (bean.getExamineStatus().equals(
											"待阅")) {
										flag = 2;
									}
								} else {
									if (bean.getExamineStatus().equals("已阅")) {
										flag = 3;
									}
								}
								lNoExamineBean.add(bean);
							}
							if (!examine.isEmpty()) {
								examine = examine.substring(0,
										examine.length() - 1);
							}
							// Shown as the examine_user value followed by the joined names in
							// parentheses, e.g. "X(A,B)"; this text is only set when "examine" is
							// present.
							shenpi_nameString=shenpi_nameString+"("+examine+")";
							tev_report_examine.setText(shenpi_nameString);
							// A pending entry for the current user shows the reviewer panel even
							// when that user is the owner. Flag 0 re-applies the owner rule and
							// leaves a non-owner's bar as the userId step set it.
							if (flag == 2) {// 待阅
								lel_report_details_dixiakuang
										.setVisibility(View.VISIBLE);
								lel_reportdetail_mine.setVisibility(View.GONE);
								lel_reportdetail_others
										.setVisibility(View.VISIBLE);
							} else if (flag == 1 || flag == 3) {
								lel_report_details_dixiakuang
										.setVisibility(View.GONE);
								lel_reportdetail_mine.setVisibility(View.GONE);
								lel_reportdetail_others.setVisibility(View.GONE);
							} else if (flag == 0) {
								if (owner
										.equals(ICallApplication.oaloginID)) {
									lel_report_details_dixiakuang
											.setVisibility(View.VISIBLE);
									lel_reportdetail_mine
											.setVisibility(View.VISIBLE);
									lel_reportdetail_others
											.setVisibility(View.GONE);
								}
							}
						}
						
						if (!jsonObject.isNull("cc")) {
							tev_report_cc.setText(jsonObject
									.getString("cc"));
						}

						// All slots are hidden first so that a refresh with fewer images does not
						// leave earlier slots visible.
						for (int i = 0; i < ReportImages.length; i++) {
							ReportImages[i].setVisibility(View.GONE);
						}
						if (!jsonObject.isNull("images")) {
							JSONArray jsonArr = jsonObject
									.optJSONArray("images");
							int nSize = jsonArr.length();
							// There are only 8 image slots, so extra images are ignored. Slots
							// past the array length stay hidden.
							for (int i = 0; i < nSize && i < 8; i++) {
								JSONObject jsonObj = (JSONObject) jsonArr
										.get(i);
								// The slot becomes visible even when its path is empty; only a
								// non-empty path loads an image and attaches a click handler.
								ReportImages[i].setVisibility(View.VISIBLE);
								final String imagePath = jsonObj
										.optString("image");
								if (!StringUtils.isEmpty(imagePath)) {
									Utils.displayImage(ReportImages[i],
											"http://oa.example/oa" + imagePath,
											listener);

									// imagePath is final so this listener can capture it; tapping
									// opens the full-size view of the same URL.
									ReportImages[i]
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													viewImage("http://oa.example/oa"
															+ imagePath);
												}
											});
								}
							}
						}
						if (!jsonObject.isNull("examine_state")) {
							String read_status = jsonObject
									.getString("examine_state");
							// Any value other than "待阅" is shown with the read label and
							// background.
							if (read_status.equals("待阅")) {
								btn_report_examine_status.setText("待阅");
								btn_report_examine_status
										.setBackgroundResource(R.drawable.todayreport_biaoti_unread);
							} else {
								btn_report_examine_status.setText("已阅");
								btn_report_examine_status
										.setBackgroundResource(R.drawable.todayreport_biaoti_reading);
							}
						}

						// A new adapter is created on each reply over the refilled lExamine, and
						// the list's height is then recomputed from its rows.
						if (!jsonObject.isNull("examines")) {
							JSONArray jsonExaminesArr = jsonObject
									.optJSONArray("examines");
							int nSize = jsonExaminesArr.length();
							for (int j = 0; j < nSize; j++) {
								JSONObject jsonObj = (JSONObject) jsonExaminesArr
										.get(j);
								ExamineBean bean = new ExamineBean();
								if (!jsonObj.isNull("examineName")) {
									bean.setExamineName(jsonObj
											.getString("examineName"));
								}
								if (!jsonObj.isNull("examineTime")) {
									bean.setExamineTime(jsonObj
											.getString("examineTime"));
								}
								if (!jsonObj.isNull("content")) {
									bean.setContent(jsonObj
											.getString("content"));
								}
								if (!jsonObj.isNull("examinehead")) {
									bean.setHeadImage(jsonObj
											.getString("examinehead"));
								}
								lExamine.add(bean);
							}
							mExamineAdapter = new ExamineAdapter(
									ReportDetailActivity.this, lExamine);
							lsv_examines.setAdapter(mExamineAdapter);
							Utility.setListViewHeightBasedOnChildren(lsv_examines);
						}

					} else {
						Toast.makeText(ReportDetailActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ReportDetailActivity.this, "获取报告详情失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				// The OKCancelDialog built in onClick is given this code and the handler, so this
				// branch runs the delete request.
				deleteReport();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_details);
		Intent intent = getIntent();
		// The id is also stored in ICallApplication.report_ID so code outside this activity can
		// read it.
		if (getIntent().hasExtra("reportId")) {
			reportId = getIntent().getExtras().getLong("reportId", 0);
			ICallApplication.report_ID = reportId;
		}
		findView();
		// The message that opened this screen, named by the "module" and "Id" extras, is marked
		// read in local storage.
		MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(context);
		messageInfoSQLite.updateHasReadByMsgId(
				intent.getStringExtra("module"),
				intent.getStringExtra("Id"));
	}

	/**
	 * Must run before any reply reaches the handler, because the handler uses these views without
	 * null checks; onCreate calls it before onResume starts a request.
	 */
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("报告详情");
		ll_back.setOnClickListener(this);

		tev_user_name = (TextView) findViewById(R.id.tev_user_name);
		tev_report_time = (TextView) findViewById(R.id.tev_report_time);
		tev_report_title = (TextView) findViewById(R.id.tev_report_title);
		tev_report_examine = (TextView) findViewById(R.id.tev_report_examine);
		tev_report_cc = (TextView) findViewById(R.id.tev_report_cc);
		tev_report_content = (TextView) findViewById(R.id.tev_report_content);

		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		lsv_examines = (MyListView) findViewById(R.id.lsv_examines);
		img_report_head = (ImageView) findViewById(R.id.img_report_head);

		ReportImages[0] = (ImageView) findViewById(R.id.iv_report_images_1);
		ReportImages[1] = (ImageView) findViewById(R.id.iv_report_images_2);
		ReportImages[2] = (ImageView) findViewById(R.id.iv_report_images_3);
		ReportImages[3] = (ImageView) findViewById(R.id.iv_report_images_4);
		ReportImages[4] = (ImageView) findViewById(R.id.iv_report_images_5);
		ReportImages[5] = (ImageView) findViewById(R.id.iv_report_images_6);
		ReportImages[6] = (ImageView) findViewById(R.id.iv_report_images_7);
		ReportImages[7] = (ImageView) findViewById(R.id.iv_report_images_8);

		btn_report_examine_status = (Button) findViewById(R.id.btn_report_examine_status);

		lel_report_details_dixiakuang = (LinearLayout) findViewById(R.id.lel_report_details_dixiakuang);
		lel_reportdetail_others = (LinearLayout) findViewById(R.id.lel_reportdetail_others);// 待阅
		lel_reportdetail_mine = (LinearLayout) findViewById(R.id.lel_reportdetail_mine);
		lel_reportdetail_delete = (LinearLayout) findViewById(R.id.lel_reportdetail_delete);
		lel_reportdetail_edit = (LinearLayout) findViewById(R.id.lel_reportdetail_edit);

		// The mine panel gets no listener itself; delete and edit have their own listeners.
		lel_reportdetail_others.setOnClickListener(this);// 待阅
		lel_reportdetail_delete.setOnClickListener(this);
		lel_reportdetail_edit.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume brings changes made in ReportWriteActivity into view when the
		// user comes back.
		getReportInfo();
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == lel_reportdetail_others) {
			// Takes the examineId of the first lNoExamineBean entry whose userId equals the login
			// id; if none matches, 0 is sent.
			long userId = Long.parseLong(ICallApplication.oaloginID);
			long examineId = 0;
			for (int i = 0; i < lNoExamineBean.size(); i++) {
				if (lNoExamineBean.get(i).getUserId() == userId) {
					examineId = lNoExamineBean.get(i).getExamineId();
					break;
				}
			}

			// Only the user named in examine_userId goes to ReportCheckActivity, and this screen
			// closes after that; anyone else gets the reminder dialog.
			if (examine_userId.equals(ICallApplication.oaloginID)) {
				Intent intent = new Intent();
				intent.setClass(this, ReportCheckActivity.class);
				intent.putExtra("examineId", examineId);
				intent.putExtra("userId", userId);
				startActivity(intent);
				finish();
			} else {
				final ShenPiRenRemindDialog mdialog = new ShenPiRenRemindDialog(
						this, mRequstHandler);// 审批人提示对话框
				mdialog.show();
			}
		} else if (v == lel_reportdetail_delete) {
			OKCancelDialog dlg = new OKCancelDialog(context, mRequstHandler,
					Constants.OA_DLG_DELETE_MSG, "您确认要删除该工作报告吗？");
			dlg.show();
		} else if (v == lel_reportdetail_edit) {
			// This screen stays open, so onResume reloads the report after editing.
			Intent intent = new Intent();
			intent.setClass(ReportDetailActivity.this, ReportWriteActivity.class);
			intent.putExtra("reportId", reportId);
			startActivity(intent);
		}
	}

	/**
	 * Shows a progress dialog, builds the request envelope (action, method, username, key and
	 * param with reportId as a string) and hands it to OAGetMethod. It returns true once the
	 * request is handed off, and false if building it throws. The handler closes the dialog when
	 * the reply arrives.
	 */
	private boolean getReportInfo() {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();

		try {
			Map<String, Object> jsonMap = new HashMap<String, Object>();

			jsonMap.put("action", "report");
			
			jsonMap.put("method", "reportInfo");

			jsonMap.put("username", ICallApplication.OA_USERNAME);
			jsonMap.put("key", ICallApplication.OA_KEY);

			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("reportId", String.valueOf(reportId));
			jsonMap.put("param", new JSONObject(paramMap));

			JSONObject signJson = new JSONObject(jsonMap);

			HttpRequestUtil.OAGetMethod(signJson.toString(),
					Constants.GET_REPORT_INFO, mRequstHandler);

			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Uses the same envelope as getReportInfo, except that reportId is sent as a number and the
	 * request goes through OAPostMethod; the reply returns to the handler with DELETE_REPORT.
	 */
	private boolean deleteReport() {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();

		try {
			Map<String, Object> jsonMap = new HashMap<String, Object>();

			jsonMap.put("action", "report");
			
			jsonMap.put("method", "delReport");

			jsonMap.put("username", ICallApplication.OA_USERNAME);
			jsonMap.put("key", ICallApplication.OA_KEY);

			Map<String, Long> paramMap = new HashMap<String, Long>();
			paramMap.put("reportId", reportId);
			jsonMap.put("param", new JSONObject(paramMap));

			JSONObject signJson = new JSONObject(jsonMap);
			HttpRequestUtil.OAPostMethod(signJson.toString(),
					Constants.DELETE_REPORT, mRequstHandler);
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * One row per ExamineBean; the list is held by reference, so the row count follows lExamine.
	 */
	class ExamineAdapter extends BaseAdapter {
		private List<ExamineBean> list = null;
		private Context context = null;

		public ExamineAdapter(Context context, List<ExamineBean> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder_Child_Item {
			ImageView img_head;
			TextView tev_examine_username;
			TextView tev_examine_time;
			TextView tev_examine_content;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item holder = null;
			// A new row is inflated only when no recycled view is given; its child views are
			// cached in a holder stored as the tag, so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.workreport_examine_item, null);
				holder = new ViewHolder_Child_Item();
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.tev_examine_username = (TextView) convertView
						.findViewById(R.id.tev_examine_username);

				holder.tev_examine_time = (TextView) convertView
						.findViewById(R.id.tev_examine_time);
				holder.tev_examine_content = (TextView) convertView
						.findViewById(R.id.tev_examine_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}
			ExamineBean bean = list.get(position);
			// The head path is appended to the server prefix even when empty, since the bean's
			// default is "".
			Utils.displayImage(holder.img_head,
					"http://oa.example/oa" + bean.getHeadImage());
			holder.tev_examine_username.setText(bean.getExamineName());
			// Only the first 16 characters of examineTime are shown.
			String examineTime = bean.getExamineTime();
			holder.tev_examine_time.setText(examineTime.length() > 16 ? examineTime
					.substring(0, 16) : examineTime);
			holder.tev_examine_content.setText(bean.getContent());

			return convertView;
		}
	}

	/**
	 * One review record from the "examines" array; the fields default to "" so that absent JSON
	 * keys leave empty strings, and getView can call length() on the time.
	 */
	public class ExamineBean {
		private String headImage = "";
		private String examineName = "";
		private String examineTime = "";
		private String content = "";

		public String getHeadImage() {
			return headImage;
		}

		public void setHeadImage(String headImage) {
			this.headImage = headImage;
		}

		public String getExamineName() {
			return examineName;
		}

		public void setExamineName(String examineName) {
			this.examineName = examineName;
		}

		public String getExamineTime() {
			return examineTime;
		}

		public void setExamineTime(String examineTime) {
			this.examineTime = examineTime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	/**
	 * One reviewer assignment from the "examine" array; the ids default to 0 and the name and
	 * status to "", which the handler's string comparisons rely on.
	 */
	public class NoExamineBean {
		private long examineId = 0;
		private long userId = 0;
		private String examineName = "";
		private String examineStatus = "";

		public long getExamineId() {
			return examineId;
		}

		public void setExamineId(long examineId) {
			this.examineId = examineId;
		}

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public String getExamineName() {
			return examineName;
		}

		public void setExamineName(String examineName) {
			this.examineName = examineName;
		}

		public String getExamineStatus() {
			return examineStatus;
		}

		public void setExamineStatus(String examineStatus) {
			this.examineStatus = examineStatus;
		}
	}
}
