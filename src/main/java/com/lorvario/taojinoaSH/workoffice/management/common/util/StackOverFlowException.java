/*
 * Checked exception that StackADT's push declares for a stack with no room.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.util;

@SuppressWarnings("serial")
public class StackOverFlowException extends Exception {

	public StackOverFlowException(String message) {
		super(message);
	}

}
