/*
 * Holds an archive file's title, category and borrowing status as plain strings; all three start
 * as null until set.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class FileInfo {
	//档案标题
	private String file_title;
	//档案类别
	private String file_item ;
	//借用状态
	private String file_status ;
	
	public String getFile_title() {
		return file_title;
	}
	public void setFile_title(String file_title) {
		this.file_title = file_title;
	}
	public String getFile_item() {
		return file_item;
	}
	public void setFile_item(String file_item) {
		this.file_item = file_item;
	}
	public String getFile_status() {
		return file_status;
	}
	public void setFile_status(String file_status) {
		this.file_status = file_status;
	}
	
}
