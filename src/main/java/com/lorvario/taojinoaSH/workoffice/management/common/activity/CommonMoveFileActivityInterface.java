/*
 * Declares what the move-file screen calls on its controller: navigating folders, loading a
 * folder, and checking and confirming the move.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.activity;

import com.lorvario.taojinoaSH.workoffice.management.common.BaseControllerInterface;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;

public interface CommonMoveFileActivityInterface extends BaseControllerInterface{

	public void confirmMovingFile();
	
	/**
	 * A null or root folder loads the top level.
	 */
	public void getFolderContent(PersonnelFile file);

	public boolean isMovingAllowed();
	
	public void goIntoNextFolder(PersonnelFile file);
	
	public void goBackToParentFolder();
	
}
