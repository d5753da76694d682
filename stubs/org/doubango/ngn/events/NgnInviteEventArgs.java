/*
 * Stand-in for doubango's org.doubango.ngn.events.NgnInviteEventArgs: arguments of a call event,
 * broadcast by the SIP stand-in under ACTION_INVITE_EVENT with the args under EXTRA_EMBEDDED.
 */
package org.doubango.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

import org.doubango.ngn.media.NgnMediaType;

public class NgnInviteEventArgs extends NgnEventArgs {
	public static final String ACTION_INVITE_EVENT = "org.doubango.ngn.events.NgnInviteEventArgs.ACTION_INVITE_EVENT";

	private long mSessionId;
	private NgnInviteEventTypes mEventType;
	private NgnMediaType mMediaType;
	private String mPhrase;

	public NgnInviteEventArgs(long sessionId, NgnInviteEventTypes eventType, NgnMediaType mediaType, String phrase) {
		mSessionId = sessionId;
		mEventType = eventType;
		mMediaType = mediaType;
		mPhrase = phrase;
	}

	private NgnInviteEventArgs(Parcel in) {
		mSessionId = in.readLong();
		mEventType = NgnInviteEventTypes.valueOf(in.readString());
		mMediaType = NgnMediaType.valueOf(in.readString());
		mPhrase = in.readString();
	}

	public long getSessionId() {
		return mSessionId;
	}

	public NgnInviteEventTypes getEventType() {
		return mEventType;
	}

	public NgnMediaType getMediaType() {
		return mMediaType;
	}

	public String getPhrase() {
		return mPhrase;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mSessionId);
		dest.writeString(mEventType.name());
		dest.writeString(mMediaType.name());
		dest.writeString(mPhrase);
	}

	public static final Parcelable.Creator<NgnInviteEventArgs> CREATOR = new Parcelable.Creator<NgnInviteEventArgs>() {
		public NgnInviteEventArgs createFromParcel(Parcel in) {
			return new NgnInviteEventArgs(in);
		}

		public NgnInviteEventArgs[] newArray(int size) {
			return new NgnInviteEventArgs[size];
		}
	};
}
