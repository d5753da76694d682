/*
 * Parses a reply of car-use approval items into Approvals records, the type MyApprovalCarAdapter
 * displays, and passes them to listeners through notifyDataChange. A null reply or an errcode
 * other than "0" is ignored without notifying.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net;

import com.lorvario.taojinoaSH.net.NetRequest;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.Approvals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApprovals extends NetRequest<Approvals> {

	@Override
	protected void onSuccess(String resultMsg) {
		if(resultMsg!=null){
			try{
				JSONObject resultJson=new JSONObject(resultMsg);
				String errCode=resultJson.getString("errcode");
				if(errCode!=null&&errCode.equals("0")){
					ArrayList<Approvals> list=new ArrayList<Approvals>();
					JSONArray array=resultJson.getJSONArray("value");
					// An empty array notifies listeners with an empty list, so stale data is
					// cleared.
					if(array!=null){
						// Every key read here is required. If any item lacks one, getString throws
						// JSONException, the catch logs it, and no list is delivered for this
						// reply.
						for(int i=0;i<array.length();i++){
							JSONObject object=array.getJSONObject(i);
							Approvals approvals=new Approvals();
							approvals.setApplyId(object.getString(EnumCarsInfo.APPLYID.getStr()));
							approvals.setBegin(object.getString(EnumCarsInfo.BEGIN.getStr()));
							approvals.setCarName(object.getString(EnumCarsInfo.CARNAME.getStr()));
							approvals.setContent(object.getString(EnumCarsInfo.CONTENT.getStr()));
							approvals.setEnd(object.getString(EnumCarsInfo.END.getStr()));
							approvals.setExamine(object.getString(EnumCarsInfo.EXAMINE.getStr()));
							approvals.setExamineUser(object.getString(EnumCarsInfo.EXAMINEUSER.getStr()));
							approvals.setHead(object.getString(EnumCarsInfo.HEAD.getStr()));
							approvals.setName(object.getString(EnumCarsInfo.NAME.getStr()));
							// The time text is stored whole. The adapter later shows only its
							// first 16 characters.
							approvals.setTime(object.getString(EnumCarsInfo.TIME.getStr()));
							list.add(approvals);
						}
						notifyDataChange(list);
					}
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
