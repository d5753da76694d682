/*
 * Stand-in for doubango's org.doubango.ngn.utils.NgnConfigurationEntry: the configuration keys the
 * app sets and reads, and the default codec set.
 */
package org.doubango.ngn.utils;

public class NgnConfigurationEntry {
	public static final String IDENTITY_IMPI = "IDENTITY_IMPI";
	public static final String IDENTITY_IMPU = "IDENTITY_IMPU";
	public static final String IDENTITY_PASSWORD = "IDENTITY_PASSWORD";
	public static final String NETWORK_PCSCF_HOST = "NETWORK_PCSCF_HOST";
	public static final String NETWORK_PCSCF_PORT = "NETWORK_PCSCF_PORT";
	public static final String NETWORK_REALM = "NETWORK_REALM";
	public static final String NETWORK_USE_3G = "NETWORK_USE_3G";
	public static final String NETWORK_USE_WIFI = "NETWORK_USE_WIFI";
	public static final String MEDIA_CODECS = "MEDIA_CODECS";
	public static final String GENERAL_ENUM_DOMAIN = "GENERAL_ENUM_DOMAIN";

	/** 默认编解码：PCMA、PCMU、H.264 等的位掩码 */
	public static final int DEFAULT_MEDIA_CODECS = 0x00000001 | 0x00000002 | 0x00000004 | 0x00020000;
}
