/*
 * A confirmation dialog that shows one message passed in through its arguments. The OK button
 * reports RESULT_OK to the target fragment's onActivityResult. If that call throws, it falls back
 * to the listener registered through setOnButtonClickListener with index 1. Both OK and Cancel
 * then dismiss the dialog. The dialog is sized to 80% of the screen width with a transparent
 * window background.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

public class CommonWarningDialogFragment extends DialogFragment{

	private Button btn_ok, btn_cancel;

	private TextView tv1,tv2;

	private ButtonImpl clickListener;

	private OnDialogBtnClickListener listener;

	private View rootView;

	private String str;

	/**
	 * The message is stored under the key "str" in the argument bundle, so the framework restores
	 * it with the fragment and onCreate can read it back.
	 */
	public static CommonWarningDialogFragment getInstance(int childPosition,String str){
		CommonWarningDialogFragment fragment = new CommonWarningDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("str", str);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener must exist before onCreateView calls inflaterView, because that method
		// attaches it to both buttons.
		clickListener = new ButtonImpl();
		Bundle bundle = getArguments();
		if (bundle != null) {
			str = bundle.getString("str");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature must be requested before the dialog's content view is set, which the
		// DialogFragment does after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = inflater.inflate(R.layout.dialog_del_folder_warning, container, false);
		inflaterView();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// With the window background made transparent, only the inflated layout draws the dialog's
		// visible backdrop.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	public void onResume() {
		super.onResume();
		Point size = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		// The width is 8/10 of the screen in integer math, e.g. a 1080 px wide screen gives 864
		// px; -2 is WRAP_CONTENT for the height.
		getDialog().getWindow().setLayout((8*size.x)/10, -2);

	}

	private void inflaterView(){
		btn_ok = (Button)rootView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(clickListener);
		btn_cancel = (Button)rootView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(clickListener);

		tv1 = (TextView)rootView.findViewById(R.id.text1);
		tv2 = (TextView)rootView.findViewById(R.id.text2);
		tv1.setVisibility(View.GONE);

		tv2.setText(str);
	}

	private class ButtonImpl implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Cancel skips this block and only dismisses. If no target fragment was set,
			// getTargetFragment() returns null and the call throws, so the listener path handles
			// OK instead.
			if(v == btn_ok){
				try{
					Intent intent = new Intent();
					getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
				}catch(Exception e){
					if (listener != null) {
						listener.onDialogBtnItemClick(1);
					}
				}
			}
			// This runs for either button, after any callback has fired.
			CommonWarningDialogFragment.this.dismiss();
		}
	}

	public void setOnButtonClickListener(OnDialogBtnClickListener listener){
		this.listener = listener;
	}

	public interface OnDialogBtnClickListener{
		/**
		 * @param index 带返回参数的type
		 */
		void onDialogBtnItemClick(int index);
	}

}
