/*
 * Lists the operations a file-list fragment calls on its controller: listing with an optional
 * search text, delete, move, rename, payroll sending, and the dialogs that confirm them. The show
 * methods only open UI. The matching action method is called with the entry's id once the user
 * confirms. Lifecycle calls come from BaseControllerInterface.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.fragment;

import com.lorvario.taojinoaSH.workoffice.management.common.BaseControllerInterface;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;

public interface CommonFileOpInterface extends BaseControllerInterface{
	public void getFileContent(String searchText);
	
	public void deleteFolder(int fileId);
	
	public void deleteFile(int fileId);
	
	public void moveFolder(PersonnelFile folder);
	
	public void moveFile(PersonnelFile file);
	
	public void downloadFile();
	
	public void showDeleteFolderWarningDialog(PersonnelFile file);
	
	public void showDeleteFileWarningDialog(PersonnelFile file);
	
	public void renameFolder(String newName,int folderId);
	
	public void createFolder();
	
	public void createFile();
	
	public void showFileContextDialog(PersonnelFile file);
	
	public void showFolderContextDialog(PersonnelFile file);

	/**
	 * Takes only the id. The new name comes from the dialog's text field and is then passed to
	 * renameFolder.
	 */
	public void showRenameFolderrDialog(int folderId);
	
	public void showSendPayrollDialog(PersonnelFile file);
	
	public void sendPayroll(int id);
}
