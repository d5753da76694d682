/*
 * Shows the account menu and turns a tap on one of four rows into a position from 1 to 4, which it
 * hands to the host activity through OnFragmentClickListener so the host can swap in the matching
 * screen. The listener is taken from the activity in onAttach, so the host must implement that
 * interface. The back row finishes the whole host activity instead of popping the stack, because
 * this menu is the bottom screen.
 */
package com.lorvario.taojinoaSH.more.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.fragment.OnFragmentClickListener;

/**
 * 账户管理
 */
public class AccountManagementFragment extends Fragment implements View.OnClickListener
{

	private LinearLayout ll_account_info;
	private LinearLayout ll_modify_pwd;
	private LinearLayout ll_find_pwd;
	private LinearLayout ll_change_account;
	private LinearLayout ll_bind_account;
	private OnFragmentClickListener mycallback;
	private TextView title;
	private RelativeLayout rl_title;
	private ImageView img_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_account_management, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		title = (TextView) v.findViewById(R.id.title_name);
		title.setText("账户管理");
		v.findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		v.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This is the first screen in the container, so closing the activity is the only
				// way back from here.
				getActivity().finish();
			}
		});
		ll_account_info = (LinearLayout) v.findViewById(R.id.ll_account_info);
		ll_modify_pwd = (LinearLayout) v.findViewById(R.id.ll_modify_pwd);
		ll_find_pwd = (LinearLayout) v.findViewById(R.id.ll_find_pwd);
		ll_change_account = (LinearLayout) v.findViewById(R.id.ll_change_account);
		ll_account_info.setOnClickListener(this);
		ll_modify_pwd.setOnClickListener(this);
		ll_find_pwd.setOnClickListener(this);
		ll_change_account.setOnClickListener(this);
		rl_title = (RelativeLayout) v.findViewById(R.id.app_title);
		img_back = (ImageView) v.findViewById(R.id.img_back);
	}

	public void onClick(View v) 
	{
		// An id not matched below leaves 0, the menu's own position in the host's list.
		int index = 0;
		switch (v.getId()) {
		case R.id.ll_account_info:
			index = 1;
			break;
		case R.id.ll_modify_pwd:
			index = 2;
			break;
		case R.id.ll_find_pwd:
			index = 3;
			break;
		case R.id.ll_change_account:
			index = 4;
			break;
		}
		
		// mycallback is set in onAttach, which runs before the view exists and so before any
		// click.
		mycallback.onAIFragmentClick(index);
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try {
			// If the host does not implement the interface, the ClassCastException is only logged
			// and mycallback stays unset.
			mycallback = (OnFragmentClickListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
