/*
 * Fetches one page of friend-circle posts from the network and reports it to a caller-supplied
 * handler. getFriendMoments stores the caller's context and handler in static fields and fires the
 * request. The static handler then parses the reply into MomentMainBean objects, including likers
 * and comments. It posts the list as message 101 with the server's total in arg1. All state is
 * static and is shared by every caller, and the last caller's handler receives each result.
 */
package com.lorvario.taojinoaSH.message;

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

/**
 * 通过网络获取朋友圈动态
 * 
 */
public class MesGetMoments {
	
	private static Context context;
	public static ArrayList<MomentMainBean> list;
	public static Handler notifyHandler;
	/**
	 * Server total from the last reply; optInt yields 0 when the field is absent.
	 */
	public static int mInfoCount = 0;
	
	private static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == ICallApplication.WATCH_ALL_DYNAMIC) {
				String result = msg.obj.toString();
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					JSONObject g_json = new JSONObject(result);
					String errcode = g_json.getString("errcode");
					String errmsg = g_json.getString("errmsg");
					// The total is taken before errcode is checked, so even a failed reply updates
					// mInfoCount.
					mInfoCount = g_json.optInt("total");
					// A fresh list is made for every reply, so a non-zero errcode results in an
					// empty list being sent.
					list = new ArrayList<MomentMainBean>();
					if ("0".equals(errcode)) {
						JSONArray value_JsonArray = g_json.getJSONArray("value");
						for (int i = 0; i < value_JsonArray.length(); i++) {
							JSONObject jsonObject = value_JsonArray.getJSONObject(i);
							MomentMainBean mainBean = new MomentMainBean();
							
							mainBean.setdId(jsonObject.getInt("dId"));
							mainBean.setUsername(jsonObject.getString("username"));
							mainBean.setNickname(jsonObject.getString("nickname"));
							mainBean.setContent(jsonObject.getString("content"));
							mainBean.setHeadImg(jsonObject.getString("headImg"));
							mainBean.setTime(jsonObject.getString("time"));
							mainBean.setPraiseNum(jsonObject.getInt("praiseNum"));
							mainBean.setShareNum(jsonObject.getInt("shareNum"));
							if (!jsonObject.isNull("value_pic")) {
								// The picture array is kept as its raw JSON text rather than
								// parsed.
								mainBean.setContentsPic( jsonObject.getJSONArray("value_pic").toString());
								
							} 
							
							//点赞人
							if (!jsonObject.isNull("value_praise")) {
								JSONArray praise_jsonArray = jsonObject.getJSONArray("value_praise");
								for (int j = 0; j < praise_jsonArray.length(); j++) {
									JSONObject praise_jsonObject = praise_jsonArray.getJSONObject(j);
									mainBean.setLikers(praise_jsonObject.getInt("userId_p"), praise_jsonObject.getString("nickname_p"));
								}
							}
							//评论
							if (!jsonObject.isNull("value_comment")) {
								JSONArray comment_jsonArray = jsonObject.getJSONArray("value_comment");
								for (int k = 0; k < comment_jsonArray.length(); k++) {
									JSONObject comment_jsonObject = comment_jsonArray.getJSONObject(k);
									// Each comment is tagged with the parent post's dId, not an id
									// from the comment object.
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
					// On a parse error the partly filled list is replaced with an empty one, so
					// callers still receive message 101 with no entries.
					list = new ArrayList<MomentMainBean>();
				}
				Message msg_result = new Message();
				msg_result.obj = list;
				msg_result.what = 101;
				msg_result.arg1 = mInfoCount;
				// Sent to whichever handler was passed to the most recent getFriendMoments call.
				notifyHandler.sendMessage(msg_result);
			}
		}
	};
	
	public static ArrayList<MomentMainBean> getFriendMoments(Context c,int currentPage,int pageSize,Handler mhandler){
		// The application context is kept so the static field does not hold on to an activity; it
		// is used for the error toast.
		context = c.getApplicationContext();
		notifyHandler = mhandler;
		HttpRequestUtil.WatchAllDynamic(ICallApplication.CONTACTS_USERNAME, currentPage+"",pageSize+"",
				handler);
		// The request is asynchronous, so this returns the list built by the previous reply, or
		// null if none has arrived yet; the new page arrives later through notifyHandler.
		return list;
	}
}
