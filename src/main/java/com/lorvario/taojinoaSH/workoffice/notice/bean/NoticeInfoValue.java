package com.lorvario.taojinoaSH.workoffice.notice.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通知公告（列表、详情、编辑之间以Serializable传递）
 */
public class NoticeInfoValue implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long noticeId;
	private String title;
	private String content;
	private long typeId;// 公告类型ID
	private String type;// 公告类型名称
	private String userId;// 发布人ID
	private String userName;// 发布人
	private String date;// yyyy-MM-dd HH:mm:ss
	private List<String> images = new ArrayList<String>();// 图片地址
	private List<String> files = new ArrayList<String>();// 附件地址

	/**
	 * 解析公告查询（notice.findNotice / notice.noticeInfo）返回的value[]中的一项；
	 * image、file 为逗号分隔的地址，与提交时的格式相同
	 */
	public static NoticeInfoValue analyzeJson(JSONObject obj) {
		NoticeInfoValue info = new NoticeInfoValue();
		info.setNoticeId(obj.optLong("noticeId"));
		info.setTitle(obj.optString("title"));
		info.setContent(obj.optString("content"));
		info.setTypeId(obj.optLong("typeId"));
		info.setType(obj.optString("type"));
		info.setUserId(obj.optString("userId"));
		info.setUserName(obj.optString("userName"));
		info.setDate(obj.optString("date"));
		info.setImages(splitPaths(obj.optString("image")));
		info.files = splitPaths(obj.optString("file"));
		return info;
	}

	private static List<String> splitPaths(String paths) {
		List<String> list = new ArrayList<String>();
		if (paths != null && paths.length() > 0) {
			String[] arr = paths.split(",");
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].trim().length() > 0) {
					list.add(arr[i].trim());
				}
			}
		}
		return list;
	}

	public Long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(Long noticeId) {
		this.noticeId = noticeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<String> getFiles() {
		return files;
	}
}
