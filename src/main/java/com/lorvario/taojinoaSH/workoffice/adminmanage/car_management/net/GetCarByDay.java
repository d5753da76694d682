/*
 * Parses a reply of car entries into CarInfo records and passes them to listeners through
 * notifyDataChange. Each record holds a car id, number, type, begin and end, user name and head
 * image path.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net;

import android.text.TextUtils;

import com.lorvario.taojinoaSH.net.NetRequest;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.CarInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCarByDay extends NetRequest<CarInfo> {

	@Override
	protected void onSuccess(String resultMsg) {
		try{
			JSONObject jsonObject=new JSONObject(resultMsg);
			String errCode=jsonObject.getString("errcode");
			// TextUtils.isEmpty handles both a null and an empty code before the comparison with
			// "0".
			if(!TextUtils.isEmpty(errCode)&&errCode.equals("0")){
				JSONArray array=jsonObject.getJSONArray("value");
				// Unlike GetApprovals, an empty array sends no notification, so listeners keep
				// whatever they last received.
				if(array!=null&&array.length()>0){
					ArrayList<CarInfo> carInfoList=new ArrayList<CarInfo>();
					for(int i=0;i<array.length();i++){
						JSONObject newJsonObject=array.getJSONObject(i);
						CarInfo carInfo=new CarInfo();
						carInfo.setCarId(newJsonObject.getString(EnumCarsInfo.CARID.getStr()));
						carInfo.setNumber(newJsonObject.getString(EnumCarsInfo.NUMBER.getStr()));
						carInfo.setType(newJsonObject.getString(EnumCarsInfo.TYPE.getStr()));
						carInfo.setBegin(newJsonObject.getString(EnumCarsInfo.BEGIN.getStr()));
						carInfo.setEnd(newJsonObject.getString(EnumCarsInfo.END.getStr()));
						// Here the USER key fills the userName field, whereas GetAllCars reads
						// USERNAME for it.
						carInfo.setUserName(newJsonObject.getString(EnumCarsInfo.USER.getStr()));
						carInfo.setHead(newJsonObject.getString(EnumCarsInfo.HEAD.getStr()));
						// state is optional. The presence check uses the literal key name, while
						// the read uses EnumCarsInfo.STATE.
						if(newJsonObject.has("state")){
							carInfo.setState(newJsonObject.getString(EnumCarsInfo.STATE.getStr()));
						}
						carInfoList.add(carInfo);
					}
					notifyDataChange(carInfoList);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onError(String errorMsg) {
		
	}
}
