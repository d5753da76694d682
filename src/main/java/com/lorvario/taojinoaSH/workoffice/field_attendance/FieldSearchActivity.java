/*
 * Loads the company's employees once, then lets the user filter them by name and open one
 * employee's sign-in records. onCreate sends a request built by getEmployees. The reply reaches
 * SearchHandler, which parses each element of "value" into mAllEmployeeList when errcode is "0".
 * Each change of the search text rebuilds mMatchEmployee from that list by substring match and
 * sets a new QueryAdapter over it. Tapping a row passes the matched employee's name and id to
 * SpecifyEmplooySignActivity, and the toolbar button opens the weekly view; text typed before the
 * reply arrives matches nothing, because the full list is still empty.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.field_attendance.bean.EmployeeValueBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldSearchActivity extends BaseActivity implements View.OnClickListener,TextWatcher,AdapterView.OnItemClickListener{
	/**
	 * Extra keys under which onItemClick sends the chosen employee's name and id to the next
	 * screen.
	 */
	public static final String SPECIFY_EMPLOYEE_NAME = "SpecifyEmployeeName";
	public static final String SPECIFY_EMPLOYEE_ID = "SpecifyEmployeeID";


	private ImageView mSearchSignsByWeek;//按周查询

	private TextView title_name;
	private TextView tv_list_count;
	private LinearLayout ll_back;
	private EditText mInputKeyWordET;//输入姓名关键字查询
	private ListView mShowResultForMatch;//显示列表
	
	private QueryAdapter adapter;
	
	private ArrayList<EmployeeValueBean>  mAllEmployeeList = new  ArrayList<EmployeeValueBean>();//所有员工列表
	private ArrayList<EmployeeValueBean>  mMatchEmployee = new  ArrayList<EmployeeValueBean>();//匹配到的员工列表

	/**
	 * The handler holds the activity only through a weak reference, so a pending reply does not
	 * keep a closed screen in memory.
	 */
	private SearchHandler mHandler=new SearchHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_query);
		initview();
		// The reply comes back to mHandler tagged with this same constant, which handleMessage
		// checks against msg.what.
		HttpRequestUtil.OAGetMethod(getEmployees(), Constants.FIELD_ATTENDANCE_SEARCH_EMPLOYEES, mHandler);
	}
	
/**
 * 获取所有员工信息
 * @return params
 */
private String getEmployees(){
	
	// Builds a JSON body with action, method, username and key at the top level and the logged-in
	// user's id nested under "param", shaped like
	// {"action":"user","method":"getCompanyUsers",...,"param":{"userId":...}}.
	Map<String, Object> reqParamMap = new HashMap<String, Object>();
	reqParamMap.put("action", "user");
	reqParamMap.put("method",  "getCompanyUsers");
	reqParamMap.put("username", ICallApplication.OA_USERNAME);
	reqParamMap.put("key", ICallApplication.OA_KEY);
	HashMap<String, String> temp = new HashMap<String, String>();
	temp.put("userId", ICallApplication.oaloginID);
	reqParamMap.put("param", new JSONObject(temp));
	
	JSONObject jsonObject = new JSONObject(reqParamMap);

	return jsonObject.toString();
}
	



private void initview() {

	ll_back = (LinearLayout)findViewById(R.id.ll_back);
	ll_back.setOnClickListener(this);

	mSearchSignsByWeek = (ImageView)findViewById(R.id.btn_search_date);
	mSearchSignsByWeek.setVisibility(View.VISIBLE);
	mSearchSignsByWeek.setOnClickListener(this);

	title_name = (TextView)findViewById(R.id.title_name);
	title_name.setText("签到查询");
	mInputKeyWordET = (EditText)findViewById(R.id.et_attendance_search);
	mInputKeyWordET.addTextChangedListener(this);
	mShowResultForMatch = (ListView)findViewById(R.id.lv_attendance_search);
	mShowResultForMatch.setOnItemClickListener(this);
	tv_list_count = (TextView)findViewById(R.id.tv_list_count);
	
}





