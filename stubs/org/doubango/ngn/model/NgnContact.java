/*
 * Stand-in for doubango's org.doubango.ngn.model.NgnContact: a contact known to the SIP stand-in.
 */
package org.doubango.ngn.model;

public class NgnContact {
	private String mUri;
	private String mDisplayName;

	public NgnContact(String uri, String displayName) {
		mUri = uri;
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
