/*
 * Stand-in for doubango's org.doubango.ngn.events.NgnRegistrationEventArgs: arguments of a
 * registration event, broadcast by the SIP stand-in under ACTION_REGISTRATION_EVENT.
 */
package org.doubango.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

public class NgnRegistrationEventArgs extends NgnEventArgs {
	public static final String ACTION_REGISTRATION_EVENT = "org.doubango.ngn.events.NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT";

	private long mSessionId;
	private NgnRegistrationEventTypes mEventType;
	private short mSipCode;
	private String mPhrase;

	public NgnRegistrationEventArgs(long sessionId, NgnRegistrationEventTypes eventType, short sipCode, String phrase) {
		mSessionId = sessionId;
		mEventType = eventType;
		mSipCode = sipCode;
		mPhrase = phrase;
	}

	private NgnRegistrationEventArgs(Parcel in) {
		mSessionId = in.readLong();
		mEventType = NgnRegistrationEventTypes.valueOf(in.readString());
		mSipCode = (short) in.readInt();
		mPhrase = in.readString();
	}

	/**
	 * Only the event type has a getter here; doubango's class also offers the SIP code and phrase.
	 */
	public NgnRegistrationEventTypes getEventType() {
		return mEventType;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mSessionId);
		dest.writeString(mEventType.name());
		dest.writeInt(mSipCode);
		dest.writeString(mPhrase);
	}

	public static final Parcelable.Creator<NgnRegistrationEventArgs> CREATOR = new Parcelable.Creator<NgnRegistrationEventArgs>() {
		public NgnRegistrationEventArgs createFromParcel(Parcel in) {
			return new NgnRegistrationEventArgs(in);
		}

		public NgnRegistrationEventArgs[] newArray(int size) {
			return new NgnRegistrationEventArgs[size];
		}
	};
}
