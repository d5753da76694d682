/*
 * Callback that receives one parsed command as a map of string fields.
 */
package com.valriren.taojinim.service;

import java.util.Map;

public interface IMessageListener
{
	public void onMessage(Map<String, String> commandMap);
}
