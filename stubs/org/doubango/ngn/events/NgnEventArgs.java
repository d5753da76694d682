/*
 * Stand-in for doubango's org.doubango.ngn.events.NgnEventArgs: base of the event arguments the SIP
 * stand-in sends in broadcasts (no SIP stack behind it).
 */
package org.doubango.ngn.events;

import android.os.Parcelable;

public abstract class NgnEventArgs implements Parcelable {
	/** 广播中事件参数的键 */
	public static final String EXTRA_EMBEDDED = "EXTRA_EMBEDDED";

	public int describeContents() {
		return 0;
	}
}
