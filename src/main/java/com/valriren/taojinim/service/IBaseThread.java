package com.valriren.taojinim.service;

/**
 * ClientThread calls startThread to set the run flag, then runs the instance on a new Thread.
 */
public interface IBaseThread extends Runnable
{
	/**
	 * start current thread
	 */
	public void startThread();

	/**
	 * stop current thread
	 */
	public void stopThread();
	
	/**
	 * is current thread started
	 * @return true form started<br/>return false form stoped
	 */
	public boolean isThreadStart();
}
