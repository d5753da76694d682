/*
 * Serializable holder for one brand-space post. It stores the post's id, name, text, image path,
 * resource path and file type, plus its comment, praise and share counts. Every field is a String
 * with a plain getter and setter, so callers parse the counts themselves. Because it is
 * Serializable, it can go into an Intent or Bundle as one extra.
 */
package com.lorvario.taojinoaSH.brandSpace.bean;

import java.io.Serializable;

/**
 * 品牌空间的一条内容：编号、名称、文字、图片/视频路径、文件类型，以及评论、点赞、分享数
 */
public class BrandDetails implements Serializable {

	private String bsId;
	private String name;
	private String content;
	private String imgPath;
	private String resource_path;
	private String fileType;
	/**
	 * Nothing here parses or defaults the counts, so a count that was never set reads as null.
	 */
	private String commentNum;
	private String praiseNum;
	private String shareNum;

	public String getBsId() {
		return bsId;
	}

	public void setBsId(String bsId) {
		this.bsId = bsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getResource_path() {
		return resource_path;
	}

	public void setResource_path(String resource_path) {
		this.resource_path = resource_path;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

}
