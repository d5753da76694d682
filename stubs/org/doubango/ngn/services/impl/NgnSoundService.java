/*
 * Stand-in for doubango's sound service: no audio is played; the state of each tone is kept.
 */
package org.doubango.ngn.services.impl;

import org.doubango.ngn.services.INgnSoundService;

public class NgnSoundService implements INgnSoundService {
	private static final NgnSoundService sInstance = new NgnSoundService();

	private boolean mRingTone;
	private boolean mRingBackTone;

	public static NgnSoundService getInstance() {
		return sInstance;
	}

	/** 进程重启（见 NgnEngine.checkProcess） */
	public synchronized void reset() {
		mRingTone = false;
		mRingBackTone = false;
	}

	/**
	 * Only sets the flag that isRingTonePlaying reads; doubango's version starts the ring tone
	 * player.
	 */
	public synchronized void startRingTone() {
		mRingTone = true;
	}

	public synchronized void stopRingTone() {
		mRingTone = false;
	}

	public synchronized void startRingBackTone() {
		mRingBackTone = true;
	}

	public synchronized void stopRingBackTone() {
		mRingBackTone = false;
	}

	public synchronized boolean isRingTonePlaying() {
		return mRingTone;
	}

	public synchronized boolean isRingBackTonePlaying() {
		return mRingBackTone;
	}
}
