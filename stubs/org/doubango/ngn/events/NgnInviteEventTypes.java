/*
 * Stand-in for doubango's org.doubango.ngn.events.NgnInviteEventTypes: the call (INVITE) events the
 * SIP stand-in raises.
 */
package org.doubango.ngn.events;

public enum NgnInviteEventTypes {
	INCOMING, INPROGRESS, RINGING, EARLY_MEDIA, CONNECTED, TERMWAIT, TERMINATED
}
