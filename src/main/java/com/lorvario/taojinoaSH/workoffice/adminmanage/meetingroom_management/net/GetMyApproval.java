/*
 * Parses a list of meeting room applications into MeetingRoomList beans and delivers them through
 * notifyDataChange. Each bean holds the applicant, apply time, time span, room, contact and
 * approval state. Only errcode and the "value" array are read strictly; the per-item fields use
 * optString. A notification is sent only for an errcode "0" reply with at least one item.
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

public class GetMyApproval extends NetRequest<MeetingRoomList> {

    @Override
    protected void onError(String errorMsg) {

    }

    @Override
    protected void onSuccess(String resultMsg) {
        // Built before the try, but it is passed on only from inside the errcode and non-empty
        // branch below.
        List<MeetingRoomList> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(resultMsg);
            String errcode = jsonObject.getString("errcode");

            if (!TextUtils.isEmpty(errcode) && errcode.equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("value");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MeetingRoomList meetingRoomList = new MeetingRoomList();
                        JSONObject object = jsonArray.getJSONObject(i);
                        // optString is used for every field, so a missing key does not throw and
                        // the item is still added. Parsing aborts only on a missing errcode, a
                        // missing value array or a non-object element.
                        meetingRoomList.setApplyId(object.optString(EnumMeetingRoom.APPLYID.getmString()));
                        meetingRoomList.setName(object.optString(EnumMeetingRoom.NAME.getmString()));
                        meetingRoomList.setHead(object.optString(EnumMeetingRoom.HEAD.getmString()));
                        meetingRoomList.setApplyTime(object.optString(EnumMeetingRoom.APPLYTIME.getmString()));
                        meetingRoomList.setBegin(object.optString(EnumMeetingRoom.BEGIN.getmString()));
                        meetingRoomList.setEnd(object.optString(EnumMeetingRoom.END.getmString()));
                        meetingRoomList.setContent(object.optString(EnumMeetingRoom.CONTENT.getmString()));
                        meetingRoomList.setMeetRoom(object.optString(EnumMeetingRoom.MEETROOM.getmString()));
                        meetingRoomList.setTel(object.optString(EnumMeetingRoom.TEL.getmString()));
                        meetingRoomList.setExamineState(object.optString(EnumMeetingRoom.EXAMINESTATE.getmString()));
                        meetingRoomList.setExamineUser(object.optString(EnumMeetingRoom.EXAMINEUSER.getmString()));
                        list.add(meetingRoomList);
                    }
                    // Called only when at least one item exists; an empty array gives no callback.
                    notifyDataChange(list);
                }
            }
        } catch (JSONException e) {
            // A JSONException here discards any items already parsed, and nothing is delivered.
            e.printStackTrace();
        }
    }
}
