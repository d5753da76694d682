/*
 * Stand-in for doubango's org.doubango.ngn.services.INgnSipService: registration with the SIP
 * stand-in (no network behind it).
 */
package org.doubango.ngn.services;

import android.content.Context;

import org.doubango.ngn.sip.NgnSipStack;

public interface INgnSipService {
	boolean isRegistered();

	boolean register(Context context);

	boolean unRegister();

	NgnSipStack getSipStack();
}
