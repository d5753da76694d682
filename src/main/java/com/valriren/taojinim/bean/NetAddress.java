/*
 * Immutable server host and port; toString joins them with a colon.
 */
package com.valriren.taojinim.bean;

/**
 * IM服务器地址
 *
 */
public class NetAddress {
	private String IP;
	private int port;

	/**
	 * Nothing checks the host or the port range.
	 */
	public NetAddress(String ip, int port) {
		this.IP = ip;
		this.port = port;
	}

	public String getIP() {
		return IP;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return IP + ":" + port;
	}
}
