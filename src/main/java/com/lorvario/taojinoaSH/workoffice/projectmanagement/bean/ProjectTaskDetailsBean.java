/*
 * Holds one project task as string fields plus a list of images, set and read only through plain
 * setters and getters with no logic between them. Every string field starts as the empty string,
 * so reading a field before anything sets it gives "" rather than null. The examiner id is an int,
 * so it starts at 0 instead. The class is Serializable, so the images list is written out with the
 * strings, and each element in it must itself be serializable when the bean is passed on.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;

/**
 * 项目中的一条任务：列表里只填任务编号、名称、负责人、截止时间、状态，
 * 任务详情（missionInfo）返回后再补全时间、内容、抄送、审核人、附件和图片。
 * 在各页面之间通过Intent的"ProjectTaskDetailsBean"传递，所以可序列化。
 * 字段初始为空串和空列表（调用方直接比较 getCcId().equals("")、取 getImages().size()）。
 */
public class ProjectTaskDetailsBean implements Serializable {

	/**
	 * Fixed serial version, so a serialized instance reads back only into a class with the same
	 * value; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The setters accept null, and after that the matching getter returns null instead of the ""
	 * default.
	 */
	private String missionId = "";// 任务id
	private String missionName = "";// 任务名称
	private String userId = "";// 负责人id
	private String userName = "";// 负责人名称
	private String stateId = "";// 状态id（"0"为未开始）
	private String state = "";// 状态名称
	private String begin = "";// 开始时间
	private String end = "";// 截止时间
	private String content = "";// 任务内容
	private String projectName = "";// 所属项目
	private String cc = "";// 抄送人名称
	private String ccId = "";// 抄送人id
	private String examine = "";// 审核人（层级）
	private String examineUser = "";// 审核人名称
	/**
	 * As a primitive int, this field is 0 until setExamineUserId is called.
	 */
	private int examineUserId;// 审核人id
	private String fileName = "";// 附件名称
	private String filePath = "";// 附件路径
	/**
	 * The list starts empty. Its reference is handed out and replaced as is, so the caller and the
	 * bean share one list object.
	 */
	private List<UploadFile> images = new ArrayList<UploadFile>();// 图片

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getMissionName() {
		return missionName;
	}

	public void setMissionName(String missionName) {
		this.missionName = missionName;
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

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getCcId() {
		return ccId;
	}

	public void setCcId(String ccId) {
		this.ccId = ccId;
	}

	public void setExamine(String examine) {
		this.examine = examine;
	}

	public String getExamineUser() {
		return examineUser;
	}

	public void setExamineUser(String examineUser) {
		this.examineUser = examineUser;
	}

	public void setExamineUserId(int examineUserId) {
		this.examineUserId = examineUserId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public List<UploadFile> getImages() {
		return images;
	}

	/**
	 * Stores the given reference itself; passing null makes getImages return null from then on.
	 */
	public void setImages(List<UploadFile> images) {
		this.images = images;
	}
}
