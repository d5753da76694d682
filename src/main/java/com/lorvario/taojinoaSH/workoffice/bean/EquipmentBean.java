/*
 * Serializable item for an equipment booking entry, with plain getters and setters for its image,
 * name, number and date.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

public class EquipmentBean implements Serializable {

	//显示图片
    private int image ;
    
    //名称
    private String equriment ;
    //编号
    private String eqrimentnumber ;
    //预定日期
    private String data;
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public String getEquriment() {
		return equriment;
	}
	public void setEquriment(String equriment) {
		this.equriment = equriment;
	}
	public String getEqrimentnumber() {
		return eqrimentnumber;
	}
	public void setEqrimentnumber(String eqrimentnumber) {
		this.eqrimentnumber = eqrimentnumber;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
