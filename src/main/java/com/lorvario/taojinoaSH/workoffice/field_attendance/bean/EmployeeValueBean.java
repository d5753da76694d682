/*
 * Builds an employee record from a JSON object by reading its realName and userId strings.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance.bean;

import org.json.JSONObject;

/**
 * 任务管理任务分配返回
 */
public class EmployeeValueBean {

	/**真实姓名*/
	public String realName = "";
	/**员工ID*/
	public String userId = "";
	
	public static EmployeeValueBean analyzeJson(JSONObject valueObject) {
		
		EmployeeValueBean info = new EmployeeValueBean();
		// Any exception is swallowed, so the caller always gets a bean, with its fields left at
		// their empty-string defaults.
		try {
			info.realName = valueObject.optString("realName");
			info.userId = valueObject.optString("userId");
			
		} catch (Exception e) {
		}
		return info;
	}
	
}
