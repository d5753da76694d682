/*
 * Record of one use with public string fields and no accessors; number starts as "1", and the rest
 * as empty strings.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class ZhengzhaoUseRecord {
	public String licenceName = "";
	public String time = "";
	public String userName = "";
	public String number = "1";
	public String examineName = "";
	public String stateName = "";
	public String typeName = "";
	
	public String state = "";
}
