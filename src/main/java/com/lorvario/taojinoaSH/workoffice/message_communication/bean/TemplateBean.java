package com.lorvario.taojinoaSH.workoffice.message_communication.bean;

import java.io.Serializable;

/**
 * 短信模板
 */
public class TemplateBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String createTime;
	private String smsPhraseTypeId;
	private String smsPhraseTypeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setSmsPhraseTypeId(String smsPhraseTypeId) {
		this.smsPhraseTypeId = smsPhraseTypeId;
	}

	public void setSmsPhraseTypeName(String smsPhraseTypeName) {
		this.smsPhraseTypeName = smsPhraseTypeName;
	}
}
