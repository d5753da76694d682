/*
 * Holds one car's details or one day's usage record as strings plus a list of image paths, and can
 * travel inside a Bundle as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, because a Parcel stores values without names. CREATOR is what
 * Android calls to rebuild an instance on the receiving side, and newArray serves array reads.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一辆车的详情（car/carInfo）或某天的用车记录（car/getDayCar），由 GetCarsStateInfo、GetCarByDay 填入。
 * 车辆详情以 Parcelable 放进 Bundle 交给界面的 Handler。
 */
public class CarInfo implements Parcelable {

	private String carId;		// 车辆Id
	private String number;		// 车牌号
	private String type;		// 车型
	private String driver;		// 司机
	private String state;		// 用车状态
	private String stateId;		// 状态编号
	private List<String> images;		// 车辆图片路径
	private String applyId;		// 申请Id
	private String userId;		// 使用人Id
	private String userName;		// 使用人姓名
	private String head;		// 使用人头像
	private String tel;		// 联系方式
	private String car;		// 车辆
	private String content;		// 用车事由
	private String begin;		// 用车开始时间
	private String end;		// 用车结束时间

	/**
	 * Needed explicitly, because declaring the Parcel constructor removes Java's implicit
	 * no-argument one.
	 */
	public CarInfo() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them, the fifteen strings first and
	 * images last. A new field must be added at the same position in both methods, or every later
	 * field shifts.
	 */
	protected CarInfo(Parcel in) {
		carId = in.readString();
		number = in.readString();
		type = in.readString();
		driver = in.readString();
		state = in.readString();
		stateId = in.readString();
		applyId = in.readString();
		userId = in.readString();
		userName = in.readString();
		head = in.readString();
		tel = in.readString();
		car = in.readString();
		content = in.readString();
		begin = in.readString();
		end = in.readString();
		// createStringArrayList returns null when writeStringList was given null, so a null images
		// list stays null after the round trip.
		images = in.createStringArrayList();
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setStateId(String stateId) {
		this.stateId = stateId;
	}
	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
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
	public void setHead(String head) {
		this.head = head;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setCar(String car) {
		this.car = car;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(carId);
		dest.writeString(number);
		dest.writeString(type);
		dest.writeString(driver);
		dest.writeString(state);
		dest.writeString(stateId);
		dest.writeString(applyId);
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(head);
		dest.writeString(tel);
		dest.writeString(car);
		dest.writeString(content);
		dest.writeString(begin);
		dest.writeString(end);
		// Written after the fifteen strings, to match the read order in the Parcel constructor.
		dest.writeStringList(images);
	}

	public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
		@Override
		public CarInfo createFromParcel(Parcel in) {
			return new CarInfo(in);
		}

		@Override
		public CarInfo[] newArray(int size) {
			// Returns an array filled with nulls, which Parcel then fills with instances from
			// createFromParcel.
			return new CarInfo[size];
		}
	};

}
