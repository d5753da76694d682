/*
 * Holds one field-attendance record and moves it between JSON, Android parcels and callers.
 * analyzeJson fills a new instance field by field from a JSON object and collects the "image"
 * value of each element of the "images" array. writeToParcel and the Parcel constructor must write
 * and read the same fields in the same order, ending with the images list; otherwise every later
 * field is read into the wrong place. CREATOR lets the platform rebuild instances through that
 * constructor.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FidldRecordDetails implements Parcelable{

	private String legworkId;
	private String reanName;
	private String ip;
	private String memo;
	private String dateTime;
	private String lat;
	private String lnt;
	private String gpsAddr;
	private String signIn;
	private String head;
	private String address;
	private String image;
	private List<String> images;
	/**
	 * Required by Parcelable; the platform calls createFromParcel, which delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<FidldRecordDetails> CREATOR=
            new Parcelable.Creator<FidldRecordDetails>() {

		@Override
		public FidldRecordDetails[] newArray(
				int size) {
			return new FidldRecordDetails[size];
		}
		
		@Override
		public FidldRecordDetails createFromParcel(Parcel in) {
			return new FidldRecordDetails(in);
		}
	};
	
	public static FidldRecordDetails analyzeJson(JSONObject valueObject){
	    	
			// Starting from the no-argument constructor gives images an empty list, so the loop
			// below can add to it without a null check.
			FidldRecordDetails info = new FidldRecordDetails();
			try{
				
				// optString returns an empty string for a missing key instead of throwing, so
				// these setters still run when a key is absent.
				info.setLegworkId(valueObject.optString("legworkId"));
				info.setReanName(valueObject.optString("reanName"));
				info.setIp(valueObject.optString("ip"));
				info.setMemo(valueObject.optString("memo"));
				info.setDateTime(valueObject.optString("dateTime"));
				info.setLat(valueObject.optString("lat"));
				info.setLnt(valueObject.optString("lnt"));
				info.setSignIn(valueObject.optString("signIn"));
				info.setHead(valueObject.optString("head"));
				info.setGpsAddr(valueObject.optString("gpsAddr"));
				info.setAddress(valueObject.optString("address"));
				info.setImage(valueObject.optString("image"));
				
				JSONArray jsonArr=valueObject.optJSONArray("images");
				if (jsonArr!=null) {
					for(int i=0;i<jsonArr.length();i++){
						// getJSONObject throws when an element is not a JSON object; the catch
						// then ends the loop, and the record is returned with the images read up
						// to that point.
						info.images.add(jsonArr.getJSONObject(i).optString("image"));
					}
				}
				
			}catch(Exception e){
				
			}
			
			// Returned even after an exception, holding whatever fields were set before it
			// occurred.
			return info;
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel layout; the Parcel constructor reads the fields
		// back in exactly this order.
		dest.writeString(legworkId);
		dest.writeString(reanName);
		dest.writeString(ip);
		dest.writeString(memo);
		dest.writeString(dateTime);
		dest.writeString(lat);
		dest.writeString(lnt);
		dest.writeString(signIn);
		dest.writeString(head);
		dest.writeString(gpsAddr);
		dest.writeString(address);
		dest.writeString(image);
		// The string list is written last, and createStringArrayList reads it back as a new
		// ArrayList.
		dest.writeStringList(images);
	}
	
	public FidldRecordDetails(Parcel in){
		legworkId = in.readString();
		reanName = in.readString();
		ip = in.readString();
		memo = in.readString();
		dateTime = in.readString();
		lat = in.readString();
		lnt = in.readString();
		signIn = in.readString();
		head = in.readString();
		gpsAddr = in.readString();
		address = in.readString();
		image = in.readString();
		images = in.createStringArrayList();
	}
	
	/**
	 * Sets most text fields to empty strings and images to an empty list; gpsAddr, address and
	 * image keep their default null until a setter or analyzeJson assigns them.
	 */
	public FidldRecordDetails(){
		legworkId = "";
		reanName = "";
		ip = "";
		memo = "";
		dateTime = "";
		lat = "";
		lnt = "";
		signIn = "";
		head = "";
		images=new ArrayList<String>();
	}
	
	public String getLegworkId() {
		return legworkId;
	}
	public void setLegworkId(String legworkId) {
		this.legworkId = legworkId;
	}
	public String getReanName() {
		return reanName;
	}
	public void setReanName(String reanName) {
		this.reanName = reanName;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLnt() {
		return lnt;
	}
	public void setLnt(String lnt) {
		this.lnt = lnt;
	}
	public String getSignIn() {
		return signIn;
	}
	public void setSignIn(String signIn) {
		this.signIn = signIn;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	
	public String getGpsAddr() {
		return gpsAddr;
	}

	public void setGpsAddr(String gpsAddr) {
		this.gpsAddr = gpsAddr;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

}
