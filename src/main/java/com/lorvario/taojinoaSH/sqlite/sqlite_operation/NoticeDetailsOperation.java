/*
 * Keeps the Android Context passed to its constructor in a private field.
 */
package com.lorvario.taojinoaSH.sqlite.sqlite_operation;

import android.content.Context;

public class NoticeDetailsOperation{
	private Context context;
	public NoticeDetailsOperation(Context context){
		this.context=context;
	}

}
