/*
 * Stand-in for doubango's org.doubango.ngn.services.INgnSoundService: ring tones (the stand-in plays
 * no sound, it keeps which tone would be playing).
 */
package org.doubango.ngn.services;

public interface INgnSoundService {
	void startRingTone();

	void stopRingTone();

	void startRingBackTone();

	void stopRingBackTone();
}
