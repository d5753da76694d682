/*
 * Presents three knowledge-category choices from the dialog_myknowledgechoose layout and tells the
 * caller's Handler which one was tapped. Each choice becomes a Message with its own what code and
 * a fixed Chinese label string in obj, so the receiver can switch on what and display obj
 * directly; tapping ll_main closes the dialog with no message.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

/**
 * 我的知识的分类选择对话框
 */
public class MyKnowledgeChooseDialog extends Dialog implements View.OnClickListener{

	private static int style = R.style.dialog_activity;
	
	private Context context;
	private Handler mHandler;
	
	private TextView tv_choose_all;
	private TextView tv_choose_wenzhang;
	private TextView tv_choose_wenti;
	private LinearLayout ll_main;
	
	public MyKnowledgeChooseDialog(Context context,Handler handler){
		super(context,style);
		this.context = context;
		mHandler = handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myknowledgechoose);
		
		tv_choose_all = (TextView) findViewById(R.id.tv_choose_all);
		tv_choose_wenzhang = (TextView) findViewById(R.id.tv_choose_wenzhang);
		tv_choose_wenti = (TextView) findViewById(R.id.tv_choose_wenti);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		
		tv_choose_all.setOnClickListener(this);
		tv_choose_wenzhang.setOnClickListener(this);
		tv_choose_wenti.setOnClickListener(this);
		ll_main.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch dismisses before building and sending a fresh Message, so the dialog is
		// already closing when the receiver handles the category.
		if(v == tv_choose_all){
			this.dismiss();
			Message msg = new Message();
			msg.what = Constants.OA_ALL_KNOWLEDGE;
			msg.obj = "全部";
			mHandler.sendMessage(msg);
		}else if(v == tv_choose_wenzhang){
			this.dismiss();
			Message msg = new Message();
			msg.what = Constants.OA_KNOWLEDGE_ARTICLE;
			msg.obj = "文章";
			mHandler.sendMessage(msg);
		}else if(v == tv_choose_wenti){
			this.dismiss();
			Message msg = new Message();
			msg.what = Constants.OA_KNOWLEDGE_QUESTION;
			msg.obj = "问题";
			mHandler.sendMessage(msg);
		}else if(v == ll_main){
			this.dismiss();
		}
	}
}
