/*
 * Declares an activity that only runs the base class setup and sets no layout of its own.
 */
package com.lorvario.taojinoaSH.workoffice.workreport;

import android.os.Bundle;

import com.lorvario.taojinoaSH.base.BaseActivity;

public class ReportOfOtherActivitry extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
