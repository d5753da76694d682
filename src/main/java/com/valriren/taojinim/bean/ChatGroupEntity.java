/*
 * Serializable group-chat entity holding the group's id, name, creator, type, bulletin, theme,
 * time, mode, image path and member list, on top of ChatEntity's chat type. Constructors fill
 * fields directly and setters replace them. The member list is stored by reference, so changes
 * made through the caller's list are seen here. Because ChatEntity is not Serializable, Java
 * serialization re-runs its no-arg initialisation on read, resetting the stored chatType to -1.
 * The getChatType override still reports 0 in that case.
 */
package com.valriren.taojinim.bean;

import java.io.Serializable;
import java.util.List;

public class ChatGroupEntity extends ChatEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String groupId;
	private String groupName;
	private String groupCreator;
	private String groupusername;
	public String getGroupusername() {
		return groupusername;
	}
	public void setGroupusername(String groupusername) {
		this.groupusername = groupusername;
	}
	private String groupType;
	private String groupBulletin;//公告
	private String groupTheme;//主题
	private String groupTime;//创建时间
	private String groupMode;
	private String groupImagePath;
	private List<ChatGroupMemberEntity> chatGroupMembers;

	public ChatGroupEntity(){
		super();
		super.setChatType(ChatEntity.TYPE_GROUP);
	}
	
	/**
	 * Sets the chat type to TYPE_GROUP and copies every argument; groupImagePath stays null with
	 * this overload.
	 */
	public ChatGroupEntity(String groupId, String groupName, String groupCreator, String groupusername,
			String groupType, String groupBulletin, String groupTheme, 
			String groupTime, String groupMode,List<ChatGroupMemberEntity> chatGroupMembers) {
		super();
		super.setChatType(ChatEntity.TYPE_GROUP);
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupCreator = groupCreator;
		this.groupusername = groupusername;
		this.groupType = groupType;
		this.groupBulletin = groupBulletin;
		this.groupTheme = groupTheme;
		this.groupTime = groupTime;
		this.groupMode = groupMode;
		this.chatGroupMembers = chatGroupMembers;
	}
	
	/**
	 * Same as the ten-argument constructor plus groupImagePath. It does not call setChatType, so
	 * the inherited field keeps -1, while getChatType below still returns 0.
	 */
	public ChatGroupEntity(String groupId, String groupName, String groupCreator, String groupusername,
			String groupType, String groupBulletin, String groupTheme, 
			String groupTime, String groupMode, String groupImagePath,List<ChatGroupMemberEntity> chatGroupMembers) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupCreator = groupCreator;
		this.groupusername = groupusername;
		this.groupType = groupType;
		this.groupBulletin = groupBulletin;
		this.groupTheme = groupTheme;
		this.groupTime = groupTime;
		this.groupMode = groupMode;
		this.groupImagePath = groupImagePath;
		this.chatGroupMembers = chatGroupMembers;
	}

	/**
	 * Always returns 0, the value of TYPE_GROUP, whatever setChatType stored.
	 */
	@Override
	public int getChatType() {
		return 0;
	}
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupCreator() {
		return groupCreator;
	}

	public void setGroupCreator(String groupCreator) {
		this.groupCreator = groupCreator;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getGroupBulletin() {
		return groupBulletin;
	}

	public void setGroupBulletin(String groupBulletin) {
		this.groupBulletin = groupBulletin;
	}

	public String getGroupTheme() {
		return groupTheme;
	}

	public void setGroupTheme(String groupTheme) {
		this.groupTheme = groupTheme;
	}

	public String getGroupTime() {
		return groupTime;
	}

	public void setGroupTime(String groupTime) {
		this.groupTime = groupTime;
	}

	public String getGroupMode() {
		return groupMode;
	}

	public void setGroupMode(String groupMode) {
		this.groupMode = groupMode;
	}

	public List<ChatGroupMemberEntity> getChatGroupMembers() {
		return chatGroupMembers;
	}

	public void setChatGroupMembers(List<ChatGroupMemberEntity> chatGroupMembers) {
		this.chatGroupMembers = chatGroupMembers;
	}
	
	/**
	 * Leaves out groupusername and groupImagePath.
	 */
	@Override
	public String toString() {
		return "ChatGroupEntity [groupId=" + groupId + ", groupName="
				+ groupName + ", groupCreator=" + groupCreator + ", groupType="
				+ groupType + ", groupBulletin=" + groupBulletin
				+ ", groupTheme=" + groupTheme + ", groupTime=" + groupTime
				+ ", groupMode=" + groupMode + ", chatGroupMembers="
				+ chatGroupMembers + "]";
	}

	public String getGroupImagePath() {
		return groupImagePath;
	}

	public void setGroupImagePath(String groupImagePath) {
		this.groupImagePath = groupImagePath;
	}

}
