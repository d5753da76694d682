/*
 * Builds a CommonWarningDialogFragment subtype whose arguments carry the given prompt text under
 * the key str.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.dialog;

import android.os.Bundle;

/**
 * 删除确认对话框：与CommonWarningDialogFragment相同（确定/取消，显示提示文字），
 * 确定时回调OnDialogBtnClickListener
 */
public class DeleteWarningDialogFragment extends CommonWarningDialogFragment {

	public static DeleteWarningDialogFragment getInstance(int childPosition, String str) {
		DeleteWarningDialogFragment fragment = new DeleteWarningDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("str", str);
		// Arguments must be set before the fragment is attached; the factory guarantees this by
		// setting them when the fragment is created.
		fragment.setArguments(bundle);
		return fragment;
	}
}
