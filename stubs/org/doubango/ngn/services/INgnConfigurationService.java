/*
 * Stand-in for doubango's org.doubango.ngn.services.INgnConfigurationService: the stack's settings.
 */
package org.doubango.ngn.services;

public interface INgnConfigurationService {
	boolean putString(String entry, String value);

	boolean putInt(String entry, int value);

	boolean putBoolean(String entry, boolean value);

	/**
	 * No getInt or getBoolean here, unlike doubango's interface.
	 */
	String getString(String entry, String defaultValue);

	boolean commit();
}
