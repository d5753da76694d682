/*
 * Asks the user to confirm deleting a folder, or a file when the "bb" argument is false. It
 * returns the answer by calling the target fragment's onActivityResult directly with its target
 * request code. Only the OK button reports back, with RESULT_OK plus the id and the flag. Cancel
 * just closes the dialog.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

public class DeleteFolderWarningDialogFragment extends DialogFragment {

	public static DeleteFolderWarningDialogFragment getInstance(
			int folderId,boolean isFolder){
		DeleteFolderWarningDialogFragment f = new DeleteFolderWarningDialogFragment();
		Bundle b = new Bundle();
		b.putInt("folderId", folderId);
		// The key "bb" carries the folder-or-file flag and is read back in onCreate.
		b.putBoolean("bb", isFolder);
		f.setArguments(b);
		return f;
	}
	
	private View rootView;
	private Button btn_ok;
	private Button btn_cancel;
	private ButtonImpl impl;
	private int folderId;
	private TextView text1,text2;
	private boolean isFolder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		impl = new ButtonImpl();
		Bundle bundle = getArguments();
		if(bundle != null){
			// An id missing from the arguments becomes -1.
			folderId = bundle.getInt("folderId",-1);
			isFolder=bundle.getBoolean("bb");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be requested before the content view is set, which the inflate that follows
		// triggers.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = inflater.inflate(R.layout.dialog_del_folder_warning, container,false);
		inflaterView();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
        // The window background is cleared so that only the layout's own background shows.
        Drawable d = new ColorDrawable(Color.TRANSPARENT);  
        getDialog().getWindow().setBackgroundDrawable(d); 
	}

	@Override
	public void onResume() {
		super.onResume();
		Point size = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		
		// Width is 80% of the screen, so 1080 px gives 864. Height follows the content.
		getDialog().getWindow().setLayout(size.x * 8/10, LayoutParams.WRAP_CONTENT);
	}

	
	
	private void inflaterView() {
		btn_ok = (Button)rootView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(impl);
		
		btn_cancel = (Button)rootView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(impl);
		text1 = (TextView)rootView.findViewById(R.id.text1);
		text2 = (TextView)rootView.findViewById(R.id.text2);
		// For files, the first line is hidden and the prompt is replaced.
		if (!isFolder) {
			text1.setVisibility(View.GONE);
			text2.setText("确定要删除这个文件吗？");
		}
	}
	
	//监听事件
	private class ButtonImpl implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v == btn_ok){
				Intent intent = new Intent();
				intent.putExtra("folderId", folderId);
				intent.putExtra("bb", isFolder);
				try {
					// Any exception here is swallowed, for instance when no target fragment was
					// set. The dialog still closes.
					getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
				} catch (Exception e) {}
			}
			dismiss();
		}
		
	}
	
}
