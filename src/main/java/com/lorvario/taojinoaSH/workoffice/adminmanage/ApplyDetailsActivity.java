/*
 * Shows three strings passed in the launching intent's extras under the keys personal_name,
 * things_name and things_number. Tapping the lel_shenpi row opens ThingsCheckActivity, and the
 * back row finishes the activity.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class ApplyDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private LinearLayout lel_shenpi;

	private TextView tev_personal_name;
	private TextView tev_things_name;
	private TextView tev_things_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applydetails);
		findView();

	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("申请详情");
		ll_back.setOnClickListener(this);
		tev_personal_name = (TextView) findViewById(R.id.tev_personal_name);
		tev_things_name = (TextView) findViewById(R.id.tev_things_name);
		tev_things_number = (TextView) findViewById(R.id.tev_things_number);
		lel_shenpi = (LinearLayout) findViewById(R.id.lel_shenpi);
		lel_shenpi.setOnClickListener(this);

		// The caller must put extras on the intent: getExtras() returns null when there are none,
		// and the chained getString would then throw. A missing key only yields null for that one
		// value.
		String personal_name = this.getIntent().getExtras()
				.getString("personal_name");
		String things_name = this.getIntent().getExtras()
				.getString("things_name");
		String things_number = this.getIntent().getExtras()
				.getString("things_number");

		tev_personal_name.setText(personal_name);
		tev_things_name.setText(things_name);
		tev_things_number.setText(things_number);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
		if (view == lel_shenpi) {
			// The new screen is started with an empty intent, so none of the three values shown
			// here are passed on.
			Intent intent = new Intent();
			intent.setClass(this, ThingsCheckActivity.class);
			startActivity(intent);
		}
	}

}
