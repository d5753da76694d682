/*
 * Shows a borderless dialog with a list of menu strings and reports which row was tapped.
 * getInstance puts the menu array and a PersonnelFile into the fragment arguments. onCreate reads
 * them back and builds the adapter, onCreateView binds that adapter to the list, and onResume sets
 * the window to 80% of the screen width. A tap sends the position and the file to the target
 * fragment through onActivityResult with RESULT_OK. If that call throws, for example because no
 * target fragment was set, the listener from setOnDialogItemClickListener gets the position
 * instead, and then the dialog closes.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单栏弹出对话框
 * @see PersonnelFile
 *
 */
public class PopContextMenuDialogFragment extends DialogFragment {

	private ListView listView;
	private String[] strs;
	private SimpleAdapter sAdapter;
	/** 非对接方式 */
	private OnDialogItemClickListener l;
	private View rootView;
	private PersonnelFile file;

	public interface OnDialogItemClickListener {
		/**
		 * value is the list position of the tapped row, counted from 0 in the order of the menu
		 * array.
		 */
		public void onDialogItemClick(int value);
	}

	/** 获取该Dialog的实例 */
	public static PopContextMenuDialogFragment getInstance(String[] menu, PersonnelFile file) {
		// The menu and file go into the argument Bundle, not into fields, so that they survive
		// when the fragment is recreated.
		final PopContextMenuDialogFragment f = new PopContextMenuDialogFragment();
		final Bundle b = new Bundle();
		b.putStringArray("menu", menu);
		b.putSerializable("file", file);
		f.setArguments(b);
		return f;
	}

	public void setOnDialogItemClickListener(OnDialogItemClickListener l) {
		this.l = l;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs here, before onCreateView, so sAdapter already exists when inflateView
		// binds it to the list.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The no-title feature must be requested before the dialog's content is set, and the
		// fragment's view only becomes that content after this method returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = inflater.inflate(R.layout.pop_context_menu, container, false);

		inflateView(rootView);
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
		// On a screen 1080 pixels wide the width is (1080 * 8) / 10 = 864 pixels; multiplying
		// before dividing keeps integer precision.
		getDialog().getWindow().setLayout((p.x * 8) / 10, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private void initData() {
		Bundle b = getArguments();
		if (b != null) {
			strs = b.getStringArray("menu");
			file = (PersonnelFile) b.getSerializable("file");
		}
		List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
		// Needs a non-null menu array from getInstance, since strs is only assigned from the
		// arguments. Each string becomes one row map under the key item_name, which the adapter
		// shows in R.id.text.
		for (int i = 0; i < strs.length; i++) {
			Map<String, Object> listem = new HashMap<String, Object>();
			listem.put("item_name", strs[i]);
			listems.add(listem);
		}
		sAdapter = new SimpleAdapter(getActivity(), listems, R.layout.item_simple_one_text, new String[] { "item_name" }, new int[] { R.id.text });

	}

	private void inflateView(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(sAdapter);
		listView.setOnItemClickListener(new MyItemClickListener());
	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("file", file);
			intent.putExtras(bundle);
			try {
				// When there is no target fragment, getTargetFragment() returns null and this call
				// throws, so the catch block falls back to the plain listener.
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
			} catch (Exception e) {
				// 使用非对接方式
				if (l != null)
					l.onDialogItemClick(position);
			}
			// Runs on both paths, so the dialog always closes after a tap.
			dismiss();
		}

	}

}
