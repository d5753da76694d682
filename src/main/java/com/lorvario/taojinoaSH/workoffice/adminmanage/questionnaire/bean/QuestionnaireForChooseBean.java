/*
 * Holds one template name, which the choose-questionnaire adapter reads to fill each row.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire.bean;

/**
 * 可选的问卷模板（选择问卷界面的一行）
 */
public class QuestionnaireForChooseBean {

	private String name;		// 问卷名称

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
