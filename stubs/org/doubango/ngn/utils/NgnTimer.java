/*
 * Stand-in for doubango's org.doubango.ngn.utils.NgnTimer: a plain timer.
 */
package org.doubango.ngn.utils;

import java.util.Timer;

public class NgnTimer extends Timer {
	public NgnTimer() {
		super(true);
	}
}