@Override
public void afterTextChanged(Editable s) {
	
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	
}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {

	// Reads the whole field instead of using s, and trims it, so leading or trailing spaces do not
	// affect matching.
	String keyWord = mInputKeyWordET.getText().toString().trim();

	// Clearing first means an empty or all-space keyword leaves the result list empty rather than
	// showing every employee.
	mMatchEmployee.clear();
	if(!TextUtils.isEmpty(keyWord)){
		for (EmployeeValueBean bean: mAllEmployeeList) {
			// Case-sensitive substring match on the real name; for example, the keyword "li"
			// matches "Alice" but not "LILY".
			if(bean.realName.contains(keyWord)){
				mMatchEmployee.add(bean);
			}
		}
		
	}
	// A new adapter is attached on every text change. It wraps mMatchEmployee itself, so list
	// positions equal indexes into that list.
	adapter = new QueryAdapter(this, mMatchEmployee);
	mShowResultForMatch.setAdapter(adapter);
	
}
	
@Override
public void onClick(View view) {
	if (view == ll_back) {
		this.finish();
	}
	if (view == mSearchSignsByWeek) {
		Intent intent=new Intent(this,CheckSignsByWeekActivity.class);
		startActivity(intent);
	}
	
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	Intent intent=new Intent(FieldSearchActivity.this,SpecifyEmplooySignActivity.class);
	// position indexes mMatchEmployee directly, which holds because the adapter shows that list in
	// its own order.
	intent.putExtra(SPECIFY_EMPLOYEE_NAME, mMatchEmployee.get(position).realName);
	intent.putExtra(SPECIFY_EMPLOYEE_ID, mMatchEmployee.get(position).userId);
	startActivity(intent);
	
}

public class QueryAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<EmployeeValueBean> mEmployeeList;
	
	
	public QueryAdapter(Context mContext, ArrayList<EmployeeValueBean> list) {
		super();
		this.mContext = mContext;
		this.mEmployeeList = list;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give a count of zero.
		return mEmployeeList!=null && mEmployeeList.size()>0?mEmployeeList.size():0; 
	}

	@Override
	public EmployeeValueBean getItem(int position) {
		return mEmployeeList!=null && mEmployeeList.size()>0?mEmployeeList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder_Text holder;
		// Reuses a recycled row and its holder from the tag when one is offered, and inflates only
		// for new rows.
		if (convertView == null) {
			holder = new Holder_Text();
			convertView=View.inflate(mContext, R.layout.item_text, null);
			holder.mEmployeeName = (TextView)convertView.findViewById(R.id.tv_item_text);
			convertView.setTag(holder);
		}else {
			holder = (Holder_Text) convertView.getTag();
		}
		if(getItem(position) != null){
			holder.mEmployeeName.setText(getItem(position).realName);
		}else {
			// Shown when getItem returns null, which happens only when the list is null or empty.
			holder.mEmployeeName.setText("没有此员工,请核对后重新输入");
		}
		
		return convertView;
	}
	
	class Holder_Text{
		TextView mEmployeeName;
	}
	
}



private static class SearchHandler extends Handler{
    WeakReference<FieldSearchActivity> mReference ; 
 
    public SearchHandler(FieldSearchActivity activity) {
       if (mReference == null) {  
            mReference = new WeakReference<FieldSearchActivity>(activity);  
        } 
    }

    @Override
    public void handleMessage(Message msg)  
    {  
       FieldSearchActivity thisActivity = mReference.get();  
       // the activity may already be gone when the response arrives
       if (thisActivity == null) {
            return;
       }
		// Messages with any other code are ignored.
		if (msg.what==Constants.FIELD_ATTENDANCE_SEARCH_EMPLOYEES) {
			String result=(String)msg.obj;
			try{
				JSONObject jsonObject=new JSONObject(result);
				// getString throws JSONException when errcode is missing; the catch below then
				// prints the trace and leaves the employee list as it was.
				String errcode=jsonObject.getString("errcode");
				if("0".equals(errcode)){
				 JSONArray jsonArr=jsonObject.getJSONArray("value");
					for(int i=0;i<jsonArr.length();i++){
						EmployeeValueBean value=EmployeeValueBean.analyzeJson(jsonArr.getJSONObject(i));
						// Entries are appended rather than replacing the list, so the list keeps
						// whatever it already held.
						thisActivity.mAllEmployeeList.add(value);
					}
				 
				}
								
			}catch(JSONException e){
				e.printStackTrace();
			}
		}

    }
}
	
	
}
