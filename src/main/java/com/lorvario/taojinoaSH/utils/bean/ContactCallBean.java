/*
 * Data holder for one call record, usable both through Java serialization and as an Android
 * Parcelable. writeToParcel writes the three strings, the two times, the record type, then the
 * call status, the history event and the media type. CREATOR reads them back in that same order
 * through the setters. The last three values go through Parcel's Serializable path, so their types
 * must stay Serializable for this class to compile.
 */
package com.lorvario.taojinoaSH.utils.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.model.NgnHistoryEvent;

/**通话记录实体
 */
public class ContactCallBean implements Serializable,Parcelable{

    /**
     * 记录类型
     * 10：本地录屏笔记
     * 20:软会议笔记
     */
    public static final int LOCAL_RECORD = 10;
    /**
     * recordType is an int and is meant to hold one of these codes, though the setter accepts any
     * value.
     */
    public static final int SOFT_RECORD = 20;
	
	private String _id;
	
	private String name;
	
	private String telNum;
	
	/**
	 * callTime and endTime are stored as given; no duration or unit conversion is done here.
	 */
	private long callTime;
	
	private long endTime;
	
	private int recordType;
	
	/**
	 * The status is stored both here and inside historyEvent, and the two are set separately, so
	 * nothing keeps them in step.
	 */
	private NgnHistoryEvent.StatusType callType;
	
	private NgnHistoryEvent historyEvent;
	
	private NgnMediaType mediaType;
	
	
	
	public NgnMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(NgnMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public NgnHistoryEvent.StatusType getCallType() {
		return callType;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}

	/**
	 * The get and set methods are named Event, while the field is historyEvent.
	 */
	public NgnHistoryEvent getEvent() {
		return historyEvent;
	}

	public void setEvent(NgnHistoryEvent event) {
		this.historyEvent = event;
	}

	public void setCallType(NgnHistoryEvent.StatusType callType) {
		this.callType = callType;
	}
	
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of the writes must match the reads in createFromParcel one for one.
		dest.writeString(_id);
		dest.writeString(name);
		dest.writeString(telNum);
		dest.writeLong(callTime);
		dest.writeLong(endTime);
		dest.writeInt(recordType);
		// writeSerializable serializes the whole object graph of each of these three values,
		// including everything the history event references.
		dest.writeSerializable(callType);
		dest.writeSerializable(historyEvent);
		dest.writeSerializable(mediaType);
	}
	public static final Parcelable.Creator<ContactCallBean> CREATOR =new Parcelable.Creator<ContactCallBean>() {
		
		@Override
		public ContactCallBean[] newArray(int size) {
			return new ContactCallBean[size];
		}
		
		@Override
		public ContactCallBean createFromParcel(Parcel source) {
			ContactCallBean ccbean=new ContactCallBean();
			ccbean.set_id(source.readString());
			ccbean.setName(source.readString());
			ccbean.setTelNum(source.readString());
			ccbean.setCallTime(source.readLong());
			ccbean.setEndTime(source.readLong());
			ccbean.setRecordType(source.readInt());
			// Each cast relies on the value at this position having been written by writeToParcel;
			// if the two orders differ, this throws ClassCastException.
			ccbean.setCallType((NgnHistoryEvent.StatusType)source.readSerializable());
			ccbean.setEvent((NgnHistoryEvent)source.readSerializable());
			ccbean.setMediaType((NgnMediaType)source.readSerializable());
			return ccbean;
		}
	};
	
}
