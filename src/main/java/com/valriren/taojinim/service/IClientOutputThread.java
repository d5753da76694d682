package com.valriren.taojinim.service;

import com.valriren.taojinim.bean.CommandEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

/**
 * ClientThread starts this the same way as the input side. resetOutputStream is called from
 * ClientThread.resetStream right after the input reset.
 */
public interface IClientOutputThread extends IBaseThread
{
	/**
	 * set CommandEntity
	 * @param command
	 */
	public void setCommand(CommandEntity command);
	/**
	 * can do the task by the setted  CommandEntity
	 * @throws IOException 
	 * @throws UnsupportedEncodingException 
	 */
	public void doTask(CommandEntity commandEntity) throws UnsupportedEncodingException, IOException;
	/**
	 * reset Socket getOutputStream
	 */
	public void resetOutputStream(Socket socket);
}
