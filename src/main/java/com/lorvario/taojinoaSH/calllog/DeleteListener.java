/*
 * Callbacks a delete dialog invokes to remove one row's records, or all records.
 */
package com.lorvario.taojinoaSH.calllog;

public interface DeleteListener {
	
	public void deleteItem();
	
	public void deleteAll();

}
