/*
 * Parses an approval detail reply into MyApprovalCarDetail records, each with its chain of
 * MyApprovalCarExamines steps, and passes the list to listeners through notifyDataChange. The
 * outer loop reads one detail for each item of value. The inner loop builds a fresh examines list
 * for that detail from its EXAMINES array and attaches it when the loop ends. Only errcode "0"
 * notifies, and any JSON error drops the whole reply.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net;

import android.text.TextUtils;

import com.lorvario.taojinoaSH.net.NetRequest;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.MyApprovalCarDetail;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.MyApprovalCarExamines;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDetailForApproval extends NetRequest<MyApprovalCarDetail> {

	@Override
	protected void onSuccess(String resultMsg) {
		
		try {
			JSONObject jsonObject=new JSONObject(resultMsg);
			String errCode=jsonObject.getString("errcode");
			if(!TextUtils.isEmpty(errCode)&&errCode.equals("0")){
				List<MyApprovalCarDetail> list=new ArrayList<MyApprovalCarDetail>();
				JSONArray jsonArray=jsonObject.getJSONArray("value");
				for(int i=0;i<jsonArray.length();i++){
					MyApprovalCarDetail approvalCarDetail=new MyApprovalCarDetail();
					// A new list is made for each detail so that each request keeps its own steps.
					// Sharing one list across iterations would mix the steps of different
					// requests.
					List<MyApprovalCarExamines> examinesList=new ArrayList<MyApprovalCarExamines>();
					JSONObject value=jsonArray.getJSONObject(i);
					approvalCarDetail.setApplyId(value.getString(EnumCarsInfo.APPLYID.getStr()));
					approvalCarDetail.setApplyTime(value.getString(EnumCarsInfo.APPLYTIME.getStr()));
					approvalCarDetail.setBegin(value.getString(EnumCarsInfo.BEGIN.getStr()));
					approvalCarDetail.setCar(value.getString(EnumCarsInfo.CAR.getStr()));
					approvalCarDetail.setContent(value.getString(EnumCarsInfo.CONTENT.getStr()));
					approvalCarDetail.setEnd(value.getString(EnumCarsInfo.END.getStr()));
					approvalCarDetail.setExamine(value.getString(EnumCarsInfo.EXAMINE.getStr()));
					approvalCarDetail.setExamineUser(value.getString(EnumCarsInfo.EXAMINEUSER.getStr()));
					approvalCarDetail.setHead(value.getString(EnumCarsInfo.HEAD.getStr()));
					approvalCarDetail.setName(value.getString(EnumCarsInfo.NAME.getStr()));
					approvalCarDetail.setTel(value.getString(EnumCarsInfo.TEL.getStr()));
					approvalCarDetail.setType(value.getString(EnumCarsInfo.TYPE.getStr()));
					// EXAMINES must be present as an array, though it may be empty. An empty array
					// leaves the detail with an empty step list.
					JSONArray examinesArray=value.getJSONArray(EnumCarsInfo.EXAMINES.getStr());
					for(int j=0;j<examinesArray.length();j++){
						MyApprovalCarExamines approvalCarExamines=new MyApprovalCarExamines();
						JSONObject examinesJsonObject=examinesArray.getJSONObject(j);
						approvalCarExamines.setExamineId(examinesJsonObject.getString(EnumCarsInfo.EXAMINEID.getStr()));
						// orderNum is stored as text, and steps keep their reply order. They are
						// not sorted by orderNum here.
						approvalCarExamines.setOrderNum(examinesJsonObject.getString(EnumCarsInfo.ORDERNUM.getStr()));
						approvalCarExamines.setExamineUser(examinesJsonObject.getString(EnumCarsInfo.EXAMINEUSER.getStr()));
						approvalCarExamines.setExamineResult(examinesJsonObject.getString(EnumCarsInfo.EXAMINERESULT.getStr()));
						approvalCarExamines.setExamHead(examinesJsonObject.getString(EnumCarsInfo.EXAMHEAD.getStr()));
						// examTime is the only optional step field. Without it, the step's time
						// stays null.
						if(examinesJsonObject.has("examTime"))
							approvalCarExamines.setExamTime(examinesJsonObject.getString(EnumCarsInfo.EXAMTIME.getStr()));
						approvalCarExamines.setStateNum(examinesJsonObject.getString(EnumCarsInfo.STATENUM.getStr()));
						approvalCarExamines.setState(examinesJsonObject.getString(EnumCarsInfo.STATE.getStr()));
						approvalCarExamines.setUserId(examinesJsonObject.getString(EnumCarsInfo.USERID.getStr()));
						examinesList.add(approvalCarExamines);
					}
					// The list is attached only after all its steps parse, so a detail never
					// carries a partial chain. A failure anywhere also skips notifyDataChange.
					approvalCarDetail.setExamines(examinesList);
					list.add(approvalCarDetail);
				}
				notifyDataChange(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onError(String errorMsg) {
		
	}

}
