package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net;

import com.lorvario.taojinoaSH.net.NetRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends back the server's errmsg for a return or cancel request.
 */
public class ReturnOrCancleCar extends NetRequest<String> {

	@Override
	protected void onSuccess(String resultMsg) {
		ArrayList<String> list=new ArrayList<String>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(resultMsg);
			String errCode=jsonObject.getString("errcode");
			// Both branches deliver errmsg, so success and failure look alike to listeners. A
			// reply that is not such JSON (e.g. the network error text NetRequest passes in) is
			// delivered as it is.
			if(errCode!=null&&errCode.equals("0")){
				list.add(jsonObject.getString("errmsg"));
			}else{
				list.add(jsonObject.getString("errmsg"));
			}
			notifyDataChange(list);
		} catch (JSONException e) {
			e.printStackTrace();
			list.add(resultMsg);
			notifyDataChange(list);
		}
	}

	@Override
	protected void onError(String errorMsg) {
		
	}

}
