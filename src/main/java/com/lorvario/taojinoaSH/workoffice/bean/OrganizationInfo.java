/*
 * Holds one contact's details as fifteen string fields, each starting as an empty string, and
 * moves them between two outside forms. The static toJsonString and readJsonString pair turns a
 * list into a JSON object whose "organiList" array holds one object per contact, and turns such
 * text back into a list, using the same fifteen keys on both sides. For passing through a Parcel,
 * writeToParcel packs the same fields into one Bundle under matching keys and
 * CREATOR.createFromParcel reads them back. A new field therefore has to be added to the
 * accessors, both JSON methods and both parcel methods, or it is silently lost on whichever path
 * was missed.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationInfo implements Parcelable {
	/**
	 * Every field defaults to an empty string, so a freshly built instance serializes with every
	 * key present and an empty value; the setters do not check for null and store it as given.
	 */
	private String personal_name = "";
	private String personal_sex = "";
	private String personal_place = "";
	private String personal_job = "";
	private String personal_number = "";
	private String personal_guhua="";
	private String personal_phonenum1="";
	private String personal_phonenum2="";
	private String personal_email="";
	private String personal_bir="";
	private String personal_wx="";
	private String personal_wb="";
	private String personal_beizhu="";
	private String image="";
	private String userId="";
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPersonal_guhua() {
		return personal_guhua;
	}

	public void setPersonal_guhua(String personal_guhua) {
		this.personal_guhua = personal_guhua;
	}

	public String getPersonal_phonenum1() {
		return personal_phonenum1;
	}

	public void setPersonal_phonenum1(String personal_phonenum1) {
		this.personal_phonenum1 = personal_phonenum1;
	}

	public String getPersonal_phonenum2() {
		return personal_phonenum2;
	}

	public void setPersonal_phonenum2(String personal_phonenum2) {
		this.personal_phonenum2 = personal_phonenum2;
	}

	public String getPersonal_email() {
		return personal_email;
	}

	public void setPersonal_email(String personal_email) {
		this.personal_email = personal_email;
	}

	public String getPersonal_bir() {
		return personal_bir;
	}

	public void setPersonal_bir(String personal_bir) {
		this.personal_bir = personal_bir;
	}

	public String getPersonal_wx() {
		return personal_wx;
	}

	public void setPersonal_wx(String personal_wx) {
		this.personal_wx = personal_wx;
	}

	public String getPersonal_wb() {
		return personal_wb;
	}

	public void setPersonal_wb(String personal_wb) {
		this.personal_wb = personal_wb;
	}

	public String getPersonal_beizhu() {
		return personal_beizhu;
	}

	public void setPersonal_beizhu(String personal_beizhu) {
		this.personal_beizhu = personal_beizhu;
	}
	
	public String getPersonal_name() {
		return personal_name;
	}

	public void setPersonal_name(String personal_name) {
		this.personal_name = personal_name;
	}

	public String getPersonal_sex() {
		return personal_sex;
	}

	public void setPersonal_sex(String personal_sex) {
		this.personal_sex = personal_sex;
	}

	public String getPersonal_job() {
		return personal_job;
	}

	public void setPersonal_job(String personal_job) {
		this.personal_job = personal_job;
	}

	public String getPersonal_number() {
		return personal_number;
	}

	public void setPersonal_number(String personal_number) {
		this.personal_number = personal_number;
	}

	public String getPersonal_place() {
		return personal_place;
	}

	public void setPersonal_place(String personal_place) {
		this.personal_place = personal_place;
	}

	/**
	 * Builds one HashMap per element with all fifteen keys, wraps it in a JSONObject, appends that
	 * to the array and finally nests the array under "organiList", the key readJsonString looks
	 * for. An empty list gives {"organiList":[]}.
	 */
	public static String toJsonString(
			ArrayList<OrganizationInfo> organiList) {
		String returnJson = "";
		// Any exception, for example from a null list or a null element whose getter call throws,
		// is swallowed, and because returnJson is assigned only after the loop, the caller gets ""
		// rather than partial output.
		try {
			JSONObject objectToSave = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			HashMap<String, Object> paramMap;
			for (int i = 0; i < organiList.size(); i++) {
				paramMap = new HashMap<String, Object>();
				paramMap.put("personal_name", organiList.get(i).getPersonal_name());
				paramMap.put("personal_sex",
						organiList.get(i).getPersonal_sex());
				paramMap.put("personal_place", organiList.get(i).getPersonal_place());
				paramMap.put("personal_job", organiList.get(i).getPersonal_job());
				paramMap.put("personal_number", organiList.get(i).getPersonal_number());
				paramMap.put("personal_guhua", organiList.get(i).getPersonal_guhua());
				paramMap.put("personal_phonenum1", organiList.get(i).getPersonal_phonenum1());
				paramMap.put("personal_phonenum2", organiList.get(i).getPersonal_phonenum2());
				paramMap.put("personal_email", organiList.get(i).getPersonal_email());
				paramMap.put("personal_bir", organiList.get(i).getPersonal_bir());
				paramMap.put("personal_wx", organiList.get(i).getPersonal_wx());
				paramMap.put("personal_wb", organiList.get(i).getPersonal_wb());
				paramMap.put("personal_beizhu", organiList.get(i).getPersonal_beizhu());
				paramMap.put("image",organiList.get(i).getImage());
				paramMap.put("userId", organiList.get(i).getUserId());
				jsonArray.put(new JSONObject(paramMap));
			}
			objectToSave.put("organiList", jsonArray);
			returnJson = objectToSave.toString();
		} catch (Exception e) {
		}
		return returnJson;
	}

	/**
	 * Reverses toJsonString by reading the "organiList" array and building one instance per
	 * element. Text that fails to parse, including null, is caught and yields an empty list.
	 */
	public static ArrayList<OrganizationInfo> readJsonString(String jsonStr) {
		ArrayList<OrganizationInfo> organiList = new ArrayList<OrganizationInfo>();
		try {
			JSONObject jb = new JSONObject(jsonStr);
			// optJSONArray returns null when the key is absent or holds something other than an
			// array, which the check below turns into an empty result instead of an exception.
			JSONArray jsonArray = jb.optJSONArray("organiList");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					OrganizationInfo info = new OrganizationInfo();
					// getJSONObject throws if an element is not an object, and the catch then ends
					// the loop with the entries already added kept; for an array [obj, 5, obj]
					// only the first contact is returned.
					JSONObject jsObject = jsonArray.getJSONObject(i);
					// optString yields "" for an absent key, so an element lacking a field keeps
					// the same empty value the field would have by default.
					info.setPersonal_name(jsObject.optString("personal_name"));
					info.setPersonal_sex(jsObject.optString("personal_sex"));
					info.setPersonal_place(jsObject.optString("personal_place"));
					info.setPersonal_job(jsObject.optString("personal_job"));
					info.setPersonal_number(jsObject.optString("personal_number"));
					info.setPersonal_guhua(jsObject.optString("personal_guhua"));
					info.setPersonal_phonenum1(jsObject.optString("personal_phonenum1"));
					info.setPersonal_phonenum2(jsObject.optString("personal_phonenum2"));
					info.setPersonal_email(jsObject.optString("personal_email"));
					info.setPersonal_bir(jsObject.optString("personal_bir"));
					info.setPersonal_wx(jsObject.optString("personal_wx"));
					info.setPersonal_wb(jsObject.optString("personal_wb"));
					info.setPersonal_beizhu(jsObject.optString("personal_beizhu"));
					info.setImage(jsObject.optString("image"));
					info.setUserId(jsObject.optString("userId"));
					organiList.add(info);
				}
			}
		} catch (Exception e) {
		}
		return organiList;
	}

	/**
	 * Rebuilds an instance from the Bundle written by writeToParcel. The keys must match those put
	 * there, because Bundle.getString returns null for an unknown key and the field would become
	 * null instead of "".
	 */
	public static final Creator<OrganizationInfo> CREATOR = new Creator<OrganizationInfo>() {
		@Override
		public OrganizationInfo createFromParcel(Parcel source) {
			// Reads exactly one Bundle, mirroring the single writeBundle call, so nothing else may
			// be written to the parcel before or after it without changing both sides.
			Bundle bundle = source.readBundle();
			OrganizationInfo data = new OrganizationInfo();
			data.setPersonal_name(bundle.getString("personal_name"));
			data.setPersonal_sex(bundle.getString("personal_sex"));
			data.setPersonal_place(bundle.getString("personal_place"));
			data.setPersonal_job(bundle.getString("personal_job"));
			data.setPersonal_number(bundle.getString("personal_number"));
			data.setPersonal_guhua(bundle.getString("personal_guhua"));
			data.setPersonal_phonenum1(bundle.getString("personal_phonenum1"));
			data.setPersonal_phonenum2(bundle.getString("personal_phonenum2"));
			data.setPersonal_email(bundle.getString("personal_email"));
			data.setPersonal_bir(bundle.getString("personal_bir"));
			data.setPersonal_wx(bundle.getString("personal_wx"));
			data.setPersonal_wb(bundle.getString("personal_wb"));
			data.setPersonal_beizhu(bundle.getString("personal_beizhu"));
			data.setImage(bundle.getString("image"));
			data.setUserId(bundle.getString("userId"));
			return data;
		}

		@Override
		public OrganizationInfo[] newArray(int size) {
			return new OrganizationInfo[size];
		}
	};

	/**
	 * Returns 0 because only strings are written and no file descriptors travel in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Gathers all fifteen fields into one Bundle and writes it as a single entry; key order inside
	 * the Bundle does not matter to the reader, but every key name must match CREATOR.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("personal_name", personal_name);
		bundle.putString("personal_sex", personal_sex);
		bundle.putString("personal_place", personal_place);
		bundle.putString("personal_job", personal_job);
		bundle.putString("personal_number", personal_number);
		bundle.putString("personal_guhua", personal_guhua);
		bundle.putString("personal_phonenum1", personal_phonenum1);
		bundle.putString("personal_phonenum2", personal_phonenum2);
		bundle.putString("personal_email", personal_email);
		bundle.putString("personal_bir", personal_bir);
		bundle.putString("personal_wx", personal_wx);
		bundle.putString("personal_wb", personal_wb);
		bundle.putString("personal_beizhu", personal_beizhu);
		bundle.putString("image", image);
		bundle.putString("userId", userId);
		dest.writeBundle(bundle);
	}
}
