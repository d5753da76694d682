/*
 * Builds two parallel lists from the application-wide contact map: numbers, and labels of the form
 * "name  number". It shows the labels in a multiple-choice list. On OK it returns the checked
 * numbers as the string list extra "numbers" with RESULT_OK. setData runs before findView, so the
 * adapter starts with the full list of labels.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 视频会议从通讯录选择联系人
 *
 */
public class VedioMeetingChooseContactsActivity extends Activity implements OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private Button btn_ok;
	private ListView lv_contacts;
	/** 号码 */
	private List<String> numbers = new ArrayList<String>();
	/** 显示的“姓名 号码” */
	private List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vedio_meeting_choose_contacts);
		setData();
		findView();
	}

	/**
	 * 取本机通讯录（号码 -> 姓名）
	 */
	private void setData() {
		// Keys are numbers and values are names. Both lists grow in the same pass, so index i in
		// names and numbers always refers to the same contact. Row order follows the map's
		// iteration order.
		Iterator<Map.Entry<String, String>> it = ICallApplication.CONTACTS.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			numbers.add(entry.getKey());
			// For example, an entry with key 123 and value A becomes the label "A  123", with two
			// spaces.
			names.add(entry.getValue() + "  " + entry.getKey());
		}
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("选择联系人");
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		lv_contacts = (ListView) findViewById(R.id.lv_contacts);
		// Multiple choice mode lets isItemChecked report each row on its own.
		lv_contacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_contacts.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			this.finish();
		} else if (v == btn_ok) {
			// 选中的号码传回上一页
			ArrayList<String> selected = new ArrayList<String>();
			// List rows are in the same order as numbers, so checked row i maps to numbers.get(i).
			for (int i = 0; i < numbers.size(); i++) {
				if (lv_contacts.isItemChecked(i)) {
					selected.add(numbers.get(i));
				}
			}
			// With nothing checked, the page stays open and no result is set.
			if (selected.isEmpty()) {
				Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putStringArrayListExtra("numbers", selected);
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}
}
