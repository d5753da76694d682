/*
 * The three constructors only forward to EditText. All the behaviour is in input, which wraps a
 * piece of text in an ImageSpan drawn at its drawable's natural size and inserts it at the cursor.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可插入表情的输入框：表情以图片显示，文字内容仍是表情的文字（如 [微笑]），发送时取 getText 即可
 */
public class mFaceEditText extends EditText {

	public mFaceEditText(Context context) {
		super(context);
	}

	public mFaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public mFaceEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 在光标处插入一个表情
	 * @param temp 表情文字
	 * @param resourseID 表情图片
	 */
	public void input(String temp, int resourseID) {
		// Inserts at the selection start and does not replace any selected text, so the emoticon
		// goes just before a selection.
		int start = getSelectionStart();
		Drawable drawable = getResources().getDrawable(resourseID);
		// An ImageSpan needs bounds to draw; here the image keeps its intrinsic size rather than
		// matching the text height.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		SpannableString ss = new SpannableString(temp);
		// The span covers every character of temp, so the whole token is drawn as a single
		// picture.
		ss.setSpan(span, 0, temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		getText().insert(start, ss);
	}

}
