/*
 * Shows a settings screen with three check boxes, each mirroring one boolean preference stored
 * through SharedPreferenceUtil under the keys phone_address_book, talk_first_connection and
 * talk_second_connection. onCreate inflates the layout and calls initview. initview reads the
 * three stored values into fields, sets each box from its field, and only then attaches a listener
 * that writes the box's new state back under the same key. Because the checked state is set before
 * any listener is attached, the initial load does not write anything back. A missing key reads as
 * true, so on first run every box starts checked.
 */
package com.lorvario.taojinoaSH.more;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;

public class JurisdictionSet extends BaseActivity{
	private TextView title;
	
	/**
	 * These start as true, and any value not yet read when reading throws keeps that default.
	 */
	private boolean phoneAddressBookAllowed = true;
	private boolean talkFirstConnectionAllowed = true;
	private boolean talkSecondConnectionAllowed = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_jurisdiction_set);
		initview();
	}
	
	private void initview(){
		title = (TextView)findViewById(R.id.title_name);
		title.setText("权限设置");
		// The back row is hidden by default in the shared title bar, so it is made visible here
		// and simply closes this screen.
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
			// A failure while reading is only printed, and the screen still builds from whatever
			// values were read before it.
			try {
				phoneAddressBookAllowed = SharedPreferenceUtil.getInstance(this)
						.getBoolean("phone_address_book", true);
				talkFirstConnectionAllowed = SharedPreferenceUtil
						.getInstance(this).getBoolean("talk_first_connection",
								true);
				talkSecondConnectionAllowed = SharedPreferenceUtil.getInstance(
						this).getBoolean("talk_second_connection", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			cb_phone_address_book = (CheckBox) findViewById(R.id.cb_phone_address_book);
			cb_phone_address_book.setChecked(phoneAddressBookAllowed);
			cb_phone_address_book.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// The box's current state is written back under its key, so the stored
							// value matches what is shown after each toggle; the next two
							// listeners repeat this with their own keys.
							if (cb_phone_address_book.isChecked()) {

								SharedPreferenceUtil
										.getInstance(JurisdictionSet.this)
										.putBoolean("phone_address_book",
												true, true);
							} else {

								SharedPreferenceUtil
										.getInstance(JurisdictionSet.this)
										.putBoolean("phone_address_book",
												false, true);
							}
						}
					});
		
			cb_talk_first_connection = (CheckBox) findViewById(R.id.cb_talk_first_connection);
			cb_talk_first_connection.setChecked(talkFirstConnectionAllowed);
			cb_talk_first_connection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (cb_talk_first_connection.isChecked()) {
								SharedPreferenceUtil.getInstance(
										JurisdictionSet.this).putBoolean(
										"talk_first_connection", true,
										true);
							} else {
								SharedPreferenceUtil
										.getInstance(JurisdictionSet.this)
										.putBoolean("talk_first_connection",
												false, true);
							}
						}
					});

			cb_talk_second_connection = (CheckBox) findViewById(R.id.cb_talk_second_connection);
			cb_talk_second_connection.setChecked(talkSecondConnectionAllowed);
			cb_talk_second_connection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (cb_talk_second_connection.isChecked()) {

								SharedPreferenceUtil.getInstance(
										JurisdictionSet.this).putBoolean(
										"talk_second_connection", true,
										true);
							} else {
								SharedPreferenceUtil
										.getInstance(JurisdictionSet.this)
										.putBoolean("talk_second_connection",
												false, true);
							}
						}
					});
	}
	
    /**
     * These are assigned in initview, and each listener reads its own box through these fields
     * rather than through the isChecked argument.
     */
    private CheckBox cb_phone_address_book,cb_talk_first_connection,cb_talk_second_connection;
}
