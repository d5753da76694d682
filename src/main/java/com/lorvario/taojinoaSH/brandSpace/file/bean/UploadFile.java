/*
 * Serializable record of one file to upload or already uploaded: an int id and type, a name, a
 * path and the isMail flag string. Name has a setter but no getter. Because it is Serializable,
 * the whole record can go into an Intent or Bundle.
 */
package com.lorvario.taojinoaSH.brandSpace.file.bean;

import java.io.Serializable;

/**
 * 待上传或已上传的一个文件（图片、视频、附件）：编号、类型、名称、路径。
 * isMail 为 "yes" 时路径是邮件附件的完整地址，默认 "no" 表示服务器上的相对路径。
 */
public class UploadFile implements Serializable {

	private int id;
	private int type;
	private String name;
	private String path;
	private String isMail = "no";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIsMail() {
		return isMail;
	}

	public void setIsMail(String isMail) {
		this.isMail = isMail;
	}

}
