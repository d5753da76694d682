/*
 * Shows the signed-in user's performance page. It has a header with name, company, position and
 * photo, a grid of twelve fixed categories, and a month label that the previous and next controls
 * step through. initView binds the views, sets month from the current date and builds list with
 * initDatials, and onCreate attaches the adapter only afterwards. Each onResume requests all
 * departments. handler parses departments and users into departList and orList, and fills the
 * header from the user whose userId equals ICallApplication.oaloginID. A grid tap opens
 * MyPerformanceItemActivity with that bean, its position and the current month.
 */
package com.lorvario.taojinoaSH.workoffice.achievement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.KnowledgeSelectionDialog;
import com.lorvario.taojinoaSH.workoffice.achievement.adapter.MyPerformanceAdapter;
import com.lorvario.taojinoaSH.workoffice.achievement.bean.PerformanceBean;
import com.lorvario.taojinoaSH.workoffice.bean.OrganizationInfo;
import com.lorvario.taojinoaSH.workoffice.mymessage.MyMessageBaseActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyPerformanceActivity extends BaseActivity implements
		View.OnClickListener {
	
	private LinearLayout ll_myperfmessage,ll_myperftuangou,ll_myperfyeji,ll_myperflaji;
	private ImageView img_bianji, iv_back, image_head;
	private TextView tv,tv_perfname,tv_perfcompany,tv_perfposition,tv_perfmonth,tv_perflast,tv_perflnext;
	private GridView gridView;
	private List<PerformanceBean> list;
	private String time;
	/**
	 * Month on display, kept in 1 to 12 by inittime after every click.
	 */
	private int month = 0;
	/**
	 * departList and orList are cleared and rebuilt on each successful server reply.
	 */
	private ArrayList<String> departList = new ArrayList<String>();
	private ArrayList<OrganizationInfo> orList = new ArrayList<OrganizationInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_performance);
		
		initView();
		
		
		// list is created inside initView via initDatials, so the adapter must be built after
		// initView.
		MyPerformanceAdapter adapter = new MyPerformanceAdapter(list, context);
		gridView.setAdapter(adapter);
		
	

	}
	
	  public void initView(){
		    gridView=(GridView) findViewById(R.id.gv_perf);
			img_bianji = (ImageView) findViewById(R.id.img_bianji);
			ll_myperfmessage = (LinearLayout) findViewById(R.id.ll_myperfmessage);
			image_head = (ImageView) findViewById(R.id.iv_perfhead);
			ll_myperftuangou = (LinearLayout) findViewById(R.id.ll_myperftuangou);
			ll_myperfyeji = (LinearLayout) findViewById(R.id.ll_myperfyeji);
			ll_myperflaji = (LinearLayout) findViewById(R.id.ll_myperflaji);
			tv_perflast= (TextView) findViewById(R.id.tv_perflast);
			tv_perflnext=(TextView) findViewById(R.id.tv_perflnext);
			tv_perfmonth=(TextView) findViewById(R.id.tv_perfmonth);
			tv_perfcompany=(TextView) findViewById(R.id.tv_perfcompany);
			tv_perfname=(TextView) findViewById(R.id.tv_perfname);
			tv_perfposition=(TextView) findViewById(R.id.tv_perfposition);
			img_bianji.setVisibility(View.VISIBLE);
			img_bianji.setVisibility(View.VISIBLE);
			img_bianji.setImageResource(R.drawable.btn_more);
			img_bianji.setOnClickListener(this);
			iv_back = (ImageView) findViewById(R.id.img_back);
			tv = (TextView) findViewById(R.id.title_name);
			iv_back.setOnClickListener(this);
			ll_myperfmessage.setOnClickListener(this);
			ll_myperftuangou.setOnClickListener(this);
			ll_myperfyeji.setOnClickListener(this);
			ll_myperflaji.setOnClickListener(this);
			tv_perflast.setOnClickListener(this);
			tv_perflnext.setOnClickListener(this);
			tv_perfmonth.setOnClickListener(this);
			// The label reads like "--5月份业绩--", with the month number from initMonth.
			month=initMonth();
			tv.setText("我的业绩");
			tv_perfmonth.setText("--"+inittime(month)+"月份业绩--");
			initDatials();
			clockgridView();
		
	   }
	  
	  /**
	   * Stores the current date formatted as "yyyy-MM" in time.
	   */
	  public void newData(){
		  Date dt=new Date();
           SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM");
           time = matter1.format(dt);  
	  }
	  @Override
	  protected void onResume() {
		  super.onResume();
		  // The request goes out on every resume, and its reply reaches handler with what set to
		  // ORGANIZATION_GET_ALL_EMPLOYEES.
		  HttpRequestUtil.OAGetMethod(getAllEmployees(),
					Constants.ORGANIZATION_GET_ALL_EMPLOYEES, handler);
		  
	  }	  
	  /**
	   * Builds a body shaped like
	   * {"action":"department","method":"getAllDepartments","username":...,"key":...,"param":{"userId":...}},
	   * with the credentials and user id taken from ICallApplication.
	   */
	  private String getAllEmployees() {
			Map<String, Object> reqParamMap = new HashMap<String, Object>();
			reqParamMap.put("action", "department");
			reqParamMap.put("method", "getAllDepartments");
			reqParamMap.put("username", ICallApplication.OA_USERNAME);
			reqParamMap.put("key", ICallApplication.OA_KEY);

			// 构造param值
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put("userId", ICallApplication.oaloginID);
			reqParamMap.put("param", new JSONObject(temp));

			JSONObject jsonObject = new JSONObject(reqParamMap);
			String str = jsonObject.toString();
			return str;
		}
	  private Handler handler = new Handler() {
			// Maps each department name to its users, or to null for a department with none. It
			// lives in the handler and is never cleared, so later replies overwrite existing keys.
			private HashMap<String, ArrayList<OrganizationInfo>> orgName = new HashMap<String, ArrayList<OrganizationInfo>>();
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == Constants.ORGANIZATION_GET_ALL_EMPLOYEES) {
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getString throws when the field is absent; the catch below then drops
						// the whole reply.
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");
						if (errcode.equals("0")) {
							departList.clear();
							orList.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject child = jsonArray.getJSONObject(i);
								String department = child.getString("depName");
								JSONArray array = child.getJSONArray("users");
								ArrayList<OrganizationInfo> organiList = new ArrayList<OrganizationInfo>();
								// Departments with an empty name are skipped. Each user of a named
								// department goes into both organiList and orList.
								if (!department.equals("") && array.length() > 0) {
									for (int j = 0; j < array.length(); j++) {
										JSONObject obj = array.getJSONObject(j);
										OrganizationInfo organization = new OrganizationInfo();
										// Only the photo is optional. A missing userName, position
										// or userId throws and stops the parse, leaving the lists
										// filled up to that user.
										if (obj.has("identificationPhoto")) {
											organization.setImage(obj
													.getString("identificationPhoto"));
										}
										organization.setPersonal_name(obj
												.getString("userName"));
										organization.setPersonal_job(obj.getString("position"));
										organization.setUserId(obj.getString("userId"));
										organiList.add(organization);
										orList.add(organization);
									}
									orgName.put(department, organiList);
									departList.add(department);
									// The header takes the matching user's name, job and photo,
									// and the photo URL is the portal prefix followed by the
									// stored image path.
									for (int j = 0; j < organiList.size(); j++) {
										if (organiList.get(j).getUserId().equals(ICallApplication.oaloginID)) {
											tv_perfname.setText(organiList.get(j).getPersonal_name());
											tv_perfcompany.setText(ICallApplication.companyName);
											tv_perfposition.setText(organiList.get(j).getPersonal_job());
											Utils.displayImage(
													image_head,
													"http://oa.example/portal"
															+ organiList.get(j).getImage());
										}
									}

								}
								// A named department without users is still listed, with null as
								// its map value.
								if (!department.equals("") && array.length() == 0) {
									orgName.put(department, null);
									departList.add(department);
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};

	  public void clockgridView(){
	     gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int posistion, long id) {
				Intent intent=new Intent(MyPerformanceActivity.this,MyPerformanceItemActivity.class);
				Bundle bundle=new Bundle();
				// The bean is cast to Serializable to pass it in the bundle, so PerformanceBean
				// must implement it or the tap throws ClassCastException.
				bundle.putSerializable("key", (Serializable) list.get(posistion));
				bundle.putInt("id", posistion);
				bundle.putInt("month", month);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	  }

	@Override
	public void onClick(View v) {
		if(v==iv_back){
			finish();
		}
		else if(v==ll_myperfmessage){
			Intent myMessageIntent =new Intent();
			myMessageIntent.setClass(context,MyMessageBaseActivity.class);
			startActivity(myMessageIntent);
		}
		else if(v==ll_myperftuangou){
			
		}
		else if (v==ll_myperfyeji){
			ll_myperfyeji.setBackgroundColor(Color.parseColor("#F5F5F5"));
		}
		// This chain is separate from the one above, so the label update at the end runs after
		// every click, including navigation clicks.
		if(v==tv_perflast){
			// Stepping back from 1 gives 0, which inittime turns into 12. Stepping forward from 12
			// gives 13, which it turns into 1.
			if(month>0)
				month=month-1;
			
		}else if(v==tv_perflnext){
			if(month<=12)
				month=month+1;
			
		}
		else if(v==img_bianji){
			// The dialog is given this screen's handler, and handleMessage only acts on
			// ORGANIZATION_GET_ALL_EMPLOYEES.
			KnowledgeSelectionDialog mDialog = new KnowledgeSelectionDialog(this,handler);
			mDialog.show();
			mDialog.setImage(R.drawable.icon_entry_guide, R.drawable.icon_organization_company_setting);
			mDialog.setText("公司设置", "入职指南");
		}
		
		tv_perfmonth.setText("--"+inittime(month)+"月份业绩--");
		
	}
	
	  /**
	   * Parses the two-digit month of the current date, so "03" becomes 3.
	   */
	  public int initMonth(){
		  SimpleDateFormat formatter = new SimpleDateFormat("MM");
		  Date curDate = new Date(System.currentTimeMillis());
		  String str = formatter.format(curDate);
		  int months=Integer.parseInt(str);
		  return months;
		  
		  
	  }
	  public int initYears(){
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		  Date curDate = new Date(System.currentTimeMillis());
		  String str = formatter.format(curDate);
		  int years=Integer.parseInt(str);
		  return years;
		  
	  }
	  
	  /**
	   * Wraps out-of-range values and also writes the wrapped value back into the month field.
	   * Only the month number is returned as text; the adjusted years value is local and not used
	   * in the result.
	   */
	  public String inittime(int months){
		  int years=initYears();
		  if(months==0){
			  years=years-1;
			  months=12;
			  month=12;
		  }
		  if(months>12){
			  years=years+1;
			  months=1;
			  month=1;
		  }
		  
		  
		  return Long.toString(months);
	  }

	  public void initDatials(){
		  list=new ArrayList<PerformanceBean>();
		  // images and name are parallel arrays of twelve entries, and index i pairs an icon with
		  // a category. The icon is stored as the decimal text of its resource id.
		  int[] images={R.drawable.icon_qiandao,R.drawable.icon_waiqinyeji,R.drawable.icon_huoyue,R.drawable.icon_zhishi,R.drawable.icon_cjkh,R.drawable.icon_whkh,R.drawable.icon_telyeji,R.drawable.icon_cjmp,R.drawable.icon_workyeji,R.drawable.icon_kefuyeji,R.drawable.icon_zidingyiyeji,R.drawable.icon_zidingyiyeji};
		  String[] name={"签到情况","外勤情况","活跃度","知识库问答","创建客户","维护客户","电话拨打","创建名片","工作任务","客服服务","自定义业绩1","自定义业绩2"};
		   for (int i = 0; i <name.length; i++) {
			   PerformanceBean bean=new PerformanceBean();
			   bean.setImagepic(images[i]+"");
			   bean.setContent("点击查看详情");
			   bean.setName(name[i]);
			   list.add(bean);
			   
		   }
	  }
}
