/*
 * Turns one call record from a JSON object into a display row through the static analyzeJson, then
 * exposes its fields through getters and setters. The phone loses a leading 86, the start stamp is
 * cut to a month-day slice, the billed seconds are formatted, and the call counts as connected
 * when a b-leg id exists. name, isExpand and isVoicePlay are never read from the JSON, so they
 * keep their defaults until a caller sets them.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean;

import com.lorvario.taojinoaSH.utils.Utils;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class MarketLook {
	private String uuid = "";
	private String time = "";
	private String name = "";
	private String phone = "";
	private String timelength = "";
	private boolean isExpand = false;
	private String voicePath = "";
	private boolean isVoicePlay = false;
	private boolean isCallThrough = false;
	
	public static MarketLook analyzeJson(JSONObject valueObject) {
		MarketLook info = new MarketLook();
		// An exception stops filling partway: fields set before it keep their values, and the rest
		// keep their defaults.
		try {
			info.setUuid(valueObject.optString("uuid"));
			String text = valueObject.optString("destinationNumber");
			// Only a leading 86 is stripped, so 8612345 becomes 12345, while 12386 is left as it
			// is.
			if(text.startsWith("86")){
				text = text.substring(2, text.length());
			}
			info.setPhone(text);
			// Keeps characters 5 to 9. For a value laid out as yyyy-MM-dd HH:mm:ss this is MM-dd.
			// A value shorter than 10 characters leaves time at its default.
			text = valueObject.optString("startStamp");
			if(text.length() >= 10){
				info.setTime(text.substring(5, 10));
			}
			// optLong gives 0 when billsec is missing or not numeric, so Utils.formatLength still
			// gets a number.
			info.setTimelength(Utils.formatLength(valueObject.optLong("billsec")));
			info.voicePath = valueObject.optString("sofiaRecordFile");
			// optString returns an empty string for a missing key, so a record without blegUuid is
			// marked as not connected.
			info.setCallThrough(!StringUtils.isEmpty(valueObject.optString("blegUuid")));
		} catch (Exception e) {
			
		}
		
		return info;
	}
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public boolean getIsVoicePlay() {
		return isVoicePlay;
	}

	public void setVoicePlay(boolean isVoicePlay) {
		this.isVoicePlay = isVoicePlay;
	}
	
	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public boolean getIsExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTimelength() {
		return timelength;
	}

	public void setTimelength(String timelength) {
		this.timelength = timelength;
	}

	public boolean isCallThrough() {
		return isCallThrough;
	}

	public void setCallThrough(boolean isCallThrough) {
		this.isCallThrough = isCallThrough;
	}
}
