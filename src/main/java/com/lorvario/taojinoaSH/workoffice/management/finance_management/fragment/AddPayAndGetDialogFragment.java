/*
 * Creates a PopContextMenuDialogFragment subtype whose arguments hold a two-entry string array
 * under the key menu.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.fragment;

import android.os.Bundle;

import com.lorvario.taojinoaSH.workoffice.management.common.fragment.PopContextMenuDialogFragment;

/**
 * 应收应付“添加”菜单：第0项添加收款，第1项添加付款
 */
public class AddPayAndGetDialogFragment extends PopContextMenuDialogFragment {

	public static AddPayAndGetDialogFragment getInstance() {
		AddPayAndGetDialogFragment f = new AddPayAndGetDialogFragment();
		Bundle b = new Bundle();
		// The entry order fixes the item indices: index 0 adds a receipt and index 1 adds a
		// payment.
		b.putStringArray("menu", new String[] { "添加收款", "添加付款" });
		f.setArguments(b);
		return f;
	}
}
