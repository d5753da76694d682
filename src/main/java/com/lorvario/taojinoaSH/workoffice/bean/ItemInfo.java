/*
 * An item record that implements Parcelable, so items can travel inside Intents and Bundles.
 * writeToParcel and CREATOR must handle the fields in exactly the same order.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 物品信息（物品领用：名称、领用数量、编号、余量；编号为0的是“其他”物品）
 */
public class ItemInfo implements Parcelable {

	private long item_id;
	private String item_name;
	private int item_count;// 领用数量
	private int item_number;// 余量
	private String other;// 其他物品说明

	public long getItem_id() {
		return item_id;
	}

	public void setItem_id(long item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public int getItem_count() {
		return item_count;
	}

	public void setItem_count(int item_count) {
		this.item_count = item_count;
	}

	public int getItem_number() {
		return item_number;
	}

	public void setItem_number(int item_number) {
		this.item_number = item_number;
	}

	public String getOther() {
		return other;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is long, String, int, int, String. createFromParcel must read in that
		// exact order, or values land in the wrong fields.
		dest.writeLong(item_id);
		dest.writeString(item_name);
		dest.writeInt(item_count);
		dest.writeInt(item_number);
		dest.writeString(other);
	}

	public static final Parcelable.Creator<ItemInfo> CREATOR = new Parcelable.Creator<ItemInfo>() {
		@Override
		public ItemInfo createFromParcel(Parcel source) {
			// Fills the fields directly rather than through setters, since other has no setter.
			ItemInfo info = new ItemInfo();
			info.item_id = source.readLong();
			info.item_name = source.readString();
			info.item_count = source.readInt();
			info.item_number = source.readInt();
			info.other = source.readString();
			return info;
		}

		@Override
		public ItemInfo[] newArray(int size) {
			return new ItemInfo[size];
		}
	};
}
