/*
 * Reads length-prefixed messages from a socket in a loop and queues each non-empty one on the
 * queue shared through IClientInputThread. startThread must set the flag before the thread starts,
 * because run loops only while the flag is true. stopThread clears the flag and shuts down the
 * socket's input.
 */
package com.valriren.taojinim.service.impl;

import com.valriren.taojinim.service.IClientInputThread;
import com.valriren.taojinim.util.ByteUtil;
import com.valriren.taojinim.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class ClientInputThread implements IClientInputThread
{
	private static final String TAG = ClientInputThread.class.getCanonicalName();
	/** current thread state*/
	private volatile boolean runFlag  = false;
	/** input stream*/
	private InputStream inputStream = null;
	/** socket obj*/
	private Socket mSocket;

	/**
	 * construct method
	 * @param socket
	 */
	public ClientInputThread(Socket socket)
	{
		mSocket = socket;
	}

	/**
	 * start current thread
	 */
	public void startThread()
	{
		runFlag = true;
	}

	/**
	 * stop current thread
	 */
	public void stopThread()
	{
		// Shutting down input puts the socket's input at end of stream, so reads on it no longer
		// wait for data.
		runFlag = false;
		try
		{
			mSocket.shutdownInput();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Logger.d(TAG, "stop ClientInputThread..");
	}

	public void resetInputStream(Socket socket)
	{
		// Both the socket and the stream field are replaced, and run's loop rereads the field on
		// every pass.
		mSocket = socket;
		try
		{
			inputStream = socket.getInputStream();
		}
		catch (IOException e)
		{
			Logger.w(TAG, "resetInputStream getInputStream caught exception.");
			e.printStackTrace();
		}
	}

	public void run()
	{
		Logger.i(TAG, "ClientInputstream run...");
		try
		{
			inputStream = mSocket.getInputStream();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (inputStream == null)
		{
			Logger.e(TAG, "ClientInputstream is null");
			runFlag = false;
			return;
		}
		while (runFlag)
		{
			try
			{
				if (mSocket.isClosed())
				{
					Logger.w(TAG, "Socket is closed stop InputThread..");
					runFlag = false;
					break;
				}
				//read a message as byte[] from InputStream
				byte[] message = readMessage(inputStream);
				if (message != null && message.length > 0)
				{
					// The queue is a static interface field shared by every implementation, so
					// offer and notify both hold its monitor. notify wakes at most one waiting
					// consumer.
					synchronized (recMessageQueen)
					{
						//enQueen
						recMessageQueen.offer(message);
						recMessageQueen.notify();
					}
				}
				// The half-second pause after each pass limits intake to about two messages per
				// second.
				Thread.sleep(500);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				try
				{
					// Any IOException clears the flag and closes the socket, including a negative
					// declared length or a truncated message.
					runFlag = false;
					mSocket.shutdownInput();
					mSocket.shutdownOutput();
					mSocket.close();
					Logger.w(TAG, "InputStream catch exception while reading, close socket...");
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			inputStream.close();
			inputStream = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Logger.d(TAG, "ClientInputStream shutdown");
	}

	/**
	 * read A Message Text by byte[]
	 * 
	 * @param is
	 *        StreamReader
	 * @return A byte[] of Message
	 * @throws IOException
	 *         throws
	 */
	public byte[] readMessage(InputStream is) throws IOException
	{
		// A null prefix yields null, which run skips without queuing anything.
		byte[] commandLength = ByteUtil.readInputStream(is);
		if (commandLength == null)
		{
			return null;
		}
		int length = ByteUtil.netByteArray2Int(commandLength);
		byte[] command = readBytes(is, length);
		return command;
	}

	/**
	 * Loops because one read may return fewer bytes than asked. For length 20000 with full reads,
	 * the passes take 8192, 8192 and 3616 bytes. A length of zero returns an empty array without
	 * reading.
	 */
	private static byte[] readBytes(InputStream is, int length) throws IOException
	{
		if (length < 0)
		{
			throw new IOException("invalid message length: " + length);
		}
		// Capacity is capped so that a large declared length is not allocated before any byte
		// arrives.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0)
		{
			int read = is.read(buffer, 0, Math.min(buffer.length, remaining));
			if (read == -1)
			{
				throw new EOFException("stream ended before message was complete");
			}
			out.write(buffer, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}

	public boolean isThreadStart()
	{
		return runFlag;
	}
}
