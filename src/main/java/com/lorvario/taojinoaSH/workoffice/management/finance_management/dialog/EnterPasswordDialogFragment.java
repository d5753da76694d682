/*
 * A four-digit PIN dialog that guards entry to the report file list. Twelve keypad buttons edit a
 * single EditText, and a TextWatcher mirrors the entered length in four indicator images. At four
 * characters the watcher compares the MD5 of the entry with the hash stored in SharedPreferences
 * "finance_main" under "passwd_". A match, or no stored hash at all, sets ICallApplication.finance
 * to 1 and opens CommonFileActivity. A mismatch shows a toast and clears the entry. The arrays are
 * allocated in onCreate, the layout is inflated in onCreateView, and onActivityCreated looks up
 * the views, so this order must hold.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CommonFileActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.SetupReportFormsActivity;

//进入报表的输入密码弹框
public class EnterPasswordDialogFragment extends DialogFragment{

	private Button btn_set;

	private ClickImpl clickListener;

	private View rootView;

	/**
	 * The index into this array decides each key's role in ClickImpl: 0 to 9 insert their button
	 * text, 10 is the point key, and 11 is backspace.
	 */
	private int[] btnIds = new int[]{
			R.id.btn0,
			R.id.btn1,
			R.id.btn2,
			R.id.btn3,
			R.id.btn4,
			R.id.btn5,
			R.id.btn6,
			R.id.btn7,
			R.id.btn8,
			R.id.btn9,
			R.id.btn_point,
			R.id.btn_back};

	private Button[] btns;

	public static EnterPasswordDialogFragment getInstance(){
		EnterPasswordDialogFragment fragment = new EnterPasswordDialogFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clickListener = new ClickImpl();
		// The sizes match btnIds and imgIds, and the loops in onActivityCreated fill every slot by
		// the same index.
		btns = new Button[12];
		imgViews = new ImageView[4];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = inflater.inflate(R.layout.dialog_finance_enter_passwd, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btn_set = (Button)rootView.findViewById(R.id.btn_setup);
		btn_set.setOnClickListener(clickListener);
		for (int i = 0; i < 12; i++) {
			btns[i] = (Button)rootView.findViewById(btnIds[i]);
			btns[i].setOnClickListener(clickListener);
		}
		for (int i = 0; i < 4; i++) {
			imgViews[i] = (ImageView)rootView.findViewById(imgIds[i]);
		}
		et = (EditText)rootView.findViewById(R.id.pwd_edit_simple);
		// Verification is driven entirely by this watcher, so every keypad insert or delete is
		// checked as soon as the text changes.
		et.addTextChangedListener(new EditImpl());
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	public void onResume() {
		super.onResume();
		Point size = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		// The width is 95% of the screen, e.g. 1080 px gives 1026.0, cast to 1026; the height
		// wraps its content.
		getDialog().getWindow().setLayout((int)((95*size.x)/100.0), -2);

	}

	private class ClickImpl implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (v == btn_set) {
				getActivity().startActivity(new Intent(getActivity(),SetupReportFormsActivity.class));
				EnterPasswordDialogFragment.this.dismiss();
			}else{
				//获取id
				int id = v.getId();
				for (int i = 0; i < 12; i++) {
					//判断id的数组中是否有该id
					if (id == btnIds[i]) {
						if (i == 10) {

						}else if(i == 11){
							//获取光标位置
							int index = et.getSelectionStart();
							//如果位置大于0，删除一个数字
							if (index > 0) {
								//获取文本对象，进行删除操作
								Editable edit = et.getText();
								edit.delete(index-1, index);
							}
							return;
						}else{
							// The digit is inserted at the cursor only while the cursor is before
							// position 4. With the cursor at the end, this stops input at four
							// characters.
							int index = et.getSelectionStart();
							if (index < 4) {
								Editable edit = et.getText();
								edit.insert(index, btns[i].getText().toString());
							}
						}
						break;
					}
				}
			}
		}
	}

	private EditText et;

	private ImageView[] imgViews;

	private int[] imgIds = new int[]{
			R.id.sdk2_pwd_one_img,
			R.id.sdk2_pwd_two_img,
			R.id.sdk2_pwd_three_img,
			R.id.sdk2_pwd_four_img};

	private class EditImpl implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			int length = str.length();
			// Lengths above 4 match no case and are ignored.
			switch (length) {
			case 0:
			case 1:
			case 2:
			case 3:
				imgViewsVisible(length);
				break;
			case 4:
				imgViewsVisible(4);
				String originPassword = getActivity().getSharedPreferences("finance_main",Activity.MODE_PRIVATE).getString("passwd_", "");

				// When no password has been stored, any four-character entry opens the report list
				// without comparison.
				if(TextUtils.isEmpty(originPassword)){
					ICallApplication.finance = 1;
					Intent intent = new Intent();
					intent.setClass(getActivity(), CommonFileActivity.class);
					intent.putExtra("folderId", 20);//报表默认文件夹传20
					intent.putExtra("titleNameStr", "报表管理");
					intent.putExtra("showUploadBtn", true);
					intent.putExtra("hasContextMenu", true);
					intent.putExtra("defaultActionName", "finance");
					intent.putExtra("defaultFunctionName", "findFinance");
					startActivity(intent);
					EnterPasswordDialogFragment.this.dismiss();
					break;
				}

				// The stored value must be the MD5 string of the four entered characters.
				// contentEquals compares characters exactly, so letter case in the stored hash
				// matters.
				if(MD5.getMD5(str).contentEquals(originPassword)){

					ICallApplication.finance = 1;
					Intent intent = new Intent();
					intent.setClass(getActivity(), CommonFileActivity.class);
					intent.putExtra("defaultFunctionName", "findFinance");
					intent.putExtra("folderId", 20);//报表默认文件夹传20
					intent.putExtra("titleNameStr", "报表管理");
					intent.putExtra("showUploadBtn", true);
					intent.putExtra("hasContextMenu", true);
					intent.putExtra("defaultActionName", "finance");
					startActivity(intent);
					EnterPasswordDialogFragment.this.dismiss();
				}else{

					Toast.makeText(getActivity(), "密码不正确！", Toast.LENGTH_SHORT).show();

					// Clearing the text fires afterTextChanged again with length 0, which hides
					// all four indicators.
					et.setText("");
				}
				break;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Indicators before position length are shown and the rest are hidden; e.g. length 2 shows
	 * images 0 and 1 and hides 2 and 3.
	 */
	private void imgViewsVisible(int length){
		for (int i = 0; i < 4; i++) {
			if (i < length) {
				imgViews[i].setVisibility(View.VISIBLE);
			}else{
				imgViews[i].setVisibility(View.GONE);
			}
		}
	}
}
