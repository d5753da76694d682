/*
 * Asks whether a new knowledge entry is an article or a question. Each row dismisses the dialog
 * and sends an empty message with Constants.DIALOG_KNOWLEDGE_ARTICLE or
 * Constants.DIALOG_KNOWLEDGE_PROBLEM to the caller's Handler. setImage and setText let the caller
 * restyle the two rows, but the views they change are looked up only in onCreate.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

/**
 * Description 文档：新建文章【类型选择】
 */
public class KnowledgeSelectionDialog extends Dialog implements
        android.view.View.OnClickListener {
    private Context context;
    private static int style = R.style.dialog_activity;

    private LinearLayout ll_article, ll_problem;

    private ImageView mQuestionImg;// 提出问题
    private ImageView mArticleImg;// 分享文章
    private TextView mQuestionTV, mArticleTV;// 提出问题/分享文章
    private Handler mHandler;

    public KnowledgeSelectionDialog(Context context, Handler mHandler) {
        super(context, style);
        this.context = context;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_knowledge_selection);
        initView();
    }

    private void initView() {
        ll_article = (LinearLayout) findViewById(R.id.ll_article);
        ll_problem = (LinearLayout) findViewById(R.id.ll_problem);
        mArticleImg = (ImageView) findViewById(R.id.id_tv_article_image);
        mQuestionImg = (ImageView) findViewById(R.id.id_tv_question_image);

        mQuestionTV = (TextView) findViewById(R.id.id_tv_question_text);
        mArticleTV = (TextView) findViewById(R.id.id_tv_article_text);

        setListener();
    }

    private void setListener() {
        ll_article.setOnClickListener(this);
        ll_problem.setOnClickListener(this);
    }

    /**
     * Description : 设置图标
     * id一：分享文章
     * id二：提出问题
     */
    public void setImage(int id1, int id2) {
        mArticleImg.setBackgroundResource(id1);
        mQuestionImg.setBackgroundResource(id2);
    }

    /**
     * The order is the reverse of setImage: str1 labels the question row and str2 the article row.
     * It also needs onCreate to have run first.
     */
    public void setText(String str1, String str2) {
        mQuestionTV.setText(str1);
        mArticleTV.setText(str2);
    }

    @Override
    public void dismiss() {
        if (this != null) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View arg0) {
        // The dialog is dismissed before the message is sent. The checks are independent ifs, but
        // a tap matches only one row.
        if (arg0 == ll_article) {
            this.dismiss();
            mHandler.sendEmptyMessage(Constants.DIALOG_KNOWLEDGE_ARTICLE);
        }
        if (arg0 == ll_problem) {
            this.dismiss();
            mHandler.sendEmptyMessage(Constants.DIALOG_KNOWLEDGE_PROBLEM);
        }
    }

}
