/*
 * Stand-in for doubango's org.doubango.ngn.sip.NgnInviteSession: the state of a call session.
 */
package org.doubango.ngn.sip;

public abstract class NgnInviteSession {

	public enum InviteState {
		NONE, INCOMING, INPROGRESS, REMOTE_RINGING, EARLY_MEDIA, INCALL, TERMINATING, TERMINATED
	}

	protected InviteState mState = InviteState.NONE;

	public InviteState getState() {
		return mState;
	}
}
