/*
 * Handles the replies to requests that the controller sends with this handler, dispatching on
 * msg.what. List replies are parsed according to the controller's action name, functionId and
 * title, then set on the fragment's adapter. Delete and rename replies show a toast and call
 * f.refreshData(). It reads settings through f.c, so the controller's onCreate must already have
 * run.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;
import com.lorvario.taojinoaSH.workoffice.management.common.util.JsonPaser;
import com.lorvario.taojinoaSH.workoffice.management.common.util.SortComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class CommonFileHandler extends Handler {
	private CommonFragment f;

	public CommonFileHandler(CommonFragment f) {
		super();
		this.f = f;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		// 查询公共文件
		if (what == Constants.QUERY_PERSONNEL_COMMON_FILE) {
			// For list replies the progress dialog may be null or already closed. The delete and
			// rename branch dismisses it without that check, so a dialog must exist there.
			if (f.myProgressDialog != null
					&& f.myProgressDialog.isShowing()) {
				f.myProgressDialog.dismiss();
			}
			String result = (String) msg.obj;
			// A reply that does not parse as a JSON object is dropped, and the adapter keeps its
			// old data.
			if (checkIfJsonVaild(result)) {
				List<PersonnelFile> ls = null;
				// For humanResources with functionId 7 or 9, the folder parser is used only for
				// the titles "人事档案" and "合同管理". Any other title gets the person parser followed by
				// a SortComparator sort. Any other action name leaves ls null before setData.
				if (f.c.getDefaultActionName().equals("humanResources")) {
					if (f.c.getFunctionId() == 7) { /*人事*/
						if (f.c.getTitleNameStr().equals("人事档案")) {
							ls = JsonPaser.parsePersonnelFiles(result);
						}else{
							ls = JsonPaser.parsePersonnelPersonFiles(result);
							Comparator<PersonnelFile> comp = new SortComparator();
							Collections.sort(ls, comp);
						}
					}else if(f.c.getFunctionId() == 9){/*合同*/
						if (f.c.getTitleNameStr().equals("合同管理")) {
							ls = JsonPaser.parsePersonnelFiles(result);
						}else{
							ls = JsonPaser.parsePersonnelPersonFiles(result);
							Comparator<PersonnelFile> comp = new SortComparator();
							Collections.sort(ls, comp);
						}
					}else{
						ls = JsonPaser.parsePersonnelFiles(result);
					}
				} else if (f.c.getDefaultActionName().equals("finance")) {
					ls = JsonPaser.parseFinancePersonnelFiles(result);
				}
				f.getAdapter().setData(ls);
			}
		} else if (what == Constants.COMMON_FILE_DEL_FOLDER
				|| what == Constants.COMMON_FILE_RENAME_FOLDER) {
			f.myProgressDialog.dismiss();
			String result = (String) msg.obj;
			if (checkIfJsonVaild(result)) {
				if (what == Constants.COMMON_FILE_DEL_FOLDER) {
					Toast.makeText(f.getActivity(), "删除成功", Toast.LENGTH_SHORT)
							.show();
				} else if (what == Constants.COMMON_FILE_RENAME_FOLDER) {
					Toast.makeText(f.getActivity(), "重命名成功",
							Toast.LENGTH_SHORT).show();
				}
				f.refreshData();
			}
		}
	}

	/**
	 * Returns true only when the string parses as a JSONObject. Any exception, including one from
	 * null input, gives false.
	 */
	private boolean checkIfJsonVaild(String json) {
		boolean z = false;
		try {
			new JSONObject(json);
			z = true;
		} catch (Exception e) {

		}
		return z;
	}
}
