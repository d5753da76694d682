/*
 * Data holder for one contact, usable both through Java serialization and as an Android
 * Parcelable. The fields are read and written through plain getters and setters. writeToParcel
 * writes a fixed subset of fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order into an object built with the no-argument constructor. quanpinName,
 * quanpinShuZi, firstLetter, position, companyName and commonFriends are not in the parcel, so
 * after a parcel round trip they keep their initial values. Java serialization writes all of them.
 */
package com.lorvario.taojinoaSH.utils.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 联系人实体
 */
public class ContactBean implements Serializable,Parcelable{
    /**
     * 联系人类型
     * 1：abc
     * 2:企鹅朋友
     */
    public static final int TYPE_ABC = 1;
    /**
     * These are int codes, while the type field below is a String; nothing in this class compares
     * the two.
     */
    public static final int TYPE_FRIEND = 2;
    /**
     * The value stays at -1 until setId is called, and it is carried through the parcel, so a
     * default -1 also comes back as -1.
     */
    private int id=-1;
    private String type="";
    private String typeName="";
    private String addresstype="";
    private String memo="";
    private String name="";
    private String devicetype="";
    private String e164="";
    private String shorte164="";
    private String nodeid="";
    /**
     * Booleans start false and state starts at 1; each of them survives a parcel round trip.
     */
    private boolean isSelected=false;
    private String email="";
    private String nickName="";
    private String headPic="";
    private boolean isSpeaker=false;
    private boolean isMute=false;
    private int state=1;//联系人在线状态
    private String pinyinName="";  //联系人名字拼音
    private String contactId="";   //联系人ID
    private boolean isVisible=false; //是否可见
	/**
	 * These two fields have no initializer, so they start as null rather than "", unlike the other
	 * strings.
	 */
	private String quanpinName;
	private String quanpinShuZi;
    private String firstLetter="";//首字母
    private String position="";  //职位
    private String companyName="";//公司

    private int commonFriends=0;//共同好友
    /**
     * CREATOR uses this constructor, so every field that is not parceled gets the defaults
     * declared above.
     */
    public ContactBean(){}


    /**
     * Only type is set here, and every other field keeps its declared default.
     */
    public ContactBean(String type){
    	this.type=type;
    }
    public ContactBean(String type,String typeName){
    	this.type=type;
    	this.typeName=typeName;
    }
    public String getQuanpinName() {
		return quanpinName;
	}
	public void setQuanpinName(String quanpinName) {
		this.quanpinName = quanpinName;
	}
    public String getQuanpinShuZi() {
		return quanpinShuZi;
	}
	public void setQuanpinShuZi(String quanpinShuZi) {
		this.quanpinShuZi = quanpinShuZi;
	}
	public String getFirstLetter() {
		return firstLetter;
	}
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
	
	
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}

    public int getCommonFriends() {
        return commonFriends;
    }

    public void setCommonFriends(int commonFriends) {
        this.commonFriends = commonFriends;
    }
    public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	
	public String getPinyinName() {
		return pinyinName;
	}
	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}
	public boolean isSpeaker() {
		return isSpeaker;
	}
	public void setSpeaker(boolean isSpeaker) {
		this.isSpeaker = isSpeaker;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public boolean isMute() {
		return isMute;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeadPic() {
		return headPic;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getAddresstype() {
		return addresstype;
	}
	public void setAddresstype(String addresstype) {
		this.addresstype = addresstype;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDevicetype() {
		return devicetype;
	}
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
	public String getE164() {
		return e164;
	}
	public void setE164(String e164) {
		this.e164 = e164;
	}
	public String getShorte164() {
		return shorte164;
	}
	public void setShorte164(String shorte164) {
		this.shorte164 = shorte164;
	}
	public String getNodeid() {
		return nodeid;
	}
	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	@Override
	public String toString() {
		// No separator is placed between the name and "id=": a name "Li" with id 3 gives
		// "name=Liid=3".
		return "name="+name+
				"id="+id;
	}
	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of the writes is the wire format: it must match the reads in createFromParcel
		// exactly, or every later field is read from the wrong position.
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
		// Each boolean is written as a single byte, 1 for true and 0 for false, and the matching
		// read turns any nonzero byte into true.
		dest.writeByte((byte) (isSelected?1:0));
		dest.writeString(email);
		dest.writeString(nickName);
		dest.writeString(headPic);
		dest.writeByte((byte) (isSpeaker?1:0));
		dest.writeByte((byte) (isMute?1:0));
		dest.writeInt(state);
		dest.writeString(pinyinName);
		dest.writeString(contactId);
		dest.writeByte((byte) (isVisible?1:0));
	}
	
/**
 * Android looks this field up by the name CREATOR when it rebuilds a ContactBean from a Parcel, so
 * it must stay public, static and keep that name.
 */
public static final Parcelable.Creator<ContactBean> CREATOR =new Parcelable.Creator<ContactBean>() {
		
		@Override
		public ContactBean[] newArray(int size) {
			return new ContactBean[size];
		}
		
		@Override
		public ContactBean createFromParcel(Parcel source) {
			// Reading through the setters into a fresh bean means fields that were never written
			// keep their constructor defaults instead of being read from the parcel.
			ContactBean bean=new ContactBean();
			
			// 读取顺序与writeToParcel的写入顺序一致
			bean.setId(source.readInt());
			bean.setType(source.readString());
			bean.setTypeName(source.readString());
			bean.setAddresstype(source.readString());
			bean.setMemo(source.readString());
			bean.setName(source.readString());
			bean.setDevicetype(source.readString());
			bean.setE164(source.readString());
			bean.setShorte164(source.readString());
			bean.setNodeid(source.readString());
			// The byte read here is isSelected, which writeToParcel wrote after nodeid.
			bean.setSelected(source.readByte()==0?false:true);
			bean.setEmail(source.readString());
			bean.setNickName(source.readString());
			bean.setHeadPic(source.readString());
			bean.setSpeaker(source.readByte()==0?false:true);
			bean.setMute(source.readByte()==0?false:true);
			bean.setState(source.readInt());
			bean.setPinyinName(source.readString());
			bean.setContactId(source.readString());
			// isVisible is the last value written and read; a field appended to the parcel must be
			// added at the end of both methods.
			bean.setVisible(source.readByte()==0?false:true);
			return bean;
		}
	};
	
	/**
	 * companyName is covered by Java serialization only; a parceled copy always has "".
	 */
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}



}
