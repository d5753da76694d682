/*
 * Parses a meeting room detail reply into MeetingRoomList beans, with booking fields, image names
 * and approval records, then passes the list to notifyDataChange. onSuccess checks that errcode is
 * "0" and walks the "value" array. For each room it fills booking fields only when the state is
 * not FREE, then reads the fields every room has and two nested arrays. Unlike the room-list
 * request, it notifies whenever errcode is "0", even with an empty list.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.net;

import android.text.TextUtils;

import com.lorvario.taojinoaSH.net.NetRequest;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.EnumMeetingRoom;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.bean.MeetingRoomList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMeetingRoomDetail extends NetRequest<MeetingRoomList> {

    @Override
    protected void onError(String errorMsg) {

    }

    @Override
    protected void onSuccess(String resultMsg) {

        try {
            JSONObject jsonObject = new JSONObject(resultMsg);
            // Created before the errcode check so that the notify call below always has a list,
            // even when "value" is empty.
            ArrayList<MeetingRoomList> list = new ArrayList<>();
            String errcode = jsonObject.getString("errcode");
            // Declared once and reassigned on each pass; every pass builds a fresh bean, so
            // entries never share state.
            MeetingRoomList meetingRoomList;

            if (!TextUtils.isEmpty(errcode) && errcode.equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("value");

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject newJson = jsonArray.getJSONObject(i);
                        meetingRoomList = new MeetingRoomList();

                        // Phone, start, end, meeting content, user name and applicant id are read
                        // only for rooms that are not FREE; for a free room they stay unset.
                        if (!newJson.getString(EnumMeetingRoom.STATE.getmString()).equals(EnumCarsInfo.FREE.getStr())) {
                            meetingRoomList.setTel(newJson.getString(EnumMeetingRoom.TEL.getmString()));
                            meetingRoomList.setStart(newJson.getString(EnumMeetingRoom.START.getmString()));
                            meetingRoomList.setEnd(newJson.getString(EnumMeetingRoom.END.getmString()));
                            meetingRoomList.setMeetContent(newJson.getString(EnumMeetingRoom.MEETCONTENT.getmString()));
                            meetingRoomList.setUserName(newJson.getString(EnumMeetingRoom.USERNAME.getmString()));
                            meetingRoomList.setApplyUserId(newJson.getString(EnumMeetingRoom.APPLYUSERID.getmString()));
                        }

                        meetingRoomList.setMeetingRoomId(newJson.getString(EnumMeetingRoom.MEETINGROOMID.getmString()));
                        meetingRoomList.setNumber(newJson.getString(EnumMeetingRoom.NUMBER.getmString()));
                        meetingRoomList.setName(newJson.getString(EnumMeetingRoom.NAME.getmString()));
                        meetingRoomList.setState(newJson.getString(EnumMeetingRoom.STATE.getmString()));
                        meetingRoomList.setStateId(newJson.getString(EnumMeetingRoom.STATEID.getmString()));
                        meetingRoomList.setContent(newJson.getString(EnumMeetingRoom.CONTENT.getmString()));
                        meetingRoomList.setMemo(newJson.getString(EnumMeetingRoom.MEMO.getmString()));

                        // getJSONArray throws when the images key is absent, so every room object
                        // must carry this array; an empty array leaves images unset rather than
                        // setting an empty list.
                        JSONArray imagesArray = newJson.getJSONArray(EnumMeetingRoom.IMAGES.getmString());
                        if (imagesArray != null && imagesArray.length() > 0) {
                            List<String> imagesList = new ArrayList<>();

                            for (int j = 0; j < imagesArray.length(); j++) {
                                JSONObject imagesObject = imagesArray.getJSONObject(j);
                                // Each image entry is an object, and only its image field is kept,
                                // in server order.
                                imagesList.add(imagesObject.getString(EnumMeetingRoom.IMAGE.getmString()));

                            }
                            meetingRoomList.setImages(imagesList);
                        }

                        JSONArray examineArray = newJson.getJSONArray(EnumMeetingRoom.EXAMINE.getmString());
                        if (examineArray != null && examineArray.length() > 0) {
                            // The approval records are flattened: each entry adds four strings in
                            // the order examine id, user id, result, result id, so entry k sits at
                            // indices 4k to 4k+3. With two entries the list has eight items, and
                            // the second entry's result is at index 6.
                            List<String> examineList = new ArrayList<>();
                            for (int k = 0; k < examineArray.length(); k++) {
                                JSONObject examineObject = examineArray.getJSONObject(k);
                                examineList.add(examineObject.getString(EnumMeetingRoom.EXAMINEID.getmString()));
                                examineList.add(examineObject.getString(EnumMeetingRoom.USERID.getmString()));
                                examineList.add(examineObject.getString(EnumMeetingRoom.RES.getmString()));
                                examineList.add(examineObject.getString(EnumMeetingRoom.RESID.getmString()));

                            }
                            // An empty examine array leaves this field unset, the same as for
                            // images.
                            meetingRoomList.setExamine(examineList);
                        }

                        list.add(meetingRoomList);

                    }
                }
                // Runs for any errcode "0" reply, so a reply with no rooms still sends a
                // notification, carrying an empty list.
                notifyDataChange(list);
            }
        } catch (JSONException e) {
            // A JSONException abandons the reply before the notify call, so a partly built list is
            // never delivered.
            e.printStackTrace();
        }

    }
}
