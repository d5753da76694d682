/*
 * Asks a server for a router address over a short-lived socket. It sends a fixed opening block and
 * discards eight reply bytes, then sends one length-prefixed command. It reads a reply whose
 * length comes from the eighth byte of an eight-byte header. The parsed ip and port become the
 * returned address, or null when the port cannot be parsed.
 */
package com.valriren.taojinim.service.impl;

import com.valriren.taojinim.bean.NetAddress;
import com.valriren.taojinim.util.ByteUtil;
import com.valriren.taojinim.util.CommandParser;
import com.valriren.taojinim.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;

public class ConnectC2N
{
	private static final String TAG = ConnectC2N.class.getCanonicalName();
	public static final int CONNECT_C2N_TIMEOUT = -101;
	public static final int CONNECT_C2N_FAILED = -100;
	public static final int CONNECT_C2N_SUCCESS = 100;
	
	private static final int SOCKET_CONN_TIMEOUT = 5000;
	private static final int SOCKET_READ_TIMEOUT = 5000;
	
	/**
	 * connect to N , get the Router Address
	 * @param address
	 * @return
	 * @throws SocketException
	 * @throws IOException
	 * @throws SocketTimeoutException
	 */
	public static NetAddress getRouterAddress(NetAddress address) throws SocketException, IOException,
			SocketTimeoutException
	{
		// Argument checks throw IllegalArgumentException before any socket is opened, and a port
		// of -1 counts as unset.
		if (address == null)
		{
			throw new IllegalArgumentException("address is null");
		}
		if (address.getIP() == null || "".equals(address.getIP()))
		{
			throw new IllegalArgumentException("address ip is empty");
		}
		if (address.getPort() == -1)
		{
			throw new IllegalArgumentException("address port is empty");
		}
		String command = "<cmd=CONNECT><fromuid=0><touid=0><xns=XNS_C2N>\0";
		byte firstData[] = ByteUtil.uintToNetBytes(100);
		byte firstData2[] = ByteUtil.uintToNetBytes(0);
		firstData = ByteUtil.arraycat(firstData, firstData2);
		// The command bytes are framed twice: first prefixed with their own length, then the whole
		// block prefixed with its total length.
		byte secondData[] = ByteUtil.arraycat(ByteUtil.uintToNetBytes(command.getBytes().length), command.getBytes());
		secondData = ByteUtil.arraycat(ByteUtil.uintToNetBytes(secondData.length), secondData);

		byte[] recevieds;
		Socket socket = new Socket();
		try
		{
		InetSocketAddress netAddress = new InetSocketAddress(address.getIP(), address.getPort());
		// The same 5000 ms bound applies to connecting and, through setSoTimeout, to each read, so
		// a silent server ends in SocketTimeoutException.
		socket.setSoTimeout(SOCKET_CONN_TIMEOUT);
		socket.connect(netAddress, SOCKET_CONN_TIMEOUT);
		OutputStream outputStream = socket.getOutputStream();
		outputStream.write(firstData);
		outputStream.flush();

		InputStream inputStream = socket.getInputStream();
		byte[] ignoreDatas = ByteUtil.readInputStream(inputStream, 4);
		ignoreDatas = ByteUtil.readInputStream(inputStream, 4);
		outputStream.write(secondData);
		outputStream.flush();
		// Only byte 7 of the header is used as the length. A Java byte is signed, so raw values
		// 128 to 255 come out negative and are rejected below.
		int length = ByteUtil.readInputStream(inputStream, 8)[7];
		if (length < 0)
		{
			inputStream.close();
			socket.close();
			throw new IOException("invalid length: " + length);
		}
		recevieds = ByteUtil.readInputStream(inputStream, length);
		inputStream.close();
		}
		finally
		{
			// Closes the socket on success and on every exception path.
			socket.close();
		}

		Map<String, String> msgCommand = CommandParser.parser(recevieds);
		String ip = msgCommand.get("ip");
		String port = msgCommand.get("port");
		Logger.d(TAG, "ConnectC2N ip : " + ip);
		Logger.d(TAG, "ConnectC2N port : " + port);
		NetAddress addr = null;
		// A missing or non-numeric port makes parseInt throw; the exception is printed and null is
		// returned instead of an address.
		try
		{
			addr = new NetAddress(ip, Integer.parseInt(port));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return addr;
	}

	/**
	 * connect to N , get the Router Address
	 * @param ip
	 * @param port
	 * @return
	 * @throws SocketException
	 * @throws IOException
	 * @throws SocketTimeoutException
	 */
	public static NetAddress getRouterAddress(String ip, int port) throws SocketException, IOException,
			SocketTimeoutException
	{
		NetAddress address = new NetAddress(ip, port);
		return getRouterAddress(address);
	}
}
