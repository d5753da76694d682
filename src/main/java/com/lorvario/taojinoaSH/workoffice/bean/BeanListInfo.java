/*
 * Serializable holder for a list of KnowledgeInfo items; the list stays null until setBanana is
 * called.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;
import java.util.List;

public class BeanListInfo implements Serializable {

	private List<KnowledgeInfo> banana;
	
	public List<KnowledgeInfo> getBanana() {
		return banana;
	}
	public void setBanana(List<KnowledgeInfo> banana) {
		this.banana = banana;
	}
}
