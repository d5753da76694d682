/*
 * Checked exception that carries only a message string.
 */
package com.valriren.smartphone.exception;

/**
 * 错误的通话 sessionId（找不到对应的会话）
 */
public class IllegalSessionIdException extends Exception {
	private static final long serialVersionUID = 1L;

	public IllegalSessionIdException(String message) {
		super(message);
	}
}
