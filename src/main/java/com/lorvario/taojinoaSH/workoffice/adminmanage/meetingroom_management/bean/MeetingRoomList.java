/*
 * Holds one meeting-room record in plain String and list fields, each exposed through a getter and
 * setter. One type serves several lists: rooms (number, name, userName, state), the user's own
 * applications (content, examines, approvalDetail), applications to review (applyId, begin,
 * examineState, examineUser, meetRoom) and approval-process steps (examineResult, orderNum,
 * examTime and the rest). MRListAdapter reads the room fields and MyApprovalMRAdapter the review
 * fields. Nothing here parses or checks a value, so times and states stay as text.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.bean;

import java.util.List;

/**
 * No constructor is declared, so every field starts null until its setter runs, and a field not
 * filled by the data source reads as null.
 */
public class MeetingRoomList {
	/**
	 * 获取时间
	 */
	private String applyTime;
	/**
	 * 申请人姓名
	 */
	private String name;
	/**
	 * 申请人头像
	 */
	private String head;
	/**
	 * 所有会议室部分
	 */
	private String state ; 	//用车状态
	/**
	 * Kept beside state, which holds the display text that MRListAdapter compares with
	 * EnumCarsInfo strings; neither adapter reads stateNum.
	 */
	private String stateNum;
	
	/**
	 * 电话
	 */
	private String tel ; 	//联系方式
	/**
	 * start and end form one time pair, but MyApprovalMRAdapter shows begin with end, so end is
	 * read in both the start pair and the begin pair.
	 */
	private String start; 			  				//申请时间
	private String end; 			      			//申请结束时间
	
	/**
	 * 用文号
	 */
	private String memo;
	/**
	 * 会议室id
	 */
	private String meetingRoomId;
	/**
	 * 编号
	 */
	private String number;
	/**
	 * 使用人姓名
	 */
	private String userName;
	/**
	 * 申请人Id
	 */
	private String userId;
	/**
	 * 类型
	 */
	private String type;
	/**********************我申请的************************/
	private String content; 						//申请内容
	/**
	 * Stored apart from content; MyApprovalMRAdapter shows content, not meetContent.
	 */
	private String meetContent; 						//申请内容
	private String examines;
	/**
	 * Nested records of this same type, so one application can carry its approval steps in the
	 * process fields further down.
	 */
	private List<MeetingRoomList> approvalDetail;
	/**********************我审批的************************/
	/**
	 * 申请Id
	 */
	private String applyId;
	/**
	 * 申请开始时间
	 */
	private String begin;
	/**
	 * 申请类型
	 */
	private String applyType;
	/**
	 * 申请状态
	 */
	private String examineState;
	/**
	 * 审核人
	 */
	private String examineUser;
	private String applyUserId;
	/**
	 * The room as shown in review rows, separate from name, which those rows use for the
	 * applicant.
	 */
	private String meetRoom; 						//会议室
	
	/*************************审批流程**************************/
	//审核状态
	private String examineResult;
	private String orderNum;
	private String examineId;
	private String examTime;
	private String examHead;
	/**
	 * images and examine are lists of strings, distinct from the single examines string in the
	 * application section.
	 */
	private List<String> images;
	private List<String> examine;
	//审核Id
	private String stateId;

	/**
	 * Returns the stored list itself rather than a copy, so changes made through it reach this
	 * record.
	 */
	public List<MeetingRoomList> getApprovalDetail() {
		return approvalDetail;
	}

	public void setApprovalDetail(List<MeetingRoomList> approvalDetail) {
		this.approvalDetail = approvalDetail;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getExamineId() {
		return examineId;
	}

	public void setExamineId(String examineId) {
		this.examineId = examineId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getExamineResult() {
		return examineResult;
	}

	public void setExamineResult(String examineResult) {
		this.examineResult = examineResult;
	}

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public String getExamHead() {
		return examHead;
	}

	public void setExamHead(String examHead) {
		this.examHead = examHead;
	}

	public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExamines() {
		return examines;
	}

	public void setExamines(String examines) {
		this.examines = examines;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getMeetRoom() {
		return meetRoom;
	}

	public void setMeetRoom(String meetRoom) {
		this.meetRoom = meetRoom;
	}

	public String getExamineState() {
		return examineState;
	}

	public void setExamineState(String examineState) {
		this.examineState = examineState;
	}

	public String getExamineUser() {
		return examineUser;
	}

	public void setExamineUser(String examineUser) {
		this.examineUser = examineUser;
	}

	public String getApplyUserId() {
		return applyUserId;
	}

	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getMeetContent() {
		return meetContent;
	}

	public void setMeetContent(String meetContent) {
		this.meetContent = meetContent;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<String> getExamine() {
		return examine;
	}

	public void setExamine(List<String> examine) {
		this.examine = examine;
	}

	public String getMeetingRoomId() {
		return meetingRoomId;
	}

	public void setMeetingRoomId(String meetingRoomId) {
		this.meetingRoomId = meetingRoomId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateNum() {
		return stateNum;
	}

	public void setStateNum(String stateNum) {
		this.stateNum = stateNum;
	}
}
