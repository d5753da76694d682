package com.valriren.taojinim.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.valriren.taojinim.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same activity_main layout as IMTestActivity. Returning true shows the menu.
		setContentView(R.layout.activity_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
