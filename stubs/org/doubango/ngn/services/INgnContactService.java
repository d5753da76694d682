/*
 * Stand-in for doubango's org.doubango.ngn.services.INgnContactService: contact look-up by URI.
 */
package org.doubango.ngn.services;

import org.doubango.ngn.model.NgnContact;

public interface INgnContactService {
	NgnContact getContactByUri(String uri);
}
