/*
 * Data holder for one contact entry, covering numbers, IM node id, names, head picture and display
 * flags. It can pass between Android components as a Parcelable and can also be Java-serialised.
 * writeToParcel writes all twenty fields in a fixed order, and CREATOR reads them back in that
 * same order into a new instance through the setters, so the two lists must change together.
 * Booleans travel as a byte of 1 or 0 and are read back as true for any non-zero byte.
 */
package com.lorvario.taojinoaSH.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ContactBean implements Serializable, Parcelable {
	/**
	 * Reads must mirror writeToParcel exactly: one int, nine strings, a byte, three strings, two
	 * bytes, an int, two strings, a byte. Adding, removing or reordering a field on only one side
	 * shifts every later value into the wrong field.
	 */
	public static final Parcelable.Creator<ContactBean> CREATOR = new Parcelable.Creator<ContactBean>() {

		@Override
		public ContactBean createFromParcel(Parcel source) {
			ContactBean contactBean = new ContactBean();
			contactBean.setId(source.readInt());
			contactBean.setType(source.readString());
			contactBean.setTypeName(source.readString());
			contactBean.setAddresstype(source.readString());
			contactBean.setMemo(source.readString());
			contactBean.setName(source.readString());
			contactBean.setDevicetype(source.readString());
			contactBean.setE164(source.readString());
			contactBean.setShorte164(source.readString());
			contactBean.setNodeid(source.readString());
			contactBean.setSelected(source.readByte() != 0);
			contactBean.setEmail(source.readString());
			contactBean.setNickName(source.readString());
			contactBean.setHeadPic(source.readString());
			contactBean.setSpeaker(source.readByte() != 0);
			contactBean.setMute(source.readByte() != 0);
			contactBean.setState(source.readInt());
			contactBean.setPinyinName(source.readString());
			contactBean.setContactId(source.readString());
			contactBean.setVisible(source.readByte() != 0);

			return contactBean;
		}

		@Override
		public ContactBean[] newArray(int size) {
			return new ContactBean[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null and readString returns it, so string fields left unset
		// are still null after the round trip.
		dest.writeInt(id);
		dest.writeString(type);
		dest.writeString(typeName);
		dest.writeString(addresstype);
		dest.writeString(memo);
		dest.writeString(name);
		dest.writeString(devicetype);
		dest.writeString(e164);
		dest.writeString(shorte164);
		dest.writeString(nodeid);
		dest.writeByte((byte) (isSelected ? 1 : 0));
		dest.writeString(email);
		dest.writeString(nickName);
		dest.writeString(headPic);
		dest.writeByte((byte) (isSpeaker ? 1 : 0));
		dest.writeByte((byte) (isMute ? 1 : 0));
		dest.writeInt(state);
		dest.writeString(pinyinName);
		dest.writeString(contactId);
		dest.writeByte((byte) (isVisible ? 1 : 0));
	}

	private int id; // sql数据库ID
	private String type = null; // 联系人列表类型
	private String typeName = null; // 联系人列表类型名称
	private String addresstype = null; // 电话类型
	private String memo = null; // 备注
	private String name = null; // 真实姓名
	private String devicetype = null; // 设备类型
	private String e164; // 电话号码
	private String shorte164; // 短号(分机号)
	private String nodeid; // IM号码 id(唯一标识)
	private boolean isSelected = false; // 多选
	private String email = null;
	private String nickName = null; // 笔名
	private String headPic = null;
	private boolean isSpeaker = false;
	private boolean isMute = false;
	/**
	 * A new instance starts in state 1 with every flag false; an instance read from a parcel
	 * overwrites all of these.
	 */
	private int state = 1;
	private String pinyinName;
	private String contactId; // 服务器联系人表ID
	private boolean isVisible = false; // 是否已显示

	public ContactBean() {
	}

	/**
	 * Every field except type keeps its default.
	 */
	public ContactBean(String type) {
		this.type = type;
	}

	public ContactBean(String type, String typeName) {
		this.type = type;
		this.typeName = typeName;
	}

	public String getAddresstype() {
		return addresstype;
	}

	public String getContactId() {
		return contactId;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public String getE164() {
		return e164;
	}

	public String getEmail() {
		return email;
	}

	public String getHeadPic() {
		return headPic;
	}

	public int getId() {
		return id;
	}

	public String getMemo() {
		return memo;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getNodeid() {
		return nodeid;
	}

	public String getPinyinName() {
		return pinyinName;
	}

	public String getShorte164() {
		return shorte164;
	}

	public int getState() {
		return state;
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean isMute() {
		return isMute;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public boolean isSpeaker() {
		return isSpeaker;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setAddresstype(String addresstype) {
		this.addresstype = addresstype;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public void setE164(String e164) {
		this.e164 = e164;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setShorte164(String shorte164) {
		this.shorte164 = shorte164;
	}

	public void setSpeaker(boolean isSpeaker) {
		this.isSpeaker = isSpeaker;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	@Override
	public String toString() {
		return "name=" + name + "id=" + id;
	}
}
