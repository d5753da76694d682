/*
 * ConfirmDialog with the delete layout, which must hold the same three view ids.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.content.Context;

import com.lorvario.taojinoaSH.R;

/**
 * 删除确认对话框：显示提示内容，取消键关闭，确定键的点击事件由调用者通过 getBtn_ok() 设置
 */
public class DeleteConfirmDialog extends ConfirmDialog {

	public DeleteConfirmDialog(Context context, String content) {
		super(context, content, R.layout.dialog_delete_confirm);
	}
}
