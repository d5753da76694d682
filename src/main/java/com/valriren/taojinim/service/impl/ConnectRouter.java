/*
 * Helpers that open a socket to the IM server and query its version string, plus status codes for
 * the connection and login steps. connect2Server bounds only the connect step by TIMEOUT.
 * getIMServerVersion writes an eight-byte request and reads a length-prefixed string back.
 */
package com.valriren.taojinim.service.impl;

import com.valriren.taojinim.bean.NetAddress;
import com.valriren.taojinim.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ConnectRouter {

	private final static int TIMEOUT = 5 * 1000;

	public final static int CONNECT_ROUTER_FAILED = -201;
	public final static int CONNECT_ROUTER_TIMEOUT = 207;
	public final static int GET_ROUTER_VERSION_FAILED = -202;
	/**
	 * exception msg
	 */
	public final static int IMACCOUNT_NULL = -203;
	public final static int SENDLOGIN_FAILED = -204;
	public final static int LOGIN_FAILED = -200;

	public final static int CONNECT_ROUTER_OK = 200;
	public final static int GET_ROUTER_VERSION_OK = 202;
	public final static int SENDLOGIN_OK = 204;
	public final static int LOGIN_SUCCESS = 210;
	public final static int LOGIN_WRONG_PWD = -220;
	public final static int LOGIN_NO_USER = -230;
	public final static int GET_LOGININFO_FAILED = -210;

	/**
	 * create a Socket connect to the Server
	 * 
	 * @param IP
	 *            ip String<br/>
	 * @param PORT
	 *            port Integer
	 * @return the Socket object
	 * @throws SocketTimeoutException
	 *             TIMEOUT : 5s
	 * @throws IOException
	 *             IO exception
	 */
	public static Socket connect2Server(String IP, int PORT)
			throws IOException, SocketTimeoutException {

		// An unconnected Socket is created first so that connect can take the 5 s timeout; a slow
		// or unreachable server ends in SocketTimeoutException.
		Socket socket = new Socket();
		InetSocketAddress socketAddress = new InetSocketAddress(IP, PORT);
		socket.connect(socketAddress, TIMEOUT);
		return socket;
	}

	public static Socket connect2Server(NetAddress address)
			throws SocketTimeoutException, IOException {
		String IP = address.getIP();
		int port = address.getPort();
		return connect2Server(IP, port);
	}

	public static String getIMServerVersion(Socket socket) throws IOException 
	{
		InputStream inputStream = getInputStream(socket);
		OutputStream outputStream = getouOutputStream(socket);
		// A new byte[8] holds only zero bytes by Java default, so the request is eight zero bytes.
		byte[] sendStream = new byte[8];
		outputStream.write(sendStream);
		// The reply starts with a four-byte length converted by ByteUtil.netByteArray2Int,
		// followed by that many bytes, which are decoded with the platform default charset.
		byte versionLengthBytes[] = ByteUtil.readInputStream(inputStream, 4);
		int versionLength = ByteUtil.netByteArray2Int(versionLengthBytes);
		byte versionBytes[] = readBytes(inputStream, versionLength);
		String version = new String(versionBytes);
		return version;
	}

	/**
	 * Loops because one read may return fewer bytes than asked; for length 10000 with full reads,
	 * the passes take 8192 and 1808 bytes. A negative length throws IOException, and an early end
	 * of stream throws EOFException.
	 */
	private static byte[] readBytes(InputStream is, int length) throws IOException {
		if (length < 0) {
			throw new IOException("invalid length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int read = is.read(buffer, 0, Math.min(buffer.length, remaining));
			if (read == -1) {
				throw new EOFException("stream ended before data was complete");
			}
			out.write(buffer, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}

	/**
	 * Returns null instead of throwing when the stream cannot be obtained, after printing the
	 * stack trace; getouOutputStream does the same.
	 */
	public static InputStream getInputStream(Socket socket) {
		InputStream inputStream = null;
		try {
			inputStream = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	public static OutputStream getouOutputStream(Socket socket) {
		OutputStream outputStream = null;
		try {
			outputStream = socket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream;
	}

}
