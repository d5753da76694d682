/*
 * Lets the user pick recipients from PersonalListActivity, shows their names, and on send checks
 * that at least one was chosen. Tapping layout_x starts the picker with the current selection.
 * onActivityResult then replaces mCCPeopleList with the returned list and joins the real names
 * into txt_1.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送模板
 */
public class SendTempletActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView title_name;
	private Button btn_send;
	private LinearLayout layout_x;
	private TextView txt_1;

	private ClickImpl impl;

	// 抄送人
	private List<PeopleListBean> mCCPeopleList = new ArrayList<PeopleListBean>();
	/**
	 * The request code identifies the picker call. The result code is also sent as the
	 * PersonalSelectType extra, and onActivityResult matches the returned resultCode against it
	 * instead of RESULT_OK.
	 */
	private final int SELECT_EXAM_PEOPLE_REQUEST = 151;
	private final int SELECT_EXAM_PEOPLE_RESULT = 152;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	private void initData() {
		impl = new ClickImpl();
	}

	private void initView() {
		super.setContentView(R.layout.activity_finance_send_templet);
		initToolbar();

		btn_send = (Button) super.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(impl);

		layout_x = (LinearLayout) super.findViewById(R.id.layout_x);
		layout_x.setOnClickListener(impl);
		txt_1 = (TextView) super.findViewById(R.id.txt_1);
	}

	private void initToolbar() {
		ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(impl);

		title_name = (TextView) super.findViewById(R.id.title_name);
		title_name.setText("发送模板");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == SELECT_EXAM_PEOPLE_RESULT) {
			switch (requestCode) {
			case SELECT_EXAM_PEOPLE_REQUEST:
				if(data != null) {
					Bundle b = data.getExtras();
					mCCPeopleList = b.getParcelableArrayList("Personal");
					// Names are joined with a trailing comma that is then cut off: two people A
					// and B give A,B, and then A,B. An empty list leaves the text cleared.
					String reportCC = "";
					int nSize = mCCPeopleList.size();
					for (int i = 0; i < nSize; i++) {
						reportCC += mCCPeopleList.get(i).getRealName() + ",";
					}
					if(!reportCC.isEmpty()){
						reportCC= reportCC.substring(0,reportCC.length()-1);
					}
					txt_1.setText(reportCC);
				}
				break;
			default:
				break;
			}
		}
	}

	private class ClickImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == ll_back) {
				SendTempletActivity.this.finish();
			} else if (v == btn_send) {
				// Null is checked as well as empty, since the list is replaced by whatever the
				// picker returned.
				if (mCCPeopleList == null || mCCPeopleList.size() == 0) {
					Toast.makeText(SendTempletActivity.this, "请选择发送对象",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SendTempletActivity.this, "发送成功",
							Toast.LENGTH_SHORT).show();
				}
			} else if (v == layout_x) {
				Intent intent = new Intent();
				intent.setClass(SendTempletActivity.this, PersonalListActivity.class);
				intent.putExtra("PersonalSelectType", SELECT_EXAM_PEOPLE_RESULT);
				Bundle bundle = new Bundle();
				// The cast holds because the field starts as an ArrayList and
				// getParcelableArrayList also yields an ArrayList.
				bundle.putParcelableArrayList("SelectPersonal",(ArrayList<? extends Parcelable>) mCCPeopleList);
				intent.putExtras(bundle);
				startActivityForResult(intent, SELECT_EXAM_PEOPLE_REQUEST);
			}
		}
	}
}
