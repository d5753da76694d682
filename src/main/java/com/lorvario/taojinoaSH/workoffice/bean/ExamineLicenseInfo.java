/*
 * Builds a licence application record from server JSON through the static analyzeJson factory. The
 * factory copies each value with optLong or optString, so missing keys give 0 or an empty string,
 * and then derives the type label from which of the three document fields is non-empty. Any
 * exception still returns the object with the fields filled so far.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 证照业务实体类。
 */
public class ExamineLicenseInfo implements Serializable {
	/**
	 * 申请证照编号
	 */
	public long applyId = 0;
	/**
	 * 申请人姓名
	 */
	public String name = "";
	/**
	 * 原证件
	 */
	public String certificates = "";
	/**
	 * 复印件
	 */
	public String copy = "";
	/**
	 * 扫描件
	 */
	public String scanning = "";
	/**
	 * 申请职位
	 */
	public String head = "";
	/**
	 * 申请时间
	 */
	public String time = "";
	/**
	 * 申请内容
	 */
	public String content = "";
	/**
	 * 有效期起
	 */
	public String start = "";
	/**
	 * 有效期止
	 */
	public String end = "";
	/**
	 * 审批步骤
	 */
	public String examine = "";
	/**
	 * 审核人id
	 */
	public String examineUser = "";
	/**
	 * 使用头像
	 */
	public String image = "";
	/**
	 * 证件类型
	 */
	public String type = "";

	/**
	 * 解析服务器返回的JSONObject
	 */
	public static ExamineLicenseInfo analyzeJson(JSONObject valueObject) {
		ExamineLicenseInfo info = new ExamineLicenseInfo();
		try {
			info.applyId = valueObject.optLong("applyId");
			info.head = valueObject.optString("head");
			info.name = valueObject.optString("name");
			info.certificates = valueObject.optString("certificates");
			info.copy = valueObject.optString("copy");
			info.scanning = valueObject.optString("scanning");
			// The type label is picked in priority order: original, then copy, then scan. For
			// example, copy and scanning both set gives "复印件". When all three are empty, type
			// stays an empty string.
			if (StringUtils.isNotEmpty(info.certificates)) {
				info.type = "原件";
			} else if (StringUtils.isNotEmpty(info.copy)) {
				info.type = "复印件";
			} else if (StringUtils.isNotEmpty(info.scanning)) {
				info.type = "扫描件";
			}
			// Time, validity start and end are copied as strings without parsing, so no ordering
			// between start and end is checked.
			info.time = valueObject.optString("time");
			info.content = valueObject.optString("content");
			info.start = valueObject.optString("start");
			info.end = valueObject.optString("end");
			info.examine = valueObject.optString("examine");
			info.examineUser = valueObject.optString("examineUser");
			info.image = valueObject.optString("image");
		} catch (Exception e) {

		}
		return info;
	}
}
