/*
 * Callback through which a styled view is told that the style changed.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util.newstyle;

public interface OnStyleChange {
	public void styleChange(int clothes_num);
}
