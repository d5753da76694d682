/*
 * Stand-in for doubango's org.doubango.ngn.sip.NgnSipStack: the stand-in's stack object. It does no
 * DNS look-ups; stopping it drops the registration.
 */
package org.doubango.ngn.sip;

import org.doubango.ngn.services.impl.NgnSipService;

public class NgnSipStack {

	/**
	 * ENUM 查询（E.164 号码转 SIP URI）。替身不访问DNS，总是查不到，调用方按原URI拨打。
	 */
	public String dnsENUM(String service, String e164num, String domain) {
		return null;
	}

	public boolean stop() {
		NgnSipService.getInstance().stopStack();
		return true;
	}
}
