/*
 * Holds one visit row (visitor id, visitor name, visit time and company). analyzeJson builds each
 * row from one element of the reply array, and the list adapter reads the rows through the
 * getters.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing.bean;

import org.json.JSONObject;

public class VisitHistory {

	private long visitorId = 0;
	
	private String visitor = "";
	
	private String visitTime = "";
	
	private String company = "";


	/**
	 * Uses the opt getters, so a missing key gives 0 or "" instead of throwing, and each field
	 * falls back to that default.
	 */
	public static VisitHistory analyzeJson(JSONObject valueObject) {
		VisitHistory info = new VisitHistory();
		try {
			info.setVisitorId(valueObject.optLong("visitorId"));
			info.setVisitor(valueObject.optString("visitor"));
			info.setCompany(valueObject.optString("company"));
			info.setVisitTime(valueObject.optString("visitTime"));
		} catch (Exception e) {
			
		}
		return info;
	}
	
	public long getVisitorId() {
		return visitorId;
	}

	public void setVisitorId(long visitorId) {
		this.visitorId = visitorId;
	}

	public String getVisitor() {
		return visitor;
	}

	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
