/*
 * Stand-in for doubango's org.doubango.ngn.model.NgnHistoryAVCallEvent: a history entry for an audio
 * or video call, and the filter that picks such entries out of the history.
 */
package org.doubango.ngn.model;

import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.utils.NgnPredicate;

public class NgnHistoryAVCallEvent extends NgnHistoryEvent {
	private static final long serialVersionUID = 1L;

	public NgnHistoryAVCallEvent(boolean isVideo, String remoteParty) {
		super(isVideo ? NgnMediaType.AudioVideo : NgnMediaType.Audio, remoteParty);
	}

	/** 只保留音视频通话记录 */
	public static class HistoryEventAVFilter implements NgnPredicate<NgnHistoryEvent> {
		public boolean apply(NgnHistoryEvent event) {
			return event != null && NgnMediaType.isAudioVideoType(event.getMediaType());
		}
	}
}
