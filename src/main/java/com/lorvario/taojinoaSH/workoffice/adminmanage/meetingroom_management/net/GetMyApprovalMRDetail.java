/*
 * Parses application detail records, each with its nested approval chain, into MeetingRoomList
 * beans and passes the list to notifyDataChange. onSuccess checks that errcode is "0" and reads
 * the top-level application fields with getString. Each element of the EXAMINES array then becomes
 * its own MeetingRoomList holding one approval step, and these are attached with
 * setApprovalDetail. A notification follows any errcode "0" reply, even one with no records.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.net;

import android.text.TextUtils;

import com.lorvario.taojinoaSH.net.NetRequest;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.EnumMeetingRoom;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.bean.MeetingRoomList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyApprovalMRDetail extends NetRequest<MeetingRoomList> {

    @Override
    protected void onError(String errorMsg) {

    }

    @Override
    protected void onSuccess(String resultMsg) {

        try {
            JSONObject jsonObject = new JSONObject(resultMsg);
            String errcode = jsonObject.getString("errcode");

            if (!TextUtils.isEmpty(errcode) && errcode.equals("0")) {
                // Created inside the errcode branch, so a list is passed on only for successful
                // replies, whether empty or not.
                List<MeetingRoomList> list = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("value");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MeetingRoomList meetingRoomList = new MeetingRoomList();
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each getString here throws when its key is missing, so every record must
                        // carry all thirteen fields or the whole reply is dropped.
                        meetingRoomList.setApplyId(object.getString(EnumMeetingRoom.APPLYID.getmString()));
                        meetingRoomList.setName(object.getString(EnumMeetingRoom.NAME.getmString()));
                        meetingRoomList.setHead(object.getString(EnumMeetingRoom.HEAD.getmString()));
                        // The EXAMINE key is stored as a plain string through setExamines,
                        // separate from the EXAMINES array read below.
                        meetingRoomList.setExamines(object.getString(EnumMeetingRoom.EXAMINE.getmString()));
                        meetingRoomList.setExamineUser(object.getString(EnumMeetingRoom.EXAMINEUSER.getmString()));
                        meetingRoomList.setApplyTime(object.getString(EnumMeetingRoom.APPLYTIME.getmString()));
                        meetingRoomList.setType(object.getString(EnumMeetingRoom.TYPE.getmString()));
                        meetingRoomList.setApplyType(object.getString(EnumMeetingRoom.APPLYTYPE.getmString()));
                        meetingRoomList.setMeetRoom(object.getString(EnumMeetingRoom.MEETROOM.getmString()));
                        meetingRoomList.setBegin(object.getString(EnumMeetingRoom.BEGIN.getmString()));
                        meetingRoomList.setEnd(object.getString(EnumMeetingRoom.END.getmString()));
                        meetingRoomList.setContent(object.getString(EnumMeetingRoom.CONTENT.getmString()));
                        meetingRoomList.setTel(object.getString(EnumMeetingRoom.TEL.getmString()));


                        // Each approval step becomes a MeetingRoomList with only the step fields
                        // set, and the steps keep server order.
                        JSONArray examinesArray = object.getJSONArray(EnumMeetingRoom.EXAMINES.getmString());
                        if (examinesArray != null && examinesArray.length() > 0) {
                            List<MeetingRoomList> examinesList = new ArrayList<>();
                            for (int j = 0; j < examinesArray.length(); j++) {
                                JSONObject examinesObject = examinesArray.getJSONObject(j);
                                MeetingRoomList examines = new MeetingRoomList();
                                examines.setExamineId(examinesObject.getString(EnumMeetingRoom.EXAMINEID.getmString()));
                                examines.setOrderNum(examinesObject.getString(EnumMeetingRoom.ORDERNUM.getmString()));
                                examines.setExamineUser(examinesObject.getString(EnumMeetingRoom.EXAMINEUSER.getmString()));
                                examines.setExamineResult(examinesObject.getString(EnumMeetingRoom.EXAMINERESULT.getmString()));
                                examines.setState(examinesObject.getString(EnumMeetingRoom.STATE.getmString()));
                                examines.setStateNum(examinesObject.getString(EnumMeetingRoom.STATENUM.getmString()));

                                // The exam time is read only when the step object has an examTime
                                // key, so a step without one leaves it unset; every other step
                                // field is still required.
                                if (examinesObject.has("examTime")) {
                                    examines.setExamTime(examinesObject.getString(EnumMeetingRoom.EXAMTIME.getmString()));
                                }

                                examines.setExamHead(examinesObject.getString(EnumMeetingRoom.EXAMHEAD.getmString()));
                                examines.setUserId(examinesObject.getString(EnumMeetingRoom.USERID.getmString()));
                                examinesList.add(examines);

                            }
                            // An empty steps array skips this call, so the approval detail stays
                            // unset rather than becoming an empty list.
                            meetingRoomList.setApprovalDetail(examinesList);
                        }
                        list.add(meetingRoomList);

                    }
                }
                // Sent for every errcode "0" reply, including one whose "value" array is empty.
                notifyDataChange(list);
            }
        } catch (JSONException e) {
            // Any JSONException, from a top-level field or a single step, discards the whole reply
            // without a notification.
            e.printStackTrace();
        }

    }
}
