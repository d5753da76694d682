/*
 * Turns one day's JSON entry into a RecordValue holding the day string and a list of
 * FidldRecordDetails. Each element of the "legwork" array is parsed by
 * FidldRecordDetails.analyzeJson. Any parse failure is swallowed, and a partially filled object is
 * returned.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance.bean;

import com.lorvario.taojinoaSH.workoffice.field_attendance.FidldRecordDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看外勤班组记录
 */
public class RecordValue {
	
	private String day;
	private ArrayList<FidldRecordDetails> legwork;
	
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public ArrayList<FidldRecordDetails> getLegwork() {
		return legwork;
	}
	public void setLegwork(ArrayList<FidldRecordDetails> legwork) {
		this.legwork = legwork;
	}
	/**外勤记录反析*/
	public static RecordValue analyzeJson(JSONObject valueObject) {
		
		RecordValue info = new RecordValue();
		
		try {
			info.setDay(valueObject.optString("day"));
			// optJSONArray gives null when "legwork" is absent or not an array; length() then
			// throws, leaving legwork null while day is already set.
			JSONArray jsonArr = valueObject.optJSONArray("legwork");
			ArrayList<FidldRecordDetails> legworkList = new ArrayList<FidldRecordDetails>();
			
			for (int i=0; i < jsonArr.length() ; i++) {
				FidldRecordDetails infoLegWork = FidldRecordDetails.analyzeJson(jsonArr.getJSONObject(i));
				legworkList.add(infoLegWork);
			}
			// The list is stored only after every element parses, so a bad element drops the whole
			// list rather than keeping earlier entries.
			info.setLegwork(legworkList);
			
		} catch (Exception e) {
		}
		return info;
	}
	
}
