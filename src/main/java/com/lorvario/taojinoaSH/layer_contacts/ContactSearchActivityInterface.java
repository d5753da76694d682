/*
 * Adds a filter-text entry point to the base controller's onCreate(Bundle) and onDestroy
 * lifecycle.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import com.lorvario.taojinoaSH.workoffice.management.common.BaseControllerInterface;

public interface ContactSearchActivityInterface extends BaseControllerInterface {

	public void getFilterTextList(String filterText);

}
