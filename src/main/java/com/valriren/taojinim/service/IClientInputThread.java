package com.valriren.taojinim.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Fields in an interface are static, so every input thread shares this one queue. Synchronize on
 * it before offering, polling or waiting.
 */
public interface IClientInputThread extends IBaseThread
{
	/**recevicedMessageQueue*/
	public Queue<byte[]> recMessageQueen = new LinkedList<byte[]>();
	/**
	 * read a byte[] from InputStream
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public byte[] readMessage(InputStream is) throws IOException;
	
	/**
	 * reset Socket getInputStream
	 */
	public void resetInputStream(Socket socket);
}
