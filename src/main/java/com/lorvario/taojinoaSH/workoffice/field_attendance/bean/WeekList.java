/*
 * Parses a person's weekly record from JSON into a WeekList of realName plus DateList entries.
 * Each item of the "date" array goes through DateList.analyzeJson. Errors are swallowed, and the
 * result may lack its list.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看外勤班组记录
 */
public class WeekList {
	
	private String realName;
	private ArrayList<DateList> date;
	
	/**查看外勤班组记录*/
	public static WeekList analyzeJson(JSONObject valueObject) {
		
		WeekList info = new WeekList();
		
		try {
			info.setRealName(valueObject.optString("realName"));
			
			// If "date" is missing or not an array, jsonArr is null and the loop throws, so date
			// stays null.
			JSONArray jsonArr = valueObject.optJSONArray("date");
			ArrayList<DateList> dateList = new ArrayList<DateList>();
			
			for (int i=0; i < jsonArr.length() ; i++) {
				DateList date = DateList.analyzeJson(jsonArr.getJSONObject(i));
				dateList.add(date);
			}
			// Assigned only after the loop completes.
			info.setDate(dateList);
			
		} catch (Exception e) {
		}
		return info;
	}
	
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public ArrayList<DateList> getDate() {
		return date;
	}
	public void setDate(ArrayList<DateList> date) {
		this.date = date;
	}
}
