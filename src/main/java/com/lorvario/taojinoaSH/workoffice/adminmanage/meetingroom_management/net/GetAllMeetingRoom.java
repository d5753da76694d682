/*
 * Parses a server reply that lists meeting rooms into MeetingRoomList beans and hands them to
 * notifyDataChange, inherited from NetRequest. onSuccess reads the JSON text and requires errcode
 * "0". It then walks the "value" array, and which fields it reads for each room depends on the
 * room's state string, compared against constants in EnumCarsInfo. Nothing is delivered when
 * errcode differs or the array is empty.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.net;

import android.text.TextUtils;

import com.lorvario.taojinoaSH.net.NetRequest;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.EnumMeetingRoom;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.bean.MeetingRoomList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllMeetingRoom extends NetRequest<MeetingRoomList> {

    @Override
    protected void onError(String errorMsg) {

    }

    @Override
    protected void onSuccess(String resultMsg) {

        try {
            JSONObject jsonObject = new JSONObject(resultMsg);
            String errcode = jsonObject.getString("errcode");

            // Any errcode other than "0" ends processing without a callback, so listeners get no
            // update for that reply.
            if (!TextUtils.isEmpty(errcode) && errcode.equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("value");

                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<MeetingRoomList> list = new ArrayList<MeetingRoomList>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        MeetingRoomList meetingRoomList = new MeetingRoomList();
                        JSONObject newJson = jsonArray.getJSONObject(i);

                        // The user name is read only for rooms whose state is not FREE, so a free
                        // room's bean has no user name set.
                        if (!newJson.getString(EnumMeetingRoom.STATE.getmString()).equals(EnumCarsInfo.FREE.getStr())) {
                            meetingRoomList.setUserName(newJson.getString(EnumMeetingRoom.USERNAME.getmString()));
                        }

                        // Only rooms whose state equals APPROVAL get an apply id; rooms in any
                        // other state leave it unset.
                        if (newJson.getString(EnumMeetingRoom.STATE.getmString()).equals(EnumCarsInfo.APPROVAL.getStr())) {
                            meetingRoomList.setApplyId(newJson.getString(EnumMeetingRoom.APPLYID.getmString()));
                        }

                        meetingRoomList.setMeetingRoomId(newJson.getString(EnumMeetingRoom.MEETINGROOMID.getmString()));
                        meetingRoomList.setName(newJson.getString(EnumMeetingRoom.NAME.getmString()));
                        meetingRoomList.setNumber(newJson.getString(EnumMeetingRoom.NUMBER.getmString()));
                        meetingRoomList.setState(newJson.getString(EnumMeetingRoom.STATE.getmString()));
                        meetingRoomList.setStateNum(newJson.getString(EnumMeetingRoom.STATENUM.getmString()));

                        list.add(meetingRoomList);
                    }

                    // Reached only for a non-empty array, so an empty "value" list produces no
                    // notification at all.
                    notifyDataChange(list);
                }
            }
        } catch (JSONException e) {
            // Any getString on a missing key, or malformed text, throws here and abandons the
            // whole reply, so one bad room entry means no list is delivered.
            e.printStackTrace();
        }

    }
}
