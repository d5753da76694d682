/*
 * Parcelable pair of a long id and a string value, so the pair can travel in a Bundle between
 * screens. writeToParcel writes the id then the value, and CREATOR reads them back in that order
 * through the two-argument constructor.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 编号与文字（选择对话框的选项、选择页的结果项，经Bundle以Parcelable传回）
 */
public class StringValue implements Parcelable {

	private long id;
	private String value;

	public StringValue() {
	}

	public StringValue(long id, String value) {
		this.id = id;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the reads in createFromParcel, id first and value second;
		// changing only one side corrupts the rebuilt object.
		dest.writeLong(id);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<StringValue> CREATOR = new Parcelable.Creator<StringValue>() {
		@Override
		public StringValue createFromParcel(Parcel source) {
			return new StringValue(source.readLong(), source.readString());
		}

		@Override
		public StringValue[] newArray(int size) {
			return new StringValue[size];
		}
	};
}
