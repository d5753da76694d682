/*
 * Describes one row of a grouped people list: a member's id, names, head image, phone and mail
 * values, plus UI state flags for expanding a group, selecting a member or a whole group, marking
 * search hits and marking a row as a group header. Because every flag lives on every instance, the
 * same class serves both for header rows and for member rows. It is Parcelable through a single
 * Bundle holding all thirteen fields, written by writeToParcel and read back key by key in
 * CREATOR.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PeopleListBean implements Parcelable{
	/**
	 * Has no initializer, so it reads 0 until setId is called.
	 */
	private long id;
	private String realName = "";
	private String clientName = "";
	private String headImage = "";
	private String groupName = "";
	private String perphone = "";
	private String mail = "";
	private String clientMail = "";
	/**
	 * Unlike the other flags this one starts true, so a new instance is shown expanded until
	 * setIsExpand(false) is called.
	 */
	private boolean isExpand = true;// 该分组是否展开，true表示展开，false表示关闭
	private boolean isSelect = false;// 该成员是否选中
	private boolean isSearched = false;// 该成员是否被搜索出来的
	private boolean isSelectAll = false;// 该分组是否全选了

	private boolean isGroupHead = false;// 是否为分组的头


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean getIsExpand() {
		return isExpand;
	}

	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public String getClientMail() {
		return clientMail;
	}

	public void setClientMail(String clientMail) {
		this.clientMail = clientMail;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean getIsSelectAll() {
		return isSelectAll;
	}

	public void setIsSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
	}

	public boolean getIsGroupHead() {
		return isGroupHead;
	}

	public void setIsGroupHead(boolean isGroupHead) {
		this.isGroupHead = isGroupHead;
	}

	public String getPerphone() {
		return perphone;
	}

	public void setPerphone(String perphone) {
		this.perphone = perphone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	/**
	 * This accessor pair uses the isSearched/setSearched form, while the other flags use
	 * getIsX/setIsX, so a search for getIsSearched finds nothing.
	 */
	public boolean isSearched() {
		return isSearched;
	}

	public void setSearched(boolean isSearched) {
		this.isSearched = isSearched;
	}

	/**
	 * Restores each field by the key used in writeToParcel. Bundle.getBoolean returns false,
	 * getLong 0 and getString null for a key that is not there, so a mismatched name would flip
	 * isExpand from its true default to false and turn the strings into null.
	 */
	public static final Creator<PeopleListBean> CREATOR = new Creator<PeopleListBean>() {
		@Override
		public PeopleListBean createFromParcel(Parcel source) {
			Bundle bundle = source.readBundle();
			PeopleListBean data = new PeopleListBean();
			data.setId(bundle.getLong("id"));
			data.setRealName(bundle.getString("realName"));
			data.setHeadImage(bundle.getString("headImage"));
			data.setPerphone(bundle.getString("perphone"));
			data.setMail(bundle.getString("mail"));
			data.setGroupName(bundle.getString("groupName"));
			data.setClientName(bundle.getString("clientName"));
			data.setClientMail(bundle.getString("clientMail"));
			data.setSearched(bundle.getBoolean("isSearched"));
			data.setIsExpand(bundle.getBoolean("isExpand"));
			data.setIsSelect(bundle.getBoolean("isSelect"));
			data.setIsSelectAll(bundle.getBoolean("isSelectAll"));
			data.setIsGroupHead(bundle.getBoolean("isGroupHead"));
			return data;
		}

		@Override
		public PeopleListBean[] newArray(int size) {
			return new PeopleListBean[size];
		}
	};

	/**
	 * Returns 0 because the parcel carries only strings, a long and booleans, and no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all fields, including the UI flags, so selection and expand state survive the trip;
	 * the key names must stay in step with CREATOR.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putLong("id", id);
		bundle.putString("realName", realName);
		bundle.putString("headImage", headImage);
		bundle.putString("perphone", perphone);
		bundle.putString("mail", mail);
		bundle.putString("groupName", groupName);
		bundle.putString("clientName", clientName);
		bundle.putString("clientMail", clientMail);
		bundle.putBoolean("isSearched", isSearched);
		bundle.putBoolean("isExpand", isExpand);
		bundle.putBoolean("isSelect", isSelect);
		bundle.putBoolean("isSelectAll", isSelectAll);
		bundle.putBoolean("isGroupHead", isGroupHead);
		dest.writeBundle(bundle);
	}
}
