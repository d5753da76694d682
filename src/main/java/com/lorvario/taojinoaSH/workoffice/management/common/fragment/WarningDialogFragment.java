/*
 * Shows a confirmation dialog with a message and OK and Cancel buttons, carrying the id of a
 * folder to delete. getInstance stores the id and the message in the arguments, and onCreate reads
 * them back. onCreateView inflates the layout, hides text1 and puts the message in text2, and
 * onResume sets the window to 80% of the screen width. OK sends the folder id to the target
 * fragment through onActivityResult with RESULT_OK, and any exception from that call is swallowed.
 * Both buttons close the dialog.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/**
 * 警告弹出dialog
 * @see WarningDialogFragment#getInstance(int, String)获取实例
 *
 */
public class WarningDialogFragment extends DialogFragment {

	private View rootView;
	private Button btn_ok, btn_cancel;
	private TextView text1, text2;
	/**
	 * Holds -1 when the arguments carry no folderId.
	 */
	private int folderId;
	private String str;
	private ButtonImpl impl;

	/** 传递需要删除文件夹的ID */
	public static WarningDialogFragment getInstance(int folderId, String str) {
		final WarningDialogFragment f = new WarningDialogFragment();
		final Bundle b = new Bundle();
		b.putInt("folderId", folderId);
		b.putString("str", str);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The click handler is created here, before onCreateView, because inflaterView attaches
		// this one instance to both buttons.
		impl = new ButtonImpl();
		Bundle bundle = getArguments();
		if (bundle != null) {
			folderId = bundle.getInt("folderId", -1);
			str = bundle.getString("str");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = inflater.inflate(R.layout.dialog_del_folder_warning, container, false);
		inflaterView();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onResume() {
		super.onResume();
		Point p = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(p);
		getDialog().getWindow().setLayout((p.x * 8) / 10, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private void inflaterView() {
		btn_ok = (Button) rootView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(impl);
		btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(impl);
		text1 = (TextView) rootView.findViewById(R.id.text1);
		text2 = (TextView) rootView.findViewById(R.id.text2);
		text1.setVisibility(View.GONE);
		text2.setText(str);
	}

	private class ButtonImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Buttons are told apart by reference. Cancel skips this block and only closes the
			// dialog, so the target fragment gets no result.
			if (v == btn_ok) {
				Intent intent = new Intent();
				intent.putExtra("folderId", folderId);
				try {
					// If no target fragment is set, this call throws and the empty catch drops the
					// result silently.
					getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
				} catch (Exception e) {
				}
			}

			dismiss();
		}
	}

}
