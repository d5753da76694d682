/*
 * Stand-in for doubango's org.doubango.ngn.model.NgnHistoryEvent: one entry of the call history kept
 * by the SIP stand-in's history service.
 */
package org.doubango.ngn.model;

import java.io.Serializable;

import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.utils.NgnUriUtils;

public abstract class NgnHistoryEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum StatusType {
		Outgoing, Incoming, Missed, Failed
	}

	protected NgnMediaType mMediaType;
	protected long mStartTime;
	protected long mEndTime;
	protected String mRemoteParty;
	protected String mDisplayName;
	protected StatusType mStatus;

	protected NgnHistoryEvent(NgnMediaType mediaType, String remoteParty) {
		mMediaType = mediaType;
		mStartTime = System.currentTimeMillis();
		mEndTime = mStartTime;
		mRemoteParty = remoteParty;
		mDisplayName = NgnUriUtils.getDisplayName(remoteParty);
		mStatus = StatusType.Missed;
	}

	public NgnMediaType getMediaType() {
		return mMediaType;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public void setEndTime(long endTime) {
		mEndTime = endTime;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	public StatusType getStatus() {
		return mStatus;
	}

	public void setStatus(StatusType status) {
		mStatus = status;
	}
}
