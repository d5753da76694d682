/*
 * Lets the user report another user, whose id comes from the "userId" intent extra. On start it
 * asks the server for report reasons and lists them. The user picks one, may add text, and may
 * attach pictures chosen in ChoosePicActivity, which are shown in a grid. Both server calls go
 * through HttpRequestUtil with mHandler, which tells the replies apart by msg.what, dismisses the
 * matching progress dialog and parses the JSON.
 */
package com.lorvario.taojinoaSH.layer_contacts.personal_setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.personal_setting.adapter.ReportTypesAdapter;
import com.lorvario.taojinoaSH.layer_contacts.personal_setting.bean.ReportTypes;
import com.lorvario.taojinoaSH.more.person.ChoosePicActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：举报
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView title_name;
    
    private LinearLayout ll_back;
    
    private ListView lv_report_types;
    
    private Button btn_submit;
    
    private ReportTypesAdapter mAdapter;
    
    private EditText et_text_trend;
    
    private GridView gv_send_trend;
    
    private ImageView iv_add_picture;
    
    private MyProgressDialog mDialog;
    
    private MyProgressDialog mLoadDialog;
    
    private List<ReportTypes> mTypeList = new ArrayList<ReportTypes>();
    
    private ArrayList<UploadFile> fileList = new ArrayList<UploadFile>();
    
    /**
     * -1 means no reason selected yet; otherwise it is a row index into mTypeList.
     */
    private int mPosition = -1;
    
    private String userId;
    
    private ImageAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_report);
	userId = getIntent().getStringExtra("userId");
	// findView creates mDialog, so it must run first; otherwise loadReportTypes would find mDialog
	// null and show no progress.
	findView();
	loadReportTypes();
    }
    
    private void loadReportTypes() {
	if (mDialog != null && !mDialog.isShowing()) {
	    mDialog.show();
	}
	HttpRequestUtil.getReportTypes(mHandler);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only the result code is checked; the picker is expected to return 300 with the list under
	// "imgList2", and data must not be null.
	if (resultCode == 300) {
	    fileList = (ArrayList<UploadFile>) data.getSerializableExtra("imgList2");
	    // fileList now holds the picked list, so a later submit sends exactly the pictures shown
	    // in the grid.
	    adapter = new ImageAdapter(this, fileList);
	    gv_send_trend.setAdapter(adapter);
	}
    }
    
    private void findView() {
	title_name = (TextView) findViewById(R.id.title_name);
	ll_back = (LinearLayout) findViewById(R.id.ll_back);
	btn_submit = (Button) findViewById(R.id.btn_submit);
	iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
	gv_send_trend = (GridView) findViewById(R.id.gv_send_trend);
	et_text_trend = (EditText) findViewById(R.id.et_text_trend);
	title_name.setText("举报");
	lv_report_types = (ListView) findViewById(R.id.lv_report_types);
	if (mAdapter == null) {
	    mAdapter = new ReportTypesAdapter(this, mTypeList, mPosition);
	}
	lv_report_types.setAdapter(mAdapter);
	if (mDialog == null) {
	    mDialog = new MyProgressDialog(this, "数据加载中...");
	}
	if (mLoadDialog == null) {
	    mLoadDialog = new MyProgressDialog(this, "数据提交中...");
	}
	lv_report_types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPosition = position;
		// Passes the new index so the adapter can redraw the selection.
		mAdapter.setList(mTypeList, mPosition);
	    }
	});
	ll_back.setOnClickListener(this);
	btn_submit.setOnClickListener(this);
	iv_add_picture.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
	
	// Separate ifs rather than else-if; each clicked view matches at most one branch.
	if (view == ll_back) {
	    finish();
	}
	if (view == btn_submit) {
	    // Submission is blocked until a reason row has been tapped.
	    if (mPosition == -1) {
		Toast.makeText(this, "请选择举报原因", Toast.LENGTH_SHORT).show();
		return;
	    }
	    String text_trend = et_text_trend.getText().toString();
	    if (TextUtils.isEmpty(text_trend)) {
		text_trend = "";
	    }
	    
	    if (mLoadDialog != null && !mLoadDialog.isShowing()) {
		mLoadDialog.show();
	    }
	    // mPosition indexes mTypeList directly, because the list view shows that same list in the
	    // same order.
	    HttpRequestUtil.reportOtherUser(userId, mTypeList.get(mPosition).getId(), text_trend, fileList, mHandler);
	}
	if (view == iv_add_picture) {
	    Intent intent = new Intent(this, ChoosePicActivity.class);
	    // The current attachments go to the picker under "imgList" and come back under "imgList2".
	    intent.putExtra("imgList", fileList);
	    startActivityForResult(intent, 300);
	}
    }
    
    /**
     * The handler is created with the activity on the UI thread, so replies can update views and
     * dialogs directly.
     */
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (msg.what == Constants.getReportTypes) {
		if (mDialog != null && mDialog.isShowing()) {
		    mDialog.dismiss();
		}
		// msg.obj must be non-null; its text is the raw JSON reply.
		String result = msg.obj.toString();
		if (!TextUtils.isEmpty(result)) {
		    try {
			JSONObject r_json = new JSONObject(result);
			String errcode = r_json.getString("errcode");
			// getString also turns a numeric 0 into "0", so either form counts as success.
			if ("0".equals(errcode)) {
			    JSONArray jsonArray = r_json.getJSONArray("value");
			    for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ReportTypes bean = new ReportTypes();
				bean.setId(jsonObject.getString("id"));
				bean.setTitle(jsonObject.getString("title"));
				// Entries are appended to the existing list, so a repeated reply would add
				// duplicates.
				mTypeList.add(bean);
			    }
			    // An empty "value" array leaves the adapter as it was.
			    if (mTypeList.size() > 0) {
				mAdapter.setList(mTypeList, mPosition);
			    }
			} else {
			    String errmsg = r_json.getString("errmsg");
			    Toast.makeText(ReportActivity.this, errmsg, Toast.LENGTH_SHORT).show();
			    
			}
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		}
	    } else if (msg.what == Constants.reportOtherUser) {
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
		    mLoadDialog.dismiss();
		}
		String oRestr = msg.obj.toString();
		if (!TextUtils.isEmpty(oRestr)) {
		    try {
			JSONObject r_json = new JSONObject(oRestr);
			// The code is read but not used; errmsg is shown whether or not the report succeeded,
			// and a missing key throws into the catch below.
			r_json.getString("errcode");
			String errmsg = r_json.getString("errmsg");
			Toast.makeText(ReportActivity.this, errmsg, Toast.LENGTH_SHORT)
			.show();
			
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		}
	    }
	};
    };
    
    /**
     * Shows the attached pictures in the grid, each item with one image view.
     */
    private class ImageAdapter extends BaseAdapter {
	private ArrayList<UploadFile> list;
	private Context context;
	
	public ImageAdapter(Context context, ArrayList<UploadFile> list) {
	    this.context = context;
	    this.list = list;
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
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A new holder is made on every call and never stored as a tag; it only groups the
	    // looked-up ImageView.
	    ViewHolder holder = new ViewHolder();
	    UploadFile file = list.get(position);
	    if (convertView == null) {
		convertView = View.inflate(context, R.layout.item_img_list_show, null);
	    }
	    holder.image = (ImageView) convertView.findViewById(R.id.iv_img_list_show);
	    // The tag is reset first so that a recycled view does not keep the previous item's path.
	    holder.image.setTag(null);
	    // Only paths longer than 10 characters are tagged; for example, "/a/b.jpg" (8 characters)
	    // is skipped, so the check below fails and no image is loaded.
	    if (file.getPath() != null && file.getPath().length() > 10) {
		holder.image.setTag(file.getPath());
	    }
	    if (holder.image.getTag() != null && holder.image.getTag().equals(file.getPath())) {
		Utils.displayLocalImg(holder.image, file.getPath());
	    }
	    return convertView;
	}
	
	class ViewHolder {
	    ImageView image;
	}
    }
}
