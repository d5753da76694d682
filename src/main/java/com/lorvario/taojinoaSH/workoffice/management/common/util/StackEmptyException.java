/*
 * Checked exception that StackADT declares for pop and peek when the stack is empty.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.util;

@SuppressWarnings("serial")
public class StackEmptyException extends Exception {

	public StackEmptyException(String message) {
		super(message);
	}

}
