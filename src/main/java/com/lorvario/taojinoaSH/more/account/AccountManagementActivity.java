/*
 * Hosts the account screens in R.id.fragment_container and switches between them on request.
 * onCreate builds five fragments in a fixed order, with the menu at position 0 and the info,
 * modify-password, find-password and change-account screens at positions 1 to 4; each gets the
 * launching intent's extras. Only the menu is added on a fresh start. The menu reports a chosen
 * position through onAIFragmentClick, which swaps in that list entry and pushes the change onto
 * the back stack. The activity stays listed in ICallApplication.activities for its whole lifetime,
 * and a touch that reaches the activity hides the soft keyboard.
 */
package com.lorvario.taojinoaSH.more.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.fragment.OnFragmentClickListener;

import java.util.ArrayList;

public class AccountManagementActivity extends BaseActivity implements OnFragmentClickListener
{
	private FragmentTransaction fragmenttransaction;
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	private int index = 0;
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);
		// Registration lets other code, such as the bind-account success path, finish this
		// activity along with the others; onDestroy removes it again.
		ICallApplication.activities.add(this);
		
		manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		if (findViewById(R.id.fragment_container) != null) {
			AccountManagementFragment accountManagement = new AccountManagementFragment();
			accountManagement.setArguments(getIntent().getExtras());
			AccountInfoFragment info = new AccountInfoFragment();
			info.setArguments(getIntent().getExtras());
			ModifyPwdFragment modify = new ModifyPwdFragment();
			modify.setArguments(getIntent().getExtras());
			FindPwdFragment find = new FindPwdFragment();
			find.setArguments(getIntent().getExtras());
			ChangeAccountFragment change = new ChangeAccountFragment();
			change.setArguments(getIntent().getExtras());
			// The add order is the index contract: AccountManagementFragment sends 1 to 4 for
			// these same screens, so reordering here changes which screen a menu row opens.
			list.add(accountManagement);
			list.add(info);
			list.add(modify);
			list.add(find);
			list.add(change);
			// However, if we're being restored from a previous state,
			// the shown fragment comes back by itself and we should return
			// or else we could end up with overlapping fragments.
			if (savedInstanceState != null) {
				return;
			}
			fragmenttransaction = getSupportFragmentManager().beginTransaction();
			fragmenttransaction.add(R.id.fragment_container, accountManagement).commit();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ICallApplication.activities.remove(this);
	}

	@Override
	public void onAIFragmentClick(int position)
	{
		// Only positions 1 to 4 change index; any other value keeps the index from the previous
		// call (0 before any call), so list.get always stays in range.
		switch (position) {
		case 1:
			index = 1;
			break;
		case 2:
			index = 2;
			break;
		case 3:
			index = 3;
			break;
		case 4:
			index = 4;
			break;
		}
		fragmenttransaction = getSupportFragmentManager().beginTransaction();
		fragmenttransaction.replace(R.id.fragment_container, list.get(index));
		// Putting the replace on the back stack is what lets a child screen's back row call
		// popBackStack and return to the menu.
		fragmenttransaction.addToBackStack(null);
		fragmenttransaction.commit();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN events that no view consumed reach here; HIDE_NOT_ALWAYS skips hiding a
		// keyboard the user opened explicitly.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
