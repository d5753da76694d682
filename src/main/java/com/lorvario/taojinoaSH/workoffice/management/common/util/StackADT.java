/*
 * Declares a stack of Objects whose push, pop and peek report overflow or emptiness through
 * checked exceptions.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.util;

public interface StackADT {
	public void push(Object element) throws StackOverFlowException;
	public Object pop() throws StackEmptyException;
	public Object peek() throws StackEmptyException;
	public boolean isEmpty();
	public int size();
	public String toString();
}
