/*
 * Stand-in for doubango's org.doubango.ngn.media.NgnMediaType: the media kinds of a session.
 */
package org.doubango.ngn.media;

public enum NgnMediaType {
	None, Audio, Video, AudioVideo, SMS, Chat, FileTransfer;

	public static boolean isAudioVideoType(NgnMediaType type) {
		return type == Audio || type == Video || type == AudioVideo;
	}
}
