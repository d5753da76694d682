/*
 * Stand-in for doubango's contact service: the stand-in keeps no address book of its own, so no URI
 * maps to a contact and callers fall back to the URI's display name.
 */
package org.doubango.ngn.services.impl;

import org.doubango.ngn.model.NgnContact;
import org.doubango.ngn.services.INgnContactService;

public class NgnContactService implements INgnContactService {
	private static final NgnContactService sInstance = new NgnContactService();

	public static NgnContactService getInstance() {
		return sInstance;
	}

	public NgnContact getContactByUri(String uri) {
		return null;
	}
}
