package com.lorvario.taojinoaSH.workoffice.message_communication.bean;

import java.io.Serializable;

/**
 * 短信模板类型
 */
public class SmsTemplateType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String typeId;
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
