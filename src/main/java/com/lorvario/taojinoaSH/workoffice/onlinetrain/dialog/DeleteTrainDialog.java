package com.lorvario.taojinoaSH.workoffice.onlinetrain.dialog;

import android.content.Context;
import android.os.Handler;

import com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog.DeleteCommentDialog;

/**
 * 删除课程的确认弹窗：确定后向调用方的Handler发送1110（与删除评论的弹窗相同）
 */
public class DeleteTrainDialog extends DeleteCommentDialog {

	public DeleteTrainDialog(Context context, Handler handler) {
		super(context, handler, "确定删除该课程？", 1110);
	}
}
