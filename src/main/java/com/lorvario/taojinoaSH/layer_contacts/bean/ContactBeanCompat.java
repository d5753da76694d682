/*
 * Serializable holder that carries a list of ContactBean together with a list of SecondContacts.
 */
package com.lorvario.taojinoaSH.layer_contacts.bean;

import com.lorvario.taojinoaSH.utils.bean.ContactBean;

import java.io.Serializable;
import java.util.List;

public class ContactBeanCompat implements Serializable {
	public List<ContactBean> mList;
	public List<SecondContacts> mList2;
	
}
