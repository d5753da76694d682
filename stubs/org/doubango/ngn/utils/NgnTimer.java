/*
 * Stand-in for doubango's org.doubango.ngn.utils.NgnTimer: a plain timer that, once cancelled, ignores
 * further schedules instead of throwing (the video call screen cancels its blank-packet timer when the
 * preview starts, then schedules it).
 */
package org.doubango.ngn.utils;

import java.util.Timer;
import java.util.TimerTask;

public class NgnTimer extends Timer {
	private boolean mCanceled = false;

	public NgnTimer() {
		super(true);
	}

	@Override
	public synchronized void schedule(TimerTask task, long delay, long period) {
		if (!mCanceled) {
			super.schedule(task, delay, period);
		}
	}

	@Override
	public synchronized void cancel() {
		mCanceled = true;
		super.cancel();
	}
}
