/*
 * Controller behind ContactsSearchActivity that filters a contact list by text. onCreate reads
 * "currentState" and a ContactBeanCompat from the bundle and builds one adapter per list type.
 * Each getFilterTextList call rebuilds the matching result list from compat and installs the
 * matching adapter on the activity's list view. State 1 searches compat.mList by getName; any
 * other state searches compat.mList2 by getNickname.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import android.os.Bundle;
import android.view.Window;

import com.lorvario.taojinoaSH.layer_contacts.adapter.FirstLayerContactsAdapter;
import com.lorvario.taojinoaSH.layer_contacts.adapter.SecondLayerContactsAdapter;
import com.lorvario.taojinoaSH.layer_contacts.bean.ContactBeanCompat;
import com.lorvario.taojinoaSH.layer_contacts.bean.SecondContacts;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchActivityController implements ContactSearchActivityInterface {
	private ContactsSearchActivity activity;
	private int currentState;
	private ContactBeanCompat compat;
	private List<ContactBean> mList;
	private List<SecondContacts> mList2;
	private FirstLayerContactsAdapter adapter1;
	private SecondLayerContactsAdapter adapter2;
	public ContactSearchActivityController(ContactsSearchActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle bundle) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The bundle must carry "currentState" and a serialized ContactBeanCompat; they stay fixed
		// for the controller's lifetime.
		currentState = bundle.getInt("currentState");
		compat = (ContactBeanCompat) bundle.getSerializable("ContactBeanCompat");
		mList = new ArrayList<ContactBean>();
		mList2 = new ArrayList<SecondContacts>();
		adapter1 = new FirstLayerContactsAdapter(activity, mList);
		adapter2 = new SecondLayerContactsAdapter(activity, mList2);
	}
	
	@Override
	public void onDestroy() {
		// Drops the adapters and activity; no other method may run after this.
		adapter1 = null;
		adapter2 = null;
		activity = null;
		System.gc();
	}

	public int getCurrentState() {
		return currentState;
	}

	public ContactBeanCompat getCompat() {
		return compat;
	}
	
	@Override
	public void getFilterTextList(String filterText) {
		// Matching is a case-sensitive substring test, so "Li" matches "Li Wei" but not "li". An
		// empty filter matches every entry.
		if(currentState == 1){
			// Cleared on each call, so results replace the previous search rather than accumulate.
			mList.clear();
			for(int i=0;i<compat.mList.size();i++){
				if(compat.mList.get(i).getName().contains(filterText)){
					mList.add(compat.mList.get(i));
				}
			}
			adapter1.setList(mList);
			activity.getListView().setAdapter(adapter1);
		}else{
			mList2.clear();
			for(int i=0;i<compat.mList2.size();i++){
				if(compat.mList2.get(i).getNickname().contains(filterText)){
					mList2.add(compat.mList2.get(i));
				}
			}
			adapter2.setList(mList2);
			activity.getListView().setAdapter(adapter2);
		}
	}

}
