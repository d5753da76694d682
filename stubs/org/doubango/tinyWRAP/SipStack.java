/*
 * Stand-in for doubango's native wrapper org.doubango.tinyWRAP.SipStack: only the codec setting the
 * app calls; it is kept, nothing native is loaded.
 */
package org.doubango.tinyWRAP;

public class SipStack {
	private static int sCodecs;

	public static void setCodecs_2(int codecs) {
		sCodecs = codecs;
	}
}
