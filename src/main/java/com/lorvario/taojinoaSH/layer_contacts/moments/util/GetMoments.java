/*
 * Requests one page of a user's moments through HttpRequestUtil.getDynamicOfUser and turns the
 * JSON reply into a list of MomentMainBean, sent to the caller's Handler as what 101 with the list
 * in obj. getFriendMoments returns whatever the static list holds at that moment; the list for
 * this request is delivered through notifyHandler. Context and notifyHandler are static and are
 * replaced on each call, so a reply goes to the handler of the latest call.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.MomentMainBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMoments {

    private static Context context;
    public static Handler notifyHandler;
    public static ArrayList<MomentMainBean> list;

    public static ArrayList<MomentMainBean> getFriendMoments(final Context context, String f_uid, int pageNum, int pageSize, Handler notifyHandler) {
        GetMoments.context = context;
        GetMoments.notifyHandler = notifyHandler;
        // Page number and size are sent as strings, and the reply comes back to the private
        // handler below.
        HttpRequestUtil.getDynamicOfUser(context, f_uid, pageNum + "", pageSize + "", handler);

        return list;
    }

    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject g_json;
            // Other message codes are ignored and cause no notification.
            if (msg.what == ICallApplication.GET_DYNAMIC_OF_USER) {
                String result = msg.obj.toString();
                // An empty reply sends nothing to notifyHandler.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        g_json = new JSONObject(result);

                        // Both keys are required; a missing one throws before list is replaced, so
                        // the notification below then carries the previous list.
                        String errcode = g_json.getString("errcode");
                        String errmsg = g_json.getString("errmsg");


                        // A new list is built for each reply, so a list already handed out is not
                        // changed by later replies.
                        list = new ArrayList<MomentMainBean>();
                        // errcode "0" means success; any other value shows errmsg as a toast and
                        // delivers an empty list.
                        if ("0".equals(errcode)) {
                            JSONArray value_JsonArray = g_json.getJSONArray("value");
                            for (int i = 0; i < value_JsonArray.length(); i++) {
                                JSONObject jsonObject = value_JsonArray.getJSONObject(i);
                                MomentMainBean mainBean = new MomentMainBean();

                                // A missing key inside an entry throws, and the list is delivered
                                // with only the entries parsed before it.
                                mainBean.setdId(jsonObject.getInt("dId"));
                                mainBean.setUsername(jsonObject.getString("username"));
                                mainBean.setNickname(jsonObject.getString("nickname"));
                                mainBean.setContent(jsonObject.getString("content"));
                                mainBean.setHeadImg(jsonObject.getString("headImg"));
                                mainBean.setTime(jsonObject.getString("time"));
                                mainBean.setPraiseNum(jsonObject.getInt("praiseNum"));
                                mainBean.setShareNum(jsonObject.getInt("shareNum"));

                                // isNull is true for a missing key and for a JSON null, so
                                // pictures, likes and comments are all optional.
                                if (! jsonObject.isNull("value_pic")) {
                                    // Pictures are stored as the raw JSON array text, not parsed
                                    // into paths.
                                    mainBean.setContentsPic(jsonObject.getJSONArray("value_pic").toString());
                                }
                                if (! jsonObject.isNull("value_praise")) {
                                    JSONArray praise_jsonArray = jsonObject.getJSONArray("value_praise");
                                    for (int j = 0; j < praise_jsonArray.length(); j++) {
                                        JSONObject praise_jsonObject = praise_jsonArray.getJSONObject(j);
                                        // Called once per liker, adding each one to the bean.
                                        mainBean.setLikers(praise_jsonObject.getInt("userId_p"), praise_jsonObject.getString("nickname_p"));
                                    }
                                }
                                if (! jsonObject.isNull("value_comment")) {
                                    JSONArray comment_jsonArray = jsonObject.getJSONArray("value_comment");
                                    for (int k = 0; k < comment_jsonArray.length(); k++) {
                                        JSONObject comment_jsonObject = comment_jsonArray.getJSONObject(k);
                                        // Each comment is given the dId of the moment it sits
                                        // under.
                                        mainBean.setFriendCircleComments(jsonObject.getInt("dId"),
                                                comment_jsonObject.getInt("cId"),
                                                comment_jsonObject.getString("userId_c"),
                                                comment_jsonObject.getString("nickname_c"),
                                                comment_jsonObject.getString("content_c"),
                                                comment_jsonObject.getString("time_c"),
                                                comment_jsonObject.getString("r_userId_c"),
                                                comment_jsonObject.getString("r_nickname_c"));
                                    }
                                }

                                list.add(mainBean);
                            }
                        } else {
                            Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Sent after a JSON error as well as after success or a server error code.
                    Message msg_result = new Message();
                    msg_result.obj = list;
                    msg_result.what = 101;
                    notifyHandler.sendMessage(msg_result);
                }
            }
        }
    };
}
