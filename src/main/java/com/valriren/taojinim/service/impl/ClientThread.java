/*
 * Pairs an input worker and an output worker on one socket and runs each on its own new Thread.
 * start sets a worker's flag before starting its thread and skips any worker already running. stop
 * only asks both workers to stop, and resetStream hands both a replacement socket.
 */
package com.valriren.taojinim.service.impl;

import com.valriren.taojinim.service.IBaseThread;
import com.valriren.taojinim.service.IClientInputThread;
import com.valriren.taojinim.service.IClientOutputThread;

import java.net.Socket;

public class ClientThread
{
	//input/output instance
	private boolean clientThreadRunFlag = false;
	private IClientInputThread inputThread;
	private IClientOutputThread outputThread;


	public ClientThread(Socket socket)
	{
		inputThread = new ClientInputThread(socket);
		outputThread = new ClientOuputThread(socket);
	}

	public void start()
	{
		if (!inputThread.isThreadStart())
		{
			inputThread.startThread();
			new Thread(inputThread).start();
		}
		if (!outputThread.isThreadStart())
		{
			outputThread.startThread();
			new Thread(outputThread).start();
		}
		clientThreadRunFlag = true;
	}

	public void resetStream(Socket socket)
	{

		if (inputThread != null)
		{
			inputThread.resetInputStream(socket);
		}
		if (outputThread != null)
		{
			outputThread.resetOutputStream(socket);
		}
	}

	public void stop()
	{
		inputThread.stopThread();
		outputThread.stopThread();
		clientThreadRunFlag = false;
	}

	public boolean isClientThreadRun()
	{
		return clientThreadRunFlag;
	}

	public IClientInputThread getInputThread()
	{
		return inputThread;
	}

	/**
	 * Typed as IBaseThread, so callers see only the start, stop and state methods.
	 */
	public IBaseThread getOutputThread()
	{
		return outputThread;
	}


}
