/*
 * Actions the add-entry screen delegates to its controller, alongside what BaseControllerInterface
 * declares.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import com.lorvario.taojinoaSH.workoffice.management.common.BaseControllerInterface;

public interface AddYingShouFuImpl extends BaseControllerInterface{
	public void submit();
	public void selectProjectManager();
	public void selectRelatedProject();
}
