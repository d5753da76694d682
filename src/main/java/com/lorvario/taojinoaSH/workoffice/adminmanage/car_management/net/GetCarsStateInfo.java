/*
 * Turns a car status reply into CarInfo records whose shape depends on each item's state. A FREE
 * car carries only vehicle fields and images. A car in any other state also carries the request
 * details: applicant, times, content and phone. When errcode is "0", the full list goes to
 * listeners through notifyDataChange, even if it is empty.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net;

import com.lorvario.taojinoaSH.net.NetRequest;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCarsStateInfo extends NetRequest<CarInfo>{

	@Override
	protected void onSuccess(String resultMsg) {
		ArrayList<CarInfo> arrayList=new ArrayList<CarInfo>();
		try{
			JSONObject object=new JSONObject(resultMsg);
			String errCode=object.getString("errcode");
			if(errCode!=null&&errCode.equals("0")){
				JSONArray array=object.getJSONArray("value");
				for(int i=0;i<array.length();i++){
					JSONObject jsonObject=array.getJSONObject(i);
					CarInfo carInfo=new CarInfo();
					// This is case-sensitive text equality against EnumCarsInfo.FREE. Any other
					// value, including an unknown one, takes the else branch and must then supply
					// every request key.
					if(jsonObject.getString(EnumCarsInfo.STATE.getStr()).equals(EnumCarsInfo.FREE.getStr())){
						carInfo.setCarId(jsonObject.getString(EnumCarsInfo.CARID.getStr()));
						carInfo.setNumber(jsonObject.getString(EnumCarsInfo.NUMBER.getStr()));
						carInfo.setType(jsonObject.getString(EnumCarsInfo.TYPE.getStr()));
						carInfo.setDriver(jsonObject.getString(EnumCarsInfo.DRIVER.getStr()));
						carInfo.setState(jsonObject.getString(EnumCarsInfo.STATE.getStr()));
						carInfo.setStateId(jsonObject.getString(EnumCarsInfo.STATEID.getStr()));
						// images is required even for free cars. Each element is an object, and
						// its "image" string is collected in array order.
						JSONArray array2=jsonObject.getJSONArray("images");
						ArrayList<String> list=new ArrayList<String>();
						for(int j=0;j<array2.length();j++){
							list.add(array2.getJSONObject(j).getString("image"));
						}
						carInfo.setImages(list);
					}else{
						// For a car that is not free, applyId, userId, car, content, begin, end,
						// tel and userName are all required. A missing one throws, and the catch
						// drops the whole reply.
						carInfo.setApplyId(jsonObject.getString(EnumCarsInfo.APPLYID.getStr()));
						carInfo.setBegin(jsonObject.getString(EnumCarsInfo.BEGIN.getStr()));
						carInfo.setUserId(jsonObject.getString(EnumCarsInfo.USERID.getStr()));
						carInfo.setCar(jsonObject.getString(EnumCarsInfo.CAR.getStr()));
						carInfo.setCarId(jsonObject.getString(EnumCarsInfo.CARID.getStr()));
						carInfo.setContent(jsonObject.getString(EnumCarsInfo.CONTENT.getStr()));
						carInfo.setDriver(jsonObject.getString(EnumCarsInfo.DRIVER.getStr()));
						carInfo.setEnd(jsonObject.getString(EnumCarsInfo.END.getStr()));
						carInfo.setNumber(jsonObject.getString(EnumCarsInfo.NUMBER.getStr()));
						carInfo.setState(jsonObject.getString(EnumCarsInfo.STATE.getStr()));
						carInfo.setStateId(jsonObject.getString(EnumCarsInfo.STATEID.getStr()));
						carInfo.setTel(jsonObject.getString(EnumCarsInfo.TEL.getStr()));
						carInfo.setType(jsonObject.getString(EnumCarsInfo.TYPE.getStr()));
						carInfo.setUserName(jsonObject.getString(EnumCarsInfo.USERNAME.getStr()));
						JSONArray array2=jsonObject.getJSONArray("images");
						List<String> list=new ArrayList<String>();
						for(int j=0;j<array2.length();j++){
							list.add(array2.getJSONObject(j).getString("image"));
						}
						carInfo.setImages(list);
					}
					// Each reply item adds exactly one record, so positions in the result match
					// positions in the reply.
					arrayList.add(carInfo);
				}
				notifyDataChange(arrayList);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onError(String errorMsg) {
		
	}

}
