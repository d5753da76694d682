package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net;

import com.lorvario.taojinoaSH.net.NetRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DoApprovalCar extends NetRequest<String> {

	/**
	 * errmsg is delivered whether errcode is "0" or not. A reply that is not such JSON (e.g. the
	 * network error text NetRequest passes in) is delivered as it is.
	 */
	@Override
	protected void onSuccess(String resultMsg) {
		ArrayList<String> list=new ArrayList<String>();
		try{
			JSONObject resultJson=new JSONObject(resultMsg);
			String errCode=resultJson.getString("errcode");
			if(errCode!=null&&errCode.equals("0")){
				list.add(resultJson.getString("errmsg"));
			}else{
				list.add(resultJson.getString("errmsg"));
			}
			notifyDataChange(list);
		}catch(JSONException e){
			e.printStackTrace();
			list.add(resultMsg);
			notifyDataChange(list);
		}
	}

	@Override
	protected void onError(String errorMsg) {
		
	}

}
