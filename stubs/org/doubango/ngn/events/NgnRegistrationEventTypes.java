/*
 * Stand-in for doubango's org.doubango.ngn.events.NgnRegistrationEventTypes: the registration events
 * the SIP stand-in raises.
 */
package org.doubango.ngn.events;

public enum NgnRegistrationEventTypes {
	REGISTRATION_OK, REGISTRATION_NOK, REGISTRATION_INPROGRESS, UNREGISTRATION_OK, UNREGISTRATION_NOK, UNREGISTRATION_INPROGRESS
}
