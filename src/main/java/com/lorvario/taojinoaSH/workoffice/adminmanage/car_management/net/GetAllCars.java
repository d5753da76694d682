/*
 * Parses the all-cars reply into CarsList records and hands them to listeners through
 * notifyDataChange. Only an errcode of "0" produces a list. Any other code, a null reply or a JSON
 * error produces no notification.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net;

import com.lorvario.taojinoaSH.net.NetRequest;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.CarsList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllCars extends NetRequest<CarsList> {

	@Override
	protected void onSuccess(String resultMsg) {
		if(resultMsg!=null){
			try{
				JSONObject jsonObject=new JSONObject(resultMsg);
				String errCode=jsonObject.getString("errcode");
				if(errCode!=null&&errCode.equals("0")){
					ArrayList<CarsList> list=new ArrayList<CarsList>();
					JSONArray array=jsonObject.getJSONArray("value");
					for(int i=0;i<array.length();i++){
						CarsList carsList=new CarsList();
						JSONObject object=array.getJSONObject(i);
						// applyId is read only for cars in the APPROVAL state, and the user name
						// for any car that is not FREE. A FREE car leaves both unset, while an
						// APPROVAL car gets both.
						if(object.getString(EnumCarsInfo.STATE.getStr()).equals(EnumCarsInfo.APPROVAL.getStr())){
							carsList.setApplyId(object.getString(EnumCarsInfo.APPLYID.getStr()));
						}
						if(!object.getString(EnumCarsInfo.STATE.getStr()).equals(EnumCarsInfo.FREE.getStr()))
							carsList.setUserName(object.getString(EnumCarsInfo.USERNAME.getStr()));
						carsList.setCarId(object.getString(EnumCarsInfo.CARID.getStr()));
						carsList.setNumber(object.getString(EnumCarsInfo.NUMBER.getStr()));
						carsList.setDriver(object.getString(EnumCarsInfo.DRIVER.getStr()));
						carsList.setState(object.getString(EnumCarsInfo.STATE.getStr()));
						carsList.setStateId(object.getString(EnumCarsInfo.STATEID.getStr()));
						// type is optional in the reply. Without it, the record's type stays
						// unset.
						if(object.has(EnumCarsInfo.TYPE.getStr())){
							carsList.setType(object.getString(EnumCarsInfo.TYPE.getStr()));
						}
						list.add(carsList);
					}
					// A missing required key in any item throws before this point, so the whole
					// reply is dropped rather than partly delivered.
					notifyDataChange(list);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onError(String errorMsg) {
		
	}

}
