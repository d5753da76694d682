/*
 * Shows one field sign-in record. onCreate reads the "LegworkId" extra, requests that record and
 * marks the matching stored message as read. When the reply arrives, the handler fills the header
 * fields and the image list. getAttendanceSignDetails builds the request JSON from the logged-in
 * user's credentials and that id, so mLegworkId must be set before it is called. InfoAdapter draws
 * one image row for each relative path the server returns, adding the same base address used for
 * the avatar.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外勤详情
 */
public class AttendanceInfoActivity extends BaseActivity {

	private ImageView iv_info_headpic; // 头像
	private TextView tv_info_name; // 名字
	private TextView tv_info_data; // 签到数据
	private TextView tv_info_content; // 签到内容
	private TextView tv_info_company; // 签到地址
	private TextView tv_info_location; // 定位地址
	private ListView lv_info_pic; // 提交图片
	private LinearLayout ll_back;
	private TextView title;
	private InfoAdapter adapter;

	private static final String TAG = AttendanceInfoActivity.class.getSimpleName();
	/**
	 * Record id taken from the launching intent; it goes into the request param as "id".
	 */
	private String mLegworkId;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only the details reply is handled; other message codes are ignored.
			if (msg.what == Constants.GET_FIELD_ATTENDANCE_MY_DETAILS) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Any errcode other than "0" shows the server's errmsg as a toast and leaves
					// the views empty.
					if ("0".equals(errcode)) {
						FidldRecordDetails value = FidldRecordDetails.analyzeJson(jsonObject);
						Utils.displayImage(iv_info_headpic, "http://oa.example/app" + value.getHead());

						tv_info_name.setText(value.getReanName());
						// The date and the sign-in value are joined on one line with two spaces
						// between them.
						tv_info_data.setText(value.getDateTime() + "  " + value.getSignIn());
						tv_info_content.setText(value.getMemo());
						tv_info_company.setText(value.getAddress());
						tv_info_location.setText(value.getGpsAddr());

						// Each reply builds a new adapter rather than updating an existing one.
						adapter = new InfoAdapter(AttendanceInfoActivity.this, value.getImages());
						lv_info_pic.setAdapter(adapter);

					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON or an absent errcode or errmsg key is only logged, and the
					// screen stays unfilled.
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_info);

		initview();

		// Read before the request is built, because getAttendanceSignDetails puts this id into the
		// param.
		mLegworkId = getIntent().getStringExtra("LegworkId");
		HttpRequestUtil.OAGetMethod(getAttendanceSignDetails(), Constants.GET_FIELD_ATTENDANCE_MY_DETAILS, handler);

		// 修改消息
		Intent intent = getIntent();
		MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(context);
		// Marks this record's message as read using the "module" and "Id" extras, whether or not
		// the request succeeds.
		messageInfoSQLite.updateHasReadByMsgId(intent.getStringExtra("module"), intent.getStringExtra("Id"));

	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("签到详情");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		iv_info_headpic = (ImageView) findViewById(R.id.iv_info_headpic);
		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_data = (TextView) findViewById(R.id.tv_info_data);
		tv_info_content = (TextView) findViewById(R.id.tv_info_content);
		tv_info_company = (TextView) findViewById(R.id.tv_info_company);
		tv_info_location = (TextView) findViewById(R.id.tv_info_location);
		lv_info_pic = (ListView) findViewById(R.id.lv_info_pic);
	}

	/**
	 * 获取外勤信息详情的接口信息
	 * 
	 */
	private String getAttendanceSignDetails() {
		Map<String, Object> signDetailsMap = new HashMap<String, Object>();
		signDetailsMap.put("action", "legwork");
		signDetailsMap.put("method", "legworkInfo");
		signDetailsMap.put("username", ICallApplication.OA_USERNAME);
		signDetailsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", mLegworkId);
		signDetailsMap.put("param", new JSONObject(paramMap));
		JSONObject signDetailsJson = new JSONObject(signDetailsMap);

		return signDetailsJson.toString();
	}

	// 图片列表适配器
	public class InfoAdapter extends BaseAdapter {
		private Context context;
		private List<String> list;

		public InfoAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero rows, so the list view shows nothing.
			if (list != null && list.size() > 0) {
				return list.size();
			} else {
				return 0;
			}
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			Holder_Info holder;
			// Rows are recycled: a new row is inflated only when no view is offered, and its
			// holder is stored as the view tag for later reuse.
			if (convertView == null) {
				holder = new Holder_Info();
				convertView = View.inflate(context, R.layout.item_info_attendance, null);
				holder.picture = (ImageView) convertView.findViewById(R.id.iv_pic);
				convertView.setTag(holder);
			} else {
				holder = (Holder_Info) convertView.getTag();
			}

			// Each entry is a relative path added to the base address, the same as the avatar.
			Utils.displayImage(holder.picture, "http://oa.example/app" + list.get(position));
			return convertView;
		}

		class Holder_Info {
			ImageView picture; // 外勤签到部分显示图片
		}

	};

}
